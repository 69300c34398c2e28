package com.valvotra.partynews.model.entity.home;

import java.io.Serializable;

/**
 * A city of the bundled city list: name, pinyin (for the letter index), weather city id and
 * province name. name is public because the city picker reads it directly.
 */
public class City implements Serializable {
    public String name;
    private String pinyin;
    private String cityid;
    private String provincename;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getCityid() {
        return cityid;
    }

    public String getProvincename() {
        return provincename;
    }
}
