package com.solberen.bidder;

import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a value to callbacks once it is ready: at once when it already is, else on onReady.
 */
class ReadyCallbackManager<T> {
    private final List<ValueCallback<T>> waiting = new ArrayList<>();
    private T value;

    void onReady(T readyValue) {
        List<ValueCallback<T>> callbacks;
        synchronized (this) {
            value = readyValue;
            callbacks = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (ValueCallback<T> callback : callbacks) {
            callback.onReceiveValue(readyValue);
        }
    }

    void executeReady(ValueCallback<T> callback) {
        T ready;
        synchronized (this) {
            ready = value;
            if (ready == null) {
                waiting.add(callback);
                return;
            }
        }
        callback.onReceiveValue(ready);
    }
}
