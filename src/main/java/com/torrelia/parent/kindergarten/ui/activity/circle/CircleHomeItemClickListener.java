/*
 * Row-click listener that forwards only the clicked position, together with its activity, to
 * CircleHomeActivity.access$100.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle;

import android.view.View;
import android.widget.AdapterView;

class CircleHomeItemClickListener implements AdapterView.OnItemClickListener {
    CircleHomeItemClickListener(CircleHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CircleHomeActivity.access$100(this.activity, position);
    }

    final CircleHomeActivity activity;
}
