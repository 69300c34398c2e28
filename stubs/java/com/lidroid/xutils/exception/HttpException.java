// Stand-in for xUtils 2 (com.lidroid.xutils): error passed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

/**
 * A failed request: an I/O error, or a response status outside 2xx.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
