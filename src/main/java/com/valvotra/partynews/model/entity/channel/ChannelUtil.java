/*
 * Keeps three channel lists (video, own and other) in one shared instance that getInstance creates
 * on its first call. The private constructor runs init, so each list starts as an empty ArrayList
 * and a getter returns null only after a setter has stored null.
 */
package com.valvotra.partynews.model.entity.channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelUtil {

  private List<ChannelEntity> video_channel;
  private List<ChannelEntity> own_channel;
  private List<ChannelEntity> other_chananer;

  public List<ChannelEntity> getVideo_channel() {
    return video_channel;
  }

  public void setVideo_channel(List<ChannelEntity> video_channel) {
    this.video_channel = video_channel;
  }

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

private ChannelUtil() {
  init();
}

private void init() {
  own_channel = new ArrayList<ChannelEntity>();
  other_chananer = new ArrayList<ChannelEntity>();
  video_channel = new ArrayList<ChannelEntity>();
}

private static ChannelUtil mInstance = null;

/**
 * Synchronized so that two threads making the first call at once cannot each build their own
 * instance.
 */
public static synchronized ChannelUtil getInstance() {
  if (mInstance == null) {
    mInstance = new ChannelUtil();
  }
  return mInstance;
}
}
