/*
 * Binds a grid of image cells, one per URI string, and forwards taps on an image to an optional
 * AdapterOnClickListener together with the cell's position.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

/**
 * 留言晒图gridview 适配器
 */
public class CommentPicGridViewAdapter extends CommonAdapter<String> {
    private AdapterOnClickListener listener;

    public void setListener(AdapterOnClickListener listener) {
        this.listener = listener;
    }

    public CommentPicGridViewAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(final ViewHolder holder, final String s) {
        FrescoImageView imageView = (FrescoImageView) holder.getView(R.id.iv_schoolsurvey_picture_item);
        // An empty or null string skips loading, so a recycled cell keeps showing whatever image
        // it last displayed.
        if (!TextUtils.isEmpty(s))
            imageView.setImageUri(s);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read from the holder when the tap happens rather than
                    // captured at bind time.
                    listener.onClick(v, holder.getPosition());
                }
            }
        });
    }

    public interface AdapterOnClickListener {
        void onClick(View v, int position);
    }
}
