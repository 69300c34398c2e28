package colorful.setter;

import android.view.View;

/**
 * Sets the left compound drawable of a TextView from a theme attribute whenever the theme
 * changes; the other sides are kept.
 */
public class TextViewSetterLeft extends CompoundDrawableSetter {

    public TextViewSetterLeft(View targetView, int resId) {
        super(targetView, resId, 0, 0, 0);
    }
}
