/*
 * Turns each SearchKeyEnity's keyword into one row of a single-line TextView built in code, with
 * colour spans on the matches of the filter key. getView styles a row once when it has to create
 * it (padding, minimum height, the theme's text colour) and sets only the highlighted text on
 * every bind. highlight lower-cases both strings with Locale.ROOT for a case-insensitive search
 * and marks the matches without overlap. setFiliterKey only stores the key, so rows already on
 * screen change only when getView runs again, for example after notifyDataSetChanged.
 */
package com.valvotra.partynews.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvotra.partynews.R;
import com.valvotra.partynews.model.entity.guanzhu.SearchKeyEnity;
import com.valvotra.partynews.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Search suggestions under the search field: one line per suggestion, with every occurrence of
 * the typed text (see {@link #setFiliterKey}) shown in red. The list is the caller's, shown live.
 */
public class SearchKeysAdapter extends BaseAdapter {

    /**
     * Each match gets a new span object, because setting the same span object again would move it
     * instead of adding a second mark.
     */
    private static final int HIGHLIGHT_COLOR = 0xFFD0201A;

    private final Context mContext;
    /**
     * Held by reference, so changes the caller makes to the list show up on the next notify; a
     * null list counts as empty in getCount.
     */
    private final ArrayList<SearchKeyEnity> mKeys;
    /**
     * Null or empty turns highlighting off; see highlight.
     */
    private String mFilterKey;

    public SearchKeysAdapter(Context context, ArrayList<SearchKeyEnity> keys) {
        mContext = context;
        mKeys = keys;
    }

    /** Sets the typed text to highlight in the suggestions (case-insensitive). */
    public void setFiliterKey(String key) {
        mFilterKey = key;
    }

    @Override
    public int getCount() {
        return mKeys == null ? 0 : mKeys.size();
    }

    @Override
    public SearchKeyEnity getItem(int position) {
        return mKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is always a row this adapter made, so the cast holds; on reuse only the text
        // below is reset.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(mContext);
            int padding = DensityUtil.dp2px(mContext, 15);
            row.setPadding(padding, 0, padding, 0);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(DensityUtil.dp2px(mContext, 44));
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // The colour is read from the theme only when a row is created, so recycled rows keep
            // the colour they were built with.
            TypedArray a = mContext.obtainStyledAttributes(new int[]{R.attr.textColorMy});
            row.setTextColor(a.getColor(0, 0xFF333333));
            a.recycle();
            row.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        row.setText(highlight(getItem(position).getKeyword()));
        return row;
    }

    private CharSequence highlight(String keyword) {
        if (keyword == null) {
            return "";
        }
        if (TextUtils.isEmpty(mFilterKey)) {
            return keyword;
        }
        SpannableString text = new SpannableString(keyword);
        // Example: keyword "Party News" and key "news" lower-case to "party news" and "news", the
        // match is at 6, and characters 6 to 10 of the original text turn red.
        String haystack = keyword.toLowerCase(Locale.ROOT);
        String needle = mFilterKey.toLowerCase(Locale.ROOT);
        // The indexes found in haystack are applied to keyword, so the two strings must have the
        // same length.
        if (haystack.length() != keyword.length()) {
            // Lower-casing changed the length: match as typed so the indexes stay valid.
            haystack = keyword;
            needle = mFilterKey;
        }
        int from = haystack.indexOf(needle);
        while (from >= 0) {
            text.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), from, from + needle.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // mFilterKey was checked non-empty above, so the loop always moves forward; it resumes
            // after each match, so key "aa" in "aaa" marks only 0 to 2.
            from = haystack.indexOf(needle, from + needle.length());
        }
        return text;
    }
}
