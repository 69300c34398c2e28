/*
 * Pairs a parent index with a child index as a value, so two instances with equal indices compare
 * equal and hash alike.
 */
package com.valvotra.partynews.model.entity.my;

public class HistoryPosition {
    public int parentPosition;
    public int childPosition;
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HistoryPosition that = (HistoryPosition) o;

        if (parentPosition != that.parentPosition) return false;
        return childPosition == that.childPosition;

    }

    @Override
    public int hashCode() {
        // The hash is 31 * parent + child, so parent 1 and child 2 give 33.
        int result = parentPosition;
        result = 31 * result + childPosition;
        return result;
    }
}
