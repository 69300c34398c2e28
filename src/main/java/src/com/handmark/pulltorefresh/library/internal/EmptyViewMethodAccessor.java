package src.com.handmark.pulltorefresh.library.internal;

import android.view.View;

/**
 * This class acts as Proxy for a AdapterView. It exposes the protected method
 * setEmptyViewInternal(View). This is not possible with regular java. Due to
 * the declaration of this method as protected in AdapterView, you cannot call
 * this method directly, nor override it to extend the class. Only the package
 * android.widget can access this method.
 * 
 */

public interface EmptyViewMethodAccessor {

	/**
	 * Exposes AdapterView's protected empty-view setter through a public method, next to the
	 * regular setEmptyView.
	 */
	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);

}
