// Stand-in for recyclerview-swipe 1.0.x (com.yanzhenjie.recyclerview.swipe): an open swipe row.
package com.yanzhenjie.recyclerview.swipe;

/** A row whose swipe menu can be closed; handed to {@link OnSwipeMenuItemClickListener}. */
public interface Closeable {

    /** Slides the row's content back over its menu. */
    void smoothCloseMenu();
}
