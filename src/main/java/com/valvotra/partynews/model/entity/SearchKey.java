package com.valvotra.partynews.model.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A stored search keyword (one row per keyword, column name).
 */
@Table(name = "search_key")
public class SearchKey {
    @Id
    private int id;
    @Column(column = "name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
