/*
 * Bottom sheet for choosing a goods model and a quantity, which then reports both to a CallBack.
 * setGoods must be called first, because show does nothing while goods is null and setUiBeforShow
 * reads goods to fill the image, name, price and model grid. The model selection and the count are
 * checked on each quantity change and again on the add button. A successful add dismisses the
 * sheet and reports the checked model and count about half a second later.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GoodsEntity;
import com.torrelia.parent.kindergarten.ui.view.AddAndSubView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.GridTextView;
import com.torrelia.parent.kindergarten.utils.ToastUtils;

public class SelectGoodsModelDialog extends BottomBaseDialog {

    private View v;

    private FrescoImageView baby_toy_trolley_FrescoImageView;
    private TextView baby_toy_trolley_content_textview;
    private TextView baby_toy_trolley_price_textview;
    private TextView baby_toy_details_addtory;
    private ImageView baby_toy_trolley_cancel;
    private GridTextView gridview;
    private AddAndSubView numView;
    private TextView xinghao;

    private FlipVerticalSwingEnter bas_in = new FlipVerticalSwingEnter();
    private FadeExit bas_out = new FadeExit();
    private GoodsEntity goods;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setGoods(GoodsEntity goods) {
        this.goods = goods;
    }

    private CallBack callBack;

    public SelectGoodsModelDialog(
            Context context) {
        super(context);
    }

    @Override
    protected void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        // Keeps the sheet from opening without goods, because setUiBeforShow reads goods fields
        // without a null check.
        if (goods != null) {
            super.show();
        }
    }

    @Override
    public View onCreateView() {
        // The flip-in and fade-out animations are registered before the view is built.
        showAnim(bas_in);
        dismissAnim(bas_out);
        v = View.inflate(getContext(), R.layout.select_goods_model_dialog, null);
        baby_toy_trolley_FrescoImageView = (FrescoImageView) v.findViewById(R.id.baby_toy_trolley_FrescoImageView);
        baby_toy_trolley_content_textview = (TextView) v.findViewById(R.id.baby_toy_trolley_content_textview);
        xinghao = (TextView) v.findViewById(R.id.xinghao);
        baby_toy_trolley_price_textview = (TextView) v.findViewById(R.id.baby_toy_trolley_price_textview);
        baby_toy_details_addtory = (TextView) v.findViewById(R.id.baby_toy_details_addtory);
        baby_toy_trolley_cancel = (ImageView) v.findViewById(R.id.baby_toy_trolley_cancel);
        gridview = (GridTextView) v.findViewById(R.id.gridview);
        numView = (AddAndSubView) v.findViewById(R.id.numView);
        return v;
    }

    @Override
    public boolean setUiBeforShow() {
        numView.setASVChangeListener(new AddAndSubView.ASVChangeListener() {

            @Override
            public void onChange(
                    int num) {
                // The selection check applies only when the grid is visible and holds models. If
                // none is selected, a toast appears and the count is forced back to 1.
                if (gridview.getTextList() != null && gridview.getTextList().size() > 0 && gridview.getVisibility() == View.VISIBLE) {
                    if (!gridview.isSelectModel()) {
                        ToastUtils.makeText(getContext(), "请选择型号");
                        numView.setNum(1);
                        return;
                    }
                }
                // goodsnum must parse as an int, or parseInt throws NumberFormatException. For
                // example, "5" sets the maximum to 5, and a count of exactly 5 shows a toast; an
                // empty goodsnum leaves the maximum unchanged.
                String goodsnum = gridview.getCheckModel().goodsnum;
                if (!TextUtils.isEmpty(goodsnum)) {
                    numView.setMaxNum(Integer.parseInt(goodsnum));
                }
                if (!TextUtils.isEmpty(goodsnum) && num == Integer.parseInt(goodsnum)) {
                    ToastUtils.makeText(getContext(), "已达到库存的最大数量");
                }
            }

        });
        baby_toy_trolley_FrescoImageView.setImageUri(goods.miniature);
        baby_toy_trolley_content_textview.setText(goods.name);
        baby_toy_trolley_price_textview.setText("￥" + goods.pricespace);
        if (goods.modellist != null && goods.modellist.size() > 0) {
            // Each model gets a listener that, when handed a non-null model, replaces the shown
            // price with that model's price. The listeners are set before the list is passed to
            // the grid.
            for (GoodsEntity.Model model : goods.modellist) {
                model.listener = new com.torrelia.parent.kindergarten.ui.activity.core.OnClickListener() {

                    @Override
                    public void onClick(
                            com.torrelia.parent.kindergarten.model.entity.GoodsEntity.Model mode) {
                        if (mode != null) {
                            baby_toy_trolley_price_textview.setText("￥" + mode.price);
                        }
                    }
                };
            }
            gridview.setVisibility(View.VISIBLE);
            xinghao.setVisibility(View.VISIBLE);
            gridview.setTextList(goods.modellist);
        } else {
            // Without models, the grid and its label are hidden. This also turns off the selection
            // checks in both listeners, since those checks require a visible grid.
            gridview.setVisibility(View.GONE);
            xinghao.setVisibility(View.GONE);
        }

        baby_toy_details_addtory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(
                    View v) {
                // Same selection check as the quantity listener, but here it blocks the add
                // instead of resetting the count; a count of 0 is also refused.
                if (gridview.getTextList() != null && gridview.getTextList().size() > 0 && gridview.getVisibility() == View.VISIBLE) {
                    if (!gridview.isSelectModel()) {
                        ToastUtils.makeText(getContext(), "请选择型号");
                        return;
                    }
                }
                if (numView.getNum() == 0) {
                    ToastUtils.makeText(getContext(), "至少选择一件商品");
                    return;
                }

                // The sheet is dismissed first, and the callback is posted on the clicked view to
                // run 500 ms later. The checked model and the count are read at that later moment,
                // not at the click.
                dismiss();
                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onAddTrolleyResult(gridview.getCheckModel(),numView.getNum());
                        }
                    }
                }, 500);
            }
        });

        baby_toy_trolley_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(
                    View v) {
                dismiss();
            }
        });

        // The height factor 0.75 goes to the base dialog, and the base dialog's height container
        // is aligned to the bottom.
        heightScale(0.75f);
        ll_control_height.setGravity(Gravity.BOTTOM);
        return false;
    }

    /**
     * Gets the model the grid reports as checked and a count that passed the non-zero check.
     */
    public interface CallBack {

        public void onAddTrolleyResult(
                GoodsEntity.Model checkModel,
                int num);
    }

}
