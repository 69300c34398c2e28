// Stand-in for recyclerview-swipe 1.0.x (com.yanzhenjie.recyclerview.swipe): menu click callback.
package com.yanzhenjie.recyclerview.swipe;

/** Called when an item of a row's swipe menu is clicked. */
public interface OnSwipeMenuItemClickListener {

    /**
     * @param closeable       the row, to close its menu
     * @param adapterPosition adapter position of the row
     * @param menuPosition    index of the clicked item in its menu
     * @param direction       {@link SwipeMenuRecyclerView#RIGHT_DIRECTION} (-1) for the right
     *                        menu, {@link SwipeMenuRecyclerView#LEFT_DIRECTION} (1) for the left
     */
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
