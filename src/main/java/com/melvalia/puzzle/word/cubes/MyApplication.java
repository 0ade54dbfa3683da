package com.melvalia.puzzle.word.cubes;

import android.app.Application;

import com.calrivik.log.logapi.GASDK;
import com.calrivik.log.logapi.IGASDK;

public class MyApplication extends Application {
    public static IGASDK galogsdk;

    @Override
    public void onCreate() {
        super.onCreate();
        // The same project and client ids as MainActivity gives the login and AdBox SDKs.
        galogsdk = new GASDK(this, "YOUR_APP_ID", "YOUR_CLIENT_ID");
    }
}
