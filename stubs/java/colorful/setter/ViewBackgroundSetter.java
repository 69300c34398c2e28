// Stand-in for the Colorful theme-switching library (package colorful): view background setter.
package colorful.setter;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

/**
 * Sets a view's background from a theme attribute: a colour value as background colour, anything
 * else as a drawable resource.
 */
public class ViewBackgroundSetter extends ViewSetter {

    public ViewBackgroundSetter(View targetView, int resId) {
        super(targetView, resId);
    }

    public ViewBackgroundSetter(int viewId, int resId) {
        super(viewId, resId);
    }

    @Override
    public void setValue(Resources.Theme newTheme, int themeId) {
        TypedValue value = mView == null ? null : resolve(newTheme, mAttrResId);
        if (value == null) {
            return;
        }
        if (isColor(value)) {
            mView.setBackgroundColor(value.data);
        } else {
            mView.setBackground(drawableOf(mView, newTheme, value));
        }
    }
}
