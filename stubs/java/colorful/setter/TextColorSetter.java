// Stand-in for the Colorful theme-switching library (package colorful): TextView text colour setter.
package colorful.setter;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Sets a TextView's text colour (a colour or a colour state list) from a theme attribute.
 */
public class TextColorSetter extends ViewSetter {

    public TextColorSetter(View targetView, int resId) {
        super(targetView, resId);
    }

    public TextColorSetter(int viewId, int resId) {
        super(viewId, resId);
    }

    @Override
    public void setValue(Resources.Theme newTheme, int themeId) {
        if (!(mView instanceof TextView)) {
            return;
        }
        TypedValue value = resolve(newTheme, mAttrResId);
        if (value == null) {
            return;
        }
        ColorStateList colors = value.resourceId != 0
                ? mView.getResources().getColorStateList(value.resourceId, newTheme)
                : ColorStateList.valueOf(value.data);
        ((TextView) mView).setTextColor(colors);
    }
}
