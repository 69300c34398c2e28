/*
 * Holds only a public log tag constant and has no other members.
 */
package com.valvotra.partynews.viewholder;

public class VideoRecyclerViewHolder {
	public static final String TAG = "RecyclerView2List";


}
