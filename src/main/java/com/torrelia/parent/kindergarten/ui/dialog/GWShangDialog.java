/*
 * Shows a fade-in dialog listing ReWardGoods entries in a ListView next to a close icon, and
 * reports item taps and close taps to separate listeners. The constructor stores the list,
 * replacing null with an empty list, and builds the adapter from it. onCreateView inflates the
 * layout and attaches that adapter, and setUiBeforShow then wires the list and close clicks. The
 * item listener receives mDatas.get(position), the entry at the tapped position in the list passed
 * to the constructor.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.flyco.animation.FadeEnter.FadeEnter;
import com.flyco.dialog.widget.base.BaseDialog;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GWParentMainEntity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.growth.GWDialogShangAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 打赏的dialog
 */
public class GWShangDialog extends BaseDialog {


    private View v;
    private ImageView close;
    private CloseClickListener closeClickListener;
    private ItemClickListener itemClickListener;
    private List<GWParentMainEntity.ReWardGoods> mDatas;
    private GWDialogShangAdapter mAdapter;
    private ListView lvGoodsList;

    public void setCloseClickListener(CloseClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public GWShangDialog(Context context, List<GWParentMainEntity.ReWardGoods> datas) {
        super(context);
        mDatas = datas;
        // A null list becomes an empty one, so neither the adapter nor the item lookup is handed
        // null.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // 加载适配器
        mAdapter = new GWDialogShangAdapter(getContext(), mDatas, R.layout.dialog_gw_shang_item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside does not close it.
        setCanceledOnTouchOutside(false);
    }


    @Override
    public View onCreateView() {
        showAnim(new FadeEnter());
        v = View.inflate(getContext(), R.layout.dialog_shang_layout, null);
        close = (ImageView) v.findViewById(R.id.close);
        lvGoodsList = (ListView) v.findViewById(R.id.lv_shang_goods);
        lvGoodsList.setAdapter(mAdapter);
        return v;
    }

    /**
     * Uses the views looked up in onCreateView, so it relies on that method having run first.
     */
    @Override
    public boolean setUiBeforShow() {
        // Item taps leave the dialog open; only the listener is told, with the position and the
        // matching entry. For example, a tap on the third row passes 2 and mDatas.get(2).
        lvGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, mDatas.get(position));
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dismisses even with no listener set; the listener, if any, is called
                // afterwards.
                dismiss();
                if (closeClickListener != null) {
                    closeClickListener.onClick(v);
                }
            }
        });
        return false;
    }

    public interface CloseClickListener {
        void onClick(View v);
    }

    public interface ItemClickListener {
        void onItemClick(int position, GWParentMainEntity.ReWardGoods good);
    }

}
