// Stand-in for ShareSDK 2.x (cn.sharesdk.framework.PlatformActionListener): outcome of a sign-in or share.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Receives the outcome of {@link Platform#authorize()}, {@link Platform#showUser(String)} and
 * {@link Platform#share(Platform.ShareParams)}, on the main thread.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
