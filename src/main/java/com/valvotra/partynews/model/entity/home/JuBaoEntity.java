package com.valvotra.partynews.model.entity.home;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the report-option list: datainfo holds the options.
 */
public class JuBaoEntity implements Serializable {
    private ArrayList<JuBao> datainfo;

    public ArrayList<JuBao> getDatainfo() {
        return datainfo;
    }
}
