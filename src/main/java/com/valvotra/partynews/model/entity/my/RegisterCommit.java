package com.valvotra.partynews.model.entity.my;

import com.valvotra.partynews.model.entity.Result;

/**
 * Reply of register, bind-phone and change-phone: data is the reply code, datainfo the user,
 * domain the base for the user's image path.
 */
public class RegisterCommit extends Result {
    private String data;
    private UserEntity datainfo;
    private String domain;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public UserEntity getDatainfo() {
        return datainfo;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
