/*
 * Binds one order-and-delivery card per entry. It formats the order and arrival dates and nests a
 * VGTPurchaseAdapter for the goods list. It splits the arrival list into a picture grid (isvideo
 * "0") and at most one video tile (isvideo "1"). Null lists are replaced with empty ones inside
 * the entity. New nested adapters are created on every bind, and purchase clicks from them are
 * forwarded to this adapter's own listener.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.VGTMainEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollGridView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面适配器：订购商品、配送图片与视频
 */
public class VGTMainAdapter extends CommonAdapter<VGTMainEntity.GoodsAndArrive> {

    /**
     * Receives purchase clicks from the nested goods list of any card, with the tapped goods.
     */
    private OnMainPurchaseClickListener onMainPurchaseClickListener;

    public void setOnMainPurchaseClickListener(OnMainPurchaseClickListener onMainPurchaseClickListener) {
        this.onMainPurchaseClickListener = onMainPurchaseClickListener;
    }

    public VGTMainAdapter(Context context, List<VGTMainEntity.GoodsAndArrive> datas,
                          int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, VGTMainEntity.GoodsAndArrive goodsAndArrive) {
        TextView tvOrderDate = holder.getView(R.id.tv_order_date);
        TextView tvDispatchDate = holder.getView(R.id.tv_dispatch_date);
        NoScrollListView lvPurchase = holder.getView(R.id.lv_purchase);
        NoScrollGridView gvDiapatchPic = holder.getView(R.id.gv_dipatch_pic);
        FrameLayout flVideo = holder.getView(R.id.fl_video);
        FrescoImageView videoImage = holder.getView(R.id.iv_video_thumbnail);

        if (goodsAndArrive != null) {

            // An empty or null date shows blank text and is never passed to parseBlogTime; the
            // else also clears text left by a recycled row.
            if (!TextUtils.isEmpty(goodsAndArrive.orderdate)) {
                tvOrderDate.setText(CalendarUtil.parseBlogTime(goodsAndArrive.orderdate));
            } else {
                tvOrderDate.setText("");
            }

            if (!TextUtils.isEmpty(goodsAndArrive.arrivedate)) {
                tvDispatchDate.setText(CalendarUtil.parseBlogTime(goodsAndArrive.arrivedate));
            } else {
                tvDispatchDate.setText("");
            }

            // The null list is replaced in the entity itself, so the nested adapter gets a
            // non-null list and later binds reuse that same list.
            if (goodsAndArrive.goodslist == null) {
                goodsAndArrive.goodslist = new ArrayList<>();
            }
            VGTPurchaseAdapter purchaseAdapter = new VGTPurchaseAdapter(getContext(), goodsAndArrive.goodslist,
                    R.layout.vgt_main_purchase_item);
            // Bridges the nested adapter's click to the outer listener, which is read at click
            // time, so setting it after binding still takes effect.
            purchaseAdapter.setPurchaseClickListener(new VGTPurchaseAdapter.OnPurchaseClickListener() {
                @Override
                public void onPurchaseClick(View view, VGTMainEntity.Goods goods) {
                    if (onMainPurchaseClickListener != null) {
                        onMainPurchaseClickListener.onMainPurchaseClick(view,goods);
                    }
                }
            });
            lvPurchase.setAdapter(purchaseAdapter);

            if (goodsAndArrive.arrivelist == null) {
                goodsAndArrive.arrivelist = new ArrayList<>();
            }
            // The grid gets only entries whose isvideo is exactly "0"; "1", null or any other
            // value is left out.
            ArrayList<VGTMainEntity.Arrive> picArriveList = filterDispatchPicList(goodsAndArrive
                    .arrivelist);
            VGTDispatchPicAdapter picAdapter = new VGTDispatchPicAdapter
                    (getContext(),picArriveList, R.layout.vgt_dipatch_sub_item);
            final VGTMainEntity.Arrive videoArrive = filterDispatchVideo(goodsAndArrive
                    .arrivelist);

            // Clears a handler left by an earlier bind of a recycled row, so a card without a
            // video does not keep another card's tap action.
            flVideo.setOnClickListener(null);
            if (videoArrive != null) {
                flVideo.setVisibility(View.VISIBLE);
                diaplay(videoArrive.minature, videoImage);
                flVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The video entry's bigimage is passed as the video to play.
                        IntentUtils.startVideoActivity(getActivity(), videoArrive.bigimage);
                    }
                });
            } else {
                flVideo.setVisibility(View.GONE);
            }
            gvDiapatchPic.setAdapter(picAdapter);
        }
    }


    /**
     * Returns a new list of the same entry objects in their original order, empty when nothing
     * matches.
     */
    private ArrayList<VGTMainEntity.Arrive> filterDispatchPicList(ArrayList<VGTMainEntity.Arrive>
                                                                          datas) {
        ArrayList<VGTMainEntity.Arrive> result = new ArrayList<>();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                VGTMainEntity.Arrive arrive = datas.get(i);
                if (arrive != null && "0".equals(arrive.isvideo)) {
                    result.add(arrive);
                }
            }
        }
        return result;
    }

    /**
     * The loop does not stop at a match, so the last "1" entry wins; e.g. videos at indices 1 and
     * 4 return index 4, and no match returns null.
     */
    private VGTMainEntity.Arrive filterDispatchVideo(ArrayList<VGTMainEntity.Arrive> datas) {
        VGTMainEntity.Arrive arrive = null;
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                VGTMainEntity.Arrive tempArrive = datas.get(i);
                if (tempArrive != null && "1".equals(tempArrive.isvideo)) {
                    arrive = tempArrive;
                }
            }
        }
        return arrive;
    }

    /**
     * Callback for a purchase tap inside any card.
     */
    public interface OnMainPurchaseClickListener {
        void onMainPurchaseClick(View view, VGTMainEntity.Goods goods);
    }

}
