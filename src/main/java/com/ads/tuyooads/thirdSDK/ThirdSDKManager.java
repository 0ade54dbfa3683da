package com.ads.tuyooads.thirdSDK;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ads.tuyooads.channel.TuYooChannel;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.utils.SDKLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the AdBox config and the channel adapters it names. An adapter is the class
 * com.ads.tuyooads.third.&lt;Name&gt; for the config's channel NAME (HELIUM: Helium). The adapters share
 * method names but no interface, so they are called by name; a channel whose class or method is
 * missing simply fails.
 */
public class ThirdSDKManager {
    private static final ThirdSDKManager INSTANCE = new ThirdSDKManager();

    private volatile JSONObject config;
    private Map<String, Object> adapters = new LinkedHashMap<>();

    public static ThirdSDKManager getInstance() {
        return INSTANCE;
    }

    /**
     * The AdBox config the last init received, null when none arrived.
     */
    public JSONObject getConfig() {
        return config;
    }

    /**
     * Creates and inits every channel of the config on the main thread. The listener hears
     * success once every channel answered and at least one succeeded, else failure.
     */
    public void init(Activity activity, JSONObject config, boolean debug, final InitListener listener) {
        this.config = config;
        final Map<String, Object> created = new LinkedHashMap<>();
        adapters = created;
        final JSONObject channels = config == null ? null : config.optJSONObject("channels");
        if (channels == null || channels.length() == 0) {
            SDKLog.i("AdBox init failed: no channel config");
            post(listener::onInitializationFailed);
            return;
        }
        // answered, succeeded
        final int[] answers = {0, 0};
        Iterator<String> names = channels.keys();
        while (names.hasNext()) {
            final String name = names.next();
            HInitListener channelListener = new HInitListener() {
                private boolean answered;

                @Override
                public void onInitializationSuccess(TuYooChannel channel) {
                    SDKLog.i("AdBox channel " + name + " init success");
                    answer(true);
                }

                @Override
                public void onInitializationFailed(int errorCode, String error, TuYooChannel channel) {
                    SDKLog.i("AdBox channel " + name + " init failed: " + errorCode + " " + error);
                    answer(false);
                }

                private void answer(final boolean success) {
                    post(() -> {
                        if (answered) {
                            return;
                        }
                        answered = true;
                        answers[0]++;
                        answers[1] += success ? 1 : 0;
                        if (answers[0] == channels.length()) {
                            if (answers[1] > 0) {
                                listener.onInitializationSuccess();
                            } else {
                                listener.onInitializationFailed();
                            }
                        }
                    });
                }
            };
            Object adapter = create(name);
            JSONObject channel = channels.optJSONObject(name);
            if (adapter == null || channel == null) {
                channelListener.onInitializationFailed(0, "No adapter for channel " + name, null);
                continue;
            }
            created.put(name, adapter);
            call(adapter, "onApplicationCreate", activity.getApplication());
            call(adapter, "onActivityCreate", activity);
            ProviderConfig providerConfig = new ProviderConfig(activity, channel.optString("appId"), channel.optString("appKey"), debug);
            if (!call(adapter, "init", providerConfig, channelListener)) {
                channelListener.onInitializationFailed(0, "Channel " + name + " init error", null);
            }
        }
    }

    /**
     * The adapter of a configured channel, null when the channel has none.
     */
    public Object getAdapter(String channel) {
        return adapters.get(channel);
    }

    /**
     * The {channel, slotId} pairs the config lists for an ad unit, empty for an unknown unit.
     */
    public List<String[]> getSlots(String unitId) {
        List<String[]> slots = new ArrayList<>();
        JSONObject units = config == null ? null : config.optJSONObject("units");
        JSONArray list = units == null ? null : units.optJSONArray(unitId);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject slot = list.optJSONObject(i);
            if (slot != null) {
                slots.add(new String[]{slot.optString("channel"), slot.optString("slotId")});
            }
        }
        return slots;
    }

    /**
     * Hands an activity lifecycle event (onActivityStart ...) to every adapter that takes it.
     */
    public void onLifecycle(String method, Activity activity) {
        for (Object adapter : adapters.values()) {
            call(adapter, method, activity);
        }
    }

    /**
     * Calls the adapter's public method of that name and argument count. False when it has none
     * or the call threw.
     */
    public static boolean call(Object adapter, String method, Object... args) {
        for (Method m : adapter.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                try {
                    m.invoke(adapter, args);
                    return true;
                } catch (IllegalAccessException | InvocationTargetException e) {
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    SDKLog.i("AdBox " + adapter.getClass().getSimpleName() + "." + method + " failed: " + cause);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Runs the task on the main thread, after what is already queued there.
     */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static Object create(String channel) {
        String name = "com.ads.tuyooads.third." + channel.substring(0, 1).toUpperCase() + channel.substring(1).toLowerCase();
        try {
            return Class.forName(name).getConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            SDKLog.i("AdBox has no adapter " + name + ": " + e);
            return null;
        }
    }

    /**
     * A channel adapter's init answer.
     */
    public interface HInitListener {
        void onInitializationSuccess(TuYooChannel channel);

        void onInitializationFailed(int errorCode, String error, TuYooChannel channel);
    }
}
