/*
 * Bottom sheet showing the goods in the basket, with a count of kinds, a badge, a total price and
 * a list the user can edit. The full goods list lives in datas. The selection shown is derived
 * from it by filterDatas, which keeps selected items deduplicated by messageid. The adapter
 * reports quantity edits through onNumChange; the dialog then refreshes its labels, adopts the new
 * selection, closes when it is empty and forwards the change. Clearing asks for confirmation
 * through a PromptDialog and resets every item in datas in place. setShowToast and setEditDirect
 * must be called before the view is created, since their values are copied into the adapter only
 * then.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.CategoryEntity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.VGTAddFoodsDialogAdapter;
import com.torrelia.parent.kindergarten.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VGTAddFoodsDialog extends BottomBaseDialog{
    private Context context;
    /**
     * Holds the caller's list itself, so clearSelect changes the caller's item objects directly.
     */
    private ArrayList<CategoryEntity.CategoryGoods> datas;
    /**
     * Derived from datas by filterDatas. The adapter shows this list as its rows.
     */
    private ArrayList<CategoryEntity.CategoryGoods> selectDatas;
    private boolean isShowToast;
    /**
     * Selects how clearing empties a quantity: true writes "" and false writes "0".
     */
    private boolean isEditDirect;

    public void setShowToast(boolean showToast) {
        this.isShowToast = showToast;
    }

    public void setEditDirect(boolean editDirect) {
        this.isEditDirect = editDirect;
    }

    private LinearLayout llKefu;
    private ListView lvContainer;
    private LinearLayout llClearContainer;
    private TextView tvSelectOk;
    private TextView tvSelectCount;
    private TextView tvSelectFoodsCount;
    private TextView tvTotalPrice;

    private VGTAddFoodsDialogAdapter addFoodsDialogAdapter;
    private DialogSelectOkClickListener dialogSelectOkOnClickListener;
    private DialogOnKefuClickListener onKefuClickListener;
    private DialogClearListener clearListener;
    private DialogOnNumChangeListener onNumChangeListener;

    public void setDialogSelectOkOnClickListener(DialogSelectOkClickListener dialogSelectOkOnClickListener) {
        this.dialogSelectOkOnClickListener = dialogSelectOkOnClickListener;
    }

    public void setOnKefuClickListener(DialogOnKefuClickListener onKefuClickListener) {
        this.onKefuClickListener = onKefuClickListener;
    }

    public void setClearListener(DialogClearListener clearListener) {
        this.clearListener = clearListener;
    }

    public void setOnNumChangeListener(DialogOnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }

    /**
     * Recomputes the selection from the new list at once.
     */
    public void setDatas(ArrayList<CategoryEntity.CategoryGoods> datas) {
        this.datas = datas;
        this.selectDatas = filterDatas();
    }

    public ArrayList<CategoryEntity.CategoryGoods> getDatas(){
        return datas;
    }

    public VGTAddFoodsDialog(Context context) {
        super(context);
        this.context = context;
    }

    public VGTAddFoodsDialog(Context context, View animateView) {
        super(context, animateView);
        this.context = context;
    }

    /**
     * Both constructors that take a list compute the selection immediately, just as setDatas does.
     */
    public VGTAddFoodsDialog(Context context, ArrayList<CategoryEntity.CategoryGoods> datas) {
        super(context);
        this.context = context;
        this.datas = datas;
        this.selectDatas = filterDatas();
    }

    public VGTAddFoodsDialog(Context context, View animateView, ArrayList<CategoryEntity.CategoryGoods> datas) {
        super(context, animateView);
        this.context = context;
        this.datas = datas;
        this.selectDatas = filterDatas();
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.vgt_dialog_add_container_layout,null);

        // initData runs first so the adapter built in initView never gets a null list; initEvent
        // runs last because it uses that adapter.
        initData();
        initView(view);
        initEvent();

        return view;
    }

    private void initData() {
        if (datas==null){
            datas = new ArrayList<>();
        }
        if (selectDatas==null){
            selectDatas = new ArrayList<>();
        }
    }

    private void initView(View view) {
        llKefu = (LinearLayout) view.findViewById(R.id.ll_kefu);
        lvContainer = (ListView) view.findViewById(R.id.lv_container);
        llClearContainer = (LinearLayout) view.findViewById(R.id.ll_clear_container);
        tvSelectOk = (TextView) view.findViewById(R.id.tv_select_ok);
        tvSelectCount = (TextView) view.findViewById(R.id.tv_select_count);
        tvSelectFoodsCount = (TextView) view.findViewById(R.id.tv_select_foods_count);
        tvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);

        int selectFoodsCount = 0;
        if (selectDatas!=null){
            selectFoodsCount = selectDatas.size();
        }
        tvSelectFoodsCount.setText(selectFoodsCount + "种食材");
        if (selectFoodsCount > 0){
            tvSelectCount.setText(selectFoodsCount + "");

            // Badge rule: 42 shows "42", 100 or more shows "99+", and 0 hides the badge.
            if (selectFoodsCount >= 100){
                tvSelectCount.setText("99+");
            }
            tvSelectCount.setVisibility(View.VISIBLE);
        }else {
            tvSelectCount.setText("0");
            tvSelectCount.setVisibility(View.GONE);
        }

        tvTotalPrice.setText(CommonUtils.formate(getTotalPrice(selectDatas)));

        // The adapter gets the selection as its rows and the full list as well, and the edit
        // callback later reads that full list back.
        addFoodsDialogAdapter = new VGTAddFoodsDialogAdapter(context,selectDatas,R.layout.vgt_dialog_add_container_item,datas);
        // These flags reach the adapter only here, so changing them after creation has no effect
        // on it.
        addFoodsDialogAdapter.setShowToast(isShowToast);
        addFoodsDialogAdapter.setEditDirect(isEditDirect);
        lvContainer.setAdapter(addFoodsDialogAdapter);
    }

    private void initEvent() {
        llClearContainer.setOnClickListener(onClickListener);
        tvSelectOk.setOnClickListener(onClickListener);
        llKefu.setOnClickListener(onClickListener);

        addFoodsDialogAdapter.setNumChangeListener(new VGTAddFoodsDialogAdapter.OnNumChangeListener() {
            @Override
            public void onNumChange(View v,int selectCount, ArrayList<CategoryEntity.CategoryGoods> selectDatas) {
                // Takes the full list back from the adapter so that a later clear or confirm works
                // on the edited items.
                datas = addFoodsDialogAdapter.getAllDatas();
                tvSelectFoodsCount.setText(selectCount + "种食材");
                if (selectCount > 0){
                    tvSelectCount.setText(selectCount + "");

                    if (selectCount >= 100){
                        tvSelectCount.setText("99+");
                    }
                    tvSelectCount.setVisibility(View.VISIBLE);
                }else {
                    tvSelectCount.setText("0");
                    tvSelectCount.setVisibility(View.GONE);
                }
                tvTotalPrice.setText(CommonUtils.formate(getTotalPrice(selectDatas)));

                // The new selection replaces the dialog's list and the adapter's rows only after
                // the labels and total are refreshed from it.
                VGTAddFoodsDialog.this.selectDatas = selectDatas;
                addFoodsDialogAdapter.setDatas(VGTAddFoodsDialog.this.selectDatas);
                addFoodsDialogAdapter.notifyDataSetChanged();

                // An emptied basket closes the dialog, and the outside listener is still notified
                // afterwards.
                if (selectDatas!=null && selectDatas.size() <= 0){
                    dismiss();
                }

                if (onNumChangeListener!=null){
                    onNumChangeListener.onNumChange(v,selectCount,selectDatas);
                }
            }
        });
    }

    @Override
    public boolean setUiBeforShow() {
        // Uses two thirds of the height and aligns the content to the bottom.
        heightScale(0.6666667f);

        ll_control_height.setGravity(Gravity.BOTTOM);

        return false;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id==R.id.ll_clear_container){
                if (datas!=null)
                    showClearBasketDialog();
            }else if (id==R.id.tv_select_ok){
                // Dismisses first, then hands the listener a freshly filtered selection rather
                // than the cached selectDatas.
                dismiss();

                if (dialogSelectOkOnClickListener!=null){
                    dialogSelectOkOnClickListener.onClick(view,filterDatas());
                }

            }else if (id==R.id.ll_kefu){
                // Closes the basket before handing off to the customer-service callback.
                dismiss();

                if (onKefuClickListener!=null){
                    onKefuClickListener.onKefuClick(view);
                }
            }
        }
    };

    private void showClearBasketDialog() {
        final PromptDialog promptDialog = new PromptDialog(context);
        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                promptDialog.setTitleText(context.getString(R.string.warm_prompt));
                promptDialog.setMessageText("确定要清除菜篮子吗?");
                promptDialog.setMessageIcon(R.drawable.family_member_warning);
                // Cancel does nothing beyond what PromptDialog itself does.
                promptDialog.setLeftButton(context.getString(R.string.dialog_cancel), new PromptDialog.LeftOnClickListener() {
                    @Override
                    public void leftClick(View v) {

                    }
                });
                promptDialog.setRightButton(context.getString(R.string.dialog_confirm), new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View v) {

                        // Every item is now unselected, so refiltering yields an empty list.
                        clearSelect();

                        selectDatas = filterDatas();
                        tvSelectFoodsCount.setText("0种食材");
                        tvSelectCount.setText("0");
                        tvSelectCount.setVisibility(View.GONE);
                        // Resets the total to the plain text "0" instead of passing it through
                        // CommonUtils.formate.
                        tvTotalPrice.setText("0");

                        addFoodsDialogAdapter.setDatas(selectDatas);
                        addFoodsDialogAdapter.notifyDataSetChanged();

                        // Closes the basket dialog itself, and only then tells the clear listener.
                        dismiss();

                        if (clearListener!=null){
                            clearListener.onClear(tvSelectFoodsCount,addFoodsDialogAdapter);
                        }

                        return false;
                    }
                });
            }
        });
        promptDialog.show();
    }

    /**
     * Changes the items of datas in place and leaves their order and count unchanged.
     */
    private void clearSelect() {
        if (datas!=null){
            for (int i = 0; i < datas.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = datas.get(i);
                if (categoryGoods!=null){
                    if (isEditDirect){
                        categoryGoods.basketnum = "";
                    }else {
                        categoryGoods.basketnum = "0";
                    }
                    categoryGoods.isSelected = false;
                }
            }
        }
    }

    /**
     * Sums quantity times unit price over the list, building each BigDecimal from Float.toString
     * to keep decimal digits while adding. Any empty or unparsable quantity, price or time counts
     * as 0. When th is "1", oldprice applies if remaintime <= 0, and price applies otherwise.
     * Example: basketnum "3" and price "2.5" give 7.5. With th "1", remaintime "0" and oldprice
     * "4", the same item gives 12.
     */
    private float getTotalPrice(ArrayList<CategoryEntity.CategoryGoods> datas) {
        BigDecimal totalsum = new BigDecimal(Float.toString(0));
        if (datas!=null){
            for (int i = 0; i < datas.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = datas.get(i);
                if (categoryGoods!=null){
                    float count = 0;
                    if (!TextUtils.isEmpty(categoryGoods.basketnum)){
                        try {
                            count = Float.parseFloat(categoryGoods.basketnum);
                        }catch (Exception e){ }
                    }

                    float price = 0;
                    long remaintime = 0;
                    if (!TextUtils.isEmpty(categoryGoods.remaintime)){
                        try {
                            remaintime = Long.parseLong(categoryGoods.remaintime);
                        }catch (Exception e){ }
                    }

                    String th = categoryGoods.th;
                    if ("1".equals(th)){
                        if (remaintime <= 0){
                            if (!TextUtils.isEmpty(categoryGoods.oldprice)){
                                try {
                                    price = Float.parseFloat(categoryGoods.oldprice);
                                }catch (Exception e){ }
                            }
                        }else {
                            if (!TextUtils.isEmpty(categoryGoods.price)){
                                try {
                                    price = Float.parseFloat(categoryGoods.price);
                                }catch (Exception e){ }
                            }
                        }
                    }else {
                        if (!TextUtils.isEmpty(categoryGoods.price)){
                            try {
                                price = Float.parseFloat(categoryGoods.price);
                            }catch (Exception e){ }
                        }
                    }

                    BigDecimal countBig = new BigDecimal(Float.toString(count));
                    BigDecimal priceBig = new BigDecimal(Float.toString(price));
                    BigDecimal currentSum = countBig.multiply(priceBig);
                    totalsum = totalsum.add(currentSum);
                }
            }
        }
        // The exact sum is turned back into a float for CommonUtils.formate.
        return totalsum.floatValue();
    }

    /**
     * Deduplicates by messageid, and items with a null or empty messageid are dropped. A later
     * item replaces the stored one unless the stored one has th "1". Example: A(th "0"), B(th "1")
     * and C(th "0") share an id; B replaces A, C is skipped, and B is kept. Selection is then
     * judged only on the kept item. The result follows HashMap iteration order, not list order.
     */
    private ArrayList<CategoryEntity.CategoryGoods> filterDatas() {
        ArrayList<CategoryEntity.CategoryGoods> result = new ArrayList<>();
        if (datas!=null){
            HashMap<String,CategoryEntity.CategoryGoods> tempMap = new HashMap<>();
            for (int i = 0; i < datas.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = datas.get(i);
                if (categoryGoods!=null && !TextUtils.isEmpty(categoryGoods.messageid)){
                    CategoryEntity.CategoryGoods tempCategoryGoods = tempMap.get(categoryGoods.messageid);
                    if (tempCategoryGoods!=null){
                        String th = tempCategoryGoods.th;
                        if ("1".equals(th)){
                            continue;
                        }
                    }
                    tempMap.put(categoryGoods.messageid,categoryGoods);
                }
            }

            Set<Map.Entry<String, CategoryEntity.CategoryGoods>> entrys = tempMap.entrySet();
            for (Map.Entry<String, CategoryEntity.CategoryGoods> entry : entrys){
                CategoryEntity.CategoryGoods categoryGoods = entry.getValue();
                if (categoryGoods!=null && categoryGoods.isSelected){
                    result.add(categoryGoods);
                }
            }
        }
        return result;
    }

    private ArrayList<CategoryEntity.CategoryGoods> filterDatasOld() {
        ArrayList<CategoryEntity.CategoryGoods> result = new ArrayList<>();
        if (datas!=null){
            for (int i = 0; i < datas.size(); i++) {
                CategoryEntity.CategoryGoods categoryGoods = datas.get(i);
                if (categoryGoods!=null && categoryGoods.isSelected){
                    result.add(categoryGoods);
                }
            }
        }
        return result;
    }

    public interface DialogSelectOkClickListener{
        void onClick(View view, ArrayList<CategoryEntity.CategoryGoods> selectDatas);
    }

    public interface DialogOnKefuClickListener{
        void onKefuClick(View view);
    }

    /**
     * Receives the count label and the adapter after both have been reset.
     */
    public interface DialogClearListener{
        void onClear(TextView tvSelectFoodsCount,VGTAddFoodsDialogAdapter addFoodsDialogAdapter);
    }

    /**
     * Forwards the adapter's count and selection unchanged.
     */
    public interface DialogOnNumChangeListener{
        void onNumChange(View v, int selectCount, ArrayList<CategoryEntity.CategoryGoods> selectDatas);
    }

}
