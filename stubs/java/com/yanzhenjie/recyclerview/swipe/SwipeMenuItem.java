// Stand-in for recyclerview-swipe 1.0.x (com.yanzhenjie.recyclerview.swipe): one menu button.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

/** Description of one swipe menu button; the setters return the item for chaining. */
public class SwipeMenuItem {

    private final Context mContext;
    private int mBackgroundRes;
    private String mText;
    private int mTextSize;
    private int mTextColor = Color.BLACK;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    /** Background drawable resource (0: none). */
    public SwipeMenuItem setBackgroundDrawable(int resId) {
        mBackgroundRes = resId;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        mText = text;
        return this;
    }

    /** Text size in sp (0: the platform default). */
    public SwipeMenuItem setTextSize(int sp) {
        mTextSize = sp;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    /** Width in px, or a {@code ViewGroup.LayoutParams} constant. */
    public SwipeMenuItem setWidth(int width) {
        mWidth = width;
        return this;
    }

    /** Height in px, or {@code MATCH_PARENT} for the row's height. */
    public SwipeMenuItem setHeight(int height) {
        mHeight = height;
        return this;
    }

    Context getContext() {
        return mContext;
    }

    int getBackgroundRes() {
        return mBackgroundRes;
    }

    String getText() {
        return mText;
    }

    int getTextSize() {
        return mTextSize;
    }

    int getTextColor() {
        return mTextColor;
    }

    int getWidth() {
        return mWidth;
    }

    int getHeight() {
        return mHeight;
    }
}
