// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.modelmsg.SendAuth): the sign-in request.
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {

    private SendAuth() {
    }

    /** Asks WeChat to sign the user in. */
    public static class Req {

        /** Permissions asked for, e.g. "snsapi_userinfo". */
        public String scope;

        /** Echoed back in the response, to match it with this request. */
        public String state;
    }
}
