/*
 * Binds each Address in the list to a row showing recipient, phone and address text, with the
 * default entry's check image and top background highlighted. Tapping the default area marks only
 * that row's address as default in the backing list and redraws every row. Tapping delete opens a
 * confirmation dialog whose right button calls deleteTask, which posts to
 * "mallAddressConsoleApp.action". Only when the response status is "1" does it remove the row
 * locally through delete and call refresh with "deleteAddress". Tapping edit starts
 * MallToyAddressNewActivity for result with request code 100, passing the address, type 1 and the
 * row position.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.Address;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallToyAddressNewActivity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * ======================================
 * <p/>
 * 收货地址适配器
 * <p/>
 * ======================================
 */
public class BabyToyAddressAdapter extends CommonAdapter<Address> {
    public BabyToyAddressAdapter(Context context, List<Address> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * Listeners are set again on every bind, so each click closure captures the address bound last
     * to this holder. Positions are read from the holder when the click happens, not at bind time.
     */
    @Override
    public void convert(final ViewHolder holder, final Address address) {
        final LinearLayout llTop = holder.getView(R.id.ll_top);
        holder.setText(R.id.name, "收货人：" + address.name);
        holder.setText(R.id.tel, "tel:" + address.tel);
        // allDetails wins when it is neither null nor empty; otherwise the text comes from
        // getResultAddress().
        if(!TextUtils.isEmpty(address.allDetails)){
            holder.setText(R.id.address, address.allDetails);
        }
        else{
            holder.setText(R.id.address, address.getResultAddress());
        }
        LinearLayout setDefaultLayout = holder.getView(R.id.defaultd);
        LinearLayout deleteLayout = holder.getView(R.id.delete);
        LinearLayout edit = holder.getView(R.id.edit);
        final ImageView defaultImage = holder.getView(R.id.defaultd_image);
        // Both branches set the image and the background because a recycled row keeps whatever the
        // previous address left on it.
        if (address.isDefault) {
            defaultImage.setImageResource(R.drawable.checked_yes);
            llTop.setBackgroundColor(mContext.getResources().getColor(R.color.address_default_bg));
        } else {
            defaultImage.setImageResource(R.drawable.checked_no);
            llTop.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        setDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setDefault only changes flags in the data list. The full notifyDataSetChanged is
                // needed because the row that was previously default must also redraw as
                // unchecked.
                setDefault(holder.getPosition());
                notifyDataSetChanged();
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MaterialDialog dialog = new MaterialDialog(getContext());
                // The left button only closes the dialog and sends no request.
                dialog.title("是否删除该条地址?")
                        .setOnBtnLeftClickL(new OnBtnLeftClickL() {
                                @Override
                                public void onBtnLeftClick() {
                                    dialog.dismiss();
                                }
                            });
                dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
                        @Override
                        public void onBtnRightClick() {
                            // The position is taken from the holder at confirmation time and is
                            // used by delete only after the server confirms.
                            deleteTask(address, holder.getPosition());
                            dialog.dismiss();
                        }
                    });
                dialog.show();
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MallToyAddressNewActivity.class);
                // The Address is passed as an extra, so it must be Serializable or Parcelable for
                // putExtra to accept it.
                intent.putExtra("address", address);
                intent.putExtra("type", 1);
                intent.putExtra("position", holder.getPosition());
                // The result arrives in the hosting activity's onActivityResult under request code
                // 100; this adapter does not handle it.
                getActivity().startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Walks every item, setting isDefault true only at index postion and false everywhere else, so
     * at most one default remains. For example, with three addresses and postion 1 the flags
     * become false, true, false. A postion outside the list clears every default.
     */
    private void setDefault(int postion){
        List<Address> list = getDatas();
        for(int i = 0; i < list.size(); i++){
            Address address = list.get(i);
            if(i == postion){
                address.isDefault = true;
            }
            else{
                address.isDefault = false;
            }
        }
    }

    /**
     * Removes the element at index postion from the list returned by getDatas and redraws. A
     * position outside the list removes nothing.
     */
    private void delete(int postion){
        List<Address> list = getDatas();
        for(int i = 0; i < list.size(); i++){
            if(i == postion){
                list.remove(list.get(i));
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * The request carries messageids only when the address has a non-empty messageid, plus type
     * "0". The intercalate callback sets the dialog flag and message on the request's
     * WebServiceParams.
     */
    public void deleteTask(final Address address, final int position){
        loadDateFromNet("mallAddressConsoleApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                    if(!TextUtils.isEmpty(address.messageid)){
                        params.put("messageids", address.messageid);
                    }
                    params.put("type", "0");
                }


            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isDialogType = true;
                intercalate.DialogMessage = "正在删除...";
            }
                    }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                // Calling equals on the literal means a null status does not throw and falls to
                // the else branch.
                if ("1".equals(status)) {
                    base.toast("删除成功");
                    // The row is removed locally only after the server reports status "1", so a
                    // rejected or failed request leaves the list unchanged.
                    delete(position);
                    refresh("deleteAddress");
                } else {
                    // On a non-"1" status the server's describe text is shown, and the list is not
                    // touched.
                    base.toast(describe);
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
            }

            @Override
            public void failure(String result) {
                // On failure the failure string itself is passed to base.toast.
                base.toast(result);
            }
        });

    }
}
