/*
 * Hosts the Unity game on Android and connects it to two SDKs: AloneSdk for login and payment, and
 * TYAdSdk for ads. Public methods start asynchronous SDK calls, and their callbacks report results
 * through UnitySendMessage to the game objects "Platform", "PayManager" and "AdManager". Login
 * state is kept in the identityInfo and loginInfo fields, and later steps read it, so a "facebook"
 * identity can only be bound after an earlier login has set loginInfo. Banner show and hide
 * requests are posted to a Handler as messages 1 and 0, and the handler switches the shared
 * frameLayout container on or off. Activity lifecycle events are forwarded to AloneSdk's activity
 * injector after the superclass has run.
 */
package com.melvalia.puzzle.word.cubes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ads.tuyooads.TYAdSdk;
import com.ads.tuyooads.channel.banner.BannerView;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.channel.interstitial.InterstitialAd;
import com.ads.tuyooads.channel.reward.RewardedVideo;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.utils.SDKLog;
import com.calrivik.log.builder.ParamsBuilder;
import com.dream.platform.Platform;
import com.dream.platform.UnityCallAgent;
import com.google.gson.Gson;
import com.tuyoo.alonesdk.AloneConfig;
import com.tuyoo.alonesdk.AloneSdk;
import com.tuyoo.alonesdk.Callback;
import com.tuyoo.alonesdk.Response;
import com.tuyoo.alonesdk.internal.data.info.LoginInfo;
import com.tuyoo.alonesdk.internal.data.info.TokenInfo;
import com.tuyoo.alonesdk.login.IdentityInfo;
import com.tuyoo.alonesdk.pay.PayReq;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import static com.unity3d.player.UnityPlayer.UnitySendMessage;

public class MainActivity extends UnityPlayerActivity implements UnityCallAgent {

    /**
     * Image that covers the Unity view during startup. It is set only when showSplash decodes
     * splash.jpg, and hideSplash sets it back to null.
     */
    private ImageView logoView = null;


    /**
     * Identity from the latest successful getIdentity in firstLogin. The nested checkIdentity,
     * bindSns and loginByIdentity callbacks read this field instead of a local copy, so a second
     * login started in the meantime can replace it.
     */
    IdentityInfo identityInfo;

    /**
     * Replaced by every successful login response. OnLogin reads its userId, and the "facebook"
     * bind path needs it to be non-null, which means an earlier login in this session.
     */
    LoginInfo loginInfo;

    boolean isLoaded = false;

    /**
     * Most recent instance from LoadRewardedVideo. ShowRewardedVideo plays whatever this points
     * to, and it stays null until LoadRewardedVideo has run once.
     */
    RewardedVideo rewardedVideo;

    FrameLayout.LayoutParams params;

    /**
     * Bottom-centred, wrap-content container that holds at most the current banner. It is created
     * in onCreate, or lazily by UpdateBanner, and the handler hides or shows it as a whole.
     */
    FrameLayout frameLayout;

    /**
     * Last view delivered by onBannerLoaded. UpdateBanner moves it into frameLayout.
     */
    View bannerView;
    /**
     * Most recent instance from LoadInterstitialAd. It stays null until that method has run.
     */
    InterstitialAd interstitialAd;

    /**
     * Largest allowed banner height in pixels, compared against View.getHeight. ShowBanner
     * overwrites it, and UpdateBanner scales taller banners down to it.
     */
    int bannerHeight = 100;



    /***************************************基础工具接口*****************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate with this activity passed twice. It is not stored in a
        // field.
        Platform platform = new Platform(MainActivity.this,this);
        super.onCreate(savedInstanceState);
        // showSplash adds its view to mUnityPlayer, so it runs after super.onCreate.
        showSplash();
        // Kept so that InitAloneSDK can later pass the same saved state to the SDK's onCreate
        // hook.
        temp = savedInstanceState;
        if(frameLayout == null) {
            frameLayout = new FrameLayout(MainActivity.this);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            // Adds the container to the activity's content with bottom-centre gravity, so a banner
            // placed in it sits at the bottom of the screen.
            addContentView(frameLayout,params);
        }
        // Posts message 0, so the empty container starts hidden until ShowBanner posts message 1.
        HideBanner();
    }

    /**
     * Starts an AloneSdk purchase and reports exactly one string to PayManager.OnPayCallback: a
     * one-digit status followed by the response text. As written, cp_pay_id becomes the order id,
     * idcard the user id and bindPhone the game id.
     */
    public void Pay(String prodPrice,String prodCout,String prodId,String productName,String idcard,
                    String bindPhone, String payType, String cp_pay_id){
        PayReq payReq = PayReq.newBuilder()
                .withCpOrderId(cp_pay_id)
                .withPrice(prodPrice)               //商品价格
                .withProdCount(prodCout)            //商品数量
                .withProdId(prodId)                 //商品计费点ID
                .withProductName(productName)       //商品名称
                .withUserId(idcard)                 //用户的游戏内id
                .withGameId(bindPhone)
                .withPayType(payType)
                .withExtras(null)                   //保留字段，暂时为空
                .build();
        AloneSdk.getAloneApi().pay(payReq, new Callback<String>() {
            @Override
            public void call(int i, Response<String> response) {
                // The status digit comes from the (i, response.code) pair. (0,23) gives "1" plus
                // response.data. (2,25) gives "2", (1,35) gives "3", (1,36) gives "4" and (1,38)
                // gives "5", each plus response.msg. Any other pair gives "6" plus msg. For
                // example, i 1 with code 36 and msg "x" sends "4x".
                if (i == 0 && response.code == 23) {
                    UnitySendMessage("PayManager", "OnPayCallback", "1" + response.data);
                }else if (i == 2 && response.code ==25){
                    UnitySendMessage("PayManager", "OnPayCallback", "2" + response.msg);
                }else if (i == 1 && response.code ==35){
                    UnitySendMessage("PayManager", "OnPayCallback", "3" +response.msg);
                }else if (i == 1 && response.code ==36){
                    UnitySendMessage("PayManager", "OnPayCallback", "4" +response.msg);
                }else if (i == 1 && response.code ==38){
                    UnitySendMessage("PayManager", "OnPayCallback", "5" + response.msg);
                }else {
                    UnitySendMessage("PayManager", "OnPayCallback", "6" + response.msg);
                }
            }
        });

    }


    @Override
    protected void onResume() {
        // This and the following lifecycle overrides all call the superclass first and then pass
        // the same event to AloneSdk's activity injector.
        super.onResume();
        AloneSdk.getActInjector().onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on unchanged, including request codes that this class never issues
        // itself.
        AloneSdk.getActInjector().onResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent, and this happens before the
        // SDK sees it.
        setIntent(intent);
        AloneSdk.getActInjector().onNewIntent(this, intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AloneSdk.getActInjector().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AloneSdk.getActInjector().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AloneSdk.getActInjector().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AloneSdk.getActInjector().onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AloneSdk.getActInjector().onBackPressed(this);
    }








    /***************************************登录模块接口*****************************************/

    Bundle temp;

    /**
     * Configures the AloneSdk singleton, then runs its onCreate hook with the bundle saved in
     * onCreate, so it must be called after onCreate. SDK logging is on only when APP_Debug is
     * exactly "true" (case-sensitive), BI logging is always on, and a null APP_Debug throws.
     */
    public void InitAloneSDK(String serverUrl,String APP_Debug) {
        AloneConfig configs = AloneSdk.getConfigs();
        configs.setAppId("YOUR_APP_ID");
        configs.setClientId("YOUR_CLIENT_ID");
        configs.setServer(serverUrl);
        configs.setLogEnable(APP_Debug.equals("true") ? true : false);
        configs.setBiLogEnable(true);
        configs.setBiLogServer("https://bi.example/");
        AloneSdk.getActInjector().onCreate(this,temp);
    }


    /**
     * Runs after every successful login and requires loginInfo to be set. It passes the user id to
     * the ad SDK, and also to MyApplication.galogsdk when that is non-null.
     */
    public void OnLogin() {

        SetAdBoxUserId(loginInfo.userId);

        if(MyApplication.galogsdk != null)
        {
            MyApplication.galogsdk.setUserId(loginInfo.userId);
        }
    }

    /**
     * Turns data, which must be JSON object text, into a ParamsBuilder with one entry per
     * top-level key, each value read with getString. It then tracks the result under the event
     * name type. For example, data {"level":"3"} with type "win" appends level=3 and tracks "win".
     * Any exception, such as invalid JSON or a null galogsdk, ends the method and is only logged.
     */
    public void GAReport(String type,String data){
       ParamsBuilder params = ParamsBuilder.newInstance();
       try {
           JSONObject jsonObject = new JSONObject(data);
           Iterator<String> iterator = jsonObject.keys();
           while(iterator.hasNext()) {
               String json_key = iterator.next().toString();
               String json_value = jsonObject.getString(json_key);
               Log.i("", "GA add params :" + json_key + ":" + json_value);
               params.append(json_key,json_value);
           }
           MyApplication.galogsdk.track(type,params);
           Log.i("", "GA track :" + type);

       }catch (Exception e)
       {
           SDKLog.i(e.toString());
       }
    }

    public void LogOutSocail(String socialType){
        // Passes socialType straight to the SDK. loginInfo and identityInfo keep their values.
        AloneSdk.getAloneApi().logoutAccount(socialType);
    }





    /**
     * First tries a silent login with the stored token. It falls back to firstLogin(type) when the
     * stored-data response is not code 0 with response.code 11, when the stored loginType differs
     * from type, when the JSON cannot be read, or when the token login fails.
     */
    public void Login(String type){

        AloneSdk.getAloneApi().getLoginData(true, new Callback<String>(){
            @Override
            public void call(int code, Response<String> response)
            {
                if (code == 0 && response.code == 11) {
                    // Drops the first and last character of response.data before parsing, so
                    // "abcd" becomes "bc". This runs outside the try, so response.data must have
                    // at least two characters.
                    String ss =  response.data.substring(1) ;
                    String dataJson = ss.substring(0, ss.length()-1);
                    SDKLog.i("====dataJson received====");

                    TokenInfo tokenInfo = null;

                    try {
                        JSONObject jsonObject = new JSONObject(dataJson);
                        String loginType = jsonObject.getString("loginType");
                        String token = jsonObject.getString("Token");

                        // A stored token is reused only for the same login type. For example, a
                        // stored "tyGuest" with type "facebook" goes straight to firstLogin.
                        if(type.equals(loginType)) {
                            tokenInfo = new TokenInfo(token, loginType, false);
                        }else
                        {
                            firstLogin(type);
                            return;
                        }
                    }
                    catch (Exception e)
                    {
                        SDKLog.i(e.toString());
                        //第一登陆
                        firstLogin(type);
                    }

                    // Reached when the catch has already started firstLogin. Returning here avoids
                    // a token login with no token.
                    if (tokenInfo == null) {
                        return;
                    }
                    //使用token对象对游客进行自动登陆
                    AloneSdk.getAloneApi().loginByToken(tokenInfo, new Callback<LoginInfo>() {
                        @Override
                        public void call(int code, Response<LoginInfo> response) {
                            if (code == 0 && response.code == 0) {
                                // loginInfo is replaced before OnLogin reads it, and Gson
                                // serialises the whole LoginInfo for Unity.
                                loginInfo = response.data;
                                OnLogin();
                                SDKLog.i("$$$$$$$$$  login success by token"+type + new Gson().toJson(loginInfo));
                                UnitySendMessage("Platform", "onLoginSuccess", new Gson().toJson(loginInfo));
                            } else  {
                                SDKLog.i("$$$$$$$$$  login failed by token" + type+ response.msg);
                                // The failure is reported first and then a fresh login starts, so
                                // Unity can receive onLoginFailed followed by onLoginSuccess for
                                // one Login call.
                                UnitySendMessage("Platform", "onLoginFailed",response.msg);
                                firstLogin(type);
                            }
                        }
                    });
                }else
                {
                    firstLogin(type);
                }
                return;
            }
        });
    }

    //第一登录
    private void firstLogin(final  String type)
    {
        // Fetches an identity for type, then branches. "tyGuest" logs straight in with that
        // identity. "facebook" checks whether the identity is already bound, and either logs in
        // with it or first binds it to the current loginInfo user. For any other type the flow
        // stops after storing identityInfo, with no message to Unity. Most failure messages carry
        // the prefix "socail".
        SDKLog.i(" $$$$$$  first login by"+type);
        HashMap<String, String> loginMap = new HashMap<>();
        // This map goes with getIdentity for every type, guest included.
        loginMap.put("fb_extra_permissions", "user_friends");

        AloneSdk.getAloneApi().getIdentity(type, loginMap, new Callback<IdentityInfo>() {
            @Override
            public void call(int code, Response<IdentityInfo> response) {
                // Only code 0 with response.code 3 counts as a usable identity. The failure branch
                // below logs the same "facebook" text for every type.
                if(code == 0 && response.code == 3)
                {
                    identityInfo = response.data;
                    //游客登陆
                    if(type.equals("tyGuest"))
                    {
                        AloneSdk.getAloneApi().loginByIdentity(identityInfo, new Callback<LoginInfo>() {
                            @Override
                            public void call(int code, Response<LoginInfo> response) {
                                if(code == 0 && response.code == 0)
                                {
                                    loginInfo = response.data;
                                    OnLogin();

                                    SDKLog.i("$$$$$$$$$  login success by"+type + new Gson().toJson(loginInfo));
                                    UnitySendMessage("Platform", "onLoginSuccess", new Gson().toJson(loginInfo));

                                }
                                else
                                {
                                    SDKLog.i("$$$$$$$$$  login failed by"+type+response.msg);
                                    UnitySendMessage("Platform", "onLoginFailed",response.msg);
                                }
                            }
                        });
                    }
                    //"facebook"为你想登录的平台
                    else if (type.equals("facebook")) {
                        SDKLog.i("$$$$$$$$$$ facebook login ");
                        //先检测identity，是否已和应用中的account绑定过
                        AloneSdk.getAloneApi().checkIdentity(identityInfo, new Callback<Boolean>() {
                            @Override
                            public void call(int code, Response<Boolean> response)
                            {
                                // Only code 0 with response.code 5 carries the check result. A
                                // data value of true sends the flow to a direct identity login,
                                // and false sends it to binding.
                                if(code == 0 && response.code == 5)
                                {
                                    Boolean isCheck = response.data;
                                    SDKLog.i("  check id success$$$$$$$$$$$$");
                                    if(isCheck){
                                        //已经绑定过了直接登陆
                                        AloneSdk.getAloneApi().loginByIdentity(identityInfo, new Callback<LoginInfo>() {
                                            @Override
                                            public void call(int code, Response<LoginInfo> response)
                                            {
                                                if(code == 0 && response.code == 0)
                                                {
                                                    loginInfo = response.data;
                                                    OnLogin();

                                                    SDKLog.i("$$$$$$$$$ facebook login success:" + new Gson().toJson(loginInfo));
                                                    UnitySendMessage("Platform", "onLoginSuccess", new Gson().toJson(loginInfo));

                                                }
                                                else
                                                {
                                                    SDKLog.i("$$$$$$$$$ facebook login failed:"+response.msg);
                                                    UnitySendMessage("Platform", "onLoginFailed", "socail"+response.msg);
                                                }
                                            }
                                        });
                                    }else
                                    {
                                        //没有登陆游客登陆，绑定facebook
                                        if(loginInfo == null)
                                        {
                                            // Binding attaches the identity to the userId of an
                                            // existing session. Without an earlier login, this
                                            // failure ends the flow and nothing is bound.
                                            SDKLog.i("$$$$$$$$$ no login can't bind facebook:");
                                            UnitySendMessage("Platform", "onLoginFailed", "socail no Guest login");
                                            return;
                                        }
                                        AloneSdk.getAloneApi().bindSns(loginInfo.userId, identityInfo, new Callback<LoginInfo>() {
                                            @Override
                                            public void call(int code, Response<LoginInfo> response)
                                            {
                                                switch (code) {
                                                    case 0:
                                                        // Only code 0 with response.code 17 counts as a
                                                        // completed bind. The identity is then used for a
                                                        // normal identity login, so loginInfo switches to
                                                        // that login's data.
                                                        if(response.code == 17)
                                                        {
                                                            AloneSdk.getAloneApi().loginByIdentity(identityInfo, new Callback<LoginInfo>() {
                                                                @Override
                                                                public void call(int code, Response<LoginInfo> response)
                                                                {
                                                                    if(code == 0 && response.code == 0)
                                                                    {
                                                                        loginInfo = response.data;
                                                                        OnLogin();

                                                                        SDKLog.i("$$$$$$$$$ facebook login success:" + new Gson().toJson(loginInfo));
                                                                        UnitySendMessage("Platform", "onLoginSuccess", new Gson().toJson(loginInfo));

                                                                    }
                                                                    else
                                                                    {
                                                                        SDKLog.i("$$$$$$$$$ facebook login failed:"+response.msg);
                                                                        UnitySendMessage("Platform", "onLoginFailed", "socail"+response.msg);
                                                                    }
                                                                }
                                                            });

                                                        }else {
                                                            SDKLog.i("$$$$$$$$$ facebook login failed:"+response.msg);
                                                            UnitySendMessage("Platform", "onLoginFailed", "socail"+response.msg);
                                                        }

                                                        break;
                                                    default:
                                                        SDKLog.i("$$$$$$$$$ facebook login failed:"+response.msg);
                                                        UnitySendMessage("Platform", "onLoginFailed", "socail"+response.msg);
                                                        break;
                                                }

                                            }
                                        });
                                    }
                                }else
                                {
                                    SDKLog.i(" $$$$$$$check id failed "+response.msg);
                                    UnitySendMessage("Platform", "onLoginFailed", "socail"+response.msg);
                                }
                            }
                        });
                    }

                }else
                {
                    SDKLog.i("$$$$$$$$$ facebook login failed:"+response.msg);
                    UnitySendMessage("Platform", "onLoginFailed", "socail"+response.msg);
                }
            }
        });
    }



    /*****************************************AdBox模块*******************************************/

    public void SetAdBoxUserId(String userid)
    {
        TYAdSdk.getInstance().setUserId(userid);
    }

   public void ShowRewardedVideo()
   {
       // Plays the instance held in rewardedVideo, so LoadRewardedVideo must have run first;
       // otherwise this throws NullPointerException.
       rewardedVideo.showAd();
   }

    public RewardedVideo LoadRewardedVideo() {
        // Each call builds a fresh instance and replaces any earlier one in the field. It wires
        // events to "AdManager", sets the extra reward info and starts loading.
        rewardedVideo = new RewardedVideo(this);

        rewardedVideo.setADListener(new RewardedVideosListener() {
            @Override
            public void onRewardedVideoLoadSuccess() {
                SDKLog.i("MainActivity RewardedVideosListener onRewardedVideoLoadSuccess");
                UnitySendMessage("AdManager", "onRewardedVideoLoadSuccess", "");
            }

            // This overload is empty, so only the no-argument success reaches Unity.
            @Override
            public void onRewardedVideoLoadSuccess(AdBoxAd ad) {
            }

            @Override
            public void onRewardedVideoLoadFailure(String error, int errorCode) {
                SDKLog.i("MainActivity RewardedVideosListener onRewardedVideoLoadFailure:"+error+"::"+errorCode);
                UnitySendMessage("AdManager", "onRewardedVideoLoadFailure", "MainActivity RewardedVideosListener onRewardedVideoLoadFailure:"+error+"::"+errorCode);
            }

            @Override
            public void onRewardedVideoStarted() {
                super.onRewardedVideoStarted();
                // Loading the next ad starts as soon as this one begins playing. While the started
                // ad is still showing, the field already points at the new instance, and
                // ShowRewardedVideo will play that one.
                MainActivity.this.LoadRewardedVideo();
                SDKLog.i("MainActivity RewardedVideosListener onRewardedVideoStarted");
                UnitySendMessage("AdManager", "onRewardedVideoStarted", "");
            }

            @Override
            public void onRewardedVideoPlaybackError() {
                super.onRewardedVideoPlaybackError();
                SDKLog.i("MainActivity RewardedVideosListener onRewardedVideoPlaybackError");
                UnitySendMessage("AdManager", "onRewardedVideoPlaybackError", "");
            }

            @Override
            public void onRewardedVideoClosed() {
                super.onRewardedVideoClosed();
                SDKLog.i("MainActivity RewardedVideosListener onRewardedVideoClosed");
                UnitySendMessage("AdManager", "onRewardedVideoClosed", "");
            }

            @Override
            public void onRewardedVideoCompleted(String values) {
                super.onRewardedVideoCompleted(values);
                SDKLog.i("MainActivity RewardedVideosListener onRewardedVideoCompleted"+values);
                // The completion string from the SDK is sent to Unity unchanged.
                UnitySendMessage("AdManager", "onRewardedVideoCompleted", values);
            }
        });

        // The same two fixed key/value pairs are set as extra reward info on every load.
        Map<String, String> info = new HashMap<String, String>();
        info.put("rewardKey_1", "rewardValue_1");
        info.put("rewardKey_2", "rewardValue_2");
        rewardedVideo.setExtraRewardInfo(info);

        AdConfig config = new AdConfig.Builder()
                .withUnitId("rewardedVideo:196")
                .build();
        rewardedVideo.loadAd(config);

        return rewardedVideo;
    }


    public void ShowBanner(int height)
    {
        // Only records the height and posts message 1. The handler then rebuilds and shows the
        // container, so the view work runs on the handler's thread rather than the caller's.
        bannerHeight = height;
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    private void UpdateBanner()
    {

        // Moves bannerView into the container and shrinks it when it is taller than bannerHeight.
        // It does not change visibility, so a banner loaded while the container is hidden stays
        // hidden. It is called from the handler and directly from onBannerLoaded.
        if(frameLayout == null) {
            frameLayout = new FrameLayout(MainActivity.this);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            addContentView(frameLayout, params);
        }
        // Clearing first keeps at most one banner in the container, even after repeated loads.
        frameLayout.removeAllViews();

        if(bannerView != null)
        {
            // getHeight is 0 before the view has been laid out, so a banner that has not been
            // measured yet is never scaled.
            int height = bannerView.getHeight();
            int width = bannerView.getWidth();
            Log.i("","Banner height:" + height);
            Log.i("","Banner Width:" + width);
            // The scale is applied to both axes, which keeps the aspect ratio. For example, a 150
            // px banner with bannerHeight 100 gets scale 100/150 ≈ 0.667. Scaling only ever
            // shrinks; a banner that is not too tall keeps whatever scale it already has.
            if(height>bannerHeight) {
                float scale = (float) bannerHeight / height;
                Log.i("", "banner scale:" + scale);
                bannerView.setScaleX(scale);
                bannerView.setScaleY(scale);
            }
            // A view can have only one parent, and frameLayout was just emptied, so any parent
            // left here is outside it. Detaching is needed before addView, and every other child
            // of that parent is removed as well.
            ViewGroup viewGroup = (ViewGroup) bannerView.getParent();
            if(viewGroup != null)
            {
                viewGroup.removeAllViews();
            }
            frameLayout.addView(bannerView);
        }


    }

    public void HideBanner()
    {
        // Only hides the container. bannerView is kept, so a later ShowBanner can show it again
        // without a new load.
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);

    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it uses that
     * thread's Looper. A what of 0 hides the container; any other value updates it and then shows
     * it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == 0)
            {
                frameLayout.setVisibility(View.GONE);
            }else
            {
                UpdateBanner();
                frameLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    public void LoadBanner() {
        // Each call requests a new banner, and the BannerView object itself is not kept. On load,
        // the delivered view replaces bannerView and is placed right away, but visibility still
        // follows the last ShowBanner or HideBanner.
        BannerView banner = new BannerView(this);
        banner.setADListener(new BannerListener() {
            @Override
            public void onBannerLoaded(View view) {
                bannerView = view;
                // Called directly rather than through handler, so it runs on whatever thread the
                // SDK uses for this callback.
                UpdateBanner();
                SDKLog.i("MainActivity BannerListener onBannerLoaded");
                UnitySendMessage("AdManager", "onBannerLoaded","");
            }

            @Override
            public void onBannerFailed(String error, int errorCode) {
                SDKLog.i("MainActivity BannerListener onBannerFailed"+error+";"+errorCode);
                UnitySendMessage("AdManager", "onBannerFailed",error);
            }

            @Override
            public void onBannerClicked() {
                super.onBannerClicked();
                SDKLog.i("MainActivity BannerListener onBannerClicked");
                UnitySendMessage("AdManager", "onBannerClicked","");
            }

            @Override
            public void onBannerLoaded(View view, AdBoxAd entity) {
                super.onBannerLoaded(view, entity);
                // This overload only logs the slot id; Unity is notified from the single-argument
                // onBannerLoaded.
                SDKLog.i("MainActivity BannerListener onBannerLoaded  slotId: " + entity.getSlotId());
            }
        });
        AdConfig config = new AdConfig.Builder()
                .withUnitId("banner:059") //banner广告位ID
                .build();
        banner.loadAd(config);
    }

    public InterstitialAd LoadInterstitialAd(){
        // Each call creates a new interstitial and replaces the previous one in interstitialAd.
        // Its events are forwarded to "AdManager", and failure messages include both the error
        // text and the error code.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setADListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
                //广告加载成功，此处可以调用展示广告接口
                SDKLog.i("------MainActivity InterstitialListener onInterstitialLoaded-----");
                UnitySendMessage("AdManager", "onInterstitialLoaded","");
            }

            @Override
            public void onInterstitialFailed(String error, int errorCode) {
                SDKLog.i("MainActivity InterstitialListener onInterstitialFailed:"+error+"::"+errorCode);
                UnitySendMessage("AdManager", "onInterstitialFailed","MainActivity InterstitialListener onInterstitialFailed:"+error+"::"+errorCode);
            }

            @Override
            public void onInterstitialShown() {
                super.onInterstitialShown();
                //广告展示事件回调
                SDKLog.i("MainActivity InterstitialListener onInterstitialShown");
                UnitySendMessage("AdManager", "onInterstitialShown","");
            }

            @Override
            public void onInterstitialClicked() {
                super.onInterstitialClicked();
                //广告点击事件回调
                SDKLog.i("MainActivity InterstitialListener onInterstitialClicked");
                UnitySendMessage("AdManager", "onInterstitialClicked","");
            }

            @Override
            public void onInterstitialPlaybackError(String error, int errorCode) {
                super.onInterstitialPlaybackError(error, errorCode);
                SDKLog.i("MainActivity InterstitialListener onInterstitialPlaybackError:"+error+"::"+errorCode);
                UnitySendMessage("AdManager", "onInterstitialPlaybackError",error);
            }

            @Override
            public void onInterstitialClosed() {
                super.onInterstitialClosed();
                //广告关闭事件回调
                SDKLog.i("MainActivity InterstitialListener onInterstitialClosed");
                UnitySendMessage("AdManager", "onInterstitialClosed","");
            }
        });
        AdConfig config = new AdConfig.Builder()
                .withUnitId("interstitial:110") //插屏广告位ID
                .build();
        interstitialAd.loadAd(config);
        return interstitialAd;
    }

    public void ShowInsterstitialAd()
    {
        // Shows the instance held in interstitialAd, so LoadInterstitialAd must have run first;
        // otherwise this throws NullPointerException.
        interstitialAd.showAd();
    }


    public void initAdBox(String serverURL,String Debug) {

        // Initialises the ad SDK singleton with fixed ids plus the given server URL, with debug
        // mode on only when Debug is exactly "true". The listener reports overall initialisation
        // and splash-channel initialisation to "AdManager" as separate success or failure events.
        // SetAdBoxUserId uses the same singleton.
        SdkConfig config = new SdkConfig.Builder()

                .withAdid("YOUR_AD_ID")

                .withAdboxServerUrl(serverURL)
                .withClientId("YOUR_CLIENT_ID")
                .withCloudId("YOUR_CLOUD_ID")

                .withGameId("YOUR_APP_ID")

                .withProjectId("YOUR_APP_ID")

                .withGAServerUrl(SdkConfig.GAUrl.INTERNATIONAL)/*GA存储服务器的位置 */

                .withFBTestDeviceId("YOUR_TEST_DEVICE_ID")

                .withBiServerUrl("https://bi.example")/*BI日志服务器地址 */
                .withDebug(Debug.equals("true")?true:false)
                .build();
        TYAdSdk.getInstance().init(this, config, new InitListener() {
            @Override
            public void onInitializationSuccess() {
                SDKLog.i("ContentValues","========>>>> onInitializationSuccess");
                UnitySendMessage("AdManager", "onInitializationSuccess","");
            }

            @Override
            public void onInitializationFailed() {
                SDKLog.i("ContentValues","========>>>> onInitializationFailed");
                UnitySendMessage("AdManager", "onInitializationFailed","");
            }

            @Override
            public void onSplashChannelInitializationSuccess() {
                SDKLog.i("========>>>> onSplashChannelInitializationSuccess");
                UnitySendMessage("AdManager", "onSplashChannelInitializationSuccess","");
            }

            @Override
            public void onSplashChannelInitializationFailed() {
                SDKLog.i("========>>>> onSplashChannelInitializationFailed");
                UnitySendMessage("AdManager", "onSplashChannelInitializationFailed","");
            }
        });
    }













    @Override
    public void callUnityMethod(String func,String parm) {

        // Only prints the call to standard output, with empty parentheses when parm is null.
        // Nothing is sent to Unity here, unlike the UnitySendMessage calls elsewhere.
        if(parm != null) {
            System.out.println("Call Unity Method: "+ func + "("+parm+")");
        }
        else {
            System.out.println("Call Unity Method: "+ func + "()");
        }
    }



    /*****************************************SplashView***************************************/
    // Show splash
    private void showSplash() {
        // A missing or unreadable splash.jpg is caught and only logged, which leaves logoView null
        // and shows no splash. ARGB_8888 keeps full colour and alpha, and CENTER_CROP fills the
        // Unity view by cropping whatever overflows.
        try {
            // AssetManager.open will throw an exception if the file doesn't exist
            InputStream ins = this.getAssets().open("splash.jpg");
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeStream(ins, null, o);
            ins.close();
            logoView = new ImageView(this);
            logoView.setImageBitmap(bitmap);
            logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mUnityPlayer.addView(logoView);
        } catch (Exception e) {
            Log.v("Dream","Exception while load splash");
        }
    }

    // Hide splash
    public void hideSplash() {
        // Removal is posted to the UI thread so callers on other threads can use this method.
        // logoView is cleared afterwards, so the activity no longer holds the image view.
        runOnUiThread(new Runnable() {
            public void run() {
                UnityPlayer player = MainActivity.this.mUnityPlayer;
                player.removeView(MainActivity.this.logoView);
                MainActivity.this.logoView = null;
            }
        });
    }


    //overlay base with over,center
    private void combineBitmap(Bitmap base,Bitmap over)
    {
        // Draws over centred on top of base, changing base in place, so base must be a mutable
        // bitmap for the Canvas. Offsets use integer division: a 100x80 base with a 40x20 overlay
        // gives (30,30). An overlay larger than base gets negative offsets and is clipped.
        Canvas canvas = new Canvas(base);
        canvas.drawBitmap(base, 0,0, null);
        canvas.drawBitmap(over, (base.getWidth()-over.getWidth())/2, (base.getHeight()-over.getHeight())/2, null);
        canvas.save();
        canvas.restore();
    }




}
