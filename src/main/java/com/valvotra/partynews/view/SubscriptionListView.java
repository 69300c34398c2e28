/*
 * A ListView that adds no behaviour of its own; both constructors hand the context and any XML
 * attributes straight to ListView.
 */
package com.valvotra.partynews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Subscription list of the add-subscription screens.
 */
public class SubscriptionListView extends ListView {

    public SubscriptionListView(Context context) {
        super(context);
    }

    public SubscriptionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
