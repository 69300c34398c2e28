/*
 * Plain Serializable holder for one list; getDatainfo returns the stored list itself, null until
 * something fills it.
 */
package com.valvotra.partynews.model.entity.subscription;

import com.valvotra.partynews.model.entity.DYNewsEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of subscription entries (datainfo).
 */
public class EntityTo implements Serializable {
    private List<DYNewsEntity> datainfo;

    public List<DYNewsEntity> getDatainfo() {
        return datainfo;
    }
}
