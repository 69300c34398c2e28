/*
 * Keeps the signed-in user's UserEntity both in the LoginManager singleton and as Gson JSON under
 * "json_user" in a private SharedPreferences file. writeUserInfo updates both. readUserInfo
 * rebuilds only from preferences, and cleanUserInfo overwrites the stored user with a blank
 * entity.
 */
package com.valvotra.partynews.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.model.entity.my.UserEntity;

public class LocalKeeperNew {
    private static LoginManager mLoginManager = null;
    /**
     * 保存本地用户信息
     */
    public static void writeUserInfo(Context ctx,UserEntity user) {
        try {
            // The LoginManager instance is fetched once, on the first write, and then reused.
            if(mLoginManager == null){
                mLoginManager = LoginManager.getInstance();
            }
            // The in-memory user is set before serialization, so if toJson throws, LoginManager
            // holds the new user while preferences keep the old one.
            mLoginManager.setUserEntity(user);
            SharedPreferences sp = ctx.getSharedPreferences("huntlaw_userinfo_new", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            String json_user = new Gson().toJson(user);
            e.putString("json_user", json_user);
            e.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     *  获取本地用户信息
     */
    public static UserEntity readUserInfo(Context ctx) {
        // Missing or empty stored JSON, and any exception, give a fresh UserEntity rather than
        // null.
        UserEntity entity = null;
        try {
            SharedPreferences sp = ctx.getSharedPreferences("huntlaw_userinfo_new", Context.MODE_PRIVATE);
            String json_user = sp.getString("json_user", "");
            entity = new UserEntity();
            if (!TextUtils.isEmpty(json_user)) {
                entity = new Gson().fromJson(json_user, UserEntity.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            entity = new UserEntity();
        }
        return entity;
    }


    /**
     * 清除本地用户信息
     */
    public static void cleanUserInfo(Context ctx) {
        // The key is overwritten with a blank entity rather than removed, so later reads parse
        // that blank entity.
        writeUserInfo(ctx, new UserEntity());
    }
}
