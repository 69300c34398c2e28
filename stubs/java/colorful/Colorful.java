// Stand-in for the Colorful theme-switching library (package colorful): switches an activity's theme and re-themes registered views.
package colorful;

import android.app.Activity;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import colorful.setter.CompoundDrawableSetter;
import colorful.setter.ImageDrawableSetter;
import colorful.setter.TextColorSetter;
import colorful.setter.ViewBackgroundSetter;
import colorful.setter.ViewSetter;

/**
 * A set of view setters bound to one activity. {@link #setTheme} switches the activity's theme and
 * makes every setter re-read its attribute from it.
 */
public class Colorful {

    private final Activity mActivity;
    private final List<ViewSetter> mSetters;

    private Colorful(Builder builder) {
        mActivity = builder.mActivity;
        mSetters = builder.mSetters;
    }

    /**
     * Sets {@code themeResId} on the activity and applies it to every registered view.
     */
    public void setTheme(int themeResId) {
        mActivity.setTheme(themeResId);
        Resources.Theme theme = mActivity.getTheme();
        for (ViewSetter setter : mSetters) {
            setter.setValue(theme, themeResId);
        }
    }

    /**
     * Collects setters; views named by id are looked up in the activity by {@link #create()}.
     */
    public static class Builder {

        private final Activity mActivity;
        private final List<ViewSetter> mSetters = new ArrayList<>();

        public Builder(Activity activity) {
            mActivity = activity;
        }

        /** Background colour (or drawable) of view {@code viewId} from {@code attrId}. */
        public Builder backgroundColor(int viewId, int attrId) {
            return setter(new ViewBackgroundSetter(viewId, attrId));
        }

        /** Background drawable of view {@code viewId} from {@code attrId}. */
        public Builder backgroundDrawable(int viewId, int attrId) {
            return setter(new ViewBackgroundSetter(viewId, attrId));
        }

        /** Text colour of TextView {@code viewId} from {@code attrId}. */
        public Builder textColor(int viewId, int attrId) {
            return setter(new TextColorSetter(viewId, attrId));
        }

        /** Image of ImageView {@code viewId} from {@code attrId}. */
        public Builder imageDrawable(int viewId, int attrId) {
            return setter(new ImageDrawableSetter(viewId, attrId));
        }

        /** Top compound drawable of TextView {@code viewId} from {@code attrId}. */
        public Builder viewTopIcon(int viewId, int attrId) {
            return setter(new CompoundDrawableSetter(viewId, 0, attrId, 0, 0));
        }

        /** Left and right compound drawables of TextView {@code viewId}. */
        public Builder viewLeftAndRight(int viewId, int leftAttrId, int rightAttrId) {
            return setter(new CompoundDrawableSetter(viewId, leftAttrId, 0, rightAttrId, 0));
        }

        /** Same as {@link #viewLeftAndRight}. */
        public Builder setTextLeftAndRightIcon(int viewId, int leftAttrId, int rightAttrId) {
            return viewLeftAndRight(viewId, leftAttrId, rightAttrId);
        }

        public Builder setter(ViewSetter setter) {
            mSetters.add(setter);
            return this;
        }

        public Colorful create() {
            for (ViewSetter setter : mSetters) {
                setter.findView(mActivity);
            }
            return new Colorful(this);
        }
    }
}
