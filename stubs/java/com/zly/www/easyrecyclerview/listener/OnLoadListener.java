// Stand-in for EasyRecyclerView 1.0 (com.zly.www.easyrecyclerview): load-more callback.
package com.zly.www.easyrecyclerview.listener;

/**
 * Called once when the list is scrolled to its end; not again until the list reports
 * {@code loadComplete()}, {@code refreshComplete()} or {@code noMore()}.
 */
public interface OnLoadListener {

    void onLoadListener();
}
