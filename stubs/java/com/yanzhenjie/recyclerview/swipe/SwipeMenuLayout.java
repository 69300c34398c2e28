// Stand-in for recyclerview-swipe 1.0.x (com.yanzhenjie.recyclerview.swipe): a row with swipe menus.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import java.util.List;

/**
 * Holds a row's content with its left menu laid out just left of it and its right menu just
 * right of it. The row is scrolled horizontally to reveal a menu: scrollX &gt; 0 shows the right
 * menu, &lt; 0 the left one. Menu clicks go to the listener of the {@link SwipeMenuRecyclerView}
 * the row is in.
 */
class SwipeMenuLayout extends ViewGroup implements Closeable {

    private static final int SETTLE_DURATION = 200;

    private final View mContent;
    private final LinearLayout mLeftMenu;
    private final LinearLayout mRightMenu;
    private final OverScroller mScroller;

    /**
     * The row view for {@code content} in {@code parent}: when {@code parent} is a
     * {@link SwipeMenuRecyclerView} whose creator gives this view type menu items, a swipe layout
     * holding the content; otherwise the content itself.
     */
    static View wrap(ViewGroup parent, View content, int viewType) {
        SwipeMenuCreator creator = parent instanceof SwipeMenuRecyclerView
                ? ((SwipeMenuRecyclerView) parent).getSwipeMenuCreator() : null;
        if (creator == null) {
            return content;
        }
        SwipeMenu leftMenu = new SwipeMenu();
        SwipeMenu rightMenu = new SwipeMenu();
        creator.onCreateMenu(leftMenu, rightMenu, viewType);
        if (leftMenu.getMenuItems().isEmpty() && rightMenu.getMenuItems().isEmpty()) {
            return content;
        }
        return new SwipeMenuLayout(parent.getContext(), content, leftMenu, rightMenu);
    }

    SwipeMenuLayout(Context context, View content, SwipeMenu leftMenu, SwipeMenu rightMenu) {
        super(context);
        mScroller = new OverScroller(context);
        // The row takes the content's place (and margins) in the list.
        ViewGroup.LayoutParams contentLp = content.getLayoutParams();
        int contentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (contentLp instanceof MarginLayoutParams) {
            setLayoutParams(new RecyclerView.LayoutParams((MarginLayoutParams) contentLp));
            contentHeight = contentLp.height;
        } else if (contentLp != null) {
            setLayoutParams(new RecyclerView.LayoutParams(contentLp));
            contentHeight = contentLp.height;
        } else {
            setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mContent = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
        mLeftMenu = createMenuView(leftMenu, SwipeMenuRecyclerView.LEFT_DIRECTION);
        mRightMenu = createMenuView(rightMenu, SwipeMenuRecyclerView.RIGHT_DIRECTION);
    }

    private LinearLayout createMenuView(SwipeMenu menu, final int direction) {
        List<SwipeMenuItem> items = menu.getMenuItems();
        if (items.isEmpty()) {
            return null;
        }
        LinearLayout menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            if (item.getBackgroundRes() != 0) {
                button.setBackground(ContextCompat.getDrawable(item.getContext(), item.getBackgroundRes()));
            }
            button.setText(item.getText());
            if (item.getTextSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
            }
            button.setTextColor(item.getTextColor());
            final int menuPosition = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClick(menuPosition, direction);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), item.getHeight()));
        }
        addView(menuView);
        return menuView;
    }

    private void onMenuItemClick(int menuPosition, int direction) {
        ViewParent parent = getParent();
        if (!(parent instanceof SwipeMenuRecyclerView)) {
            return;
        }
        SwipeMenuRecyclerView list = (SwipeMenuRecyclerView) parent;
        OnSwipeMenuItemClickListener listener = list.getSwipeMenuItemClickListener();
        if (listener != null) {
            int adapterPosition = list.getChildViewHolder(this).getAdapterPosition();
            listener.onItemClick(this, adapterPosition, menuPosition, direction);
        }
    }

    // ---------------------------------------------------------------- swiping (driven by the list)

    boolean hasMenu() {
        return mLeftMenu != null || mRightMenu != null;
    }

    boolean isMenuOpen() {
        return getScrollX() != 0;
    }

    /** Whether {@code x} (in this row's own coordinates, before scrolling) is on the content. */
    boolean isOnContent(float x) {
        return x >= -getScrollX() && x < getWidth() - getScrollX();
    }

    /** Moves the content to {@code scrollX}, limited to the widths of the menus. */
    void scrollClamped(int scrollX) {
        int min = mLeftMenu == null ? 0 : -mLeftMenu.getWidth();
        int max = mRightMenu == null ? 0 : mRightMenu.getWidth();
        mScroller.abortAnimation();
        scrollTo(Math.max(min, Math.min(max, scrollX)), 0);
    }

    /**
     * After a swipe: opens the menu that is at least half shown, else closes.
     *
     * @return whether a menu is being opened
     */
    boolean settle() {
        int x = getScrollX();
        if (mRightMenu != null && x > 0 && x * 2 >= mRightMenu.getWidth()) {
            smoothScrollTo(mRightMenu.getWidth());
            return true;
        }
        if (mLeftMenu != null && x < 0 && -x * 2 >= mLeftMenu.getWidth()) {
            smoothScrollTo(-mLeftMenu.getWidth());
            return true;
        }
        smoothScrollTo(0);
        return false;
    }

    @Override
    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    /** Closes without sliding. */
    void closeMenu() {
        mScroller.abortAnimation();
        scrollTo(0, 0);
    }

    private void smoothScrollTo(int x) {
        mScroller.abortAnimation();
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mContent.measure(getChildMeasureSpec(widthMeasureSpec, 0, LayoutParams.MATCH_PARENT),
                getChildMeasureSpec(heightMeasureSpec, 0, mContent.getLayoutParams().height));
        int width = resolveSize(mContent.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(mContent.getMeasuredHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int menuWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (mLeftMenu != null) {
            mLeftMenu.measure(menuWidthSpec, menuHeightSpec);
        }
        if (mRightMenu != null) {
            mRightMenu.measure(menuWidthSpec, menuHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        mContent.layout(0, 0, width, height);
        if (mLeftMenu != null) {
            mLeftMenu.layout(-mLeftMenu.getMeasuredWidth(), 0, 0, height);
        }
        if (mRightMenu != null) {
            mRightMenu.layout(width, 0, width + mRightMenu.getMeasuredWidth(), height);
        }
    }
}
