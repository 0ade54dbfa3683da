package com.calrivik.log.utils;

import android.util.Log;

import org.json.JSONObject;

/**
 * Logging of event JSON for the console.
 */
public class ConsoleUtils {
    /**
     * Logs msg followed by the JSON, indented when it parses as an object.
     */
    public static void printJson(String tag, String json, String msg) {
        String text = json;
        try {
            text = new JSONObject(json).toString(4);
        } catch (Exception e) {
            // not an object: logged as it is
        }
        Log.i(tag, msg + "\n" + text);
    }
}
