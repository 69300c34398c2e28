// Stand-in for MobTools (com.mob.tools.utils.UIHandler): delivers a message to a callback on the main thread.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

    private UIHandler() {
    }

    /**
     * Queues the message on the main looper; the callback handles it there.
     *
     * @return false if the main looper is quitting and the message was dropped
     */
    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
