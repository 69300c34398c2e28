/*
 * Callbacks for a request starting, failing or succeeding, results as strings.
 */
package com.valvotra.partynews.listener;

public interface NetRequestListener {
    void requestStart();
    void requestFail(String object);
    void requestSuccess(String object);
}
