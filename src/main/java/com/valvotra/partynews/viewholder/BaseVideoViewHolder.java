/*
 * Declares an empty class with no fields, methods or supertype other than Object.
 */
package com.valvotra.partynews.viewholder;

public class BaseVideoViewHolder {

}
