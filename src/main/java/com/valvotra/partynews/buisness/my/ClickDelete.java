/*
 * Single-method callback interface that passes an int position to whatever class implements it.
 */
package com.valvotra.partynews.buisness.my;

public interface ClickDelete {

    void clickDelete(int position);
}
