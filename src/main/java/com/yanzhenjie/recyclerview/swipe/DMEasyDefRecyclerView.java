package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.zly.www.easyrecyclerview.EasyDefRecyclerView;

/**
 * The app's refresh / load-more list whose rows can also have swipe menus: an
 * {@link EasyDefRecyclerView} whose inner list is a {@link SwipeMenuRecyclerView}. Rows get menus
 * when the adapter is a {@link DMCommonAdapter} and a {@link SwipeMenuCreator} is set.
 */
public class DMEasyDefRecyclerView extends EasyDefRecyclerView {

    public DMEasyDefRecyclerView(Context context) {
        super(context);
    }

    public DMEasyDefRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DMEasyDefRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected RecyclerView createRecyclerView(Context context) {
        return new SwipeMenuRecyclerView(context);
    }

    /** Sets the menus of rows created from now on. */
    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        ((SwipeMenuRecyclerView) getRecyclerView()).setSwipeMenuCreator(creator);
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        ((SwipeMenuRecyclerView) getRecyclerView()).setSwipeMenuItemClickListener(listener);
    }

    /** Adds a decoration to the inner list. */
    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        getRecyclerView().addItemDecoration(decoration);
    }
}
