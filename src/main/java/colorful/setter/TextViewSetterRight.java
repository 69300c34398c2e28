package colorful.setter;

import android.view.View;

/**
 * Sets the right compound drawable of a TextView from a theme attribute whenever the theme
 * changes; the other sides are kept.
 */
public class TextViewSetterRight extends CompoundDrawableSetter {

    public TextViewSetterRight(View targetView, int resId) {
        super(targetView, 0, 0, resId, 0);
    }
}
