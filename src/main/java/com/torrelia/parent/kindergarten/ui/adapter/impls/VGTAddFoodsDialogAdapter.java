/*
 * Binds each goods row of a list with a per-row quantity and keeps three things in step: the
 * EditText and minus/plus icons on screen, the item in the adapter's current list, and every entry
 * with the same messageid in allDatas. A typed, subtracted or added count is normalized, clamped
 * to the item's stock, stored in basketnum, copied to matching entries by updateByMessageid and,
 * when it reaches zero, makes the current list shrink to the still-selected items through
 * getSelectGoods and setDatas. Each change then reports the current list and its size to
 * OnNumChangeListener when one is set. The shared isTextWatcher flag is cleared around every
 * setText the code makes itself, so the watcher only reacts to real edits.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.CategoryEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from the list passed to the superclass, reached here through mDatas, getDatas and
 * setDatas; allDatas is a separate, larger list whose matching entries are kept in step with every
 * change made to a row.
 */
public class VGTAddFoodsDialogAdapter extends CommonAdapter<CategoryEntity.CategoryGoods> {

    private int touchedPosition = -1;
    /**
     * Optional; every change path checks it for null before calling it.
     */
    private OnNumChangeListener numChangeListener;
    private boolean isShowToast;// 是否显示库存不足Toast提示
    private boolean isEditDirect;// true时数量减到0后输入框显示为空
    private ArrayList<CategoryEntity.CategoryGoods> allDatas;//所有数据集，包括选择的和非选择的
    /**
     * One flag shared by all rows: while false, onTextChanged does nothing, so text set by the
     * code during binding or by the icons is not re-parsed, clamped or reported a second time.
     */
    private boolean isTextWatcher;

    /**
     * datas becomes the shown list in the superclass, while allDatas is stored by reference, so
     * updates made in updateByMessageid are visible in the caller's list and through getAllDatas.
     */
    public VGTAddFoodsDialogAdapter(Context context, List<CategoryEntity.CategoryGoods> datas, int layoutId, ArrayList<CategoryEntity.CategoryGoods> allDatas) {
        super(context, datas, layoutId);
        this.allDatas = allDatas;
    }

    public void setShowToast(boolean showToast) {
        isShowToast = showToast;
    }

    public void setEditDirect(boolean editDirect) {
        isEditDirect = editDirect;
    }

    /**
     * Returns the same list held by the adapter, with the basketnum, isSelected and isFocus values
     * that updateByMessageid has copied into it.
     */
    public ArrayList<CategoryEntity.CategoryGoods> getAllDatas() {
        return allDatas;
    }

    public void setNumChangeListener(OnNumChangeListener numChangeListener) {
        this.numChangeListener = numChangeListener;
    }

    /**
     * 同步所有相同messageid的basketnum数据，和isSelected状态
     */
    private void updateByMessageid(CategoryEntity.CategoryGoods data) {
        // Does nothing when the item has no messageid or allDatas is null; otherwise every entry
        // with an equal messageid is updated, so duplicates across categories all receive the same
        // count and selection.
        if (data != null && !TextUtils.isEmpty(data.messageid) && allDatas != null) {
            for (int i = 0; i < allDatas.size(); i++) {
                CategoryEntity.CategoryGoods temp = allDatas.get(i);
                if (temp != null && data.messageid.equals(temp.messageid)) {
                    temp.basketnum = data.basketnum;
                    temp.isSelected = data.isSelected;
                    // Focus is copied only when the categoryid also matches, so an entry with the
                    // same messageid in another category keeps its own focus state.
                    if(!TextUtils.isEmpty(data.categoryid)&&data.categoryid.equals(temp.categoryid)){
                        temp.isFocus=data.isFocus;//同一分类下同步焦点状态
                    }
                    // temp has already been changed in place, so this stores the same reference
                    // back at its index.
                    allDatas.set(i, temp);
                }
            }
        }
    }

    /**
     * Builds one row: reads the count field and icons, normalizes basketnum, swaps in a fresh
     * TextWatcher, then sets name, price and visibility and wires the minus and plus icons. All
     * listeners read the row index from the holder at event time rather than at bind time.
     */
    @Override
    public void convert(final com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder holder, final CategoryEntity.CategoryGoods categoryGoods) {
        final TextView tvNumber = holder.getView(R.id.tv_number);
        final TextView tvFoodsName = holder.getView(R.id.tv_foods_name);
        final EditText tvCount = holder.getView(R.id.et_foods_count);
        final ImageView ivSub = holder.getView(R.id.iv_sub_icon);
        final TextView tvSalePrice = holder.getView(R.id.tv_sale_price);
        final ImageView ivAdd = holder.getView(R.id.iv_add_icon);
        final TextView tvPerPriceUnit = holder.getView(R.id.tv_per_price_unit);
        if (categoryGoods != null) {
            // Integer addition runs before string concatenation, so position 0 is shown as "1".
            tvNumber.setText(holder.getPosition() + 1 + "");
            if ("1".equals(categoryGoods.isfloat)) {//后台为浮点数
                tvCount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // For example "3." becomes "3.0", which the Float.parseFloat in the visibility
                // check below reads as 3.0.
                if (!TextUtils.isEmpty(categoryGoods.basketnum) && categoryGoods.basketnum.endsWith(".")) {//小数点结尾时补0
                    categoryGoods.basketnum = categoryGoods.basketnum + "0";
                }
            } else {
                tvCount.setInputType(InputType.TYPE_CLASS_NUMBER);
                // For example "3." becomes "3", so the integer paths that call
                // TextUtils.isDigitsOnly accept it.
                if (!TextUtils.isEmpty(categoryGoods.basketnum) && categoryGoods.basketnum.endsWith(".")) {//去掉小数点结尾
                    categoryGoods.basketnum = categoryGoods.basketnum.substring(0, categoryGoods.basketnum.length() - 1);
                }
            }
            //不弹出系统输入法
            tvCount.setInputType(InputType.TYPE_NULL);
            // Views are recycled, so the watcher bound for a previous item is still attached;
            // removing it keeps edits to this view from being written into that earlier item.
            if (tvCount.getTag() != null && tvCount.getTag() instanceof TextWatcher) {
                tvCount.removeTextChangedListener((TextWatcher) tvCount.getTag());
            }
            // Focus is kept on the data item rather than the view, so a recycled view only takes
            // focus when the item it now shows was the one last touched.
            if (categoryGoods.isFocus) {
                tvCount.requestFocus();
            } else {
                tvCount.clearFocus();
            }
            // setTextKeepState fires onTextChanged; with the flag cleared the bind does not run
            // the clamp and remove path, which could call setDatas in the middle of binding.
            isTextWatcher = false;
            tvCount.setTextKeepState(categoryGoods.basketnum);
            tvCount.setSelection((tvCount.getText().toString()).length());//将光标移到最后
            isTextWatcher = true;
            // On finger-up the touched row is marked as focused in the current list and the cursor
            // is moved to the end of the text.
            tvCount.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            check(holder.getPosition());
                            isTextWatcher = false;
                            tvCount.setSelection((tvCount.getText().toString().trim()).length());//将光标移到最后
                            isTextWatcher = true;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                    }
                    // Returning false lets the EditText go on handling the touch itself, so focus
                    // and the cursor still behave normally.
                    return false;
                }
            });
            TextWatcher textWatcher = new TextWatcher() {
                // Kept per watcher across calls, but both branches reset it before use; in the
                // whole-number branch it holds an int value converted to float.
                float selectCount = 0;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each branch first cleans the text, writes any correction back to the field
                    // with the flag cleared, then decides selection and clamps to stock.
                    if (isTextWatcher) {
                        if ("1".equals(categoryGoods.isfloat)) {//后台为浮点数
                            String typedText = s.toString();
                            // True when more than one digit follows the dot; for "2.35" the length
                            // is 4 and the dot is at 1, so 4 - 1 - 1 = 2 and the text is cut to
                            // "2.3".
                            if (s.toString().contains(".") && (s.length() - 1 - s.toString().indexOf(".") > 1)) {
                                s = (s.toString()).subSequence(0, (s.toString()).indexOf(".") + 2);//小数点后面最多一位 0.1234 ->0.1
                            }
                            // substring(0) returns the whole trimmed string, so this matches only
                            // text that is a single dot.
                            if (s.toString().trim().substring(0).equals(".")) {//只有小数点时前面补0 . -> 0.
                                s = "0" + s;
                            }
                            // "07" is cut to "0" while "0.5" is left alone; the trimmed length
                            // check keeps a lone "0" from reaching substring(1, 2).
                            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                                if (!s.toString().substring(1, 2).equals(".")) {//0开头且第二位不是小数点时只保留0
                                    s = s.subSequence(0, 1);
                                }
                            }
                            // Writing back with the flag cleared keeps the field showing the
                            // corrected text without re-entering this method.
                            if (!s.toString().equals(typedText)) {//内容被修正后回写到输入框
                                isTextWatcher = false;
                                tvCount.setTextKeepState(s);
                                isTextWatcher = true;
                            }
                            // An empty field clears the count and deselects the item, which leads
                            // to the row being hidden and removed below.
                            if (TextUtils.isEmpty(s)) {
                                categoryGoods.basketnum = s.toString();
                                selectCount = 0;
                                categoryGoods.isSelected = false;
                            } else {
                                selectCount = 0;
                                if (!TextUtils.isEmpty(s)) {
                                    //判断库存
                                    categoryGoods.basketnum = s.toString();
                                    categoryGoods.isSelected = true;
                                    // "0." parses to 0, which goes to the zero case below: the
                                    // item is deselected and its row is dropped from the current
                                    // list.
                                    selectCount = Float.parseFloat(s.toString());
                                    String stockStr = categoryGoods.stock;
                                    float stock = 0;
                                    // An empty stock string leaves stock at 0, so any positive
                                    // entry is cut down to zero and reported as out of stock.
                                    if (!TextUtils.isEmpty(stockStr)) {
                                        stock = Float.parseFloat(stockStr);
                                        if (stock < 0)
                                            stock = 0;
                                    }
                                    // Example: typing "8" with stock "5.5" gives selectCount 5.5,
                                    // the field shows "5.5" and, if enabled, a toast names 5.5;
                                    // with stock "-2" the stock becomes 0, the field shows "0.0"
                                    // and the item is deselected.
                                    if (selectCount > stock) {

                                        selectCount = stock;
                                        s = selectCount + "";
                                        isTextWatcher = false;
                                        tvCount.setTextKeepState(s);
                                        isTextWatcher = true;
                                        categoryGoods.basketnum = s.toString();
                                        if (stock > 0) {
                                            categoryGoods.isSelected = true;
                                            if (isShowToast) {
                                                base.toast("库存只有" + selectCount + "了");
                                            }
                                        } else {
                                            categoryGoods.isSelected = false;
                                            if (isShowToast) {
                                                base.toast("没有库存了");
                                            }
                                        }
                                    } else if (selectCount <= 0) {
                                        categoryGoods.basketnum = s.toString();
                                        categoryGoods.isSelected = false;
                                    } else {
                                        categoryGoods.isSelected = true;
                                    }
                                }
                            }
                            // The minus icon and the count field are shown only while the cleaned
                            // count is above zero.
                            if (selectCount <= 0) {
                                ivSub.setVisibility(View.INVISIBLE);
                                tvCount.setVisibility(View.INVISIBLE);
                            } else {
                                ivSub.setVisibility(View.VISIBLE);
                                tvCount.setVisibility(View.VISIBLE);
                            }
                            //回写到数据集
                            if (mDatas != null && holder.getPosition() >= 0 && holder.getPosition() < mDatas.size()) {
                                // The holder position is read at event time, so it names the row's
                                // current index; the bounds check skips the write-back when it is
                                // out of range, for example -1.
                                mDatas.set(holder.getPosition(), categoryGoods);
                            }
                            // Runs before the list is shrunk, so allDatas always receives the new
                            // count and selection, even for an item about to leave the current
                            // list.
                            updateByMessageid(categoryGoods);
                            // getSelectGoods keeps only items whose isSelected is true, so the
                            // item deselected above is dropped and all other selected rows stay in
                            // their order.
                            if (selectCount <= 0) {//数量为0时从数据集中去掉未选中的商品
                                ArrayList<CategoryEntity.CategoryGoods> selectDatas = getSelectGoods();
                                setDatas(selectDatas);
                            }
                            if (numChangeListener != null) {
                                ArrayList<CategoryEntity.CategoryGoods> selectDatas = (ArrayList<CategoryEntity.CategoryGoods>) getDatas();
                                // This local shadows the watcher's quantity field; here it counts
                                // rows in the current list, not the amount of goods.
                                int selectCount = 0;
                                if (selectDatas != null) {
                                    selectCount = selectDatas.size();
                                }
                                numChangeListener.onNumChange(tvCount, selectCount, selectDatas);
                            }
                            // Returning here keeps the decimal branch from running the shared
                            // steps that follow the whole-number branch a second time.
                            return;
                        } else {
                            String typedText = s.toString();
                            // Everything from the dot on is dropped, so "12.5" becomes "12".
                            if (s.toString().contains(".")) {
                                s = s.toString().substring(0, s.toString().indexOf("."));
                            }
                            // Only one leading zero is removed: "05" becomes "5", and "0" becomes
                            // empty, which deselects the item.
                            if (s.toString().startsWith("0")) {
                                s = s.toString().substring(1, s.toString().length());
                            }
                            if (!s.toString().equals(typedText)) {//内容被修正后回写到输入框
                                isTextWatcher = false;
                                tvCount.setTextKeepState(s);
                                isTextWatcher = true;
                            }
                            // Same rule as the decimal branch: an empty field means no count and
                            // no selection.
                            if (TextUtils.isEmpty(s)) {
                                categoryGoods.basketnum = s.toString();
                                selectCount = 0;
                                categoryGoods.isSelected = false;
                            } else {
                                selectCount = 0;
                                // Text that is not empty but not all digits leaves basketnum and
                                // isSelected as they were, while selectCount stays 0, so the row's
                                // controls are still hidden below.
                                if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {//纯数字
                                    //判断库存
                                    categoryGoods.basketnum = s.toString();
                                    categoryGoods.isSelected = true;
                                    selectCount = Integer.parseInt(s.toString());
                                    String stockStr = categoryGoods.stock;
                                    int stock = 0;
                                    // A stock string that is empty or not all digits, such as
                                    // "2.5", counts as 0, so any positive entry is clamped to
                                    // zero.
                                    if (!TextUtils.isEmpty(stockStr) && TextUtils.isDigitsOnly(stockStr)) {
                                        stock = Integer.parseInt(stockStr);
                                        if (stock < 0)
                                            stock = 0;
                                    }
                                    // Example: stock "3" and typed "10" give selectCount 3, the
                                    // field shows "3" and the toast, when enabled, names 3.
                                    if (selectCount > stock) {
                                        selectCount = stock;
                                        s = stock + "";
                                        isTextWatcher = false;
                                        tvCount.setTextKeepState(s);
                                        isTextWatcher = true;
                                        categoryGoods.basketnum = s.toString();
                                        if (stock > 0) {
                                            categoryGoods.isSelected = true;
                                            if (isShowToast) {
                                                base.toast("库存只有" + stock + "了");
                                            }
                                        } else {
                                            categoryGoods.isSelected = false;
                                            if (isShowToast) {
                                                base.toast("没有库存了");
                                            }
                                        }
                                    } else if (selectCount <= 0) {
                                        categoryGoods.isSelected = false;
                                    } else {
                                        categoryGoods.isSelected = true;
                                    }
                                }
                            }
                        }

                        // This runs after the whole-number branch.
                        if (selectCount <= 0) {
                            // Shared tail for the whole-number branch: visibility, write-back,
                            // sync with allDatas, list shrink on zero, then listener, in that
                            // order.
                            ivSub.setVisibility(View.INVISIBLE);
                            tvCount.setVisibility(View.INVISIBLE);
                        } else {
                            ivSub.setVisibility(View.VISIBLE);
                            tvCount.setVisibility(View.VISIBLE);
                        }
                        //回写到数据集
                        if (mDatas != null && holder.getPosition() >= 0 && holder.getPosition() < mDatas.size()) {
                            // Same bounds guard as in the decimal branch: the item is stored back
                            // only when the holder position is inside the current list.
                            mDatas.set(holder.getPosition(), categoryGoods);
                        }
                        // Synced before any removal, so entries with the same messageid learn of
                        // the zero count too.
                        updateByMessageid(categoryGoods);
                        // The shrink happens only after isSelected was set false above; an item
                        // whose text was not all digits but was still selected stays in the list.
                        if (selectCount <= 0) {//数量为0时从数据集中去掉未选中的商品
                            ArrayList<CategoryEntity.CategoryGoods> selectDatas = getSelectGoods();
                            setDatas(selectDatas);
                        }
                        // The listener receives the count field as the view, plus the size of the
                        // possibly shrunk current list.
                        if (numChangeListener != null) {
                            ArrayList<CategoryEntity.CategoryGoods> selectDatas = (ArrayList<CategoryEntity.CategoryGoods>) getDatas();
                            int selectCount = 0;
                            if (selectDatas != null) {
                                selectCount = selectDatas.size();
                            }
                            numChangeListener.onNumChange(tvCount, selectCount, selectDatas);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            // This watcher is added after the initial text was set, so it reacts only to later
            // changes.
            tvCount.addTextChangedListener(textWatcher);
            // The tag keeps the watcher so the next bind of this recycled view can find and remove
            // it.
            tvCount.setTag(textWatcher);
            tvFoodsName.setText(categoryGoods.name);
            String finalPrice;
            // When th is "1", the shown price depends on remaintime: a value that is empty or
            // fails to parse stays 0 and selects oldprice, while "120" selects price.
            if ("1".equals(categoryGoods.th)) {
                long remaintime = 0;
                if (!TextUtils.isEmpty(categoryGoods.remaintime)) {
                    try {
                        remaintime = Long.parseLong(categoryGoods.remaintime);
                    } catch (Exception e) {
                    }
                }
                if (remaintime <= 0) {//折扣过期了
                    finalPrice = categoryGoods.oldprice;
                } else {
                    finalPrice = categoryGoods.price;
                }
            } else {
                finalPrice = categoryGoods.price;
            }
            tvSalePrice.setText(CommonUtils.formate(finalPrice));
            tvPerPriceUnit.setText(categoryGoods.unit);
            // Uses the normalized basketnum: "0.0" hides the minus icon and field, while "2" shows
            // them.
            if (!TextUtils.isEmpty(categoryGoods.basketnum) && !(Float.parseFloat(categoryGoods.basketnum) <= 0)) {
                ivSub.setVisibility(View.VISIBLE);
                tvCount.setVisibility(View.VISIBLE);
            } else {
                ivSub.setVisibility(View.INVISIBLE);
                tvCount.setVisibility(View.INVISIBLE);
            }

            // Decrements by one, never below zero, then runs the same write-back, removal, sync
            // and listener steps as typed input, with the icon as the reported view.
            ivSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("1".equals(categoryGoods.isfloat)) {//后台为浮点数
                        float number = 0;
                        if (!TextUtils.isEmpty(categoryGoods.basketnum)) {
                            number = Float.parseFloat(categoryGoods.basketnum);
                            if (number < 0)
                                number = 0;
                        }
                        // Going through the decimal string keeps the subtraction exact: "2.3"
                        // minus "1" is 1.3 before converting back to float.
                        BigDecimal nB = new BigDecimal(Float.toString(number));//解决浮点数运算精度丢失问题
                        BigDecimal numB = new BigDecimal(Float.toString(1));
                        number = nB.subtract(numB).floatValue();
                        if (number < 0)
                            number = 0;
                        // With isEditDirect a zero count is stored as an empty string; otherwise
                        // it is stored as "0.0" here and as "0" in the whole-number path.
                        if (isEditDirect) {
                            if (number <= 0) {
                                categoryGoods.basketnum = "";
                            } else {
                                categoryGoods.basketnum = number + "";
                            }
                        } else {
                            categoryGoods.basketnum = number + "";
                        }
                        // The watcher is paused so this programmatic update is not parsed a second
                        // time or clamped against stock.
                        isTextWatcher = false;
                        tvCount.setTextKeepState(categoryGoods.basketnum);
                        isTextWatcher = true;
                        // At zero the item is deselected and written back before getSelectGoods
                        // runs, which is what drops it from the current list.
                        if (number <= 0) {
                            ivSub.setVisibility(View.INVISIBLE);
                            tvCount.setVisibility(View.INVISIBLE);
                            categoryGoods.isSelected = false;
                            if (mDatas != null && holder.getPosition() >= 0 && holder.getPosition() < mDatas.size()) {
                                mDatas.set(holder.getPosition(), categoryGoods);
                            }
                            // The item was marked unselected just above, so getSelectGoods leaves
                            // it out and setDatas receives only the remaining selected items.
                            ArrayList<CategoryEntity.CategoryGoods> selectDatas = getSelectGoods();
                            setDatas(selectDatas);
                        } else {
                            ivSub.setVisibility(View.VISIBLE);
                            tvCount.setVisibility(View.VISIBLE);
                            categoryGoods.isSelected = true;
                        }
                        // Synced after the removal, which is fine because allDatas is a separate
                        // list and still holds the matching entries.
                        updateByMessageid(categoryGoods);
                        if (numChangeListener != null) {
                            ArrayList<CategoryEntity.CategoryGoods> selectDatas = (ArrayList<CategoryEntity.CategoryGoods>) getDatas();
                            int selectCount = 0;
                            if (selectDatas != null) {
                                selectCount = selectDatas.size();
                            }
                            numChangeListener.onNumChange(view, selectCount, selectDatas);
                        }
                    } else {
                        // A basketnum that is empty or not all digits, such as "1.5", counts as 0,
                        // so the result stays 0 and the item is deselected.
                        int number = 0;
                        if (!TextUtils.isEmpty(categoryGoods.basketnum) && TextUtils.isDigitsOnly(categoryGoods.basketnum)) {
                            number = Integer.parseInt(categoryGoods.basketnum);
                            if (number < 0)
                                number = 0;
                        }
                        // Example: "3" becomes 2 and stays selected; "1" becomes 0, stored as ""
                        // with isEditDirect and "0" without it.
                        number--;
                        if (number < 0)
                            number = 0;
                        if (isEditDirect) {
                            if (number <= 0) {
                                categoryGoods.basketnum = "";
                            } else {
                                categoryGoods.basketnum = number + "";
                            }
                        } else {
                            categoryGoods.basketnum = number + "";
                        }
                        isTextWatcher = false;
                        tvCount.setTextKeepState(categoryGoods.basketnum);
                        isTextWatcher = true;
                        if (number <= 0) {
                            ivSub.setVisibility(View.INVISIBLE);
                            tvCount.setVisibility(View.INVISIBLE);
                            categoryGoods.isSelected = false;
                            if (mDatas != null && holder.getPosition() >= 0 && holder.getPosition() < mDatas.size()) {
                                mDatas.set(holder.getPosition(), categoryGoods);
                            }
                            ArrayList<CategoryEntity.CategoryGoods> selectDatas = getSelectGoods();
                            setDatas(selectDatas);
                        } else {
                            ivSub.setVisibility(View.VISIBLE);
                            tvCount.setVisibility(View.VISIBLE);
                            categoryGoods.isSelected = true;
                        }
                        updateByMessageid(categoryGoods);
                        if (numChangeListener != null) {
                            ArrayList<CategoryEntity.CategoryGoods> selectDatas = (ArrayList<CategoryEntity.CategoryGoods>) getDatas();
                            int selectCount = 0;
                            if (selectDatas != null) {
                                selectCount = selectDatas.size();
                            }
                            numChangeListener.onNumChange(view, selectCount, selectDatas);
                        }
                    }
                }
            });
            // Increments by one, capped at stock, then shares the write-back, removal, sync and
            // listener steps with the minus icon.
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("1".equals(categoryGoods.isfloat)) {//后台为浮点数
                        float number = 0;
                        if (!TextUtils.isEmpty(categoryGoods.basketnum)) {
                            number = Float.parseFloat(categoryGoods.basketnum);
                            if (number < 0)
                                number = 0;
                        }
                        // An empty stock string gives 0 and a negative stock is raised to 0, so a
                        // press then caps the count at zero.
                        String stockStr = categoryGoods.stock;
                        float stock = 0;
                        if (!TextUtils.isEmpty(stockStr)) {
                            stock = Float.parseFloat(stockStr);
                            if (stock < 0)
                                stock = 0;
                        }
                        // Adding through decimal strings avoids binary rounding, so "2.3" plus "1"
                        // gives exactly 3.3 before converting back.
                        BigDecimal nB = new BigDecimal(Float.toString(number));//解决浮点数相加精度丢失问题
                        BigDecimal numB = new BigDecimal(Float.toString(1));
                        number = nB.add(numB).floatValue();
                        // Example: basketnum "4.5" and stock "5" give 5.5, which is capped to 5.0
                        // with a toast naming the stock when enabled.
                        if (number > stock) {
                            number = stock;
                            if (isShowToast) {
                                base.toast("库存只有" + stock + "了");
                            }
                        }
                        if (isEditDirect) {
                            if (number <= 0) {
                                categoryGoods.basketnum = "";
                            } else {
                                categoryGoods.basketnum = number + "";
                            }
                        } else {
                            categoryGoods.basketnum = number + "";
                        }
                        isTextWatcher = false;
                        tvCount.setTextKeepState(categoryGoods.basketnum);
                        isTextWatcher = true;
                        if (number <= 0) {
                            ivSub.setVisibility(View.INVISIBLE);
                            tvCount.setVisibility(View.INVISIBLE);
                            categoryGoods.isSelected = false;
                            if (mDatas != null && holder.getPosition() >= 0 && holder.getPosition() < mDatas.size()) {
                                mDatas.set(holder.getPosition(), categoryGoods);
                            }
                            ArrayList<CategoryEntity.CategoryGoods> selectDatas = getSelectGoods();
                            setDatas(selectDatas);
                        } else {
                            ivSub.setVisibility(View.VISIBLE);
                            tvCount.setVisibility(View.VISIBLE);
                            categoryGoods.isSelected = true;
                        }
                        updateByMessageid(categoryGoods);
                        if (numChangeListener != null) {
                            ArrayList<CategoryEntity.CategoryGoods> selectDatas = (ArrayList<CategoryEntity.CategoryGoods>) getDatas();
                            int selectCount = 0;
                            if (selectDatas != null) {
                                selectCount = selectDatas.size();
                            }
                            numChangeListener.onNumChange(view, selectCount, selectDatas);
                        }
                    } else {
                        // Same parsing rule as the minus icon: a count that is not all digits is
                        // read as 0.
                        int number = 0;
                        if (!TextUtils.isEmpty(categoryGoods.basketnum) && TextUtils.isDigitsOnly(categoryGoods.basketnum)) {//纯数字
                            number = Integer.parseInt(categoryGoods.basketnum);
                            if (number < 0)
                                number = 0;
                        }
                        String stockStr = categoryGoods.stock;
                        int stock = 0;
                        // A stock that is empty or not all digits stays 0, so a press gives a
                        // count of 0 and removes the item from the current list.
                        if (!TextUtils.isEmpty(stockStr) && TextUtils.isDigitsOnly(stockStr)) {
                            stock = Integer.parseInt(stockStr);
                        }
                        // Example: "4" with stock "4" becomes 5, which exceeds the stock, so the
                        // count stays 4 and the toast names 4.
                        number++;
                        if (number > stock) {
                            number = stock;
                            if (isShowToast) {
                                base.toast("库存只有" + stock + "了");
                            }
                        }
                        if (isEditDirect) {
                            if (number <= 0) {
                                categoryGoods.basketnum = "";
                            } else {
                                categoryGoods.basketnum = number + "";
                            }
                        } else {
                            categoryGoods.basketnum = number + "";
                        }
                        isTextWatcher = false;
                        tvCount.setTextKeepState(categoryGoods.basketnum);
                        isTextWatcher = true;
                        // Reached when the stock is 0, since the count was capped at zero above;
                        // the item is then deselected and removed like a subtraction to zero.
                        if (number <= 0) {
                            ivSub.setVisibility(View.INVISIBLE);
                            tvCount.setVisibility(View.INVISIBLE);
                            categoryGoods.isSelected = false;
                            if (mDatas != null && holder.getPosition() >= 0 && holder.getPosition() < mDatas.size()) {
                                mDatas.set(holder.getPosition(), categoryGoods);
                            }
                            ArrayList<CategoryEntity.CategoryGoods> selectDatas = getSelectGoods();
                            setDatas(selectDatas);
                        } else {
                            ivSub.setVisibility(View.VISIBLE);
                            tvCount.setVisibility(View.VISIBLE);
                            categoryGoods.isSelected = true;
                        }
                        // Synced after any removal, so entries with the same messageid in allDatas
                        // get the capped count.
                        updateByMessageid(categoryGoods);
                        if (numChangeListener != null) {
                            ArrayList<CategoryEntity.CategoryGoods> selectDatas = (ArrayList<CategoryEntity.CategoryGoods>) getDatas();
                            int selectCount = 0;
                            if (selectDatas != null) {
                                selectCount = selectDatas.size();
                            }
                            numChangeListener.onNumChange(view, selectCount, selectDatas);
                        }
                    }

                }
            });
        }

    }

    /**
     * Clears isFocus on every item in the current list and sets it only on the touched index; an
     * out-of-range index leaves no item focused. Later calls to updateByMessageid carry the flag
     * to entries in the same category.
     */
    private void check(int position) {
        ArrayList<CategoryEntity.CategoryGoods> selectDatas = (ArrayList<CategoryEntity.CategoryGoods>) getDatas();

        if (selectDatas != null) {
            for (CategoryEntity.CategoryGoods selectData : selectDatas) {
                selectData.isFocus = false;
            }
            if (position >= 0 && position < selectDatas.size()) {
                selectDatas.get(position).isFocus = true;
            }
        }
    }

    /**
     * Builds a new list, in current order, of the non-null items whose isSelected is true; an
     * empty or null current list gives an empty list, never null.
     */
    private ArrayList<CategoryEntity.CategoryGoods> getSelectGoods() {
        ArrayList<CategoryEntity.CategoryGoods> result = new ArrayList<>();
        ArrayList<CategoryEntity.CategoryGoods> selectDatas = (ArrayList<CategoryEntity.CategoryGoods>) getDatas();
        if (selectDatas != null) {
            for (int j = 0; j < selectDatas.size(); j++) {
                CategoryEntity.CategoryGoods categoryGoods = selectDatas.get(j);
                if (categoryGoods != null&&categoryGoods.isSelected) {
                    result.add(categoryGoods);
                }
            }
        }
        return result;
    }

    /**
     * Called after each count change with the view that caused it, the number of rows in the
     * current list and that list itself.
     */
    public interface OnNumChangeListener {
        void onNumChange(View view, int selectCount, ArrayList<CategoryEntity.CategoryGoods> selectDatas);
    }
}
