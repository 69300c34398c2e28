package com.valvotra.partynews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The tab strip of the follow-search screen (all / images / videos / headline accounts); the
 * screen switches it with {@link #check(int)}.
 */
public class ExRadioGroup extends RadioGroup {

    public ExRadioGroup(Context context) {
        super(context);
    }

    public ExRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
