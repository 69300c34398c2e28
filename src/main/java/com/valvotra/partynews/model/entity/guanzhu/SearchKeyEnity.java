/*
 * Holds one suggestion keyword, read through getKeyword; nothing in the class assigns it.
 */
package com.valvotra.partynews.model.entity.guanzhu;

import java.io.Serializable;

/**
 * One search suggestion.
 */
public class SearchKeyEnity implements Serializable {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
