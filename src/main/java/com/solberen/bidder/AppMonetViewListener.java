/*
 * Contract for handing over a ready ad view and supplying its layout.
 */
package com.solberen.bidder;

import android.view.View;

interface AppMonetViewListener {
    void onViewReady(View unitView);

    AppMonetViewLayout getLayout();
}
