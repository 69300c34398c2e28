/*
 * Callbacks a dialog fires when the user cancels or confirms.
 */
package com.valvotra.partynews.listener;

/**
 * Dialog确定取消接口
 *
 */
public interface DialogClickedListener {
    void cancelCall();

    void confirmCall();
}
