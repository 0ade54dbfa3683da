package com.ads.tuyooads.model;

/**
 * An ad as the app sees it: the channel slot that filled it.
 */
public class AdBoxAd {
    protected String slotId;

    public String getSlotId() {
        return slotId;
    }
}
