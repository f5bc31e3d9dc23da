/*
 * Shows each string of the list as one line of text through CommonAdapter and ViewHolder.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

/**
 * One line of text per string, for the drop-down filter lists.
 */
public class StringArrayAdapter extends CommonAdapter<String> {

    public StringArrayAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, String s) {
        // The layout id given to the constructor must contain a TextView with id
        // tv_string_array_item, because setText looks it up there.
        holder.setText(R.id.tv_string_array_item, s);
    }
}
