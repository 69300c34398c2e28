/*
 * Plain holder of one user's profile and session state, with one getter and setter per field and
 * no checks or derived values; each setter just overwrites, so the client can fill or clear it
 * field by field. Because it implements Serializable without a serialVersionUID, adding, removing
 * or retyping a field changes the default class id, and copies written with Java serialization
 * before such a change no longer deserialize.
 */
package com.valvotra.partynews.model.entity.my;

import java.io.Serializable;

/**
 * The user, as sent in login/register replies (id, nickname, phonenum, userImage, signature,
 * third*Id) plus token, domain and login, which the client sets itself. A new instance is
 * "nobody": id 0, not logged in.
 */
public class UserEntity implements Serializable {
    /**
     * A long, unlike the int third-party ids; being primitive, a reply without an id leaves it 0.
     */
    private long id;
    private String nickname;
    private String phonenum;
    private String userImage;
    private String signature;
    /** Non-zero when the QQ / WeChat / Weibo account is bound. */
    private int thirdqqId;
    private int thirdwechatId;
    private int thirdsinaId;
    private String token;
    private String domain;
    /**
     * Primitive, so it starts false; it is a separate flag and is not derived from token or id,
     * which are set on their own.
     */
    private boolean login;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getThirdqqId() {
        return thirdqqId;
    }

    public void setThirdqqId(int thirdqqId) {
        this.thirdqqId = thirdqqId;
    }

    public int getThirdwechatId() {
        return thirdwechatId;
    }

    public void setThirdwechatId(int thirdwechatId) {
        this.thirdwechatId = thirdwechatId;
    }

    public int getThirdsinaId() {
        return thirdsinaId;
    }

    public void setThirdsinaId(int thirdsinaId) {
        this.thirdsinaId = thirdsinaId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
