/*
 * Fills each emoji grid cell with its entity's drawable. handleView reuses the convertView given
 * by Tadapter and looks up emoji_grid_item_img inside it, so that view must come from a layout
 * containing that id.
 */
package com.torrelia.parent.kindergarten.ui.emoji;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.Tadapter;

import java.util.List;

public class EmojiIconAdapter extends Tadapter<EmojiEnitity> {

    public EmojiIconAdapter(BaseActivity activity, int id, List<EmojiEnitity> date) {
        super(activity, id, date);
    }

    @Override
    public View handleView(ViewGroup parent, View convertView, EmojiEnitity t, int position, BaseActivity activity) {
        ImageView img = (ImageView) convertView.findViewById(R.id.emoji_grid_item_img);
        img.setImageResource(t.res);

        return convertView;
    }
}
