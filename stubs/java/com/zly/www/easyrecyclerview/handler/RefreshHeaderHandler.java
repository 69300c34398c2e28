// Stand-in for EasyRecyclerView 1.0 (com.zly.www.easyrecyclerview): contract of a refresh header.
package com.zly.www.easyrecyclerview.handler;

/**
 * Implemented by a view passed to {@code EasyDefRecyclerView.setHeaderView} to follow the
 * refresh state. The header's measured height is the distance that must be pulled to refresh.
 */
public interface RefreshHeaderHandler {

    /**
     * A pull or an automatic refresh begins.
     *
     * @param lastUpdateTime when the list bound by {@code setLastUpdateTimeRelateObject} last
     *                       finished a refresh (ms since the epoch), 0 when unknown
     */
    void onPullStart(long lastUpdateTime);

    /** The header shows {@code distance} px of {@code refreshDistance}; reaching it arms a refresh. */
    void onPull(int distance, int refreshDistance);

    /** The refresh listener has been called; the header stays open until the refresh ends. */
    void onRefreshing();

    /** The refresh ended; the header closes. */
    void onRefreshComplete();
}
