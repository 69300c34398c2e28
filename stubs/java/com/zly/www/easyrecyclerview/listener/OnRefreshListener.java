// Stand-in for EasyRecyclerView 1.0 (com.zly.www.easyrecyclerview): refresh callback.
package com.zly.www.easyrecyclerview.listener;

/** Called when the header is pulled past its height and released, or on {@code autoRefresh}. */
public interface OnRefreshListener {

    void onRefreshListener();
}
