package com.valvotra.partynews.model.entity.home;

import java.io.Serializable;

/**
 * One report option: id and tipValue (its text). checked is set by the client.
 */
public class JuBao implements Serializable {
    private long id;
    private String tipValue;
    private boolean checked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTipValue() {
        return tipValue;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
