// Stand-in for xUtils 2 (com.lidroid.xutils): holder of the request-method enum used by HttpUtils.send.
package com.lidroid.xutils.http.client;

/**
 * Only the nested method enum is used.
 */
public final class HttpRequest {

    private HttpRequest() {
    }

    /** HTTP request methods accepted by HttpUtils.send. */
    public enum HttpMethod {
        POST
    }
}
