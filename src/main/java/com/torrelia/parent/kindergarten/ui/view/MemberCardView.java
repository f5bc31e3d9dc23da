/*
 * Card for one family member, built by inflating the member layout into this frame at
 * construction. Clicks on the inner relative layout are passed to an optional listener. setMember
 * turns the entity's string flags into badge visibility, background shade, role label colours,
 * avatar and role name.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.MemberEntity;

public class MemberCardView extends FrameLayout {

	private RelativeLayout member_rela;
	private ImageView member_main, member_selected,member_current;
	private FrescoImageView member_image;
	private TextView member_rolename;
	private LinearLayout member_lin;
	private TextView member_bound;

	/**
	 * Holds the last entity given to setMember, null included, and is returned by getMember.
	 */
	private MemberEntity member;

	private MemberCardViewOnClickListener listener;

	private View v;

	public void setListener(MemberCardViewOnClickListener listener) {
		this.listener = listener;
	}

	public MemberCardView(Context context) {
		super(context);
		init();
	}

	public MemberCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		initView();
		initEvent();
	}

	private void initView() {
		// Inflated without a parent and then added as the only child, so the lookups below read
		// from this inflated tree.
		v = View.inflate(getContext(), R.layout.member_layout, null);
		member_rela = (RelativeLayout) v.findViewById(R.id.member_rela);
		member_lin = (LinearLayout) v.findViewById(R.id.member_lin);
		member_image = (FrescoImageView) v.findViewById(R.id.member_image);
		member_rolename = (TextView) v.findViewById(R.id.member_rolename);
		member_bound = (TextView) v.findViewById(R.id.member_bound);
		member_main = (ImageView) v.findViewById(R.id.member_main);
		member_selected = (ImageView) v.findViewById(R.id.member_selected);
		member_current = (ImageView) v.findViewById(R.id.member_current);
		addView(v);
	}

	private void initEvent() {
		// The listener is read at click time, so setListener can be called before or after
		// construction.
		member_rela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	/**
	 * A null member is stored, but the displayed views keep whatever they showed before.
	 */
	public void setMember(MemberEntity member) {
		this.member = member;
		if (member != null) {
			// isbound, ismain and isSelected are compared by calling equals on them, so each must
			// be non-null; isCurrent is compared with "1".equals and tolerates null.
			if (member.isbound.equals("1")) {
				member_bound.setVisibility(View.VISIBLE);
				// A bound main account shows the main icon, the main-account label and a light
				// gray background; a bound secondary account hides the icon and uses a darker
				// gray.
				if (member.ismain.equals("1")) {
					member_main.setVisibility(View.VISIBLE);
					member_bound.setText("主账号");
					member_lin.setBackgroundColor(0xffdedede);
				} else {
					member_main.setVisibility(View.INVISIBLE);
					member_bound.setText("已绑定");
					member_lin.setBackgroundColor(0xffcccccc);
				}
			} else {
				// INVISIBLE rather than GONE keeps the badge space, so the card layout does not
				// shift between members.
				member_bound.setVisibility(View.INVISIBLE);
				member_main.setVisibility(View.INVISIBLE);
				member_lin.setBackgroundColor(0xffffffff);
			}
			if (member.isSelected.equals("1")) {
				member_selected.setVisibility(View.VISIBLE);
			} else {
				member_selected.setVisibility(View.INVISIBLE);
			}
			if ("1".equals(member.isCurrent)) {
				member_current.setVisibility(View.VISIBLE);
			} else {
				member_current.setVisibility(View.INVISIBLE);
			}
			// relationtype "1" to "6" each pick a background and text colour; "3" and "4" share
			// one style, and "5" and "6" share another. A given icon URL is shown as a circle,
			// otherwise each relation has its own default avatar. Any other relationtype leaves
			// the styling and avatar from the previous member.
			if (!TextUtils.isEmpty(member.relationtype)) {
				if (member.relationtype.equals("1")) {
					member_rolename
							.setBackgroundResource(R.drawable.shape_register_father);
					member_rolename.setTextColor(Color.parseColor("#5cc6ff"));
					if (!TextUtils.isEmpty(member.icon)) {
						member_image.setCircleImageUri(member.icon);
					} else {
						member_image.setImageUri(R.drawable.register_father);
					}
				} else if (member.relationtype.equals("2")) {
					member_rolename
							.setBackgroundResource(R.drawable.shape_register_mather);
					member_rolename.setTextColor(Color.parseColor("#ff82a8"));
					if (!TextUtils.isEmpty(member.icon)) {
						member_image.setCircleImageUri(member.icon);
					} else {
						member_image.setImageUri(R.drawable.register_mather);
					}
				} else if (member.relationtype.equals("3")) {
					member_rolename
							.setBackgroundResource(R.drawable.shape_register_yeyenainai);
					member_rolename.setTextColor(Color.parseColor("#36e06e"));
					if (!TextUtils.isEmpty(member.icon)) {
						member_image.setCircleImageUri(member.icon);
					} else {
						member_image.setImageUri(R.drawable.register_yeye);
					}
				} else if (member.relationtype.equals("4")) {
					member_rolename
							.setBackgroundResource(R.drawable.shape_register_yeyenainai);
					member_rolename.setTextColor(Color.parseColor("#36e06e"));
					if (!TextUtils.isEmpty(member.icon)) {
						member_image.setCircleImageUri(member.icon);
					} else {
						member_image.setImageUri(R.drawable.register_nainai);
					}
				} else if (member.relationtype.equals("5")) {
					member_rolename
							.setBackgroundResource(R.drawable.shape_register_gonggong);
					member_rolename.setTextColor(Color.parseColor("#ffc71e"));
					if (!TextUtils.isEmpty(member.icon)) {
						member_image.setCircleImageUri(member.icon);
					} else {
						member_image.setImageUri(R.drawable.register_waigong);
					}
				} else if (member.relationtype.equals("6")) {
					member_rolename
							.setBackgroundResource(R.drawable.shape_register_gonggong);
					member_rolename.setTextColor(Color.parseColor("#ffc71e"));
					if (!TextUtils.isEmpty(member.icon)) {
						member_image.setCircleImageUri(member.icon);
					} else {
						member_image.setImageUri(R.drawable.register_waipo);
					}
				}
			}
			// A non-empty relation name is shown as is; otherwise the name is derived from
			// relationtype, with any other value falling back to the generic label. In this branch
			// relationtype is used through equals and must be non-null.
			if (!TextUtils.isEmpty(member.relation))
				member_rolename.setText(member.relation);
			else {
				if (member.relationtype.equals("1")) {
					member_rolename.setText("爸爸");
				} else if (member.relationtype.equals("2")) {
					member_rolename.setText("妈妈");
				} else if (member.relationtype.equals("3")) {
					member_rolename.setText("爷爷");
				} else if (member.relationtype.equals("4")) {
					member_rolename.setText("奶奶");
				} else if (member.relationtype.equals("5")) {
					member_rolename.setText("外公");
				} else if (member.relationtype.equals("6")) {
					member_rolename.setText("外婆");
				} else
					member_rolename.setText("其它");
			}
			// Requests a redraw after all the visibility, colour and text changes.
			invalidate();
		}
	}

	public MemberEntity getMember() {
		return member;
	}

	public interface MemberCardViewOnClickListener {
		public void onClick(View view);
	}

}
