// Stand-in for the Colorful theme-switching library (package colorful): base of all view setters.
package colorful.setter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

/**
 * Re-applies one theme attribute to one view whenever {@link colorful.Colorful#setTheme} runs. The
 * view is either given directly or found by id in the activity when the Colorful is built.
 */
public abstract class ViewSetter {

    protected View mView;
    protected int mViewId;
    protected int mAttrResId;

    public ViewSetter(View targetView, int resId) {
        mView = targetView;
        mViewId = targetView != null ? targetView.getId() : View.NO_ID;
        mAttrResId = resId;
    }

    public ViewSetter(int viewId, int resId) {
        mViewId = viewId;
        mAttrResId = resId;
    }

    /**
     * Applies the attribute's value in {@code newTheme}; {@code themeId} is the style just set.
     */
    public abstract void setValue(Resources.Theme newTheme, int themeId);

    /**
     * Finds the view by its id in {@code activity} when it was not given directly.
     */
    public void findView(Activity activity) {
        if (mView == null && mViewId != View.NO_ID && mViewId != 0) {
            mView = activity.findViewById(mViewId);
        }
    }

    /**
     * Resolves {@code attrId} in {@code theme}, following references; null when the theme does not
     * define it.
     */
    protected static TypedValue resolve(Resources.Theme theme, int attrId) {
        TypedValue value = new TypedValue();
        if (attrId == 0 || !theme.resolveAttribute(attrId, value, true)) {
            return null;
        }
        return value;
    }

    protected static boolean isColor(TypedValue value) {
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    /**
     * The drawable a resolved attribute names: its drawable resource, or a plain colour.
     */
    protected static Drawable drawableOf(View view, Resources.Theme theme, TypedValue value) {
        if (value.resourceId != 0) {
            return view.getResources().getDrawable(value.resourceId, theme);
        }
        return isColor(value) ? new ColorDrawable(value.data) : null;
    }
}
