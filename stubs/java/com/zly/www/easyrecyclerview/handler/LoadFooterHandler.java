// Stand-in for EasyRecyclerView 1.0 (com.zly.www.easyrecyclerview): contract of a load-more footer.
package com.zly.www.easyrecyclerview.handler;

/**
 * Implemented by a view passed to {@code EasyDefRecyclerView.setFooterView}. The list's screens
 * drive the loading text themselves; the list only reports the end of the data.
 */
public interface LoadFooterHandler {

    /** {@code noMore()} was called: no further page will be requested until the next refresh. */
    void onNoMore();
}
