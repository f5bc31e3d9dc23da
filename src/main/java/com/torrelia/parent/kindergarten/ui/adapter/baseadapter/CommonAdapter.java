/*
 * Base class for list adapters that keeps its own copy of the item list, recycles rows through
 * ViewHolder and hands each row to a subclass's convert. Subclasses also get shared helpers: image
 * loading that skips reloading a view already asked for the same URL, a per-position click
 * throttle, role-based dispatch from stored preferences, a network request builder, and a check
 * that prompts for a missing nickname. Several helpers cast the context to Activity or
 * BaseActivity, so those helpers need the adapter to be built with such a context.
 */
package com.torrelia.parent.kindergarten.ui.adapter.baseadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.model.entity.NetRequest;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.eventbus.EvbRefreshUiMessage;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.AccountSettingNickActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.Base;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.GridImageView;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;
import com.torrelia.parent.kindergarten.utils.SqlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * The adapter's own list. The constructor copies into it, and initData and addData notify the
	 * list view. setDatas swaps the reference without notifying.
	 */
	protected List<T> mDatas;
	private int layoutId;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions fadeIn_options = null;
	protected DisplayImageOptions smple_options = null;
	protected PreferenceUtil pre = null;
	protected Base base;
	private int type;
	private String tag;
	/**
	 * Throttle for repeated taps on a row. The constructor sets its window to 1000 ms.
	 */
	public TimeLimit limit;

	/**
	 * Per-position gate for callbacks. After a call fires, the map holds -1 for that position;
	 * otherwise it holds the time of the first blocked attempt.
	 */
	public class TimeLimit {
		public int limit;
		public LinkedHashMap<Integer, Long> map;

		public TimeLimit(int limit) {
			this.limit = limit;
			map = new LinkedHashMap<>();
		}

		/**
		 * Trace with a limit of 1000. A first tap at 0 ms calls back and stores -1. A tap at 200
		 * ms only stamps 200 and does not call. A tap at 900 ms fails, since 900 - 1000 < 200. A
		 * tap at 1300 ms passes (300 >= 200), calls back and resets the entry to -1. A null
		 * callback on a position's first tap stores nothing.
		 */
		public void doTask(CallBack mCallBack, int position) {
			if (map.get(position) == null) {
				if (mCallBack != null) {
					mCallBack.call();
					map.put(position, (long) -1);
				}
			} else {
				long value = map.get(position);
				if (value == -1) {// -1表示可以重复点击
					map.put(position, System.currentTimeMillis());
				}
				long current = System.currentTimeMillis();
				if ((current - limit) >= map.get(position)) {// 可以点击
					if (mCallBack != null) {
						mCallBack.call();
						map.put(position, (long) -1);
					}
				}
			}
		}

	}

	public interface CallBack {
		void call();
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * This is a plain cast, so a context that is not an Activity throws ClassCastException here.
	 * getBaseActivity below does the same for BaseActivity.
	 */
	public Activity getActivity() {
		return (Activity) mContext;
	}

	public BaseActivity getBaseActivity() {
		return ((BaseActivity) mContext);
	}

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		base = new Base(mContext);
		pre = PreferenceUtil.getInstance(context);
		mInflater = LayoutInflater.from(context);
		// mDatas is never set before this point, so a fresh list is always made. datas must be
		// non-null, because addAll on null throws; its items are copied rather than the list being
		// shared.
		if (mDatas == null) {
			mDatas = new ArrayList<T>();
		}
		mDatas.addAll(datas);
		limit = new TimeLimit(1000);
		this.layoutId = layoutId;
		imageLoader = ImageLoader.getInstance();
		// The fade-in options reset the view to the spinner before each load and keep decoded
		// images in full ARGB_8888. smple_options below skips the reset, adds memory caching and
		// uses the lighter RGB_565.
		fadeIn_options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).showImageOnLoading(R.drawable.spinner_48_inner)
				.resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		smple_options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).showImageOnLoading(R.drawable.spinner_48_inner)
				.resetViewBeforeLoading(false).cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.build();

	}

	@Override
	public int getCount() {
		return mDatas != null ? mDatas.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return mDatas != null ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convert runs on every call, reused rows included, so subclasses must set every view each
		// time.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
		View v = holder.getConvertView();
		convert(holder, getItem(position));
		return v;
	}

	public abstract void convert(ViewHolder holder, T t);

	/**
	 * A null list is ignored. Otherwise the contents are replaced in place and the list view is
	 * notified.
	 */
	public void initData(List<T> datas) {
		if (datas != null) {
			if (null != mDatas) {
				mDatas.clear();
				mDatas.addAll(datas);
			} else {
				mDatas = new ArrayList<T>();
				mDatas.addAll(datas);
			}
			this.notifyDataSetChanged();
		}
	}

	public void addData(List<T> datas) {
		if (datas != null) {
			if (null != mDatas) {
				mDatas.addAll(datas);

			} else {
				mDatas = new ArrayList<T>();
				mDatas.addAll(datas);
			}
			this.notifyDataSetChanged();
		}
	}

	public List<T> getDatas() {
		return mDatas;
	}

	/**
	 * Swaps the list reference without notifyDataSetChanged, so the caller must notify.
	 */
	public void setDatas(List<T> mDatas) {
		this.mDatas = mDatas;
	}

	public void diaplay(String url, ImageView img) {
		// The cacheurl tag holds the last URL requested for this view. Reloading only when it
		// differs stops recycled rows from restarting the same load and fade. A null url never
		// equals the tag, so it is always passed to the loader.
		if (img.getTag(R.id.cacheurl) == null || (!img.getTag(R.id.cacheurl).equals(url))) {
			imageLoader.displayImage(url, img, fadeIn_options);
			img.setTag(R.id.cacheurl, url);
		}
	}

	public void diaplayUseDefault(String url, ImageView img) {

		if (!TextUtils.isEmpty(url)) {
			if (img.getTag(R.id.cacheurl) != null && img.getTag(R.id.cacheurl).equals(url)) {
				// Already requested for this view; keep the image it shows.
			} else {
				imageLoader.displayImage(url, img, fadeIn_options);
				img.setTag(R.id.cacheurl, url);
			}
		} else {
			// An empty URL shows the default logo without touching the cacheurl tag.
			img.setImageResource(R.drawable.yd_logo_bg);
		}

	}

	public void diaplay(String url, FrescoImageView img) {
		if (img.getTag(R.id.cacheurl) == null || (!img.getTag(R.id.cacheurl).equals(url))) {
			img.setImageUri(url);
			img.setTag(R.id.cacheurl, url);
		}
	}

	public void diaplayCircle(String url, FrescoImageView img) {
		if (img.getTag(R.id.cacheurl) == null || (!img.getTag(R.id.cacheurl).equals(url))) {
			img.setCircleImageUri(url);
			img.setTag(R.id.cacheurl, url);
		}
	}

	public void diaplay(List<String> imagelist, GridImageView gridimage) {
		// List.equals compares element by element, so a new list with the same URLs in the same
		// order does not reset the grid.
		List<String> templist = (List<String>) gridimage.getTag(R.id.cacheurllist);
		if (templist == null || !templist.equals(imagelist)) {
			gridimage.setDate(imagelist);
			gridimage.setTag(R.id.cacheurllist, imagelist);
		}
	}

	protected void switRoleType(RoleTypeCallBack callBack) {
		// The stored role code picks one callback. A code that matches none of the three roles
		// calls nothing.
		String code = pre.getRoleType();
		if (code.equals(RoleType.PATRIARCH.ecode)) { // 家长
			if (callBack != null) {
				callBack.onPatriarch(RoleType.format(code));
			}

		} else if (code.equals(RoleType.DEAN.ecode)) {// 园长
			if (callBack != null) {
				callBack.onDean(RoleType.format(code));
			}
		} else if (code.equals(RoleType.TEACHER.ecode)) {
			if (callBack != null) {
				callBack.onTeacher(RoleType.format(code));
			}
		}
	}

	/**
	 * 
	 * @param url
	 *            URL
	 * @param addParams
	 *            接口事件，添加参数
	 * @param loadDateFromNetListener
	 */
	public void loadDateFromNet(String url, ParamsListener addParams, WebService.CallBack loadDateFromNetListener) {
		// Base parameters come from WebService. The listener then adds its own params and sets the
		// request flags on intercalate before they are copied into the request. addParams must be
		// non-null.
		LinkedHashMap<String, String> params = WebService.getParams(getBaseActivity());
		WebServiceParams intercalate = new WebServiceParams();
		addParams.onAddParamsListener(params);
		addParams.onAddIntercalateListener(intercalate);
		NetRequest request = new NetRequest();
		request.url = url;
		request.map = params;
		request.isShowDialog = intercalate.isShowDialog;
		request.isCache = intercalate.isCache;
		request.isPullRefresh = intercalate.isPullRefresh;
		request.justCache = intercalate.justCache;
		// loadingType DIALOGTYPE goes with isDialogType, TOPTYPE with everything else.
		if (intercalate.isDialogType) {
			request.loadingType = NetRequest.DIALOGTYPE;
		} else {
			request.loadingType = NetRequest.TOPTYPE;

		}
		final WebService service = new WebService(getBaseActivity(), request, loadDateFromNetListener);

		if (intercalate.pullToRefreshView != null) {
			service.setRefreshView(intercalate.pullToRefreshView);
		}
		service.DialogMessage = intercalate.DialogMessage;
		// Without isStart the service is built but its task is not started.
		if (intercalate.isStart) {
			service.startTask();
		}

	}

	public void refresh(String tag) {
		// Posts the tag on the default EventBus to the subscribers of EvbRefreshUiMessage.
		EventBus.getDefault().post(new EvbRefreshUiMessage(tag));
	}

	/**
	 * 判断用户是否设置钟昵称了
	 * 
	 * @return
	 */
	public boolean checkIsHaveNick() {

		// The result defaults to true, so a missing user table or row counts as having a nickname.
		// Only a stored user with an empty nickname returns false, after the prompt has been
		// opened.
		boolean result = true;
		if (getActivity() != null && getContext() != null) {
			ResultUser resultUser = getMyInfo();

			if (resultUser != null) {
				if (TextUtils.isEmpty(resultUser.getNikename())) {
					result = false;
					showSettingNick();

				}
			}
		}
		return result;
	}

	public ResultUser getMyInfo() {

		ResultUser result = null;
		// Checking the table first keeps the query from running against a database that has no
		// ResultUser table yet. The first row is taken as the current user.
		if (SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), "ResultUser")) {
			List<ResultUser> list = new Select().from(ResultUser.class).execute();
			if (list != null) {
				if (list.size() > 0) {
					result = list.get(0);
				}
			}
		}
		return result;
	}

	/**
	 * 弹出设置昵称对话框
	 */
	public void showSettingNick() {
		final PromptDialog promptDialog = new PromptDialog(getContext());
		// The dialog's texts and button are set in this callback, which PromptDialog runs before
		// showing its UI.
		promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
			@Override
			public void beforeUIShow() {
				promptDialog.setTitleText(getContext().getString(R.string.warm_prompt));
				promptDialog.setMessageText(getContext().getString(R.string.dialog_message_not_nick));
				promptDialog.setCanceledOnTouchOutside(false);
				promptDialog.setCancelable(true);
				promptDialog.setRightButton(getContext().getString(R.string.dialog_goto_setting),
						new PromptDialog.RightOnClickListener() {
							@Override
							public boolean rightClick(View v) {
								// The dialog is dismissed only while the activity is not
								// finishing; the nickname settings screen is opened either way.
								if (!getActivity().isFinishing()) {
									promptDialog.dismiss();
								}
								Intent intent = new Intent(getActivity(), AccountSettingNickActivity.class);
								getActivity().startActivity(intent);

								return false;
							}
						});
			}
		});

		promptDialog.show();
	}
}
