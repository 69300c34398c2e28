package colorful.setter;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

/**
 * Sets the image of an ImageView (a title-bar icon) from a theme attribute whenever the theme
 * changes.
 */
public class ImageViewTextSetter extends ViewSetter {

    public ImageViewTextSetter(View targetView, int resId) {
        super(targetView, resId);
    }

    @Override
    public void setValue(Resources.Theme newTheme, int themeId) {
        if (!(mView instanceof ImageView)) {
            return;
        }
        TypedValue value = resolve(newTheme, mAttrResId);
        if (value != null) {
            ((ImageView) mView).setImageDrawable(drawableOf(mView, newTheme, value));
        }
    }
}
