/*
 * Adapts a list of categories, each holding goods, into one flat row list with sticky category
 * headers and section indexing, and lets the user set a basket quantity for each goods through an
 * input field and plus and minus buttons. genDatasAndSection flattens the categories into mDatas,
 * with parallel header titles and section start arrays, and must run again whenever the source
 * list changes, as setList, restore and clear do. In getView each row's input watcher and buttons
 * write the new quantity into the goods object, clamp it to stock, copy it to every row with the
 * same messageid, and report the selected goods, deduplicated by messageid, to
 * OnNumChangeListener. The shared isTextWatcher flag is switched off around programmatic text
 * writes so the watcher ignores the adapter's own edits. Promotional rows start countdown timers
 * that rewrite remaintime and refresh the list until cancelTimers stops them.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.StickyListHeaders.StickyListHeadersAdapter;
import com.torrelia.parent.kindergarten.model.entity.CategoryEntity;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 菜谱蔬菜超市
 *
 */
public class VgtSelectGoodsDetailAdpater extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<CategoryEntity> mCategoryEntities;
    /**
     * Flattened row position of the first goods of each category that has at least one goods;
     * empty categories get no entry here.
     */
    private int[] mSectionIndices;
    /**
     * One entry per non-null category, empty ones included, so it lines up with the category list.
     * An empty category records the running row count, which is the start of the next non-empty
     * category: categories with 2, 0 and 3 goods give mSectionIndices {0, 2} but
     * mAllSectionIndices {0, 2, 2}.
     */
    private int[] mAllSectionIndices;
    /**
     * categoryid of every non-null category, in source order, including categories whose goods
     * list is null or empty.
     */
    private String[] mSectionLetters;
    private OnNumChangeListener numChangeListener;
    private OnItemClickListener itemClickListener;
    private OnTehuiOverListener tehuiOverListener;
    private OnNewAddListener newAddListener;
    private OnRemainTimeUpdateListener remainTimeUpdateListener;
    /**
     * Flattened goods rows; the adapter edits these objects in place, so the caller's category
     * entities see every quantity, selection and focus change.
     */
    private List<CategoryEntity.CategoryGoods> mDatas; // 二级类别数据
    /**
     * Category name for each row, parallel to mDatas, so getHeaderView can look a title up by row
     * position.
     */
    private ArrayList<String> mHeaderTitiles;
    /**
     * groupPos of the first goods of each non-empty category, one per entry of mSectionIndices;
     * getSections returns this array.
     */
    private Integer[] mSectionLettersInteger;
    private boolean isShowKeyboard;//是否显示手机键盘,默认false
    private boolean isShowToast;//是否显示toast,默认为false
    private boolean isEditDirect = false;//是否可直接输入编辑数量,默认不可以
    /**
     * While false, onTextChanged does nothing; every programmatic setTextKeepState or setSelection
     * is wrapped in false then true so the adapter's own writes are not treated as user input.
     */
    private boolean isTextWatcher;//是否文本内容发生变化
    /**
     * Set to the row position each time the quantity field of a row receives a touch release.
     */
    private int touchedPosition = -1;//edittext被选中的item position;
    /**
     * Overlay layout that hosts the flying image in addCart; all animation coordinates are made
     * relative to it.
     */
    private RelativeLayout parent;
    /**
     * Target view of the flying image in addCart.
     */
    private ImageView cart;
    /**
     * When false, getHeaderView returns an empty LinearLayout instead of the inflated title
     * header.
     */
    private boolean isShowHeader=true;
    /**
     * When true, genDatasAndSection overwrites each goods' groupPos and childPos with its category
     * and item index; getHeaderId and getSections read groupPos, so with false the values already
     * on the goods decide the grouping.
     */
    private boolean isUpdatePos = true;


    /**
     * Built fresh for each addCart call from the curve between the tapped image and the cart; read
     * by the animator listener on every frame.
     */
    private PathMeasure mPathMeasure;
    /**
     * Reused buffer that getPosTan fills with the x and y of the current point on the curve.
     */
    private float[] mCurrentPosition = new float[2];

    /**
     * Every CountDownTimer that countDowntime creates is recorded here so that cancelTimers can
     * stop them all.
     */
    private ArrayList<CountDownTimer> timerList = new ArrayList<>();

    /**
     * Builds the flattened rows at once, so getCount is valid straight after construction; parent
     * and cart stay null in this form.
     */
    public VgtSelectGoodsDetailAdpater(Context context, List<CategoryEntity> categoryEntities) {
        mContext = context;
        mCategoryEntities = categoryEntities;
        mInflater = LayoutInflater.from(mContext);
        genDatasAndSection();
    }

    /**
     * Same as the two-argument form but also keeps the overlay layout and cart view that addCart
     * animates between.
     */
    public VgtSelectGoodsDetailAdpater(Context context, List<CategoryEntity> categoryEntities,RelativeLayout rlParent, ImageView cart) {
        mContext = context;
        mCategoryEntities = categoryEntities;
        this.parent = rlParent;
        this.cart = cart;
        mInflater = LayoutInflater.from(mContext);
        genDatasAndSection();
    }

    /**
     * Also lets the caller keep the goods' existing groupPos and childPos (isUpdatePos false) and
     * hide the category headers (isShowHeader false); both flags must be set before
     * genDatasAndSection runs, which is why they are assigned first.
     */
    public VgtSelectGoodsDetailAdpater(Context context, List<CategoryEntity> categoryEntities, RelativeLayout rlParent, ImageView cart, boolean isUpdatePos, boolean isShowHeader) {
        mContext = context;
        mCategoryEntities = categoryEntities;
        this.parent = rlParent;
        this.cart = cart;
        this.isUpdatePos = isUpdatePos;
        this.isShowHeader = isShowHeader;
        mInflater = LayoutInflater.from(mContext);
        genDatasAndSection();
    }

    /**
     * 设置是否显示数字键
     *
     * @param isShowKeyboard
     */
    public void setShowKeyboard(boolean isShowKeyboard) {
        this.isShowKeyboard = isShowKeyboard;
    }

    /**
     * 设置是否显示toast
     *
     * @param isShowToast
     */
    public void setShowToast(boolean isShowToast) {
        this.isShowToast = isShowToast;
    }

    /**
     * 设置是否可直接编辑输入数量
     *
     * @param isEditDirect
     */
    public void setEditDirect(boolean isEditDirect) {
        this.isEditDirect = isEditDirect;
    }

    /**
     * Takes effect at the next genDatasAndSection call, not on rows already built.
     */
    public void setUpdatePos(boolean updatePos) {
        isUpdatePos = updatePos;
    }

    /**
     * Row positions where each non-empty category starts; returns the internal array itself.
     */
    public int[] getSectionIndices() {
        return mSectionIndices;
    }

    /**
     * Category-aligned start positions, one per non-null category; returns the internal array
     * itself.
     */
    public int[] getAllSectionIndices() {
        return mAllSectionIndices;
    }

    public void setNumChangeListener(OnNumChangeListener numChangeListener) {
        this.numChangeListener = numChangeListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTehuiOverListener(OnTehuiOverListener tehuiOverListener) {
        this.tehuiOverListener = tehuiOverListener;
    }


    public void setNewAddListener(OnNewAddListener newAddListener) {
        this.newAddListener = newAddListener;
    }

    public void setRemainTimeUpdateListener(OnRemainTimeUpdateListener remainTimeUpdateListener) {
        this.remainTimeUpdateListener = remainTimeUpdateListener;
    }


    /**
     * 刷新列表数据
     *
     * @param categoryEntities
     */
    public void setList(List<CategoryEntity> categoryEntities) {
        // Rebuilds the rows and section arrays but does not call notifyDataSetChanged, unlike
        // restore, so the caller must refresh the list.
        mCategoryEntities = categoryEntities;
        genDatasAndSection();
    }

    /**
     * 合并数据源，并生成分隔段索引
     */
    private void genDatasAndSection() {
        // 生成数据源
        mDatas = new ArrayList<>();
        // Every derived array is recreated from scratch, so nothing from a previous data set
        // survives a rebuild.
        mHeaderTitiles = new ArrayList<>();
        ArrayList<Integer> sections = new ArrayList<>();
        ArrayList<Integer> allSections = new ArrayList<>();
        ArrayList<String> sectionLetters = new ArrayList<>();
        // sCount counts positions only for non-empty categories' goods and feeds mSectionIndices;
        // asCount runs in step with it but feeds mAllSectionIndices, where empty categories also
        // record the current count.
        int sCount = 0;
        int asCount=0;
        if (mCategoryEntities != null) {
            int size = mCategoryEntities.size();
            for (int i = 0; i < size; i++) {
                CategoryEntity categoryEntity = mCategoryEntities.get(i);
                if (categoryEntity != null) {
                    // A title is recorded for each non-null category, before checking whether it
                    // has any goods.
                    sectionLetters.add(categoryEntity.categoryid);
                    if(categoryEntity.goodslist!=null){
                        if (categoryEntity.goodslist.size()>0){
                            int tempSize = categoryEntity.goodslist.size();
                            for (int j = 0; j < tempSize; j++) {
                                // The first goods of a category marks where that category begins
                                // in the flattened list.
                                if (j == 0) {
                                    sections.add(sCount);
                                    allSections.add(asCount);
                                }
                                sCount++;
                                asCount++;
                                CategoryEntity.CategoryGoods temp = categoryEntity.goodslist.get(j);
                                // groupPos and childPos tie the flattened row back to its category
                                // and item index; groupPos becomes the header id.
                                if(isUpdatePos){
                                    temp.groupPos = i;
                                    temp.childPos = j;
                                }

                                if (temp != null) {
                                    // A row counts as selected when basketnum is non-empty and
                                    // parses above zero: "2" or "0.5" select it, "" or "0" do not.
                                    if(!TextUtils.isEmpty(temp.basketnum)&&!(Float.parseFloat(temp.basketnum) <= 0)){
                                        temp.isSelected=true;
                                    }else {
                                        temp.isSelected=false;
                                    }
                                    // Both flags are reset on every rebuild: isResponseNewAdd lets
                                    // the plus button consult OnNewAddListener again, and
                                    // isFirstCountDown lets the next bind of a promotional row
                                    // start a new set of timers.
                                    temp.isResponseNewAdd = true;
                                    temp.isFirstCountDown = true;
                                    mDatas.add(temp);
                                    // One title per row, so mHeaderTitiles.get(position) gives the
                                    // category name of any row.
                                    mHeaderTitiles.add(categoryEntity.name);
                                }
                            }
                        }else {
                            // An empty goods list still takes a slot in mAllSectionIndices,
                            // pointing at the next row position.
                            allSections.add(asCount);
                        }
                    }else {
                        // A null goods list is treated like an empty one.
                        allSections.add(asCount);
                    }
                }
            }
        }

        // 生成section索引
        mSectionIndices = new int[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            mSectionIndices[i] = sections.get(i);
        }

        mAllSectionIndices = new int[allSections.size()];
        for (int i = 0; i < allSections.size(); i++) {
            mAllSectionIndices[i] = allSections.get(i);
        }

        // section标题集
        mSectionLetters = new String[sectionLetters.size()];
        for (int i = 0; i < sectionLetters.size(); i++) {
            mSectionLetters[i] = sectionLetters.get(i);
        }

        // Each section label is the groupPos of the category's first row; with isUpdatePos true
        // that is the category's index in the source list, so labels for 3 categories where the
        // middle one is empty come out as 0 and 2.
        mSectionLettersInteger = new Integer[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            mSectionLettersInteger[i] = mDatas.get(mSectionIndices[i]).groupPos;
        }
    }

    @Override
    public int getCount() {
        // Zero rows before any data is built.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // Out-of-range positions yield null instead of throwing.
        if (mDatas != null && position < mDatas.size()) {
            return mDatas.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id, so ids change whenever rows are rebuilt.
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Rows are recycled through a ViewHolder kept in the view's tag, so each bind must reset
        // every listener and every visibility it touches.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root layout's own layout parameters are not
            // applied by the inflater.
            convertView = mInflater.inflate(R.layout.vgt_select_food_detail_item, null);
            holder.goodsPic = (FrescoImageView) convertView.findViewById(R.id.goods_pic);
            holder.ivIshui = (FrescoImageView) convertView.findViewById(R.id.iv_is_hui);
            holder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tvSubtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
            holder.tvSaleCount = (TextView) convertView.findViewById(R.id.tv_sale_count);
            holder.tvSaleUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.tvSalePrice = (TextView) convertView.findViewById(R.id.tv_sale_price);
            holder.tvOldPrice = (TextView) convertView.findViewById(R.id.tv_old_price);
            holder.llOldPrice = (LinearLayout) convertView.findViewById(R.id.ll_old_price);
            holder.tvPerPriceUnit = (TextView) convertView.findViewById(R.id.tv_per_price_unit);
            holder.tvSelectCountText = (TextView) convertView.findViewById(R.id.tv_select_count_text);
            holder.tvSelectUnit = (TextView) convertView.findViewById(R.id.tv_select_unit);
            holder.tvSelectNum = (EditText) convertView.findViewById(R.id.et_foods_count);
            holder.ivSub = (ImageView) convertView.findViewById(R.id.iv_sub_icon);
            holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add_icon);
            holder.tvRemainTime = (TextView) convertView.findViewById(R.id.tv_remain_time);
            holder.llSelect = (LinearLayout) convertView.findViewById(R.id.ll_select);
            holder.llTop = (LinearLayout) convertView.findViewById(R.id.ll_top);
            holder.llChangeNum = (LinearLayout) convertView.findViewById(R.id.ll_change_num);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mDatas != null && position < mDatas.size()) {
            final CategoryEntity.CategoryGoods categoryGoods = mDatas.get(position);

            // Rebound on every bind so the click reports the position and goods of the row
            // currently shown, not of the row the view was first created for.
            holder.llTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {

                        itemClickListener.onItemClick(view, position,categoryGoods);
                    }
                }
            });
            if (categoryGoods != null) {

                // isfloat "1" allows decimal quantities; any other value limits input to whole
                // numbers.
                if("1".equals(categoryGoods.isfloat)){
                    holder.tvSelectNum.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL |InputType.TYPE_CLASS_NUMBER );
                }else {
                    holder.tvSelectNum.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                // The watcher from the previous bind is kept in the field's tag; removing it stops
                // a recycled field from writing typed text into the goods of the row it showed
                // earlier.
                if(holder.tvSelectNum.getTag() != null && holder.tvSelectNum.getTag() instanceof TextWatcher) {
                    holder.tvSelectNum.removeTextChangedListener((TextWatcher) holder.tvSelectNum.getTag());
                }

                // Loads the stored quantity and moves the caret to its end; the guard keeps any
                // watcher quiet during this write.
                isTextWatcher = false;
                holder.tvSelectNum.setTextKeepState(categoryGoods.basketnum);
                holder.tvSelectNum.setSelection(holder.tvSelectNum.getText().toString().length());
                isTextWatcher = true;
                // Focus follows the goods' isFocus flag, because the same field may be reused by
                // another row after scrolling and must not keep the previous row's focus.
                if(categoryGoods.isFocus){
                    if(!holder.tvSelectNum.isFocused()){
                        holder.tvSelectNum.requestFocus();
                    }
                }else {
                    if(holder.tvSelectNum.isFocused()){
                        holder.tvSelectNum.clearFocus();
                    }
                }

                final ViewHolder viewHolder = holder;
                /*
                直接编辑输入数量
                 */
                viewHolder.tvSelectNum.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            boolean isSameItem = categoryGoods.isFocus;
                            touchedPosition = position;
                            check(position);
                            if(!(isSameItem&&viewHolder.tvSelectNum.isFocused())){//不同item或未获得焦点，获取焦点
                                viewHolder.tvSelectNum.requestFocus();
                                viewHolder.tvSelectNum.onWindowFocusChanged(true);
                            }

                            isTextWatcher = false;
                            // Moves the caret to the end of the trimmed text without triggering
                            // the watcher.
                            viewHolder.tvSelectNum.setSelection(viewHolder.tvSelectNum.getText().toString().trim().length());
                            isTextWatcher = true;
                        }
                        return false;
                    }
                });
                // Each bind creates a fresh watcher capturing this row's goods and position; it
                // writes the typed quantity back to the goods and refreshes the row's controls.
                final TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if(isTextWatcher){//数据更新后,能自动调用这里，这里更新后，又会更新数据，导致这个方法被频繁调用，所以isTextWatcher是用来过滤被频繁调用的问题;有数量选择框的输入框会导致一直触发
                            // Decimal input is cleaned in three steps. Keeps one digit after the
                            // point, so "1.25" becomes "1.2"; a lone "." becomes "0."; a leading
                            // zero not followed by a point is cut back to "0", so "05" becomes
                            // "0".
                            if("1".equals(categoryGoods.isfloat)){
                                String tempStr = charSequence.toString();
                                //最多保留一位小数
                                if (charSequence.toString().contains(".")) {
                                    // length minus one minus the point's index counts digits after
                                    // the point: "1.25" has 2, so it is cut to index of point plus
                                    // 2, giving "1.2".
                                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 1) {
                                        charSequence = charSequence.toString().subSequence(0,
                                                charSequence.toString().indexOf(".") + 2);
                                    }
                                }
                                //验证第一个字符是否为"."
                                if (charSequence.toString().trim().substring(0).equals(".")) {
                                    charSequence = "0" + charSequence;
                                }

                                //如果第一个数字为0，第二个不为点，就不允许输入
                                if (charSequence.toString().startsWith("0") && charSequence.toString().trim().length() > 1) {
                                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                                        charSequence = charSequence.subSequence(0, 1);
                                    }
                                }

                                // The cleaned text is written back only if it differs from what
                                // was typed, with the guard off so the write does not re-enter
                                // this method.
                                if(!charSequence.toString().equals(tempStr)){
                                    isTextWatcher=false;
                                    viewHolder.tvSelectNum.setTextKeepState(charSequence);
                                    viewHolder.tvSelectNum.setSelection(viewHolder.tvSelectNum.getText().toString().length());
                                    isTextWatcher=true;
                                }


                                Log.d("TAG6","s="+charSequence.toString());

                                float selectnum = 0;


                                // Non-empty text marks the goods selected and parses it as the
                                // quantity; "0." parses to 0 and is handled by the zero branch
                                // below.
                                if(!TextUtils.isEmpty(charSequence)){
                                    categoryGoods.basketnum = charSequence.toString();
                                    categoryGoods.isSelected = true;
                                    selectnum = Float.parseFloat(charSequence.toString());

                                    // Missing stock counts as 0 and negative stock is raised to 0,
                                    // so a goods without stock caps any entry at zero.
                                    float stock = 0;
                                    if (!TextUtils.isEmpty(categoryGoods.stock)) {
                                        stock = Float.parseFloat(categoryGoods.stock);
                                        if(stock<0){
                                            stock=0;
                                        }

                                    }

                                    // Entries above stock are replaced by the stock value: with
                                    // stock "3.5", typing "5" leaves "3.5" selected; with stock 0
                                    // the text becomes "0.0" and the goods is deselected.
                                    if (selectnum> stock) {
                                        selectnum = stock;
                                        charSequence=stock+"";
                                        isTextWatcher=false;
                                        viewHolder.tvSelectNum.setTextKeepState(charSequence);
                                        viewHolder.tvSelectNum.setSelection(viewHolder.tvSelectNum.getText().toString().length());
                                        isTextWatcher=true;
                                        categoryGoods.basketnum = charSequence.toString();
                                        if (stock > 0) {
                                            categoryGoods.isSelected = true;
                                            if (isShowToast) {
                                                Toast.makeText(mContext, "库存只有" + stock + "了", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            categoryGoods.isSelected = false;
                                            if (isShowToast) {
                                                Toast.makeText(mContext, "没有库存了", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }else if(selectnum <= 0){
                                        categoryGoods.basketnum = charSequence.toString();
                                        categoryGoods.isSelected = false;
                                    }else {
                                        categoryGoods.isSelected = true;
                                    }
                                }else {
                                    selectnum=0;
                                    categoryGoods.basketnum=charSequence.toString();
                                    categoryGoods.isSelected=false;
                                }
                                viewHolder.tvSelectCountText.setText(categoryGoods.basketnum);
                                viewHolder.tvSelectUnit.setText(categoryGoods.unit);
                                // Shared visibility rule: at zero the minus button and the count
                                // strip are hidden, and the input stays visible only when direct
                                // editing or the keyboard option is on.
                                if (selectnum <= 0) {
                                    viewHolder.ivSub.setVisibility(View.INVISIBLE);

                                    if (isEditDirect) {
                                        viewHolder.tvSelectNum.setVisibility(View.VISIBLE);
                                    } else {
                                        if (isShowKeyboard) {
                                            viewHolder.tvSelectNum.setVisibility(View.VISIBLE);
                                        } else {
                                            viewHolder.tvSelectNum.setVisibility(View.INVISIBLE);
                                        }
                                    }

                                    viewHolder.llSelect.setVisibility(View.INVISIBLE);
                                    categoryGoods.isSelected = false;
                                } else {
                                    if(!categoryGoods.isSelected){
                                    }
                                    viewHolder.ivSub.setVisibility(View.VISIBLE);
                                    viewHolder.tvSelectNum.setVisibility(View.VISIBLE);
                                    viewHolder.llSelect.setVisibility(View.VISIBLE);
                                    categoryGoods.isSelected = true;
                                }
                                if (mDatas != null && position >= 0 && position < mDatas.size()) {
                                    mDatas.set(position, categoryGoods);
                                }
                                //更新相同messageid的数量
                                updateByMessageid(categoryGoods);
                                if (numChangeListener != null) {
                                    // The count passed on is the number of distinct messageids
                                    // among selected goods; selected goods with an empty messageid
                                    // are left out of both the count and the list.
                                    ArrayList<CategoryEntity.CategoryGoods> selectData = filterRepeatData(getSelectGoods());
                                    numChangeListener.onNumChange(viewHolder.tvSelectNum, selectData.size(), selectData,categoryGoods);
                                }
                            }else {
                                // Whole-number input drops everything from the point and strips
                                // one leading zero: "12.7" becomes "12", "07" becomes "7", "0"
                                // becomes "" and "007" becomes "07".
                                int selectnum = 0;
                                String tempStr = charSequence.toString();
                                if (charSequence.toString().contains(".")) {
                                    charSequence =
                                            charSequence.toString().substring(0, charSequence.toString().indexOf("."));

                                }
                                if (charSequence.toString().startsWith("0")) {
                                    charSequence =
                                            charSequence.toString().substring(1, charSequence.toString().length());
                                }
                                if(!charSequence.toString().equals(tempStr)){
                                    isTextWatcher=false;
                                    viewHolder.tvSelectNum.setTextKeepState(charSequence);
                                    viewHolder.tvSelectNum.setSelection(viewHolder.tvSelectNum.getText().toString().length());
                                    isTextWatcher=true;
                                }

                                if(TextUtils.isEmpty(charSequence)){
                                    selectnum=0;
                                    categoryGoods.basketnum=charSequence.toString();
                                    categoryGoods.isSelected=false;
                                }else if(!TextUtils.isEmpty(charSequence)){
                                    categoryGoods.basketnum = charSequence.toString();
                                    categoryGoods.isSelected = true;
                                    // The cleaned text has no point, but parsing as float and
                                    // casting keeps the same path as stored values.
                                    selectnum = (int) Float.parseFloat(charSequence.toString());

                                    // Stock is truncated to a whole number, so "2.9" allows at
                                    // most 2; negative stock counts as 0.
                                    int stock = 0;
                                    if (!TextUtils.isEmpty(categoryGoods.stock)) {
                                        stock = (int) Float.parseFloat(categoryGoods.stock);
                                        if(stock<0){
                                            stock=0;
                                        }

                                    }
                                    // With stock 2, typing "5" leaves "2" selected; with stock 0
                                    // the text becomes "0" and the goods is deselected.
                                    if (selectnum > stock) {
                                        selectnum = stock;
                                        charSequence=stock+"";
                                        isTextWatcher=false;
                                        viewHolder.tvSelectNum.setTextKeepState(charSequence);
                                        viewHolder.tvSelectNum.setSelection(viewHolder.tvSelectNum.getText().toString().length());
                                        isTextWatcher=true;
                                        categoryGoods.basketnum = charSequence.toString();
                                        if (stock > 0) {
                                            categoryGoods.isSelected = true;
                                            if (isShowToast) {
                                                Toast.makeText(mContext, "库存只有" + stock + "了", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            categoryGoods.isSelected = false;
                                            if (isShowToast) {
                                                Toast.makeText(mContext, "没有库存了", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }else if(selectnum <= 0){
                                        categoryGoods.isSelected = false;
                                    }else {
                                        categoryGoods.isSelected=true;
                                    }
                                }
                                viewHolder.tvSelectCountText.setText(categoryGoods.basketnum);
                                viewHolder.tvSelectUnit.setText(categoryGoods.unit);
                                if (selectnum <= 0) {
                                    viewHolder.ivSub.setVisibility(View.INVISIBLE);

                                    if (isEditDirect) {
                                        viewHolder.tvSelectNum.setVisibility(View.VISIBLE);
                                    } else {
                                        if (isShowKeyboard) {
                                            viewHolder.tvSelectNum.setVisibility(View.VISIBLE);
                                        } else {
                                            viewHolder.tvSelectNum.setVisibility(View.INVISIBLE);
                                        }
                                    }

                                    viewHolder.llSelect.setVisibility(View.INVISIBLE);
                                    categoryGoods.isSelected = false;
                                } else {
                                    if(!categoryGoods.isSelected){
                                    }
                                    viewHolder.ivSub.setVisibility(View.VISIBLE);
                                    viewHolder.tvSelectNum.setVisibility(View.VISIBLE);
                                    viewHolder.llSelect.setVisibility(View.VISIBLE);
                                    categoryGoods.isSelected = true;
                                }
                                if (mDatas != null && position >= 0 && position < mDatas.size()) {
                                    mDatas.set(position, categoryGoods);
                                }
                                //更新相同messageid的数量
                                updateByMessageid(categoryGoods);
                                if (numChangeListener != null) {
                                    ArrayList<CategoryEntity.CategoryGoods> selectData = filterRepeatData(getSelectGoods());
                                    numChangeListener.onNumChange(viewHolder.tvSelectNum, selectData.size(), selectData,categoryGoods);
                                }
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                };
                // The new watcher is remembered in the field's tag so the next bind of this view
                // can remove it first.
                holder.tvSelectNum.addTextChangedListener(watcher);
                holder.tvSelectNum.setTag(watcher);


                // The subtitle view is hidden when empty so it takes no space.
                holder.tvGoodsName.setText(categoryGoods.name);
                holder.tvSubtitle.setText(categoryGoods.subtitled);
                if(TextUtils.isEmpty(categoryGoods.subtitled)){
                    holder.tvSubtitle.setVisibility(View.GONE);
                }else {
                    holder.tvSubtitle.setVisibility(View.VISIBLE);
                }
                holder.tvSaleCount.setText(categoryGoods.number);
                holder.tvSaleUnit.setText(categoryGoods.unit);
                // The goods' stored price is replaced by its formatted form, and that form is
                // formatted again for display.
                categoryGoods.price = CommonUtils.formate(categoryGoods.price);
                holder.tvSalePrice.setText(CommonUtils.formate(categoryGoods.price));
                holder.tvPerPriceUnit.setText(categoryGoods.unit);
                holder.tvSelectCountText.setText(categoryGoods.basketnum);
                holder.tvSelectUnit.setText(categoryGoods.unit);
                holder.goodsPic.setImageUri(categoryGoods.image);

                // Old price is drawn struck through and anti-aliased.
                holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                        | Paint.ANTI_ALIAS_FLAG);
                // th "1" marks a promotional goods: it shows the badge icon, the struck old price
                // and the remaining-time label.
                if ("1".equals(categoryGoods.th)) {
                    holder.ivIshui.setFailureImage(R.drawable.vgt_hui_small_icon);
                    holder.ivIshui.setImageUri(categoryGoods.icon);
                    holder.ivIshui.setVisibility(View.VISIBLE);
                    holder.llOldPrice.setVisibility(View.VISIBLE);
                    String tempUnit = "";
                    if (!TextUtils.isEmpty(categoryGoods.unit)) {
                        tempUnit = categoryGoods.unit;
                    }
                    // Shown as "￥", old price, "/", unit; a missing unit leaves the text ending in
                    // "/".
                    holder.tvOldPrice.setText("￥" + CommonUtils.formate(categoryGoods.oldprice) + "/" + tempUnit);
                    holder.tvRemainTime.setVisibility(View.VISIBLE);

                    // remaintime is a count of seconds; text that fails to parse counts as 0 and
                    // the row shows as ended.
                    long remainTime = 0;
                    if (!TextUtils.isEmpty(categoryGoods.remaintime)) {
                        try {
                            remainTime = Long.parseLong(categoryGoods.remaintime);
                        } catch (Exception e) {

                        }

                    }
                    if (remainTime > 0) {
                        holder.tvRemainTime.setText(formatetime(categoryGoods.remaintime));
                        holder.tvRemainTime.setBackgroundResource(R.drawable.vgt_is_time_bg);
                        // Timers start at the first bind with time left and not again on later
                        // rebinds, since notifyDataSetChanged from the timers would otherwise
                        // start new ones every tick; genDatasAndSection sets the flag back to
                        // true.
                        if (categoryGoods.isFirstCountDown) {
                            categoryGoods.isFirstCountDown = false;
                            countDowntime(position, categoryGoods);
                        }
                    } else {
                        holder.tvRemainTime.setBackgroundResource(R.drawable.vgt_time_over_bg);
                        holder.tvRemainTime.setText("已结束");
                    }


                } else {
                    holder.ivIshui.setVisibility(View.GONE);
                    holder.llOldPrice.setVisibility(View.GONE);
                    holder.tvOldPrice.setText("");
                    holder.tvRemainTime.setVisibility(View.GONE);
                }


                // Visibility of the minus button and count strip follows the stored quantity,
                // reset on every bind because the view may be recycled.
                if(!TextUtils.isEmpty(categoryGoods.basketnum)&&  !(Float.parseFloat(categoryGoods.basketnum) <= 0)){
                    holder.ivSub.setVisibility(View.VISIBLE);
                    holder.tvSelectNum.setVisibility(View.VISIBLE);
                    holder.llSelect.setVisibility(View.VISIBLE);
                }else {
                    holder.ivSub.setVisibility(View.INVISIBLE);
                    if (isEditDirect) {
                        holder.tvSelectNum.setVisibility(View.VISIBLE);
                    } else {
                        if (isShowKeyboard) {
                            holder.tvSelectNum.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvSelectNum.setVisibility(View.INVISIBLE);
                        }
                    }
                    holder.llSelect.setVisibility(View.INVISIBLE);
                }

                // Lowers the quantity by one, floored at zero, writes it to the field and the
                // goods, and reports the change like the watcher does.
                holder.ivSub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if("1".equals(categoryGoods.isfloat)){
                            float selectNum = 0;
                            if (!TextUtils.isEmpty(categoryGoods.basketnum)) {
                                selectNum = Float.parseFloat(categoryGoods.basketnum);
                            }
                            // BigDecimal built from the printed float value subtracts exactly, so
                            // 2.3 minus 1 gives 1.3.
                            BigDecimal b1 = new BigDecimal(Float.toString(selectNum));
                            BigDecimal b2 = new BigDecimal(Float.toString(1));
                            selectNum = b1.subtract(b2).floatValue();
                            if (selectNum < 0) {
                                selectNum = 0;
                            }
                            // Back at zero the next plus press on an expired promotional goods
                            // consults OnNewAddListener again.
                            if (selectNum <= 0) {
                                categoryGoods.isResponseNewAdd = true;

                            }

                            // With direct editing a zero quantity is stored as "" so the field
                            // shows empty; otherwise it is stored as "0.0" in the decimal branch
                            // or "0" in the whole-number branch.
                            if (isEditDirect) {
                                if (selectNum <= 0) {
                                    categoryGoods.basketnum = "";
                                } else {
                                    categoryGoods.basketnum =  selectNum + "";
                                }
                            } else {
                                categoryGoods.basketnum = selectNum + "";
                            }

                            // Text written with the guard off, so the watcher does not process the
                            // button's own write.
                            isTextWatcher=false;
                            viewHolder.tvSelectNum.setTextKeepState(categoryGoods.basketnum);
                            isTextWatcher = true;
                            viewHolder.tvSelectCountText.setText(categoryGoods.basketnum);
                            viewHolder.tvSelectUnit.setText(categoryGoods.unit);

                            if (selectNum <= 0) {
                                viewHolder.ivSub.setVisibility(View.INVISIBLE);

                                if (isEditDirect) {
                                    viewHolder.tvSelectNum.setVisibility(View.VISIBLE);
                                } else {
                                    if (isShowKeyboard) {
                                        viewHolder.tvSelectNum.setVisibility(View.VISIBLE);
                                    } else {
                                        viewHolder.tvSelectNum.setVisibility(View.INVISIBLE);
                                    }
                                }

                                viewHolder.llSelect.setVisibility(View.INVISIBLE);
                                categoryGoods.isSelected = false;

                            } else {
                                viewHolder.ivSub.setVisibility(View.VISIBLE);
                                viewHolder.tvSelectNum.setVisibility(View.VISIBLE);
                                viewHolder.llSelect.setVisibility(View.VISIBLE);
                                categoryGoods.isSelected = true;
                            }


                            //更新相同messageid的数量
                            updateByMessageid(categoryGoods);
                            if (numChangeListener != null) {
                                ArrayList<CategoryEntity.CategoryGoods> selectData = filterRepeatData(getSelectGoods());
                                numChangeListener.onNumChange(viewHolder.tvSelectNum, selectData.size(), selectData,categoryGoods);
                            }
                        }else {
                            // Whole-number decrement: "3" gives 2, while "0" or "" stays at 0.
                            int selectNum = 0;
                            if (!TextUtils.isEmpty(categoryGoods.basketnum)) {
                                selectNum = (int) Float.parseFloat(categoryGoods.basketnum);
                            }
                            selectNum--;
                            if (selectNum < 0) {
                                selectNum = 0;
                            }
                            if (selectNum <= 0) {
                                categoryGoods.isResponseNewAdd = true;

                            }

                            if (isEditDirect) {
                                if (selectNum <= 0) {
                                    categoryGoods.basketnum = "";
                                } else {
                                    categoryGoods.basketnum = selectNum + "";
                                }
                            } else {
                                categoryGoods.basketnum = selectNum + "";
                            }

                            isTextWatcher=false;
                            viewHolder.tvSelectNum.setTextKeepState(categoryGoods.basketnum);
                            isTextWatcher = true;
                            viewHolder.tvSelectCountText.setText(categoryGoods.basketnum);
                            viewHolder.tvSelectUnit.setText(categoryGoods.unit);
                            if (selectNum <= 0) {
                                viewHolder.ivSub.setVisibility(View.INVISIBLE);

                                if (isEditDirect) {
                                    viewHolder.tvSelectNum.setVisibility(View.VISIBLE);
                                } else {
                                    if (isShowKeyboard) {
                                        viewHolder.tvSelectNum.setVisibility(View.VISIBLE);
                                    } else {
                                        viewHolder.tvSelectNum.setVisibility(View.INVISIBLE);
                                    }
                                }

                                viewHolder.llSelect.setVisibility(View.INVISIBLE);
                                categoryGoods.isSelected = false;

                            } else {
                                viewHolder.ivSub.setVisibility(View.VISIBLE);
                                viewHolder.tvSelectNum.setVisibility(View.VISIBLE);
                                viewHolder.llSelect.setVisibility(View.VISIBLE);
                                categoryGoods.isSelected = true;
                            }


                            //更新相同messageid的数量
                            updateByMessageid(categoryGoods);
                            if (numChangeListener != null) {
                                ArrayList<CategoryEntity.CategoryGoods> selectData = filterRepeatData(getSelectGoods());
                                numChangeListener.onNumChange(viewHolder.tvSelectNum, selectData.size(), selectData,categoryGoods);
                            }
                        }

                    }
                });

                // Raises the quantity by one, capped at stock; for a promotional goods at zero
                // whose time is over, OnNewAddListener may veto the add.
                holder.ivAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if("1".equals(categoryGoods.isfloat)){
                            float selectNum = 0;
                            if (!TextUtils.isEmpty(categoryGoods.basketnum)) {
                                selectNum = Float.parseFloat(categoryGoods.basketnum);
                                if(selectNum<0){
                                    selectNum=0;
                                }
                            }
                            boolean canAdd = true;
                            // The veto is asked only when the goods is at zero, promotional, out
                            // of time, still flagged isResponseNewAdd, and a listener is set; in
                            // every other case canAdd stays true.
                            if (selectNum <= 0 && "1".equals(categoryGoods.th)) {
                                long remainTime = 0;
                                if (!TextUtils.isEmpty(categoryGoods.remaintime)) {
                                    try {
                                        remainTime = Long.parseLong(categoryGoods.remaintime);
                                    } catch (Exception e) {

                                    }

                                }

                                if (remainTime <= 0 && categoryGoods.isResponseNewAdd && newAddListener != null) {
                                    canAdd = newAddListener.onNewAdd(viewHolder.ivAdd, position, categoryGoods);

                                }
                            }

                            if (canAdd) {
                                float stock = 0;
                                if (!TextUtils.isEmpty(categoryGoods.stock)) {
                                    stock = Float.parseFloat(categoryGoods.stock);
                                    if(stock<0){
                                        stock=0;
                                    }
                                }

                                BigDecimal b1 = new BigDecimal(Float.toString(selectNum));
                                BigDecimal b2 = new BigDecimal(Float.toString(1));
                                // Exact decimal addition, so 0.5 becomes 1.5.
                                selectNum = b1.add(b2).floatValue();

                                // With stock "2.5" and a current quantity of 2, the new 3 is cut
                                // back to 2.5; with stock 0 the quantity stays 0 and the goods
                                // remains unselected.
                                if (selectNum > stock) {
                                    selectNum = stock;

                                    if (isShowToast) {
                                        if (stock > 0) {
                                            Toast.makeText(mContext, "库存只有" + stock + "了", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(mContext, "没有库存了", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }


                                // Same storage rule as the minus button: zero becomes "" only with
                                // direct editing.
                                if (isEditDirect) {
                                    if (selectNum <= 0) {
                                        categoryGoods.basketnum = "";
                                    } else {
                                        categoryGoods.basketnum = selectNum + "";
                                    }
                                } else {
                                    categoryGoods.basketnum = selectNum + "";
                                }
                                isTextWatcher=false;
                                viewHolder.tvSelectNum.setTextKeepState(categoryGoods.basketnum);
                                isTextWatcher = true;
                                viewHolder.tvSelectCountText.setText(categoryGoods.basketnum);
                                viewHolder.tvSelectUnit.setText(categoryGoods.unit);

                                if (selectNum <= 0) {
                                    viewHolder.ivSub.setVisibility(View.INVISIBLE);
                                    if (isEditDirect) {
                                        viewHolder.tvSelectNum.setVisibility(View.VISIBLE);
                                    } else {
                                        if (isShowKeyboard) {
                                            viewHolder.tvSelectNum.setVisibility(View.VISIBLE);
                                        } else {
                                            viewHolder.tvSelectNum.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                    viewHolder.llSelect.setVisibility(View.INVISIBLE);
                                    categoryGoods.isSelected = false;
                                } else {
                                    if(!categoryGoods.isSelected){
                                    }
                                    viewHolder.ivSub.setVisibility(View.VISIBLE);
                                    viewHolder.tvSelectNum.setVisibility(View.VISIBLE);
                                    viewHolder.llSelect.setVisibility(View.VISIBLE);
                                    categoryGoods.isSelected = true;
                                }

                                // Copies the new quantity to rows with the same messageid before
                                // reporting, so the reported list reflects every copy.
                                updateByMessageid(categoryGoods);
                                if (numChangeListener != null) {

                                    ArrayList<CategoryEntity.CategoryGoods> selectData = filterRepeatData(getSelectGoods());
                                    numChangeListener.onNumChange(viewHolder.tvSelectNum, selectData.size(), selectData,categoryGoods);
                                }
                            }
                        }else {
                            int selectNum = 0;
                            if (!TextUtils.isEmpty(categoryGoods.basketnum)) {
                                selectNum = (int) Float.parseFloat(categoryGoods.basketnum);
                                if(selectNum<0){
                                    selectNum=0;
                                }
                            }
                            boolean canAdd = true;
                            if (selectNum <= 0 && "1".equals(categoryGoods.th)) {
                                long remainTime = 0;
                                if (!TextUtils.isEmpty(categoryGoods.remaintime)) {
                                    try {
                                        remainTime = Long.parseLong(categoryGoods.remaintime);
                                    } catch (Exception e) {

                                    }

                                }

                                if (remainTime <= 0 && categoryGoods.isResponseNewAdd && newAddListener != null) {
                                    canAdd = newAddListener.onNewAdd(viewHolder.ivAdd, position, categoryGoods);

                                }
                            }

                            if (canAdd) {
                                int stock = 0;
                                if (!TextUtils.isEmpty(categoryGoods.stock)) {
                                    stock = (int) Float.parseFloat(categoryGoods.stock);
                                    if(stock<0){
                                        stock=0;
                                    }
                                }
                                // Pre-increment: with stock 3 and a current quantity of 3, the new
                                // 4 exceeds stock and the quantity stays 3.
                                if (++selectNum > stock) {
                                    selectNum = stock;

                                    if (isShowToast) {
                                        if (stock > 0) {
                                            Toast.makeText(mContext, "库存只有" + stock + "了", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(mContext, "没有库存了", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }


                                if (isEditDirect) {
                                    if (selectNum <= 0) {
                                        categoryGoods.basketnum = "";
                                    } else {
                                        categoryGoods.basketnum = selectNum + "";
                                    }
                                } else {
                                    categoryGoods.basketnum = selectNum + "";
                                }
                                isTextWatcher=false;
                                viewHolder.tvSelectNum.setTextKeepState(categoryGoods.basketnum);
                                isTextWatcher = true;
                                viewHolder.tvSelectCountText.setText(categoryGoods.basketnum);
                                viewHolder.tvSelectUnit.setText(categoryGoods.unit);

                                if (selectNum <= 0) {
                                    viewHolder.ivSub.setVisibility(View.INVISIBLE);
                                    if (isEditDirect) {
                                        viewHolder.tvSelectNum.setVisibility(View.VISIBLE);
                                    } else {
                                        if (isShowKeyboard) {
                                            viewHolder.tvSelectNum.setVisibility(View.VISIBLE);
                                        } else {
                                            viewHolder.tvSelectNum.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                    viewHolder.llSelect.setVisibility(View.INVISIBLE);
                                    categoryGoods.isSelected = false;
                                } else {
                                    if(!categoryGoods.isSelected){
                                    }
                                    viewHolder.ivSub.setVisibility(View.VISIBLE);
                                    viewHolder.tvSelectNum.setVisibility(View.VISIBLE);
                                    viewHolder.llSelect.setVisibility(View.VISIBLE);
                                    categoryGoods.isSelected = true;
                                }

                                updateByMessageid(categoryGoods);
                                if (numChangeListener != null) {

                                    ArrayList<CategoryEntity.CategoryGoods> selectData = filterRepeatData(getSelectGoods());
                                    numChangeListener.onNumChange(viewHolder.tvSelectNum, selectData.size(), selectData,categoryGoods);
                                }
                            }
                        }

                    }
                });
            }

        }

        return convertView;
    }

    /**
     * Starts three timers for one promotional goods, all recorded in timerList. A seconds timer
     * first runs off the part below a whole minute, then sets remaintime to the whole minutes and
     * starts the minute timer, which rewrites remaintime and refreshes the list each minute.
     * Alongside, a timer over the full time updates remaintime every ten seconds and notifies
     * OnRemainTimeUpdateListener. Example: 125 seconds gives a 5 second timer, then 120 seconds in
     * minute steps.
     */
    private void countDowntime(final int position, final CategoryEntity.CategoryGoods categoryGoods) {
        if (categoryGoods != null) {
            String longtime = categoryGoods.remaintime;
            if (!TextUtils.isEmpty(longtime)) {
                final long time = Long.parseLong(longtime);
                // Leftover seconds below a whole minute, e.g. 5 for 125.
                final int second = (int) (time % 60);
                // 整分钟倒计时，每分钟刷新一次
                final CountDownTimer minuteCountDownTimer = new CountDownTimer(((time-second) *  1000), 60*1000) {

                    public void onTick(long millisUntilFinished) {
                        // Remaining seconds are written back as text so formatetime shows the new
                        // value on the refresh.
                        categoryGoods.remaintime = (millisUntilFinished / 1000) + "";
                        notifyDataSetChanged();
                    }

                    public void onFinish() {
                        categoryGoods.remaintime = "0";
                        notifyDataSetChanged();

                        // Tells the listener the promotion ended once the whole-minute countdown
                        // finishes.
                        if (tehuiOverListener != null)
                            tehuiOverListener.onTehuiOver(position, categoryGoods);
                    }
                };
                timerList.add(minuteCountDownTimer);
                // 先走完不足一分钟的秒数，再启动整分钟倒计时
                final CountDownTimer secondCountDownTimer = new CountDownTimer((second *  1000), 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        // Aligns remaintime to the whole minutes before the minute timer takes
                        // over.
                        categoryGoods.remaintime = (time - second) + "";
                        minuteCountDownTimer.start();
                        notifyDataSetChanged();

                        // For under a minute of time left, the listener is told the promotion is
                        // over when the seconds timer ends.
                        if((time - second)<=0){
                            if (tehuiOverListener != null)
                                tehuiOverListener.onTehuiOver(position, categoryGoods);
                        }
                    }
                };
                timerList.add(secondCountDownTimer);

                // Runs for the full time and reports every ten seconds without refreshing the list
                // itself.
                CountDownTimer countDownTimer = new CountDownTimer((time *  1000), 10*1000) {

                    public void onTick(long millisUntilFinished) {
                        categoryGoods.remaintime = (millisUntilFinished / 1000) + "";
                        if(remainTimeUpdateListener!=null)
                            remainTimeUpdateListener.update(position,categoryGoods);
                    }

                    public void onFinish() {
                        categoryGoods.remaintime = "0";
                        if(remainTimeUpdateListener!=null)
                            remainTimeUpdateListener.update(position,categoryGoods);
                    }
                };
                timerList.add(countDownTimer);
                countDownTimer.start();
                secondCountDownTimer.start();

            }
        }
    }


    /**
     * Turns seconds into days, hours and minutes and drops the seconds: 90061 gives "1天1时1分";
     * empty input gives all zeros.
     */
    private String formatetime(String longtime) {
        String tempStr = "";
        if (TextUtils.isEmpty(longtime)) {
            tempStr = "0天0时0分";
        } else {
            long time = Long.parseLong(longtime);
            int day = (int) (time / 24 / 3600);
            int hour = (int) (time % (24 * 3600) / 3600);
            int minute = (int) (time % (24 * 3600) % 3600 / 60);
            tempStr = day + "天" + hour + "时" + minute + "分";

        }
        return tempStr;
    }

    @Override
    public Object[] getSections() {
        // Section labels are category groupPos values, one per non-empty category.
        return mSectionLettersInteger;
    }

    @Override
    public int getPositionForSection(int section) {
        // With no sections every lookup maps to row 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }

        // Out-of-range section numbers are clamped: with starts {0, 2}, section 5 maps to row 2
        // and section -1 to row 0.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start greater than the position: with starts {0, 2,
        // 5}, position 3 stops at index 2 and returns 1; positions at or after the last start
        // return the last section.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        // Headers are looked up by row position in mHeaderTitiles, so every row of a category gets
        // the same title.
        if(isShowHeader){
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView =
                        mInflater.inflate(R.layout.vgt_select_food_detail_header_item, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_category_name);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            if (mHeaderTitiles != null && position < mHeaderTitiles.size()) {
                holder.tvTitle.setText(mHeaderTitiles.get(position));
            }
        }else {
            if (convertView == null) {
                holder = new HeaderViewHolder();
                // A bare LinearLayout gives the sticky header nothing visible when headers are
                // switched off.
                convertView =new LinearLayout(mContext);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows sharing a groupPos share one sticky header.
        return mDatas.get(position).groupPos;
    }

    class HeaderViewHolder {
        TextView tvTitle;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        FrescoImageView goodsPic;
        FrescoImageView ivIshui;
        TextView tvGoodsName;
        TextView tvSubtitle;
        TextView tvSaleCount;
        TextView tvSaleUnit;
        TextView tvSalePrice;
        TextView tvOldPrice;
        LinearLayout llOldPrice;
        TextView tvPerPriceUnit;
        TextView tvSelectCountText;
        TextView tvSelectUnit;
        EditText tvSelectNum;
        ImageView ivSub;
        ImageView ivAdd;
        TextView tvRemainTime;
        LinearLayout llSelect;
        LinearLayout llTop;
        LinearLayout llChangeNum;

    }

    public interface OnNumChangeListener {
        /**
         * groupCount is the size of goods, the selected goods deduplicated by messageid;
         * currentGood is the goods just changed.
         */
        public void onNumChange(View v, int groupCount, ArrayList<CategoryEntity.CategoryGoods> goods,CategoryEntity.CategoryGoods currentGood);
    }

    public interface OnItemClickListener {
        public void onItemClick(View v, int position,CategoryEntity.CategoryGoods goods);
    }

    public interface OnTehuiOverListener {
        public void onTehuiOver(int position,CategoryEntity.CategoryGoods goods);
    }

    public interface OnNewAddListener {
        /**
         * Returning false stops the plus button from adding this goods.
         */
        public boolean onNewAdd(View v, int position,CategoryEntity.CategoryGoods goods);
    }

    public interface OnRemainTimeUpdateListener {
        /**
         * Called from the ten-second timer with the goods whose remaintime was just rewritten.
         */
        public void update(int position,CategoryEntity.CategoryGoods goods);
    }

    /**
     * 获取被勾选的商品数量
     *
     * @return
     */
    private int getSelectCount() {
        // Counts selected rows, so goods sharing a messageid are each counted.
        int result = 0;
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                CategoryEntity.CategoryGoods goods = mDatas.get(i);
                if (goods != null) {
                    if (goods.isSelected) {
                        result++;
                    }
                }
            }
        }
        return result;
    }

    private ArrayList<CategoryEntity.CategoryGoods> getSelectGoods() {
        // Selected rows in list order, duplicates by messageid included; filterRepeatData reduces
        // them.
        ArrayList<CategoryEntity.CategoryGoods> result = new ArrayList<CategoryEntity.CategoryGoods>();
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                CategoryEntity.CategoryGoods goods = mDatas.get(i);
                if (goods != null) {
                    if (goods.isSelected) {
                        result.add(goods);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Empties the list object the caller passed in, then rebuilds the empty derived arrays and
        // refreshes the list.
        mCategoryEntities.clear();
        genDatasAndSection();
        notifyDataSetChanged();
    }

    /**
     * 恢复数据
     *
     * @param categoryEntities
     */
    public void restore(List<CategoryEntity> categoryEntities) {
        // Replaces the source list, rebuilds and refreshes, so unlike setList the view updates
        // immediately.
        this.mCategoryEntities = categoryEntities;
        genDatasAndSection();
        notifyDataSetChanged();
    }

    private void check(int position) {
        if (mDatas != null) {
            // Clears every row's focus, then focuses just the given row, or none when the position
            // is out of range.
            for (CategoryEntity.CategoryGoods goods : mDatas) {
                goods.isFocus = false;
            }
            if (position >= 0 && position < mDatas.size()) {
                mDatas.get(position).isFocus = true;
            }
        }
    }

    /**
     * Sets the same focus flag on every row, e.g. false to drop focus from all rows.
     */
    public void checkAll(boolean isFocus) {
        if (mDatas != null) {
            for (CategoryEntity.CategoryGoods goods : mDatas) {
                goods.isFocus = isFocus;
            }
        }
    }

    private ArrayList<CategoryEntity.CategoryGoods> filterRepeatData(ArrayList<CategoryEntity.CategoryGoods> selectedGoods) {
        ArrayList<CategoryEntity.CategoryGoods> result = new ArrayList<CategoryEntity.CategoryGoods>();
        if (selectedGoods != null) {
            //按messageid记录选择的商品
            HashMap<String, CategoryEntity.CategoryGoods> tempMap = new HashMap<String, CategoryEntity.CategoryGoods>();
            for (int i = 0; i < selectedGoods.size(); i++) {
                CategoryEntity.CategoryGoods goods = selectedGoods.get(i);
                if (goods != null) {
                    if (!TextUtils.isEmpty(goods.messageid)) {
                        CategoryEntity.CategoryGoods tempGoods = tempMap.get(goods.messageid);
                        if (tempGoods != null) {

                            // A later goods with the same messageid replaces the stored one unless
                            // the stored one is promotional: in order normal then promotional, or
                            // promotional then normal, the promotional goods is kept.
                            if (!"1".equals(tempGoods.th)) {//已记录的不是特惠商品时才替换

                                tempMap.put(goods.messageid, goods);
                            }
                        } else {
                            tempMap.put(goods.messageid, goods);
                        }
                    }
                }
            }

            Iterator<Map.Entry<String, CategoryEntity.CategoryGoods>> iterator = tempMap.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, CategoryEntity.CategoryGoods> entry = iterator.next();
                result.add(entry.getValue());
            }
        }
        return result;
    }


    /**
     * Copies quantity and selection from the changed goods to every row with the same messageid,
     * the goods itself included; focus is copied only to rows whose categoryid also matches.
     */
    private void updateByMessageid(CategoryEntity.CategoryGoods goods) {
        if (goods != null) {
            if (!TextUtils.isEmpty(goods.messageid)) {
                boolean hasUpdate = false;
                if (mDatas != null) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        CategoryEntity.CategoryGoods temp = mDatas.get(i);
                        if (temp != null) {
                            if (goods.messageid.equals(temp.messageid)) {
                                temp.basketnum = goods.basketnum;
                                temp.isSelected = goods.isSelected;
                                if (!TextUtils.isEmpty(goods.categoryid)) {
                                    if (goods.categoryid.equals(temp.categoryid)) {
                                        temp.isFocus = goods.isFocus;
                                    }
                                }
                                mDatas.set(i, temp);
                                if (!hasUpdate) {
                                    hasUpdate = true;
                                }
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Adds a copy of the tapped image to parent and flies it along a curve to the cart over 800
     * ms, removing it when the animation ends.
     */
    private void addCart(final ImageView iv) {
        final ImageView goods = new ImageView(mContext);
        goods.setImageDrawable(iv.getDrawable());
        // With no layout rules the copy sits at parent's top-left, so its translation acts as a
        // position within parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        parent.addView(goods, params);

        // 获取父布局绝对坐标
        int[] parentLocation = new int[2];
        // Window coordinates of parent, start and end are taken so that both ends can be expressed
        // relative to parent.
        parent.getLocationInWindow(parentLocation);

        // 获取起始点坐标
        int startLoc[] = new int[2];
        iv.getLocationInWindow(startLoc);

        // 获取购物车(终点)坐标
        int endLoc[] = new int[2];
        cart.getLocationInWindow(endLoc);


        // 计算位移
        float startX = startLoc[0] - parentLocation[0] + iv.getWidth()/2;
        float startY = startLoc[1] - parentLocation[1] + iv.getHeight()/2;

        // The curve ends one fifth of the way across the cart, at its top edge.
        float toX = endLoc[0] - parentLocation[0] +cart.getWidth()/5;
        float toY = endLoc[1] - parentLocation[1] ;


        Path path = new Path();

        path.moveTo(startX,startY);

        //使用二阶贝塞尔曲线
        path.quadTo((startX + toX) / 2, startY, toX, toY);

        //mPathMeasure用来计算贝塞尔曲线的曲线长度和贝塞尔曲线中间插值的坐标
        mPathMeasure = new PathMeasure(path, false);

        //属性动画实现（从0到贝塞尔曲线的长度之间进行插值计算，获取中间过程的距离值）
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        // The animated value is the distance along the curve, from 0 to its length over 800 ms.
        valueAnimator.setDuration(800);
        // 匀速线性插值器
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 当插值计算进行时，获取中间的每个值，
                // 这里这个值是中间过程中的曲线长度（下面根据这个值来得出中间点的坐标值）
                float value = (Float) animation.getAnimatedValue();
                // 获取当前点坐标封装到mCurrentPosition
                // boolean getPosTan(float distance, float[] pos, float[] tan) ：
                // 传入一个距离distance(0<=distance<=getLength())，然后会计算当前距离的坐标点和切线，pos会自动填充上坐标，这个方法很重要。
                // mCurrentPosition此时就是中间距离点的坐标值
                mPathMeasure.getPosTan(value, mCurrentPosition, null);
                // 移动的商品图片（动画图片）的坐标设置为该中间点的坐标
                goods.setTranslationX(mCurrentPosition[0]);
                // Translation places the copy at the curve point, since the copy sits at parent's
                // top-left.
                goods.setTranslationY(mCurrentPosition[1]);
            }
        });
        // 开始执行
        valueAnimator.start();

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 把移动的图片imageview从父布局里移除
                parent.removeView(goods);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Cancels each timer recorded by countDowntime.
     */
    public void cancelTimers() {
        if (timerList != null) {
            for (int i = 0; i < timerList.size(); i++) {
                CountDownTimer countDownTimer = timerList.get(i);
                if(countDownTimer!=null){
                    countDownTimer.cancel();
                }
            }
        }
    }

}
