// Stand-in for xUtils 2 (com.lidroid.xutils): callback of HttpUtils requests, run on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Exactly one of the two methods is called, on the main looper, when the request ends.
 */
public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /**
     * @param error the failure
     * @param msg   its message
     */
    public abstract void onFailure(HttpException error, String msg);
}
