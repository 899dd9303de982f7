// Stand-in for OkGo's response model (not served here): the converted body handed to callbacks.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
