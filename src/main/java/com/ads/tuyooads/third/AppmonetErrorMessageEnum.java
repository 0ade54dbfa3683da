/*
 * Fixed English messages for the AppMonet error cases, named like the codes in
 * AppmonetErrorCodeEnum so that a code can be paired with its text by name. They are grouped into
 * the same init, load, show and bidding stages, exposed only as package-private constants, and the
 * private constructor blocks instances.
 */
package com.ads.tuyooads.third;

class AppmonetErrorMessageEnum {

    //初始化错误信息
    static final String APPMONET_INIT_FAILED = "AppMonet init failed";
    //加载错误信息
    static final String APPMONET_LOAD_BANNER_FAILED = "AppMonet banner failed to load";
    static final String APPMONET_LOAD_INTERS_FAILED = "AppMonet Interstitial failed to load";
    static final String APPMONET_EXSIT_INTERS_LOAD_FAILED = "AppMonet Interstitial exsit can not load";//已存在插页广告，无法加载
    static final String APPMONET_LOAD_REWARD_FAILED = "AppMonet RewardedVideos failed to load";
    static final String APPMONET_EXSIT_REWARD_LOAD_FAILED = "AppMonet RewardedVideos exsit can not load";
    //播放错误信息
    static final String APPMONET_SHOW_INTERS_NO_LOAD = "AppMonet interstitial not load(No Ready)";
    static final String APPMONET_SHOW_REWARD_NO_LOAD = "AppMonet rewardedVideos not load(No Ready)";
    //聚合错误信息
    static final String APPMONET_NOT_MATCH_ADTYPE_FOR_BIDDING = "AppMonet not match adtype for bidding";

    private AppmonetErrorMessageEnum() {

    }
}
