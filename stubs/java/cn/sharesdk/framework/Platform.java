// Stand-in for ShareSDK 2.x (cn.sharesdk.framework.Platform): a sign-in and share target that completes locally on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;

/**
 * One third-party platform. Nothing leaves the device: signing in takes the account from system
 * properties, {@code sharesdk.<name>.openid} (default {@code <name>-openid-1}),
 * {@code sharesdk.<name>.nickname} (default {@code <Name>用户}) and {@code sharesdk.<name>.icon}
 * (default empty), where {@code <name>} is the lower-case platform name; a share always succeeds.
 * Each outcome is posted to the main looper and goes to the listener set when the call was made.
 */
public abstract class Platform {

    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.name = name;
        this.db = new PlatformDb(context, name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** True from a completed sign-in until {@link #removeAccount()}. */
    public boolean isAuthValid() {
        return db.isValid();
    }

    /** Forgets the signed-in account. */
    public void removeAccount() {
        db.clear();
    }

    /**
     * Chooses web sign-in (true) over the platform's own app. Both go the same way here, as there
     * is no app to sign in through.
     */
    public void SSOSetting(boolean disableSso) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in, then reports the account to the listener. */
    public void authorize() {
        final PlatformActionListener l = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                signIn();
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_AUTHORIZING, userInfo());
                }
            }
        });
    }

    /**
     * Reports the signed-in user's profile, signing in first when needed. Only the own profile
     * ({@code account == null}) can be looked up; another account is reported as an error.
     */
    public void showUser(final String account) {
        final PlatformActionListener l = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    if (l != null) {
                        l.onError(Platform.this, ACTION_USER_INFOR,
                                new IllegalArgumentException("no profile for account " + account));
                    }
                    return;
                }
                if (!isAuthValid()) {
                    signIn();
                }
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_USER_INFOR, userInfo());
                }
            }
        });
    }

    /** Shares the content and reports completion with an empty result map. */
    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    private void signIn() {
        String key = "sharesdk." + name.toLowerCase(Locale.ROOT) + ".";
        db.save(System.getProperty(key + "openid", name.toLowerCase(Locale.ROOT) + "-openid-1"),
                System.getProperty(key + "nickname", name + "用户"),
                System.getProperty(key + "icon", ""));
    }

    private HashMap<String, Object> userInfo() {
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("id", db.getUserId());
        info.put("nickname", db.getUserName());
        info.put("icon", db.getUserIcon());
        return info;
    }

    /** What to share; the stand-in sends it nowhere, so the setters keep nothing. */
    public static class ShareParams {

        public void setTitle(String title) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setUrl(String url) {
        }

        public void setSite(String site) {
        }

        public void setSiteUrl(String siteUrl) {
        }

        /** Kind of content; 4 is a web page. */
        public void setShareType(int shareType) {
        }
    }
}
