// Stand-in for recyclerview-swipe 1.0.x (com.yanzhenjie.recyclerview.swipe): menu factory.
package com.yanzhenjie.recyclerview.swipe;

/** Fills the menus of each new row; rows whose menus stay empty do not swipe. */
public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
