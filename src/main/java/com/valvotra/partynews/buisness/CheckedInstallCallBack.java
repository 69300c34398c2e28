/*
 * Callback that receives the result of an app-installed check.
 */
package com.valvotra.partynews.buisness;

public interface CheckedInstallCallBack {
    void callBack(boolean isinstall);
}
