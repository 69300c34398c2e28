package com.valvotra.partynews.model.entity.my;

import java.io.Serializable;

/**
 * Extras of a push message: the article id and its content path.
 */
public class JpushExtraMsg implements Serializable {
    private Long id;
    private String content;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
