/*
 * Callback with no arguments, invoked when some view is clicked.
 */
package com.valvotra.partynews.buisness.duotumode.xin;

public interface ClickViewInterface {
	public void clickView();
}
