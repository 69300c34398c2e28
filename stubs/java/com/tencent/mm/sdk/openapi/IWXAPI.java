// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI): the app's link to the WeChat client.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Whether the WeChat client is installed. */
    boolean isWXAppInstalled();

    /** Whether the installed client takes requests from this API. */
    boolean isWXAppSupportAPI();

    /** @return whether the request was handed to WeChat */
    boolean sendReq(SendAuth.Req req);
}
