// Stand-in for LoadingDialog (com.xiasuhuei321.loadingdialog): app-wide defaults for LoadingDialog.
package com.xiasuhuei321.loadingdialog.manager;

/**
 * Defaults applied to every LoadingDialog created after {@code LoadingDialog.initStyle}.
 */
public class StyleManager {

    private boolean anim = true;
    private int repeatTime;
    private int contentSize = -1;
    private boolean intercept;

    /** Whether the success/failed text fades in. */
    public StyleManager Anim(boolean anim) {
        this.anim = anim;
        return this;
    }

    /** How many extra times the fade-in is played. */
    public StyleManager repeatTime(int repeatTime) {
        this.repeatTime = repeatTime;
        return this;
    }

    /** Side of the dialog's content box in px; zero or less wraps the content. */
    public StyleManager contentSize(int contentSize) {
        this.contentSize = contentSize;
        return this;
    }

    /** Whether the back key is ignored while the dialog shows. */
    public StyleManager intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public boolean isAnim() {
        return anim;
    }

    public int getRepeatTime() {
        return repeatTime;
    }

    public int getContentSize() {
        return contentSize;
    }

    public boolean isIntercept() {
        return intercept;
    }
}
