package com.valvotra.partynews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Comment input of the detail screens. Closing the soft keyboard with the back key also gives up
 * the focus, so the screen's focus listener can fold the input bar away.
 */
public class PartyNewsEditText extends EditText {

    public PartyNewsEditText(Context context) {
        super(context);
    }

    public PartyNewsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartyNewsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isFocused()) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
