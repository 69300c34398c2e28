// Stand-in for ShareSDK 2.x (cn.sharesdk.tencent.qzone.QZone): the QQ Zone platform.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context, NAME);
    }
}
