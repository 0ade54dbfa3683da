/*
 * Integer error codes for AppMonet, grouped into init, load, show and bidding stages, run in
 * sequence from 2300001 to 2300011. Most of the names reappear in AppmonetErrorMessageEnum with
 * text for the same case, and the private constructor blocks instances.
 */
package com.ads.tuyooads.third;

class AppmonetErrorCodeEnum {

    //初始化错误码
    static final int APPMONET_INIT_FAILED = 2300001;
    //加载错误码
    static final int APPMONET_LOAD_BANNER_FAILED = 2300002;
    static final int APPMONET_LOAD_INTERS_FAILED = 2300003;
    static final int APPMONET_EXSIT_INTERS_LOAD_FAILED = 2300004;//已存在插页广告，无法加载
    static final int APPMONET_LOAD_REWARD_FAILED = 2300005;
    static final int APPMONET_EXSIT_REWARD_LOAD_FAILED = 2300006;
    //播放错误码
    static final int APPMONET_SHOW_INTERS_NO_LOAD = 2300007;
    static final int APPMONET_SHOW_REWARD_NO_LOAD = 2300008;
    //聚合错误码
    static final int APPMONET_NOT_MATCH_ADTYPE_FOR_BIDDING = 2300009;
    static final int APPMONET_BIDDING_BANNER_REQUEST_FAILED = 2300010;
    static final int APPMONET_BIDDING_BANNER_RENDER_FAILED = 2300011;

    private AppmonetErrorCodeEnum() {

    }
}
