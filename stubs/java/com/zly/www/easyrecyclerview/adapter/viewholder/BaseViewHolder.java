// Stand-in for EasyRecyclerView 1.0 (com.zly.www.easyrecyclerview): base row holder.
package com.zly.www.easyrecyclerview.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Plain holder of one row view; also holds the footer row of {@code CommonAdapter}. */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
