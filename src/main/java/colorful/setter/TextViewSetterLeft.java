package colorful.setter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Sets the left compound drawable of a TextView from a theme attribute whenever the theme
 * changes; the other sides are kept. A view that is not a TextView is left alone.
 */
public class TextViewSetterLeft extends ViewSetter {

    public TextViewSetterLeft(View targetView, int resId) {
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
        drawables[0] = drawableOf(mView, newTheme, value);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2],
                drawables[3]);
    }
}
