/*
 * Builds one JSON object per tracked event and passes it to AnalyticsMessages.enqueueEventMessage,
 * and no error ever reaches the caller. The constructor binds the DbAdapter and AnalyticsMessages
 * of the application context. The setters change fields that later track calls read, so setUserId
 * and isSDK affect only events tracked after them. Each event holds ids, the current time, type
 * and name, a properties object of device and network values followed by the caller's params, and
 * a library object. Stopping and resuming only set the stopped flag on AnalyticsMessages.
 */
package com.calrivik.log.logapi;

import android.app.ActivityManager;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calrivik.log.adapter.DbAdapter;
import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.calrivik.log.ebarton.GAEventKey;
import com.calrivik.log.message.AnalyticsMessages;
import com.calrivik.log.utils.NetworkUtil;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The IGASDK implementation: builds each event JSON with the GAEventKey keys and hands it to
 * AnalyticsMessages, which stores it and uploads it.
 */
public class GASDK implements IGASDK {
    private static final String TAG = "BA.GASDK";
    private static final String LIB_TYPE = "Android";
    private static final String LIB_VERSION = "1.0";
    private final Context mContext;
    private final String projectId;
    private final String clientId;
    private final DbAdapter mDbAdapter;
    private final AnalyticsMessages mMessages;
    /**
     * Starts empty, so events sent before setUserId still carry the key; a null id would drop it,
     * since JSONObject.put with null removes the key.
     */
    private String userId = "";
    /**
     * False by default, so track(event, properties) sends TRACK events until isSDK(true) is
     * called.
     */
    private boolean isSDK;

    /**
     * Initialises the event store with the context; projectId and clientId go into every event.
     */
    public GASDK(Context context, String projectId, String clientId) {
        // The application context is kept, so no activity passed in is held.
        mContext = context.getApplicationContext();
        this.projectId = projectId;
        this.clientId = clientId;
        // DbAdapter keeps one store per application context, so its rows and max cache size are
        // shared with every other user of that store.
        mDbAdapter = DbAdapter.getInstance(mContext);
        mMessages = AnalyticsMessages.getInstance(mContext);
    }

    @Override
    public void isSDK(boolean iSDK) {
        isSDK = iSDK;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void setMaxCacheLogItems(long maxCacheLogItems) {
        // Takes effect on the next addJSON, which then deletes the oldest rows beyond this count.
        mDbAdapter.setMaxCacheSize(maxCacheLogItems);
    }

    @Override
    public long getMaxCacheSize() {
        return mDbAdapter.getMaxCacheSize();
    }

    @Override
    public void deleteAll() {
        mMessages.deleteAll();
    }

    /**
     * The type is EventType.SDK when the sender is marked as an SDK, else EventType.TRACK.
     */
    @Override
    public void track(String event, ParamsBuilder properties) {
        track(isSDK ? EventType.SDK : EventType.TRACK, event, properties);
    }

    /**
     * The params go into "properties" after the device keys; a "ga_ppt_url" param sets where
     * the event is uploaded.
     */
    @Override
    public void track(EventType type, String event, ParamsBuilder properties) {
        try {
            // Null when no network is active, which is recorded as "NONE".
            NetworkInfo network = NetworkUtil.getActiveNetworkInfo(mContext);
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            JSONObject ppt = new JSONObject()
                    .put(GAEventKey.PropertiesEventKey.GA_PPT_OS_NAME, "Android")
                    .put(GAEventKey.PropertiesEventKey.GA_PPT_OS_VERSION, Build.VERSION.RELEASE)
                    .put(GAEventKey.PropertiesEventKey.GA_PPT_PROJECT_ID, projectId)
                    .put(GAEventKey.PropertiesEventKey.GA_PPT_PROJECT_CLIENT_ID, clientId)
                    .put(GAEventKey.PropertiesEventKey.GA_PPT_PHONE_MODEL, Build.MODEL)
                    .put(GAEventKey.PropertiesEventKey.GA_PPT_PHONE_MAKER, Build.MANUFACTURER)
                    .put(GAEventKey.PropertiesEventKey.GA_PPT_PHONE_CARRIER, tm == null ? "" : tm.getNetworkOperatorName())
                    .put(GAEventKey.PropertiesEventKey.GA_PPT_NETWORK, network == null ? "NONE" : network.getTypeName());
            // Params are put after the device values, so a param with the same key replaces that
            // value, and a null value removes the key.
            for (Map.Entry<String, String> param : properties.getParams().entrySet()) {
                ppt.put(param.getKey(), param.getValue());
            }
            // A null ANDROID_ID leaves the device id key out of the event, and the event time is
            // in milliseconds.
            JSONObject json = new JSONObject()
                    .put(GAEventKey.GA_PROJECT_ID, projectId)
                    .put(GAEventKey.GA_CLIENT_ID, clientId)
                    .put(GAEventKey.GA_USER_ID, userId)
                    .put(GAEventKey.GA_DEVICE_ID, Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID))
                    .put(GAEventKey.GA_EVENT_TIME, System.currentTimeMillis())
                    .put(GAEventKey.GA_TYPE, type.getEventType())
                    .put(GAEventKey.GA_EVENT, event)
                    .put(GAEventKey.PropertiesEventKey.GA_PPT_MAIN_KEY, ppt)
                    .put(GAEventKey.LibEventKey.GA_lib_MAIN_KEY, new JSONObject()
                            .put(GAEventKey.LibEventKey.GA_LIB_TYPE, LIB_TYPE)
                            .put(GAEventKey.LibEventKey.GA_LIB_VERSION, LIB_VERSION));
            mMessages.enqueueEventMessage(json);
        } catch (Exception e) {
            // Any failure, such as a null properties builder, drops this event and only logs it.
            Log.i(TAG, "track failed: " + event, e);
        }
    }

    @Override
    public void resumeTrackTaskThread() {
        mMessages.setStopped(false);
    }

    @Override
    public void stopTrackTaskThread() {
        mMessages.setStopped(true);
    }

    /**
     * @return whether this process is the application's main process (named as its package)
     */
    @Override
    public boolean isMainProcess() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The process is found by pid and counts as main only when its name equals the
                // package, so a "package:suffix" process gets false, as does an absent list.
                if (info.pid == Process.myPid()) {
                    return mContext.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }
}
