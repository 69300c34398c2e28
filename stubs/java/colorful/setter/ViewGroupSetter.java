// Stand-in for the Colorful theme-switching library (package colorful): setter for lists and other view groups.
package colorful.setter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Themes a view group (typically a list, or a list's header or footer): its own background from the
 * attribute given to the constructor (0 = leave it), and every descendant whose id matches one of
 * the registered child entries. For a RecyclerView or ListView the rows held for reuse are dropped,
 * so later rows are inflated afresh under the new theme.
 */
public class ViewGroupSetter extends ViewSetter {

    private final List<ViewSetter> mChildSetters = new ArrayList<>();

    public ViewGroupSetter(View targetView, int resId) {
        super(targetView, resId);
    }

    public ViewGroupSetter childViewBgColor(int viewId, int attrId) {
        mChildSetters.add(new ViewBackgroundSetter(viewId, attrId));
        return this;
    }

    public ViewGroupSetter childViewBgDrawable(int viewId, int attrId) {
        mChildSetters.add(new ViewBackgroundSetter(viewId, attrId));
        return this;
    }

    public ViewGroupSetter childViewTextColor(int viewId, int attrId) {
        mChildSetters.add(new TextColorSetter(viewId, attrId));
        return this;
    }

    public ViewGroupSetter childViewImageDrawable(int viewId, int attrId) {
        mChildSetters.add(new ImageDrawableSetter(viewId, attrId));
        return this;
    }

    public ViewGroupSetter childTextViewLeftIcon(int viewId, int attrId) {
        mChildSetters.add(new CompoundDrawableSetter(viewId, attrId, 0, 0, 0));
        return this;
    }

    @Override
    public void setValue(Resources.Theme newTheme, int themeId) {
        if (mView == null) {
            return;
        }
        if (mAttrResId != 0) {
            ViewBackgroundSetter own = new ViewBackgroundSetter(mView, mAttrResId);
            own.setValue(newTheme, themeId);
        }
        applyTo(mView, newTheme, themeId);
    }

    /**
     * Applies the matching child entries to {@code view} and everything below it, and drops the
     * recycled rows of every list met on the way.
     */
    private void applyTo(View view, Resources.Theme theme, int themeId) {
        int id = view.getId();
        if (id != View.NO_ID) {
            for (ViewSetter setter : mChildSetters) {
                if (setter.mViewId == id) {
                    setter.mView = view;
                    setter.setValue(theme, themeId);
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTo(group.getChildAt(i), theme, themeId);
            }
        }
        dropRecycledViews(view);
    }

    private static void dropRecycledViews(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            // Cached rows move into the pool when the cache shrinks; the pool is then emptied and
            // the cache restored to RecyclerView's default size of 2.
            recyclerView.setItemViewCacheSize(0);
            recyclerView.getRecycledViewPool().clear();
            recyclerView.setItemViewCacheSize(2);
        } else if (view instanceof AbsListView) {
            // AbsListView has no public way to empty its scrap heap; its RecycleBin is cleared.
            try {
                Field recyclerField = AbsListView.class.getDeclaredField("mRecycler");
                recyclerField.setAccessible(true);
                Object recycleBin = recyclerField.get(view);
                Method clear = recycleBin.getClass().getDeclaredMethod("clear");
                clear.setAccessible(true);
                clear.invoke(recycleBin);
            } catch (ReflectiveOperationException e) {
                // Hidden-API restrictions: recycled rows keep the old theme until re-inflated.
            }
        }
    }
}
