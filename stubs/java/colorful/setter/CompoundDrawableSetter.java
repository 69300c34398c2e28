// Stand-in for the Colorful theme-switching library (package colorful): TextView compound drawable setter.
package colorful.setter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Sets a TextView's compound drawables from theme attributes, one per side (left, top, right,
 * bottom); a side whose attribute is 0 keeps its current drawable.
 */
public class CompoundDrawableSetter extends ViewSetter {

    private final int[] mSideAttrs;

    public CompoundDrawableSetter(View targetView, int left, int top, int right, int bottom) {
        super(targetView, left);
        mSideAttrs = new int[]{left, top, right, bottom};
    }

    public CompoundDrawableSetter(int viewId, int left, int top, int right, int bottom) {
        super(viewId, left);
        mSideAttrs = new int[]{left, top, right, bottom};
    }

    @Override
    public void setValue(Resources.Theme newTheme, int themeId) {
        if (!(mView instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) mView;
        Drawable[] drawables = textView.getCompoundDrawables();
        for (int i = 0; i < mSideAttrs.length; i++) {
            TypedValue value = resolve(newTheme, mSideAttrs[i]);
            if (value != null) {
                drawables[i] = drawableOf(mView, newTheme, value);
            }
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
