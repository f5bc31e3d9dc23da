/*
 * Shows one thumbnail per arrival entry in a grid cell. A click on any cell rebuilds the list of
 * bigimage paths from all entries and opens the image grid at the tapped position. It then passes
 * the same position and list to the optional listener.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.VGTMainEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class VGTDispatchPicAdapter extends CommonAdapter<VGTMainEntity.Arrive> {
    /**
     * Optional extra receiver of cell clicks; the image grid opens whether or not it is set.
     */
    private AdapterOnClickListener clickListener;

    public void setClickListener(AdapterOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public VGTDispatchPicAdapter(Context context, List<VGTMainEntity.Arrive> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(final ViewHolder holder, VGTMainEntity.Arrive arrive) {
        FrescoImageView image = holder.getView(R.id.iv_dipatch);
        if (arrive != null) {
            diaplay(arrive.minature, image);
        }
        // The handler is set even for a null entry, so tapping it still opens the grid.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path list is built again on each click from the current data, once for the
                // grid and once for the listener.
                IntentUtils.startImageGridActivity(getActivity(), getPathList((ArrayList) getDatas()), holder.getPosition(), true);
                if (clickListener != null) {
                    clickListener.onClick(v, holder.getPosition(), getPathList((ArrayList) getDatas()));
                }
            }
        });
    }


    /**
     * Collects bigimage from each non-null entry in order and skips null entries.
     */
    private ArrayList<String> getPathList(ArrayList<VGTMainEntity.Arrive> datas) {
        ArrayList<String> result = new ArrayList<>();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                VGTMainEntity.Arrive arrive = datas.get(i);
                if (arrive != null) {
                    result.add(arrive.bigimage);
                }
            }
        }
        return result;
    }

    /**
     * Receives the tapped view, its position and the full-size path list.
     */
    public interface AdapterOnClickListener {
        void onClick(View view, int position, ArrayList<String> pathList);
    }

}
