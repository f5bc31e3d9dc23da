/*
 * Lists growth records. Entries of type "0" show an image or video strip, and every other type
 * shows height and weight instead. Each row's description is an EditText; pressing done or Enter
 * sends non-empty text through editGrowthTask, which posts it to the server and stores it in the
 * row's info on success. Tapping a thumbnail opens either the image gallery, started for a result,
 * or the video player for that item.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.model.entity.GrowthMainEntity;
import com.torrelia.parent.kindergarten.model.entity.ImageGalleryConfig;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.VideoConfig;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseImageGalleryActivity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.GrowthListImageView;
import com.torrelia.parent.kindergarten.ui.view.SquareFrameLayout;
import com.torrelia.parent.kindergarten.utils.IntentUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class GrowthmainAdapter extends CommonAdapter<GrowthMainEntity.Info> {

	public ResultUser user;

	public void setUser(ResultUser user) {
		this.user = user;
	}

	public GrowthmainAdapter(Context context,
			List<GrowthMainEntity.Info> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, final GrowthMainEntity.Info info) {
		final SquareFrameLayout growth_frame_2 = holder
				.getView(R.id.growth_frame_2);
		final TextView growth_height = holder.getView(R.id.growth_height);
		final TextView growth_weight = holder.getView(R.id.growth_weight);
		final GrowthListImageView growth_imageview = holder
				.getView(R.id.growth_imageview);
		final EditText growth_textview = holder.getView(R.id.growth_textview);
		TextView growth_date = holder.getView(R.id.growth_date);
		// type must be non-null, because equals is called on it; any value other than "0" is
		// treated as a measurement record.
		if (info.type.equals("0")) {
			growth_frame_2.setVisibility(View.GONE);
			// When images is null or empty the strip is hidden, and no click listener or URL list
			// is set for that row.
			if (info.images != null && info.images.size() != 0) {
				growth_imageview.setVisibility(View.VISIBLE);
				growth_imageview
						.setOnImageViewClickListener(new GrowthListImageView.OnImageViewClickListener() {

							@Override
							public void onClick(FrescoImageView image,
									int position) {
								// isVideo decides for each tapped image. A photo opens the gallery
								// at the tapped index. A video goes straight to the player with
								// the entry's image value and a VideoConfig naming the message and
								// the entry's imageid.
								if (!image.isVideo()) {
									ImageGalleryConfig config = new ImageGalleryConfig();
									config.id = info.id;
									config.image = GrowthMainEntity.getGrowthImage(info.images);
									Intent intent = new Intent(
											getActivity(),
											BaseImageGalleryActivity.class);
									// The extras carry the thumbnail list, a flag to show a tip,
									// the tapped index so the gallery opens at it, and a Config
									// holding the message id and the list from getGrowthImage.
									intent.putExtra("IMAGELIST",
											GrowthMainEntity.getThumntileList(info.images));
									intent.putExtra("IS_SHOW_TIP", true);
									intent.putExtra("INDEX", position);
									intent.putExtra("Config", config);
									// Request code 100 lets the hosting activity's
									// onActivityResult tell this gallery's result apart from
									// others.
									getActivity().startActivityForResult(
											intent, 100);
								} else {
									VideoConfig config = new VideoConfig();
									config.messageid = info.id;
									config.videoid = info.images.get(
											position).imageid;
									IntentUtils
											.startVideoActivity(
													getActivity(),
													info.images.get(
															position).image,
													config);
								}

							}
						});
				// The strip is given the list from getMinImageList, but the positions it reports
				// index straight into info.images, so both lists must have the same order and
				// length.
				growth_imageview.setUrlList(GrowthMainEntity.getMinImageList(info.images));
			} else {
				growth_imageview.setVisibility(View.GONE);
			}
		} else {
			// Measurement records hide the image strip and show the height and weight labels, each
			// followed by the raw value from info.
			growth_frame_2.setVisibility(View.VISIBLE);
			growth_imageview.setVisibility(View.GONE);
			growth_height.setText("身高：" + info.height);
			growth_weight.setText("体重：" + info.weight);
		}
		// An empty caption gets a pencil icon and a hint, and setText("") clears any text left in
		// the view by an earlier bind; otherwise the stored content is shown.
		if (TextUtils.isEmpty(info.content)) {
			growth_textview
					.setCompoundDrawablesWithIntrinsicBounds(
							getContext().getResources().getDrawable(
									R.drawable.write_pencile_icon),
							null, null, null);
			growth_textview.setHint("添加描述");
			growth_textview.setText("");
		} else {
			growth_textview.setText(info.content);
		}
		growth_textview.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Done from the soft keyboard and an Enter key event both submit. event is null
				// when the action does not come from a key event, hence the null check before
				// reading its key code.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// Empty text is rejected with a toast and no request is sent. In both cases
					// the action is consumed by returning true.
					if (!TextUtils.isEmpty(v.getText().toString())) {
						editGrowthTask(info, v.getText()
								.toString());
					}else{
						base.toast("请输入文字");
					}
					return true;
				}
				return false;
			}
		});
		// Time and age are stacked with a blank line between them.
		growth_date.setText(info.time + "\n\n" + info.age);
	}

	/**
	 * Saves the caption for one message with type "1" while a progress dialog shows. Failure
	 * toasts the server's message; success keeps the caption in the row's info, so a rebound row
	 * shows it, and toasts a fixed text. Nothing is done with onDb.
	 */
	public void editGrowthTask(final GrowthMainEntity.Info info, final String content) {
		loadDateFromNet("albumUpdateReleaseInvitationApp.action",
				new ParamsListener() {
					@Override
					public void onAddParamsListener(
							LinkedHashMap<String, String> params) {
						params.put("type", "1");
						params.put("messageid", info.id);
						params.put("content", content);
					}

					@Override
					public void onAddIntercalateListener(
							WebServiceParams intercalate) {
						intercalate.isDialogType = true;
						intercalate.DialogMessage = "正在提交...";
					}

				}, new WebService.CallBack() {

					@Override
					public void onDb(JsonObject result, WebService webService) {

					}

					@Override
					public void failure(String result) {
						base.toast(result);
					}

					@Override
					public void success(JsonObject result) {
						info.content = content;
						base.toast("提交成功");
					}

				});
	}
}
