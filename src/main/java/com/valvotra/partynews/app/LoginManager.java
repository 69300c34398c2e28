/*
 * Keeps one shared instance giving access to the user record stored through `LocalKeeperNew`. The
 * record is read when the instance is created and again on every `getUserEntity` call. `isLogin`
 * checks the cached copy.
 */
package com.valvotra.partynews.app;

import com.valvotra.partynews.model.entity.my.UserEntity;
import com.valvotra.partynews.utils.LocalKeeperNew;

public class LoginManager {


    private static LoginManager mInstance = null;

    private UserEntity userEntity;

    /**
     * Rereads storage on every call and replaces the cached copy, so users written by
     * `ReLoginManager` or a token refresh are picked up.
     */
    public UserEntity getUserEntity() {
        userEntity = LocalKeeperNew.readUserInfo(BaseApplication.getAppContext());
        return userEntity;
    }

    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    private LoginManager() {
        init();
    }

    private void init() {
        userEntity = LocalKeeperNew.readUserInfo(BaseApplication.getAppContext());
    }

    /**
     * Creates the instance lazily under the class lock; after `releaseInstance`, the next call
     * builds a new one that reloads the user.
     */
    public synchronized static LoginManager getInstance() {
        if (mInstance == null) {
            mInstance = new LoginManager();
        }
        return mInstance;
    }

    public static void releaseInstance() {
        mInstance = null;
    }

    public void setUser(UserEntity user) {

    }

    /**
     * Reads the cached user, which reflects the last `init`, `getUserEntity` or `setUserEntity`,
     * not the current storage.
     */
    public boolean isLogin() {
        return userEntity.isLogin();
    }

    /**
     * Clears stored user data only; `isLogin` keeps its old answer until `getUserEntity` reloads.
     */
    public void loginOut() {
        LocalKeeperNew.cleanUserInfo(BaseApplication.getAppContext());
    }

    public interface LoginListener {
        void onLogin(boolean isLogin);
    }

    LoginListener lgonListener;

    public void setOnLoginListener(LoginListener l) {
        lgonListener = l;
    }
}
