package com.valvotra.partynews.model.entity;

import java.io.Serializable;

/**
 * Common part of the server's status replies: status 0 means OK, info is a message for the user.
 * Declares only these two fields: subclasses declare data, datainfo, s, d, id, name and so on,
 * and Gson rejects a field name declared twice in one class hierarchy.
 */
public class Result implements Serializable {
    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
