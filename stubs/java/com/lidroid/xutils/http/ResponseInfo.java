// Stand-in for xUtils 2 (com.lidroid.xutils): successful result passed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

/**
 * Carries the result of a request: the response body as a String, or the downloaded File.
 */
public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
