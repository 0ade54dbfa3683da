/*
 * Stores JSON events through a shared DbAdapter and uploads them one row at a time by HTTP POST on
 * a single background HandlerThread. enqueueEventMessage saves the event and posts a flush. The
 * worker's handler then calls sendData, which fetches a row, posts it, and calls cleanupEvents
 * only when the POST threw nothing. Instances are cached per application Context, and reads and
 * writes on the adapter lock on the adapter itself. setStopped pauses sending between rows, and
 * deleteAll clears storage on the worker thread.
 */
package com.calrivik.log.message;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calrivik.log.adapter.DbAdapter;
import com.calrivik.log.ebarton.BaseUrl;
import com.calrivik.log.ebarton.GAEventKey;
import com.calrivik.log.utils.ConsoleUtils;
import com.calrivik.log.utils.NetworkUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsMessages {
    private static final String TAG = "BA.AnalyticsMessages.";
    private static final String HOST = "api/bilog5/ga";
    /**
     * Message codes dispatched by AnalyticsMessageHandler; any other code is logged and ignored.
     */
    private static final int FLUSH_QUEUE = 3;
    private static final int DELETE_ALL = 4;
    private final Worker mWorker;
    private final Context mContext;
    private final DbAdapter mDbAdapter;
    /**
     * Set to true before each send and cleared when the send throws; it decides whether the row is
     * cleaned up. Only the worker thread touches it.
     */
    private boolean deleteEvents;
    /**
     * Volatile because callers write it on their own thread while the worker's send loop reads it
     * between rows.
     */
    private volatile boolean stopped;
    /**
     * Keyed by application Context so every Activity shares one instance; all access synchronizes
     * on this map.
     */
    private static final Map<Context, AnalyticsMessages> S_INSTANCES = new HashMap<>();
    private String serverUrl;

    public static AnalyticsMessages getInstance(Context context) {
        synchronized (AnalyticsMessages.S_INSTANCES) {
            Context appContext = context.getApplicationContext();
            AnalyticsMessages ret;
            if (!S_INSTANCES.containsKey(appContext)) {
                ret = new AnalyticsMessages(appContext);
                AnalyticsMessages.S_INSTANCES.put(appContext, ret);
            } else {
                ret = AnalyticsMessages.S_INSTANCES.get(appContext);
            }
            return ret;
        }
    }

    public void enqueueEventMessage(final JSONObject eventsJson) {
        try {
            // Same lock that sendData takes while reading rows, so an insert never interleaves
            // with a read.
            synchronized (mDbAdapter) {
                int ret = mDbAdapter.addJSON(eventsJson);
                // A negative result is only logged; the flush is still posted so rows stored
                // earlier still go out.
                if (ret < 0) {
                    String data = eventsJson.toString();
                    Log.i(TAG, "Failed to enqueue the event: " + data);
                }
                Message msg = Message.obtain();
                msg.what = FLUSH_QUEUE;
                mWorker.runMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        Message m = Message.obtain();
        m.what = DELETE_ALL;
        mWorker.runMessage(m);
    }

    /**
     * While stopped, events are stored but not sent; resuming flushes the rows that wait.
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
        // Only resuming posts a flush. Stopping just sets the flag, which sendData checks before
        // each row.
        if (!stopped) {
            Message m = Message.obtain();
            m.what = FLUSH_QUEUE;
            mWorker.runMessage(m);
        }
    }

    private AnalyticsMessages(Context context) {
        mContext = context;
        mDbAdapter = DbAdapter.getInstance();
        mWorker = new Worker();
    }

    private class Worker {

        private static final String TAG = "BA.AnalyticsMessages";
        private final Object mHandlerLock;
        private Handler mHandler;

        Worker() {
            // One thread runs all messages in order, so two flushes or a flush and a delete never
            // overlap.
            HandlerThread thread = new HandlerThread("com.calrivik.log.worker", 1);
            thread.start();
            mHandlerLock = new Object();
            mHandler = new AnalyticsMessageHandler(thread.getLooper());
        }

        /**
         * Posting happens under mHandlerLock; while mHandler is null the message is logged and
         * dropped.
         */
        void runMessage(Message msg) {
            synchronized (mHandlerLock) {
                if (mHandler == null) {
                    Log.i(TAG, "Dead worker dropping a message: " + msg.what);
                } else {
                    mHandler.sendMessage(msg);
                }
            }
        }

        private class AnalyticsMessageHandler extends Handler {
            AnalyticsMessageHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == FLUSH_QUEUE) {
                        sendData();
                    } else if (msg.what == DELETE_ALL) {
                        try {
                            mDbAdapter.deleteAllEvents();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.i(TAG, "Unexpected message received by SensorsData worker: " + msg);
                    }
                } catch (RuntimeException e) {
                    Log.i(TAG, "Worker threw an unhandled exception", e);
                }
            }
        }
    }


    private void sendData() {
        // Without a network the rows stay stored and go out on a later flush.
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            Log.i(TAG, "NetworkRequest 已关闭，不发送数据！");
            return;
        }

        // 100 only lets the loop start; after each pass count becomes cleanupEvents' return value.
        // For example, a return of 3 runs another pass, while 0 or a failed send (count = 0) ends
        // the loop.
        int count = 100;
        while (count > 0) {
            if (stopped) {
                return;
            }
            deleteEvents = true;
            String[] eventsData;
            synchronized (mDbAdapter) {
                // Row limit 1, so each pass sends a single stored event.
                eventsData = mDbAdapter.generateDataString("events", 1);
            }
            // Null means there is nothing left to send.
            if (eventsData == null) {
                return;
            }

            // Index 0 is the row id passed to cleanupEvents; index 1 is the JSON payload that is
            // sent.
            final String lastId = eventsData[0];
            Log.i(TAG, "sendData: ================>>" + mDbAdapter.cacheItems());
            try {
                sendHttpRequest(eventsData);
            } catch (Exception e) {
                deleteEvents = false;
                e.printStackTrace();
            } finally {
                if (deleteEvents) {
                    count = mDbAdapter.cleanupEvents(lastId);
                } else {
                    count = 0;
                }
            }
        }
    }

    private void sendHttpRequest(String[] eventsData) {
        // The target URL is the payload's properties ga_ppt_url value followed by HOST. An empty
        // value or unparsable JSON uses BaseUrl.INTERNAL instead. For example, base "B/" gives
        // "B/api/bilog5/ga", so a base needs its trailing slash.
        String jsonData = eventsData[1];

        //上报Url
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject properties = jsonObject.optJSONObject(GAEventKey.PropertiesEventKey.GA_PPT_MAIN_KEY);
            String baseUrl = properties.optString(GAEventKey.PropertiesEventKey.GA_PPT_URL);
            serverUrl = baseUrl + HOST;
            if (baseUrl.isEmpty())
                serverUrl = BaseUrl.INTERNAL.getBaseUrl() + HOST;
        } catch (JSONException e) {
            e.printStackTrace();
            serverUrl = BaseUrl.INTERNAL.getBaseUrl() + HOST;
        }

        Log.i(TAG, "---------------------------------" + serverUrl);
        sendHttpRequest(serverUrl, jsonData);
    }

    private void sendHttpRequest(String url, String jsonData) {
        //streams
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        BufferedOutputStream bout = null;
        long beginTime = System.currentTimeMillis();
        try {
            URL postUrl = new URL(url);

            connection = (HttpURLConnection) postUrl.openConnection();
            if (connection == null) {
                String errMsg = String.format("can not connect %s, it shouldn't happen", postUrl.toString());
                Log.i(TAG, errMsg, null);
                return;
            }

            // Raw UTF-8 JSON is POSTed with 10-second connect and read timeouts, and redirects are
            // not followed.
            connection.setInstanceFollowRedirects(false);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setReadTimeout(10 * 1000);
            connection.setConnectTimeout(10 * 1000);
            connection.connect();
            out = connection.getOutputStream();

            bout = new BufferedOutputStream(out);
            bout.write(jsonData.getBytes("UTF-8"));
            bout.flush();

            try {
                in = connection.getInputStream();
            } catch (FileNotFoundException e) {
                in = connection.getErrorStream();
            }

            byte[] responseBody = slurp(in);
            in.close();
            in = null;

            String result = new String(responseBody, "UTF-8");

            // The status code is only logged. The row counts as sent whenever this method returns
            // without throwing, including the early return on a null connection.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                //log
                ConsoleUtils.printJson(TAG, jsonData, "valid message");
            } else {
                ConsoleUtils.printJson(TAG, jsonData, "valid message");
            }

            Log.d(TAG, "sendHttpRequest: " + jsonData);
            Log.i(TAG, String.format(Locale.CHINA, "---------------------------------ret_content: %s", result));
            Log.i(TAG, String.format(Locale.CHINA, "---------------------------------ret_code: %d", responseCode));
            Log.i(TAG, String.format(Locale.CHINA, "---------------------------------time: %d", System.currentTimeMillis() - beginTime));
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown unchecked so sendData's catch clears deleteEvents and the row stays stored.
            throw new RuntimeException(e);
        } finally {
            closeStream(bout, out, in, connection);
        }
    }

    /**
     * Reads the whole stream into memory in 8 KB chunks until read returns -1.
     */
    private byte[] slurp(final InputStream inputStream)
            throws IOException {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[8192];

        while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }

        buffer.flush();

        return buffer.toByteArray();
    }

    //关闭各种流
    private void closeStream(BufferedOutputStream bout, OutputStream out, InputStream in, HttpURLConnection connection) {
        // Each resource is closed in its own try, so one failing close does not skip the rest;
        // failures are only logged.
        if (null != bout) {
            try {
                bout.close();
            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            }
        }
        if (null != out) {
            try {
                out.close();
            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            }
        }
        if (null != in) {
            try {
                in.close();
            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            }
        }
        if (null != connection) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            }
        }
    }
}
