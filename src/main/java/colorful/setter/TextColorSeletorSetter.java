package colorful.setter;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Sets a TextView's text colour from a theme attribute naming a colour state list (e.g. a tab's
 * selected / unselected colours) whenever the theme changes; a plain colour is used for all states.
 */
public class TextColorSeletorSetter extends ViewSetter {

    public TextColorSeletorSetter(TextView targetView, int resId) {
        super(targetView, resId);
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
