package com.valvotra.partynews.model.entity.channel;

import com.valvotra.partynews.model.entity.Result;

import java.util.List;

/**
 * The channel list: s and d in the current reply (s envelope); the old reply, read only by the
 * old channel screens, used data, datainfo and datainfo2.
 */
public class ChannelListEntity extends Result {
    private boolean s;
    private List<ChannelEntity> d;
    private String data;
    private List<ChannelEntity> datainfo;
    private List<ChannelEntity> datainfo2;

    public boolean isS() {
        return s;
    }

    public List<ChannelEntity> getD() {
        return d;
    }

    public void setD(List<ChannelEntity> d) {
        this.d = d;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<ChannelEntity> getDatainfo() {
        return datainfo;
    }

    public List<ChannelEntity> getDatainfo2() {
        return datainfo2;
    }
}
