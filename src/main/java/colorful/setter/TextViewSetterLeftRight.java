/*
 * Resolves two theme attributes to drawables and sets them as the left and right compound
 * drawables of the target view when the theme changes; the base class holds the left attribute id
 * and this class the right one.
 */
package colorful.setter;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class TextViewSetterLeftRight extends ViewSetter {

	/**
	 * Theme attribute for the right drawable; it stays 0 when the two-argument constructor is
	 * used.
	 */
	private int rightResId;

	public TextViewSetterLeftRight(View targetView, int resLeftId,int resRightId) {
		super(targetView, resLeftId);
		rightResId = resRightId;
	}

	public TextViewSetterLeftRight(int viewId, int resId) {
		super(viewId, resId);
	}

	@Override
	public void setValue(Resources.Theme newTheme, int themeId) {

		if (mView != null) {

			final TypedArray leftArray = newTheme
					.obtainStyledAttributes(themeId, new int[]{mAttrResId});
			final int attributeResourceId = leftArray.getResourceId(0, 0);
			final Drawable drawable = mView.getResources().getDrawable(
					attributeResourceId);
			
			final TypedArray rightArray = newTheme
					.obtainStyledAttributes(themeId, new int[]{rightResId});
			final int attributeResourceBId = rightArray.getResourceId(0, 0);
			// An attribute that resolves to resource id 0 gives null, so the right side is left
			// without a drawable.
			final Drawable drawableB = attributeResourceBId == 0 ? null
					: mView.getResources().getDrawable(attributeResourceBId);
			// The arrays are recycled only after their ids are read, since a recycled TypedArray
			// must not be used again.
			leftArray.recycle();
			rightArray.recycle();
			
			// Top and bottom are passed as null, so any drawables already there are removed.
			if (mView instanceof TextView) {
				((TextView) mView).setCompoundDrawablesWithIntrinsicBounds(drawable, null, drawableB, null);
			} else if (mView instanceof EditText) {
				((EditText)mView).setCompoundDrawablesWithIntrinsicBounds(drawable, null, drawableB, null);
			}
		}

	}
}
