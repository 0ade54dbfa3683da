// Stand-in for the login/payment SDK (com.tuyoo.alonesdk): the answer callback of every api call.
package com.tuyoo.alonesdk;

/**
 * Receives one answer: {@code code} is 0 when the call went through, and the response carries the
 * call's own result code, message and data.
 */
public interface Callback<T> {
    void call(int code, Response<T> response);
}
