// Stand-in for the Tencent QQ SDK (com.tencent.tauth.IUiListener): outcome of a QQ login or profile request.
package com.tencent.tauth;

public interface IUiListener {

    /** @param response a {@link org.json.JSONObject} */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
