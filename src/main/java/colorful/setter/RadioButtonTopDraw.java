package colorful.setter;

import android.view.View;

/**
 * Sets the top compound drawable of a TextView from a theme attribute whenever the theme
 * changes; the other sides are kept.
 */
public class RadioButtonTopDraw extends CompoundDrawableSetter {

    public RadioButtonTopDraw(View targetView, int resId) {
        super(targetView, 0, resId, 0, 0);
    }
}
