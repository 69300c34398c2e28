package com.valvotra.partynews.model.entity.channel;

import java.io.Serializable;

/**
 * A channel (tab): id, name, and isdefault = shown in the user's own tabs by default. ischoose
 * marks the selected tab and is set by the client only. Equality is identity, which Home's
 * de-duplication relies on.
 */
public class ChannelEntity implements Serializable {
    private Long id;
    private String name;
    private boolean isdefault;
    private boolean ischoose;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(boolean isdefault) {
        this.isdefault = isdefault;
    }

    public boolean ischoose() {
        return ischoose;
    }

    public void setIschoose(boolean ischoose) {
        this.ischoose = ischoose;
    }
}
