/*
 * Backs a dialog list of goods rows, each showing a name, a formatted price and an editable count
 * with minus and plus buttons. Typing, minus and plus all write the count back into the row's item
 * as basketnum and isSelected, clamped between 0 and the item's parsed stock. An item whose count
 * reaches zero is removed from the backing list, and after each change the listener receives the
 * list's new size and the list itself. The adapter-wide isTextWatcher flag is turned off around
 * programmatic setText calls so the row's watcher ignores them. check(position) leaves at most one
 * item marked isFocus, and getView restores field focus from that mark on each bind.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.CategoryEntity;
import com.torrelia.parent.kindergarten.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class VGTAddFoodsDialogAdapterFromBase extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is held by reference, so removals made by count changes edit that same
     * list, and getCount follows its size.
     */
    private List<CategoryEntity.CategoryGoods> mDatas;
    private LayoutInflater mInflater;
    private OnNumChangeListener numChangeListener;

    public void setNumChangeListener(OnNumChangeListener numChangeListener) {
        this.numChangeListener = numChangeListener;
    }

    public VGTAddFoodsDialogAdapterFromBase(Context context, List<CategoryEntity.CategoryGoods> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Clears isFocus on every item, then marks only the given position; a position outside the
     * list leaves no item focused. It runs on touch release so that after a redraw only the
     * touched row's field takes focus again.
     */
    private void check(int position) {
        if (mDatas != null) {
            for (CategoryEntity.CategoryGoods categoryGoods : mDatas) {
                categoryGoods.isFocus = false;
            }
        }
        if (position >= 0 && position < mDatas.size()) {
            mDatas.get(position).isFocus = true;
        }
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its views cached in a ViewHolder tag; a recycled row reuses
        // the cached views, so every value below must be reset on each bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.vgt_dialog_add_container_item, null);
            holder = new ViewHolder();
            holder.tvFoodsName = (TextView) convertView.findViewById(R.id.tv_foods_name);
            holder.tvCount = (EditText) convertView.findViewById(R.id.et_foods_count);
            holder.ivSub = (ImageView) convertView.findViewById(R.id.iv_sub_icon);
            holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add_icon);
            holder.tvSalePrice = (TextView) convertView.findViewById(R.id.tv_sale_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mDatas != null && position < mDatas.size()) {
            final CategoryEntity.CategoryGoods categoryGoods = mDatas.get(position);
            if (categoryGoods != null) {
                // A recycled field still carries the watcher bound to its previous item, stored in
                // its tag. For example, a row reused for item B would otherwise write B's typing
                // into item A, so that watcher is detached before the new one is added.
                if (holder.tvCount.getTag() != null && holder.tvCount.getTag() instanceof TextWatcher) {
                    holder.tvCount.removeTextChangedListener((TextWatcher) holder.tvCount.getTag());
                }
                // The stored count is restored here; the flag is off so this setText is not
                // treated as user input.
                isTextWatcher = false;
                holder.tvCount.setText(categoryGoods.basketnum);
                isTextWatcher = true;
                if (categoryGoods.isFocus) holder.tvCount.requestFocus();
                else holder.tvCount.clearFocus();
                final ViewHolder holderRef = holder;
                holder.tvCount.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // On press the caret moves to the end of the trimmed text. Returning
                            // false lets the EditText still handle the touch and open editing.
                            holderRef.tvCount.setSelection(holderRef.tvCount.getText().toString().trim().length());
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            check(position);
                        }
                        return false;
                    }
                });
                TextWatcher textWatcher = new TextWatcher() {
                    // Holds the count accepted by the current change; each branch resets it, so a
                    // value left at 0 marks the item for removal below.
                    int selectCount = 0;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (isTextWatcher) {
                            // Emptying the field sets basketnum to "0" and unselects the item, but
                            // keeps it in the list.
                            boolean cleared = TextUtils.isEmpty(s);
                            if (cleared) {
                                categoryGoods.basketnum = "0";
                                selectCount = 0;
                                categoryGoods.isSelected = false;
                            } else {
                                selectCount = 0;
                                // Only one leading zero is stripped per change: "05" becomes "5",
                                // and "007" becomes "07", which still parses as 7. "0" becomes
                                // empty, fails the digit check, and leaves selectCount at 0.
                                if (s.toString().startsWith("0")) {
                                    s = s.toString().substring(1, s.toString().length());
                                    isTextWatcher = false;
                                    holderRef.tvCount.setText(s);
                                    isTextWatcher = true;
                                    holderRef.tvCount.setSelection(s.toString().length());
                                }
                                // Only a non-empty all-digit string updates the item; other text
                                // leaves selectCount at 0.
                                if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {
                                    categoryGoods.basketnum = s.toString();
                                    categoryGoods.isSelected = true;
                                    int selectnum = Integer.parseInt(s.toString());
                                    selectCount = selectnum;
                                    int stock = 0;
                                    // A missing or non-numeric stock counts as 0, so any typed
                                    // count is then clamped to 0.
                                    if (!TextUtils.isEmpty(categoryGoods.stock) && TextUtils.isDigitsOnly(categoryGoods.stock)) {
                                        stock = Integer.parseInt(categoryGoods.stock);
                                    }
                                    // With stock "3", typing "8" rewrites the field to "3", stores
                                    // basketnum "3" and keeps the item selected. With stock 0 the
                                    // field becomes "0", the item is unselected, and the check
                                    // below removes it.
                                    if (selectnum > stock) {
                                        s = stock + "";
                                        selectCount = stock;
                                        isTextWatcher = false;
                                        holderRef.tvCount.setText(s);
                                        isTextWatcher = true;
                                        holderRef.tvCount.setSelection(s.length());
                                        categoryGoods.basketnum = s.toString();
                                        if (stock > 0) categoryGoods.isSelected = true;
                                        else categoryGoods.isSelected = false;
                                    }
                                }
                            }
                            // A "0" or a count clamped to 0 removes this row's item. An empty
                            // field keeps the item while the count is retyped.
                            if (selectCount <= 0 && !cleared) {
                                if (mDatas != null) {
                                    mDatas.remove(categoryGoods);
                                }
                            }
                            // The second argument carries the list size, not the row position.
                            if (numChangeListener != null) {
                                numChangeListener.onNumChange(holderRef.tvCount, mDatas.size(), (ArrayList<CategoryEntity.CategoryGoods>) mDatas);
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                // The watcher is stored in the tag so the next bind of this view can find and
                // detach it.
                holder.tvCount.addTextChangedListener(textWatcher);
                holder.tvCount.setTag(textWatcher);
                holder.tvFoodsName.setText(categoryGoods.name);
                // The price is passed through CommonUtils.formate and stored back on the item,
                // then that stored value is passed through it again for display.
                categoryGoods.price = CommonUtils.formate(categoryGoods.price);
                holder.tvSalePrice.setText(CommonUtils.formate(categoryGoods.price));
                // Minus and the count are INVISIBLE, keeping their layout space, when the count is
                // empty or "0"; plus always stays visible.
                if (!TextUtils.isEmpty(categoryGoods.basketnum) && !"0".equals(categoryGoods.basketnum)) {
                    holder.ivSub.setVisibility(View.VISIBLE);
                    holder.tvCount.setVisibility(View.VISIBLE);
                } else {
                    holder.ivSub.setVisibility(View.INVISIBLE);
                    holder.tvCount.setVisibility(View.INVISIBLE);
                }
                holder.ivSub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A missing or non-numeric count reads as 0. Decrementing is floored at 0,
                        // so "1" becomes "0": the row hides its controls, unselects the item and
                        // removes it.
                        int basketnum = 0;
                        if (!TextUtils.isEmpty(categoryGoods.basketnum) && TextUtils.isDigitsOnly(categoryGoods.basketnum)) {
                            basketnum = Integer.parseInt(categoryGoods.basketnum);
                        }
                        basketnum = basketnum - 1;
                        if (basketnum < 0) basketnum = 0;
                        categoryGoods.basketnum = basketnum + "";
                        // the text watcher must not handle this change, the item is updated below
                        isTextWatcher = false;
                        holderRef.tvCount.setText(categoryGoods.basketnum);
                        isTextWatcher = true;
                        if (basketnum == 0) {
                            holderRef.ivSub.setVisibility(View.INVISIBLE);
                            holderRef.tvCount.setVisibility(View.INVISIBLE);
                            categoryGoods.isSelected = false;
                            // The position is bound at bind time, so it is range-checked against
                            // the current list before removal.
                            if (position < mDatas.size()) {
                                mDatas.remove(position);
                            }
                        } else {
                            holderRef.ivSub.setVisibility(View.VISIBLE);
                            holderRef.tvCount.setVisibility(View.VISIBLE);
                            categoryGoods.isSelected = true;
                        }
                        if (numChangeListener != null) {
                            numChangeListener.onNumChange(view, mDatas.size(), (ArrayList<CategoryEntity.CategoryGoods>) mDatas);
                        }
                    }
                });
                holder.ivAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Incrementing is capped at the parsed stock. Count "2" with stock "2"
                        // stays "2". With a missing stock the cap is 0, so the item ends at "0"
                        // and is removed.
                        int basketnum = 0;
                        if (!TextUtils.isEmpty(categoryGoods.basketnum) && TextUtils.isDigitsOnly(categoryGoods.basketnum)) {
                            basketnum = Integer.parseInt(categoryGoods.basketnum);
                        }
                        int stock = 0;
                        if (!TextUtils.isEmpty(categoryGoods.stock) && TextUtils.isDigitsOnly(categoryGoods.stock)) {
                            stock = Integer.parseInt(categoryGoods.stock);
                        }
                        basketnum = basketnum + 1;
                        if (basketnum > stock) basketnum = stock;
                        categoryGoods.basketnum = basketnum + "";
                        // the text watcher must not handle this change, the item is updated below
                        isTextWatcher = false;
                        holderRef.tvCount.setText(categoryGoods.basketnum);
                        isTextWatcher = true;
                        // Reached when the stock cap forces the count to zero.
                        if (basketnum == 0) {
                            holderRef.ivSub.setVisibility(View.INVISIBLE);
                            holderRef.tvCount.setVisibility(View.INVISIBLE);
                            categoryGoods.isSelected = false;
                            if (position < mDatas.size()) {
                                mDatas.remove(position);
                            }
                        } else {
                            holderRef.ivSub.setVisibility(View.VISIBLE);
                            holderRef.tvCount.setVisibility(View.VISIBLE);
                            categoryGoods.isSelected = true;
                        }
                        if (numChangeListener != null) {
                            numChangeListener.onNumChange(view, mDatas.size(), (ArrayList<CategoryEntity.CategoryGoods>) mDatas);
                        }
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * One flag is shared by every row, since each watcher reads this adapter field.
     */
    private boolean isTextWatcher;

    /**
     * The location argument receives the backing list's size after the change.
     */
    public static interface OnNumChangeListener {
        public void onNumChange(View v, int location, ArrayList<CategoryEntity.CategoryGoods> datas);
    }

    /**
     * Caches a row's views so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        TextView tvFoodsName;
        TextView tvSalePrice;
        ImageView ivAdd;
        ImageView ivSub;
        EditText tvCount;
    }

}
