// Stand-in for the login/payment SDK (com.tuyoo.alonesdk): one api answer.
package com.tuyoo.alonesdk;

/**
 * The result code of one api call, its message and its data.
 */
public class Response<T> {
    public int code;
    public String msg;
    public T data;

    public Response(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
