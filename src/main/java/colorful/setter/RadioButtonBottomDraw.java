package colorful.setter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Sets the bottom compound drawable of a TextView or RadioButton (a tab underline, usually a
 * checked-state selector) from a theme attribute whenever the theme changes; the other sides are
 * kept.
 */
public class RadioButtonBottomDraw extends ViewSetter {

    public RadioButtonBottomDraw(View targetView, int resId) {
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
        TextView textView = (TextView) mView;
        Drawable[] drawables = textView.getCompoundDrawables();
        drawables[3] = drawableOf(mView, newTheme, value);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2],
                drawables[3]);
    }
}
