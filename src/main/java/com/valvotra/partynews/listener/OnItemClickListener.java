package com.valvotra.partynews.listener;

/**
 * 列表item监听
 * @param <T>
 */

public interface OnItemClickListener<T> {
    /**
     * position is the item's index in the list, entity the item.
     */
    void itemClick(int position, T entity);
}
