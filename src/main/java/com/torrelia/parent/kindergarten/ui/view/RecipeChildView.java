/*
 * Shows one meal entry: a title icon chosen by the entry's type, a row of bordered text chips
 * built from procontent, a comma-joined line from content, and an image grid. Both constructors
 * call init, which inflates recipe_child_item, looks up the four child views once and attaches the
 * inflated tree. setRecipe can then be called repeatedly on the same instance. It refills the
 * chips, text and grid, and hides the whole view when the entity is null or has no procontent and
 * no content entries.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.RecipeReadEntity;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.XSelector;

/**
 * @comment
 * 每个食谱的view
 */
public class RecipeChildView extends FrameLayout {
	public void setRecipe(RecipeReadEntity.InfoEntity.TimetablesEntity recipe) {
		this.recipe = recipe;
		if (this.recipe != null) {

			// Types "1" to "5" each pick one of five title icons. An empty or other type leaves
			// whatever icon was set before.
			if (!TextUtils.isEmpty(this.recipe.type)) {
				if(this.recipe.type.equals("1")){
					recipe_child_title.setImageResource(R.drawable.recipe_zaocan_icon);
				}else if(this.recipe.type.equals("2")){
					recipe_child_title.setImageResource(R.drawable.recipe_zaocanjia_icon);
				}else if(this.recipe.type.equals("3")){
					recipe_child_title.setImageResource(R.drawable.recipe_wucan_icon);
				}else if(this.recipe.type.equals("4")){
					recipe_child_title.setImageResource(R.drawable.recipe_wucanjia_icon);
				}else if(this.recipe.type.equals("5")){
					recipe_child_title.setImageResource(R.drawable.recipe_wancan_icon);
				}
			}

			// Chips from an earlier call are cleared first; without this, reusing the view would
			// append the new chips after the old ones.
			recipe_child_text_content.removeAllViews();

			if (this.recipe.procontent != null&&this.recipe.procontent.size()>0) {
				// One chip per string, in list order. Styling comes from initTextView.
				for (int i = 0; i < recipe.procontent.size(); i++) {
					String src = recipe.procontent.get(i);
					recipe_child_text_content.addView(initTextView(src));
				}
			}
			if (this.recipe.content != null&&this.recipe.content.size()>0) {
				// Entries are joined with a "," separator by StringUtils. A null or empty list
				// clears the text so that text from an earlier entity does not remain.
				tv_diy_diet_content.setText(StringUtils.insertSymbolToStringList(recipe.content, ","));
			}else {
				tv_diy_diet_content.setText("");
			}

			// The view stays visible if either list has an entry; images alone do not keep it
			// visible.
			if ((this.recipe.procontent!=null&&this.recipe.procontent.size()>0)||(this.recipe.content!=null&&this.recipe.content.size()>0)) {
				setVisibility(View.VISIBLE);
			}else {
				setVisibility(View.GONE);
			}

			// The grid is shown only when images is set and the thumbnail list is non-empty.
			// Thumbnails feed the grid cells and getImageurlList feeds setBigPicture.
			if(this.recipe.images!=null&&this.recipe.getMinimageList()!=null&&this.recipe.getMinimageList().size()>0){
				recipe_gridimage.setNoScroll();
				recipe_gridimage.setDate(this.recipe.getMinimageList());
				recipe_gridimage.setBigPicture(this.recipe.getImageurlList());
				recipe_gridimage.setVisibility(VISIBLE);
			}else{
				recipe_gridimage.setVisibility(GONE);
			}
		}else {
			setVisibility(View.GONE);
		}
	}

	private RecipeReadEntity.InfoEntity.TimetablesEntity recipe;

	private ImageView recipe_child_title;

	private TextView tv_diy_diet_content;

	private FlowLayoutView recipe_child_text_content;

	private GridImageView recipe_gridimage;

	private void initView(View v) {
		recipe_child_title = (ImageView) v.findViewById(R.id.recipe_child_title);
		tv_diy_diet_content = (TextView)v.findViewById(R.id.tv_diy_diet_content);
		recipe_child_text_content =(FlowLayoutView) v.findViewById(R.id.recipe_child_text_content);
		recipe_gridimage = (GridImageView)v.findViewById(R.id.recipe_gridimage);
	}

	private View v;

	public RecipeChildView(Context context) {
		super(context);
		init();
	}

	public RecipeChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Inflating with a null parent drops the XML root's layout params. The root is then added as
	 * this FrameLayout's only child with default params.
	 */
	private void init() {
		v = View.inflate(getContext(), R.layout.recipe_child_item, null);
		initView(v);
		addView(v);
	}

	/**
	 * Builds one chip: 10dp horizontal and 3dp vertical padding, centred text, and 5dp side and
	 * 8dp top margins. The margins travel in MarginLayoutParams to the flow layout. The border
	 * comes from XSelector.effectStrokeView.
	 */
	private TextView initTextView(String src) {
		TextView text = new TextView(getContext());
		text.setText(src);
		text.setPadding(Utils.dp2px(getContext(), 10), Utils.dp2px(getContext(), 3), Utils.dp2px(getContext(), 10), Utils.dp2px(getContext(), 3));
		text.setGravity(Gravity.CENTER);
		text.setTextColor(0xff414141);
		MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = Utils.dp2px(getContext(), 5);
		params.topMargin = Utils.dp2px(getContext(), 8);
		params.rightMargin = Utils.dp2px(getContext(), 5);
		text.setLayoutParams(params);
		XSelector.effectStrokeView(text, 50, 1, 0xffc1c1c1);
		return text;
	}
}
