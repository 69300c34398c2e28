/*
 * Builds a full-screen popup around the inflated sheet. The three item views share the caller's
 * listener, and a touch listener on the root view closes the popup when a finger lifts above the
 * sheet's top edge.
 */
package com.valvotra.partynews.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valvotra.partynews.R;

/**
 * Bottom sheet for changing the avatar (layout pop_change_head_pic): "album"
 * (activity_picture), "camera" (activity_take_photo) and "cancel" (rl_choose_pic_cancle) all go
 * to the caller's listener, which dismisses the sheet. A tap above the sheet dismisses it too.
 */
public class ChangeHeaderPicPop extends PopupWindow {

    public ChangeHeaderPicPop(Activity activity, View.OnClickListener itemsOnClick) {
        super(activity);
        final View menuView = LayoutInflater.from(activity).inflate(R.layout.pop_change_head_pic, null);
        menuView.findViewById(R.id.activity_picture).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.activity_take_photo).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.rl_choose_pic_cancle).setOnClickListener(itemsOnClick);

        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The window fills the screen so that the root view also covers the area above the sheet;
        // that area is tinted by the translucent background set below and is where taps are
        // caught.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.popwindow_anim_style);
        setBackgroundDrawable(new ColorDrawable(0x30000000));
        // Outside touches are off and the window covers everything, so a tap away from the menu
        // closes it only through the root touch listener below.
        setOutsideTouchable(false);
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The sheet's top is read on every touch, so it always matches the current layout,
                // including during the show animation.
                int top = menuView.findViewById(R.id.ll_choose_pic).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
                    dismiss();
                }
                // Only an ACTION_UP above the sheet dismisses. Returning true consumes every event
                // reaching the root, so touches on blank parts of the sheet go no further.
                return true;
            }
        });
    }
}
