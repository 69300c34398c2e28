package colorful.setter;

import android.view.View;

/**
 * Sets the bottom compound drawable of a TextView from a theme attribute whenever the theme
 * changes; the other sides are kept.
 */
public class RadioButtonBottomDraw extends CompoundDrawableSetter {

    public RadioButtonBottomDraw(View targetView, int resId) {
        super(targetView, 0, 0, 0, resId);
    }
}
