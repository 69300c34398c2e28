/*
 * Holds a user's own channel list and other channel list, each starting as an empty ArrayList.
 * Unlike ChannelUtil it is an ordinary instance, so each object has its own lists.
 */
package com.valvotra.partynews.model.entity.home;

import com.valvotra.partynews.model.entity.channel.ChannelEntity;

import java.util.ArrayList;
import java.util.List;

public class UserChannelInfo {
    private List<ChannelEntity> own_channel = new ArrayList();
    private List<ChannelEntity> other_chananer = new ArrayList();

    public List<ChannelEntity> getOwn_channel() {
        return own_channel;
    }

    public void setOwn_channel(List<ChannelEntity> own_channel) {
        this.own_channel = own_channel;
    }

    public List<ChannelEntity> getOther_chananer() {
        return other_chananer;
    }

    public void setOther_chananer(List<ChannelEntity> other_chananer) {
        this.other_chananer = other_chananer;
    }
}
