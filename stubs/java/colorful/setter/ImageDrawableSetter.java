// Stand-in for the Colorful theme-switching library (package colorful): ImageView drawable setter.
package colorful.setter;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

/**
 * Sets an ImageView's image from a theme attribute.
 */
public class ImageDrawableSetter extends ViewSetter {

    public ImageDrawableSetter(View targetView, int resId) {
        super(targetView, resId);
    }

    public ImageDrawableSetter(int viewId, int resId) {
        super(viewId, resId);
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
