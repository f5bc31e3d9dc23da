/*
 * Binds each school address into a row showing its name, address, receiver and phone, highlighted
 * and checked when isdefault is "1". Tapping the check area makes that address the only default by
 * rewriting isdefault on every item, redraws the list and informs the default-change listener.
 * Tapping the edit area passes the item and its position to the edit listener. currentDefaultPos
 * holds the last default position seen during binding or set by a tap, and a tap on that position
 * is ignored.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.VGTMainEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

public class VGTAddressAdapter extends CommonAdapter<VGTMainEntity.SchoolAddress> {

    private EditListener editListener;
    /**
     * Stays -1 until a default row is bound or tapped; if several items carry "1", the last one
     * bound wins.
     */
    private int currentDefaultPos = -1;// 默认哪一条数据
    private OnDefultChangeListener onDefultChangeListener;

    public void setOnDefultChangeListener(OnDefultChangeListener onDefultChangeListener) {
        this.onDefultChangeListener = onDefultChangeListener;
    }

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    public VGTAddressAdapter(Context context, List<VGTMainEntity.SchoolAddress> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(final ViewHolder holder, final VGTMainEntity.SchoolAddress schoolAddress) {
        TextView tvSchoolName = (TextView) holder.getView(R.id.tv_school_name);
        TextView tvAddress = (TextView) holder.getView(R.id.tv_address);
        TextView tvConsigneeName = (TextView) holder.getView(R.id.tv_consignee_name);
        TextView tvConsigneePhone = (TextView) holder.getView(R.id.tv_consignee_phone);
        LinearLayout llTop = (LinearLayout) holder.getView(R.id.ll_address_top);
        LinearLayout llCheck = (LinearLayout) holder.getView(R.id.ll_check);
        LinearLayout llEdit = (LinearLayout) holder.getView(R.id.ll_edit);
        ImageView ivCheck = (ImageView) holder.getView(R.id.iv_check);
        if (schoolAddress != null) {
            tvSchoolName.setText(schoolAddress.username);
            String address = "";
            // An empty or null address or receiver shows as an empty value after its label.
            if (!TextUtils.isEmpty(schoolAddress.address)) address = schoolAddress.address;
            tvAddress.setText("收货地址: " + address);
            String reciever = "";
            if (!TextUtils.isEmpty(schoolAddress.reciver)) reciever = schoolAddress.reciver;
            tvConsigneeName.setText("收货人: " + reciever);
            tvConsigneePhone.setText(schoolAddress.tel);
            // Only the exact string "1" marks the default; any other value, including null,
            // renders an unchecked white row.
            if ("1".equals(schoolAddress.isdefault)) {
                currentDefaultPos = holder.getPosition();
                ivCheck.setImageResource(R.drawable.checked_yes);
                llTop.setBackgroundColor(mContext.getResources().getColor(R.color.address_default_bg));
            } else {
                ivCheck.setImageResource(R.drawable.checked_no);
                llTop.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }

            llCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the current default does nothing, so the listener fires only when
                    // the default moves.
                    if (currentDefaultPos != holder.getPosition()) {
                        currentDefaultPos = holder.getPosition();
                        // After isdefault is rewritten on all items, notifyDataSetChanged rebinds
                        // every row with its new check image and background.
                        setDefault(holder.getPosition());
                        notifyDataSetChanged();
                        if (onDefultChangeListener != null) {
                            onDefultChangeListener.onDefaultChange(holder.getPosition(), schoolAddress);
                        }
                    }
                }
            });

            llEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editListener != null) {
                        editListener.onEdit(schoolAddress, holder.getPosition());
                    }
                }
            });
        }
    }

    /**
     * Sets "1" on the item at the given position and "0" on all others; a position outside the
     * list leaves every item "0".
     */
    private void setDefault(int postion) {
        List<VGTMainEntity.SchoolAddress> list = getDatas();
        for (int i = 0; i < list.size(); i++) {
            VGTMainEntity.SchoolAddress address = list.get(i);
            if (i == postion) {
                address.isdefault = "1";
            } else {
                address.isdefault = "0";
            }
        }
    }

    public interface EditListener {
        public void onEdit(VGTMainEntity.SchoolAddress address, int pos);
    }


    public interface OnDefultChangeListener {
        public void onDefaultChange(int position, VGTMainEntity.SchoolAddress address);
    }
}
