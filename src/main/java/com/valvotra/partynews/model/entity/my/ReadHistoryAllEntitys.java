package com.valvotra.partynews.model.entity.my;

import com.valvotra.partynews.model.entity.Result;

import java.util.ArrayList;

/**
 * One page of the read history: datainfo holds one entry per day.
 */
public class ReadHistoryAllEntitys extends Result {
    private ArrayList<ReadHistoryEveryDayEntity> datainfo;

    /** True when status is 0. */
    public boolean isSuccess() {
        return getStatus() == 0;
    }

    public ArrayList<ReadHistoryEveryDayEntity> getDatainfo() {
        return datainfo;
    }
}
