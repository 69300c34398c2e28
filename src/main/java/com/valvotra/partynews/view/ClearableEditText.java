/*
 * The clear icon is held in mClearDrawable and shown by placing it as the right compound drawable.
 * updateClearIcon reapplies the show rule after each edit, on each focus change and once at the
 * end of construction. The overridden setCompoundDrawables both captures any new right drawable
 * and applies the same rule. A tap is tested against the right edge before normal EditText
 * handling.
 */
package com.valvotra.partynews.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.valvotra.partynews.R;

/**
 * EditText with a clear button: its right compound drawable (by default the theme's
 * {@code eidt_right_icon}) is shown while the field has focus and text, and a tap on it empties
 * the field. A right drawable set later (e.g. by theming) becomes the new clear icon.
 */
public class ClearableEditText extends EditText {

    /** Set once construction is over; TextView's constructor already sets drawables. */
    private boolean mReady;
    /**
     * The icon to show, kept even while it is hidden so it can be put back once focus and text
     * return.
     */
    private Drawable mClearDrawable;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This may already be set: a right drawable passed through setCompoundDrawables during the
        // superclass constructor is captured there. The theme attribute is read only when none
        // was.
        if (mClearDrawable == null) {
            TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.eidt_right_icon});
            mClearDrawable = a.getDrawable(0);
            a.recycle();
        }
        mReady = true;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // First pass of the show rule: the field is not focused yet, so the icon is removed,
        // including one placed during the superclass constructor.
        updateClearIcon();
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (right != null) {
            mClearDrawable = right;
        }
        // While mReady is false the drawables pass through unchanged; the show rule is applied
        // once construction ends.
        if (!mReady) {
            super.setCompoundDrawables(left, top, right, bottom);
            return;
        }
        super.setCompoundDrawables(left, top, isClearIconShown() ? mClearDrawable : null, bottom);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable shown = getCompoundDrawables()[2];
        if (shown != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The hit zone runs from the icon's left edge to the view's right edge. For example,
            // width 600, right padding 20 and a 48-wide icon give iconLeft 532. The UP is
            // consumed, so normal handling skips it.
            int iconLeft = getWidth() - getPaddingRight() - shown.getBounds().width();
            if (event.getX() >= iconLeft) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isClearIconShown() {
        return mClearDrawable != null && isFocused() && getText() != null && getText().length() > 0;
    }

    private void updateClearIcon() {
        if (!mReady) {
            return;
        }
        // A drawable read from the theme has empty bounds and would draw nothing as a compound
        // drawable, so it is given its intrinsic size once.
        if (mClearDrawable != null && mClearDrawable.getBounds().isEmpty()) {
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                    mClearDrawable.getIntrinsicHeight());
        }
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = isClearIconShown() ? mClearDrawable : null;
        // Comparing references avoids a needless relayout. The call goes to super, so the override
        // does not capture the same drawable again.
        if (drawables[2] != right) {
            super.setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }
}
