/*
 * Binds a classroom feed that mixes three kinds of rows (moments, weekly plans and daily diets)
 * into one multi-layout list, choosing each row's layout from the runtime class of the payload
 * that its ClassRoomEntity returns from getDate. convert sends each holder to one bind method per
 * kind, and that method fills the views, sets the visibility of optional blocks and attaches click
 * handlers that open detail, comment, image, video, recipe or promotion screens. Like, favourite
 * and comment rows are routed to the adapter's own onClick. onClick reads the entity and target
 * views back from the view tags set during binding, then starts a praise or collection request
 * whose success callback updates both the views and the entity fields, so a later rebind shows the
 * new state. The shared type field is rewritten just before each request, and taps on the "more"
 * buttons are forwarded to an optional CallBack with the row position.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ClassRoomEntity;
import com.torrelia.parent.kindergarten.model.entity.DailyDietEntity;
import com.torrelia.parent.kindergarten.model.entity.HappyTimeEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PostIntent;
import com.torrelia.parent.kindergarten.model.entity.SaveGrowthEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.entity.WeekPlanEntity;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.cake.CakeHomeActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BasePostCommentActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ClassRoomDetailsActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.WriteRecipeActivity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.MultiItemCommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.MultiItemTypeSupport;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.DailyDietView;
import com.torrelia.parent.kindergarten.ui.view.EmojiTextView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.GridImageView;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 
 * @des  :    教室--主页面适配器
 *
 */
public class ClassRoomAdapter extends MultiItemCommonAdapter<ClassRoomEntity> implements OnClickListener {


    /**
     * Options for the promotion background image, built once in the constructor. Empty URI, load
     * failure and loading all show the same placeholder, and results are cached in memory and on
     * disk.
     */
    private DisplayImageOptions classroom_options;
	/**
	 * onClick rewrites this before each like or favourite request: 1 for moments, 2 for diets, 3
	 * for plans. Its value therefore reflects the row tapped last, not a setting for the whole
	 * list.
	 */
	private int type = 1;//1-表示动态，2-表示饮食，3-表示周计划。
	/**
	 * Read only in startZanTask. When it is 0, the praise request sends type 1 whatever the row
	 * kind; any other value, including the default -1, lets the row's own type through.
	 */
	private int categoryType = -1;//和type作用一样，主要当categoryType为0的时候type就为1.
	/**
	 * Sent to WriteRecipeActivity as the "havewrite" extra, and only when it is non-null.
	 */
	private List<String> haveWrite;//存已经写了某一天的数据
	/**
	 * onClick calls this override to record the kind of row whose request is about to start.
	 */
	@Override public void setType(int type) {
		this.type = type;
	}


	/**
	 * Optional receiver for "more" taps. Each handler checks it for null at click time, so it can
	 * be set or replaced after rows are already bound.
	 */
	private ClassRoomAdapter.CallBack callBack;


	/**
	 * Forwarded unchanged as the "weektype" extra when a writable diet row opens
	 * WriteRecipeActivity.
	 */
	private int weektype = -1;//当前的类型


	/**
	 * Only changes how startZanTask picks the request type; bound views are not refreshed by this
	 * call.
	 */
	public void setCategoryType(int categoryType) {
		this.categoryType=categoryType;
    }
    public void setWeektype(int weektype) {
		this.weektype = weektype;
	}


	public void setCallBack(ClassRoomAdapter.CallBack callBack) {
        this.callBack=callBack;
    }
	/**
	 * Implemented by the host screen. Each hook receives the row's entity and the holder's
	 * position read at the moment of the click, not at bind time.
	 */
	public interface CallBack{
	    public void onHappyTimeEntityMore(HappyTimeEntity t,int position);
	    public void onWeekPlanEntityMore(WeekPlanEntity t,int position);
	    public void onDailyDietEntityMore(DailyDietEntity t,int position);
	}
	/**
	 * The switch keys on the layout id the holder was inflated with. The constructor's getLayoutId
	 * derived that id from the same payload's class, so each cast matches its branch, and a holder
	 * with any other layout id is left untouched.
	 */
	@Override
    public  void convert(ViewHolder holder, ClassRoomEntity t) {
	    switch (holder.getLayoutId()) {
        case R.layout.daily_diet_list_item:
            doDailyDietLayout(holder, (DailyDietEntity) t.getDate());
            break;
        case R.layout.happy_time_list_item:
            doHappyLayout(holder, (HappyTimeEntity) t.getDate());
            break;

        case R.layout.week_plan_list_item:
            doWeekPlanLayout(holder, (WeekPlanEntity) t.getDate());
            break;

        default:
            break;
	    }
	}

	/**
	 * The anonymous MultiItemTypeSupport maps payload classes to layouts and view types. Its three
	 * methods must agree so a recycled view of one kind is never handed to another kind.
	 */
	public ClassRoomAdapter(Context context, List<ClassRoomEntity> datas) {
		super(context, datas, new MultiItemTypeSupport<ClassRoomEntity>() {
			@Override
			public int getViewTypeCount() {
				// Three view types, matching the indices 0, 1 and 2 returned by getItemViewType
				// below.
				return 3;
			}

			@Override
			public int getLayoutId(int position, ClassRoomEntity t) {
				// The payload's class selects the layout. An unrecognised payload yields -1, which
				// convert's default branch skips.
				return (t.getDate() instanceof HappyTimeEntity ? R.layout.happy_time_list_item
						: (t.getDate() instanceof WeekPlanEntity ? R.layout.week_plan_list_item
								: (t.getDate() instanceof DailyDietEntity ? R.layout.daily_diet_list_item : -1)));
			}

			@Override
			public int getItemViewType(int postion, ClassRoomEntity t) {
				// Same order as getLayoutId: a moment is 0, a weekly plan 1, a daily diet 2.
				return (t.getDate() instanceof HappyTimeEntity ? 0
						: (t.getDate() instanceof WeekPlanEntity ? 1 : (t.getDate() instanceof DailyDietEntity ? 2 : -1)));
			}
		});

        // EXACTLY scaling with ARGB_8888 and EXIF orientation applied;
        // resetViewBeforeLoading(false) leaves the old bitmap visible until the new one arrives.
        classroom_options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.classroom_item_bg)
                .showImageOnFail(R.drawable.classroom_item_bg)
                .showImageOnLoading(R.drawable.classroom_item_bg)
                .resetViewBeforeLoading(false).cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true)
                .build();
	}

	/**
	 * 
	 * @Title: doHappyLayout 
	 * @Description: TODO(开心时刻) 
	 * @param @param holder
	 * @param @param t
	 * @return void
	 * @throws
	 */
	private void doHappyLayout(ViewHolder holder, final HappyTimeEntity t) {
			// Binds one moment row. Views are recycled, so every branch below sets the visibility
			// of each optional block explicitly rather than relying on the layout defaults. The
			// cake-topic flag is tested first, then the promotion categories, and any other post
			// falls through to the normal layout with comment and favourite rows.
			RelativeLayout _include = holder.getView(R.id._include);
			FrescoImageView happy_time_usericon = holder.getView(R.id.happy_time_usericon);
			TextView happy_time_username = holder.getView(R.id.happy_time_username);
			TextView happy_time_time = holder.getView(R.id.happy_time_time);
			final EmojiTextView happy_time_content = holder.getView(R.id.happy_time_content);
			ImageView happy_time_more = holder.getView(R.id.happy_time_more);
			ImageView happy_time_texie = holder.getView(R.id.happy_time_texie);
			final TextView tv_read = holder.getView(R.id.tv_read);
			GridImageView happy_time_grid_img = holder.getView(R.id.happy_time_grid_img);
			TextView happy_time_picture_num = holder.getView(R.id.happy_time_picture_num);
			FrescoImageView happy_time_picture = holder.getView(R.id.happy_time_picture);
			LinearLayout happy_time_shoucang_lin = holder.getView(R.id.happy_time_shoucang_lin);
			LinearLayout happy_time_comments_lin = holder.getView(R.id.happy_time_comments_lin);
			LinearLayout happy_time_zan_lin = holder.getView(R.id.happy_time_zan_lin);
			ImageView happy_time_shoucang_img = holder.getView(R.id.happy_time_shoucang_img);
			TextView happy_time_comments_num = holder.getView(R.id.happy_time_comments_num);
			ImageView happy_time_zan_img = holder.getView(R.id.happy_time_zan_img);
			TextView happy_time_zan_num = holder.getView(R.id.happy_time_zan_num);
			final View dividerline=holder.getView(R.id.divider);
			final View dividerline2=holder.getView(R.id.divider_line);

            final FrameLayout fl_cake_gather = holder.getView(R.id.fl_cake_gather);
            TextView tv_cake_gather_tips = holder.getView(R.id.tv_gather_tips);
            final FrameLayout fl_common_gather = holder.getView(R.id.fl_common_gather);
            TextView tv_common_gather_tips = holder.getView(R.id.tv_common_tips);
            final ImageView iv_bg = holder.getView(R.id.iv_bg);
            // FIT_XY stretches the background to fill its frame whatever the image's aspect ratio.
            iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);

            String category = t.category;
            //1-普通动态, 2-宝宝动态 3-照片墙,4-蛋糕微课，5-商品推广，6-活动推广 7-活动微课
            if ("1".equals(t.iscaketopic)) {//假如是蛋糕话题的话就显示一个item
                fl_cake_gather.setVisibility(View.VISIBLE);
                fl_common_gather.setVisibility(View.GONE);
                fl_cake_gather.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), CakeHomeActivity.class);
                        intent.putExtra("studentid", t.studentid);
                        getContext().startActivity(intent);
                    }
                });
                tv_cake_gather_tips.setText(t.caketips);
                // Missing counts default to "0" so BigDecimal is never built from an empty string.
                String caketotal = "0";
                if (!TextUtils.isEmpty(t.caketotal)) {
                    caketotal = t.caketotal;
                }
                String cakenum = "0";
                if (!TextUtils.isEmpty(t.cakenum)) {
                    cakenum = t.cakenum;
                }
                float result = 0;
                // Divides only when the total is not the string "0". For example, cakenum "3" and
                // caketotal "8" give 0.3750 at scale 4 with HALF_UP, so progress becomes 37.
                if (!"0".equals(caketotal)) {
                    BigDecimal totalDecimal = new BigDecimal(caketotal);
                    BigDecimal numDecimal = new BigDecimal(cakenum);
                    result = numDecimal.divide(totalDecimal, 4, RoundingMode.HALF_UP).floatValue();
                }
                int progress = (int) (100 * result);
                // Cake and promotion blocks hide the comment and favourite rows and both dividers.
                // The normal branch below restores them.
                happy_time_comments_lin.setVisibility(View.GONE);
                happy_time_shoucang_lin.setVisibility(View.GONE);
                dividerline.setVisibility(View.GONE);
                dividerline2.setVisibility(View.GONE);

            } else if ("4".equals(category)||"5".equals(category)||"6".equals(category)||"7".equals(category)) {
                fl_cake_gather.setVisibility(View.GONE);
                fl_common_gather.setVisibility(View.VISIBLE);
                fl_common_gather.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Re-reads the captured entity's category at tap time. Category 4 opens
                        // the cake home, 5 opens goods details, and 6 or 7 open the web
                        // share-and-pay screen.
                        if ("4".equals(t.category)) {
                            Intent intent = new Intent(getContext(), CakeHomeActivity.class);
                            intent.putExtra("studentid", t.studentid);
                            getContext().startActivity(intent);
                        } else if("5".equals(t.category)) {
                            // Casts the adapter's context to Activity, so these taps require the
                            // adapter to have been created with an Activity context.
                            IntentUtils.startGoodsDetailsActivity((Activity) getContext(),t.goodsid,t.goodstype);
                        }else if("6".equals(t.category)||"7".equals(t.category)){
                            IntentUtils.startWebShareAndPayActivity((Activity) getContext(),t.jumpurl,t.adtitle,t.shareurl,
                                    t.sharetitle,t.sharecontent,t.shareimage,t.paysuccessurl,t.payerrorurl);
                        }
                    }
                });
                // Loads the banner background through classroom_options. The tip text reuses the
                // caketips field.
                imageLoader.displayImage(t.backgroundimage, iv_bg, classroom_options);
                tv_common_gather_tips.setText(t.caketips);
                happy_time_comments_lin.setVisibility(View.GONE);
                happy_time_shoucang_lin.setVisibility(View.GONE);
                dividerline.setVisibility(View.GONE);
                dividerline2.setVisibility(View.GONE);

            } else {
                // Normal post. This branch brings back the rows and dividers that a previous
                // promotion or cake row may have hidden on this recycled view.
                fl_cake_gather.setVisibility(View.GONE);
                fl_common_gather.setVisibility(View.GONE);
                happy_time_comments_lin.setVisibility(View.VISIBLE);
                happy_time_shoucang_lin.setVisibility(View.VISIBLE);
                dividerline.setVisibility(View.VISIBLE);
                dividerline2.setVisibility(View.VISIBLE);
            }
            // The "read more" label starts hidden on every bind. Only the posted ellipsis check
            // below can reveal it, and the label opens the same details screen as the row.
            tv_read.setVisibility(View.GONE);
            tv_read.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    srartClassRoomDetails(t, 1);
                }
            });
			// The "more" button is shown only when the post has a share URL.
			if (!TextUtils.isEmpty(t.shareurl)) {
				happy_time_more.setVisibility(View.VISIBLE);
				happy_time_more.setOnClickListener(new OnClickListener() {
					 @Override public void onClick(View v) {
					 if(callBack!=null){
					     callBack.onHappyTimeEntityMore(t,holder.getPosition());
					 }
					 }
				});
			} else {
				happy_time_more.setVisibility(View.GONE);
			}

			// The badge is shown only when isprivateletter is "1"; any other value, or null, hides
			// it.
			if ("1".equals(t.isprivateletter)) {
				happy_time_texie.setVisibility(View.VISIBLE);
			} else {
				happy_time_texie.setVisibility(View.GONE);
			}

			if (t.images != null) {
			    // The count label appears only for more than eight full images, matching the
			    // eight-thumbnail cap on the grid below. For example, 12 images show the label
			    // with 12 while the grid shows 8.
			    if(t.images.size()>8){
			        happy_time_picture_num.setText("共"+t.images.size()+"张");
			        happy_time_picture_num.setVisibility(View.VISIBLE);
			    }else{
			        happy_time_picture_num.setVisibility(View.GONE);
			    }
            }else{
                happy_time_picture_num.setVisibility(View.GONE);
            }
			happy_time_usericon.setCircleImageUri(t.icon);
			happy_time_username.setText(t.name);
			happy_time_time.setText(CalendarUtil.parseBlogTime(t.date));
			if (!TextUtils.isEmpty(t.text)) {
				// A non-empty joupEntityList selects the EmojiTextView overload that also receives
				// that list.
				if(t.joupEntityList!=null&&t.joupEntityList.size()>0){
					happy_time_content.setText(t.text,TextView.BufferType.NORMAL,t.joupEntityList,true);
				}else{
					happy_time_content.setText(t.text,TextView.BufferType.NORMAL);
				}

			} else {
				// Empty or missing text is set to "" so a recycled row does not keep the previous
				// post's text.
				happy_time_content.setText("",TextView.BufferType.NORMAL);
			}
            // getLayout is only available after the text has been measured, so the truncation
            // check is posted to run after layout. If the last line has ellipsized characters, the
            // text was cut and the "read more" label is shown.
            happy_time_content.post(new Runnable() {
                @Override
                public void run() {
                    final Layout layout = happy_time_content.getLayout();
                    if(layout != null){
                        final int lines = layout.getLineCount();
                        if(lines > 0) {
                            if (layout.getEllipsisCount(lines - 1) > 0) {
                                tv_read.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
			happy_time_zan_num.setText(t.zan);
			// The thumbnail list decides the display. Exactly one thumbnail uses the single large
			// picture, two or more use the grid, and none hides both.
			if (t.miniature != null && t.miniature.size() > 0) {
				if (t.miniature.size() == 1) {
					happy_time_grid_img.setVisibility(View.GONE);
					happy_time_picture.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) happy_time_picture.getLayoutParams(); // 取控件当前的布局参数
					// The single picture is half the screen width at a 4:3 ratio. On a
					// 1080-pixel-wide screen that gives 540 by 405.
					params.width = base.widthScreen / 2;
					params.height = params.width * 3 / 4;
					happy_time_picture.setLayoutParams(params); // 使设置好的布局参数应用到控件
					happy_time_picture.setImageUri(t.miniature.get(0));
					// imagestype "3" marks a video and shows the play icon. The tap handler below
					// branches on the same field: "1" opens the image viewer, "3" opens the video
					// player, and anything else only hides the icon.
					if ("3".equals(t.imagestype)) {
                        happy_time_picture.showVideoIcon();
                    } else {
                        happy_time_picture.hideVideoIcon();
                    }
					
					happy_time_picture.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
                         if("1".equals(t.imagestype)) {
                        	 happy_time_picture.hideVideoIcon();
                             //如果是家长需要跳转则需要传递，收藏,收藏下载方法.
                             if(pre.getRoleType().equals(RoleType.PATRIARCH.ecode)){
                                 SaveGrowthEntity saveGrowth=new SaveGrowthEntity();
                                 saveGrowth.isSaveGrowth=true;
                                 saveGrowth.isSaveNatice = true;
                                 saveGrowth.dates=(ArrayList<String>) t.dates;
                                 saveGrowth.md5List=(ArrayList<String>) t.md5;
                                 // The viewer is opened with the first entry of the full-size
                                 // images list, while the thumbnail came from miniature, so images
                                 // must be non-empty whenever a single thumbnail exists.
                                 IntentUtils.startImageGridActivity(getActivity(),t.images.get(0), saveGrowth);
                             }else {
                                 IntentUtils.startImageGridActivity(getActivity(), t.images.get(0));
                             }
                         } else if ("3".equals(t.imagestype)) {
                             happy_time_picture.showVideoIcon();
                             IntentUtils.startVideoActivity(getActivity(), t.images.get(0));
                         } else {
                        	 happy_time_picture.hideVideoIcon();
                         }
						}
					});
				} else {
					//只有是家长才可以保存和下载.
					if(pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
					    SaveGrowthEntity saveGrowth=new SaveGrowthEntity();
					    saveGrowth.isSaveGrowth=true;
					    saveGrowth.isSaveNatice = true;
					    saveGrowth.dates=(ArrayList<String>) t.dates;
					    saveGrowth.md5List=(ArrayList<String>) t.md5;
					    happy_time_grid_img.setSaveGrowthEntity(saveGrowth);
					}
					happy_time_picture.setVisibility(View.GONE);
					happy_time_grid_img.setVisibility(View.VISIBLE);
					happy_time_grid_img.setNoScroll();
					happy_time_grid_img.setImageType(t.imagestype);
					// The grid receives at most the first eight thumbnails, while the full images
					// list is passed unchanged as the large pictures.
					if(t.miniature.size()>8){
						List<String> paList=new ArrayList<String>();
						for(int i=0;i<8;i++){
							paList.add(t.miniature.get(i));
						}
						happy_time_grid_img.setDate(paList);
					}else{
						happy_time_grid_img.setDate(t.miniature);
					}
					happy_time_grid_img.setBigPicture(t.images);
				}
			} else {
				happy_time_grid_img.setVisibility(View.GONE);
				happy_time_picture.setVisibility(View.GONE);
			}
			// iscollection 0-未收藏 1-已收藏
			if (!TextUtils.isEmpty(t.iscollection)) {
				if ("1".equals(t.iscollection)) {
					happy_time_shoucang_img.setImageResource(R.drawable.classroom_shoucang_icon_2);
				} else {
					happy_time_shoucang_img.setImageResource(R.drawable.classroom_shoucang_icon_1);
				}
			} else {
				happy_time_shoucang_img.setImageResource(R.drawable.classroom_shoucang_icon_1);
			}
			// The comment count text is set only when the field is non-empty.
			if (!TextUtils.isEmpty(t.comment)) {
				happy_time_comments_num.setText(t.comment);
			}
			// An iszan of "1" shows the filled like icon; empty, null or any other value shows the
			// outline icon.
			if (!TextUtils.isEmpty(t.iszan)) {
				// 0-未赞 1-已赞
				if ("1".equals(t.iszan)) {
					happy_time_zan_img.setImageResource(R.drawable.classroom_zan_icon_2);
				} else {
					happy_time_zan_img.setImageResource(R.drawable.classroom_zan_icon_1);
				}
			} else {
				happy_time_zan_img.setImageResource(R.drawable.classroom_zan_icon_1);
			}
			// These three rows are handled by the adapter's onClick, which tells them apart by
			// view id and reads the tags assigned below.
			happy_time_shoucang_lin.setOnClickListener(this);
			happy_time_comments_lin.setOnClickListener(this);
			happy_time_zan_lin.setOnClickListener(this);
			_include.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					srartClassRoomDetails(t, 1);
				}
			});
			
			happy_time_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					srartClassRoomDetails(t, 1);
				}
			});
			// This listener replaces the one set in the share-URL branch with the same callback.
			// The button's visibility still follows shareurl.
			happy_time_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callBack!=null){
                    callBack.onHappyTimeEntityMore(t,holder.getPosition());
                }
                }
           });
			// R.id.content holds the entity and R.id.view the icon to swap. On the like row,
			// R.id.view_two holds the count text that startZanTask increments or decrements.
			happy_time_shoucang_lin.setTag(R.id.content, t);
			happy_time_shoucang_lin.setTag(R.id.view, happy_time_shoucang_img);
			happy_time_grid_img.setTag(R.id.content,t);
			happy_time_comments_lin.setTag(R.id.content, t);
			happy_time_zan_lin.setTag(R.id.content, t);
			happy_time_zan_lin.setTag(R.id.view, happy_time_zan_img);
			happy_time_zan_lin.setTag(R.id.view_two, happy_time_zan_num);
			happy_time_zan_lin.setTag(R.id.type, "1");
			happy_time_content.setTag(R.id.content, t);

			// Tapping the whole row opens the details screen with detail type 1, the same as
			// tapping the header or the text.
			holder.getConvertView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					srartClassRoomDetails(t, 1);
				}
			});
	}
	
	/**
	 * 
	 * @Title: doWeekPlanLayout 
	 * @Description: TODO(周计划) 
	 * @param @param holder
	 * @param @param t
	 * @return void
	 * @throws
	 */
	private void doWeekPlanLayout(ViewHolder holder, final WeekPlanEntity t) {
			// Binds one weekly-plan row: an optional picture, content under a fixed heading, a
			// date-range line, like state, and taps that open details with detail type 3.
			RelativeLayout _include = holder.getView(R.id._include);
			FrescoImageView happy_time_usericon = holder.getView(R.id.happy_time_usericon);
			TextView happy_time_username = holder.getView(R.id.happy_time_username);
			TextView week_plan_cyde = holder.getView(R.id.week_plan_cyde);
			TextView happy_time_time = holder.getView(R.id.happy_time_time);
			EmojiTextView week_plan_title = holder.getView(R.id.week_plan_title);
			EmojiTextView week_plan_content = holder.getView(R.id.week_plan_content);
			ImageView happy_time_more = holder.getView(R.id.happy_time_more);
			final FrescoImageView week_plan__picture = holder.getView(R.id.week_plan__picture);
			LinearLayout week_plan_comments_lin = holder.getView(R.id.week_plan_comments_lin);
			ImageView week_plan_zan_img = holder.getView(R.id.week_plan_zan_img);
			TextView week_plan_comments_num = holder.getView(R.id.week_plan_comments_num);
			// Shows the picture at half the screen width with a 4:3 ratio. Tapping it opens the
			// image viewer with that single URL.
			if (!TextUtils.isEmpty(t.image)) {
				week_plan__picture.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) week_plan__picture.getLayoutParams(); // 取控件当前的布局参数
                params.width = base.widthScreen / 2;
                params.height = params.width * 3 / 4;
				week_plan__picture.setLayoutParams(params);
				week_plan__picture.setImageUri(t.image);
				week_plan__picture.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						IntentUtils.startImageGridActivity(getActivity(),t.image);
					}
				});
			} else {
                week_plan__picture.setImageUri(t.image);
				week_plan__picture.setVisibility(View.GONE);
			}
			// Non-empty content is shown under a fixed first line announcing this week's plan;
			// empty content hides the view.
			if (!TextUtils.isEmpty(t.content)) {
				week_plan_content.setText("这是本周的周计划哦!\n"+t.content, null);
				week_plan_content.setVisibility(View.VISIBLE);
			} else {
				week_plan_content.setText("这是本周的周计划哦!\n"+t.content);
				week_plan_content.setVisibility(View.GONE);
			}
			String src = "";
			// 设置计划的起止日期和班级
			if (!TextUtils.isEmpty(t.cyde)) {
				if(!TextUtils.isEmpty(t.classname)){
					src = "("+t.begin.replace("-", ".")+"～"+t.end.replace("-", ".")+")"+" "+t.classname;
				}else{
					src = "("+t.begin.replace("-", ".")+"～"+t.end.replace("-", ".")+")";
				}
				week_plan_cyde.setText(src);
			} else {
				week_plan_cyde.setText(src);
			}
		    happy_time_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callBack!=null){
                    callBack.onWeekPlanEntityMore(t,holder.getPosition());
                    }
                }
            });
			// On this layout the comments row acts as the like button. It shows the like count
			// here and is tagged below with type "3" for onClick.
			week_plan_comments_num.setText(t.zan);
			// 0-未赞 1-已赞
			if (!TextUtils.isEmpty(t.iszan)) {
				if ("1".equals(t.iszan)) {
					week_plan_zan_img.setImageResource(R.drawable.classroom_zan_icon_2);
				} else {
					week_plan_zan_img.setImageResource(R.drawable.classroom_zan_icon_1);
				}
			} else {
				week_plan_zan_img.setImageResource(R.drawable.classroom_zan_icon_1);
			}
			
            happy_time_usericon.setCircleImageUri(t.icon);
			happy_time_username.setText(t.name);
			happy_time_time.setText(CalendarUtil.parseBlogTime(t.date));
			// Replaces the listener set a few lines above with an equivalent one, so "more"
			// reports the plan and position to callBack.
			happy_time_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callBack!=null){
                    callBack.onWeekPlanEntityMore(t,holder.getPosition());
                }
                
            }
        });
			week_plan_comments_lin.setOnClickListener(this);
			_include.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					srartClassRoomDetails(t, 3);
				}
			});

			// Same tag scheme as the moment like row, so onClick and startZanTask can find the
			// entity, icon and count from the tapped view.
			_include.setTag(R.id.content, t);
			week_plan_comments_lin.setTag(R.id.content, t);
			week_plan_comments_lin.setTag(R.id.view, week_plan_zan_img);
			week_plan_comments_lin.setTag(R.id.view_two, week_plan_comments_num);
			week_plan_comments_lin.setTag(R.id.type, "3");
			// Tapping the whole row opens the plan in the details screen.
			holder.getConvertView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					srartClassRoomDetails(t, 3);
				}
			});

	}
	/**
	 * 
	 * @Title: doDailyDietLayout 
	 * @Description: TODO(每日饮食) 
	 * @param @param holder
	 * @param @param t
	 * @return void
	 * @throws
	 */
	private void doDailyDietLayout(ViewHolder holder, final DailyDietEntity t) {
		// Binds one daily-diet row with three panels that are shown one at a time. lin2 is the
		// write prompt when the day can still be written, lin1 is the menu when timetables exist,
		// and lin3 is the fallback when neither applies.
		LinearLayout diaily_diet_lin2 = holder.getView(R.id.diaily_diet_lin2);
		LinearLayout diaily_diet_lin3 = holder.getView(R.id.diaily_diet_lin3);
			LinearLayout diaily_diet_lin1 = holder.getView(R.id.diaily_diet_lin1);
			TextView diaily_diet_write = holder.getView(R.id.diaily_diet_write);
			RelativeLayout _include = holder.getView(R.id._include);
			FrescoImageView happy_time_usericon = holder.getView(R.id.happy_time_usericon);
			TextView diet_cyde = holder.getView(R.id.diet_cyde);
			TextView happy_time_username = holder.getView(R.id.happy_time_username);
			EmojiTextView diaily_diet_content = holder.getView(R.id.diaily_diet_content);
			TextView happy_time_time = holder.getView(R.id.happy_time_time);
			ImageView happy_time_more = holder.getView(R.id.happy_time_more);
			DailyDietView diaily_diet_dailyview = holder.getView(R.id.diaily_diet_dailyview);
			ImageView diaily_diet_zan_img = holder.getView(R.id.diaily_diet_zan_img);
			TextView diaily_diet_comments_num = holder.getView(R.id.diaily_diet_comments_num);
			LinearLayout diaily_diet_comments_lin = holder.getView(R.id.diaily_diet_comments_lin);
			// The weekday label comes from the entry's type field through
			// CalendarUtil.transformWeek.
			diet_cyde.setText("星期"+CalendarUtil.transformWeek(t.type));

			// A writable day shows only the write prompt. Its tap opens WriteRecipeActivity for
			// result with request code 100, passing the date, the current weektype and, when set,
			// the list of days already written.
			if(t.isCanWrite){
				diaily_diet_lin3.setVisibility(View.GONE);
				diaily_diet_lin2.setVisibility(View.VISIBLE);
				diaily_diet_lin1.setVisibility(View.GONE);
				diaily_diet_lin2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),WriteRecipeActivity.class);
						intent.putExtra("date",t.date);
						intent.putExtra("weektype",weektype);
						if (haveWrite != null) {
							intent.putExtra("havewrite", (ArrayList)haveWrite);
						}
						getActivity().startActivityForResult(intent,100);
					}
				});
			}
		  else{
			diaily_diet_lin2.setVisibility(View.GONE);
			// Clears header and row listeners that a recycled row may carry. A diet with no
			// timetable then does nothing on tap, and the timetable branch below sets them again.
			_include.setOnClickListener(null);
			holder.getConvertView().setOnClickListener(null);
			if(t.timetables!=null&&t.timetables.size()!=0){
				diaily_diet_lin1.setVisibility(View.VISIBLE);
				diaily_diet_lin3.setVisibility(View.GONE);
				diaily_diet_dailyview.setVisibility(View.VISIBLE);
				// Menu image taps inside DailyDietView open the image viewer with the tapped URL.
				diaily_diet_dailyview.setCallback(new DailyDietView.CallBack() {
					@Override public void openImage(String url) {
						IntentUtils.startImageGridActivity(getActivity(), url);
					}
				});
				diaily_diet_dailyview.setData(t.timetables);
				if (!TextUtils.isEmpty(t.iszan)) {
					// 0-未赞 1-已赞
					if ("1".equals(t.iszan)) {
						diaily_diet_zan_img.setImageResource(R.drawable.classroom_zan_icon_2);
					} else {
						diaily_diet_zan_img.setImageResource(R.drawable.classroom_zan_icon_1);
					}
				} else {
					diaily_diet_zan_img.setImageResource(R.drawable.classroom_zan_icon_1);
				}

				// An empty like count is shown as blank rather than keeping a recycled row's
				// number.
				if (!TextUtils.isEmpty(t.zan)) {
					diaily_diet_comments_num.setText(t.zan);
				} else {
					diaily_diet_comments_num.setText("");
				}
				happy_time_more.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						if (callBack != null) {
							callBack.onDailyDietEntityMore(t, holder.getPosition());
						}
					}
				});
				happy_time_usericon.setCircleImageUri(t.icon);
				happy_time_username.setText(t.name);
				happy_time_time.setText(CalendarUtil.parseBlogTime(t.date));
				// Content text is set only when non-empty.
				if (!TextUtils.isEmpty(t.content)) {
					diaily_diet_content.setText(t.content);
				}
				// The comments row serves as the like button and is tagged with type "2" for
				// onClick.
				diaily_diet_comments_lin.setOnClickListener(this);
				diaily_diet_comments_lin.setTag(R.id.content, t);
				diaily_diet_comments_lin.setTag(R.id.view, diaily_diet_zan_img);
				diaily_diet_comments_lin.setTag(R.id.view_two, diaily_diet_comments_num);
				diaily_diet_comments_lin.setTag(R.id.type, "2");
				_include.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View arg0) {
						srartClassRoomDetails(t, 2);
					}
				});
				_include.setTag(R.id.content, t);
				holder.getConvertView().setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						srartClassRoomDetails(t, 2);
					}
				});
			}
			else{
				// Empty state: no timetable, so only the placeholder panel is visible.
				diaily_diet_lin1.setVisibility(View.GONE);
				diaily_diet_lin3.setVisibility(View.VISIBLE);
				diaily_diet_dailyview.setVisibility(View.GONE);
			}

		}




	}
	
	/**
	 * Shared handler for the rows that bind methods register with setOnClickListener(this). It
	 * dispatches on the view id, and the entity cast for each id matches the class stored in that
	 * view's R.id.content tag.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.happy_time_shoucang_lin) {
            setType(1);
            HappyTimeEntity t=(HappyTimeEntity)v.getTag(R.id.content);
            ImageView img=(ImageView)v.getTag(R.id.view);
            // setType(1) runs first, so the favourite request is sent with the moment type.
            startShouCangTask(type,t.messageid,v,img);
		} else if (v.getId() == R.id.happy_time_comments_lin) {
		    HappyTimeEntity t=(HappyTimeEntity)v.getTag(R.id.content);
		    // With a comment count of exactly "0", the tap goes straight to writing a comment; any
		    // other value, including empty, opens the details screen.
		    if(!TextUtils.isEmpty(t.comment)&&t.comment.equals("0")){
			    startWriteComment(v);
		    }else{
		        srartClassRoomDetails(t, 1);
		    }
		} else if (v.getId() == R.id.happy_time_zan_lin) {
		    HappyTimeEntity t=(HappyTimeEntity)v.getTag(R.id.content);
		    setType(1);
		    ImageView img=(ImageView)v.getTag(R.id.view);
            TextView num=(TextView)v.getTag(R.id.view_two);
			startZanTask(v,type,t.messageid,img,num);
		} else if(v.getId()==R.id.week_plan_comments_lin){
		    // The tagged entity supplies the message id, the icon and count views come from the
		    // row's tags, and the request uses type 3.
		    WeekPlanEntity t=(WeekPlanEntity)v.getTag(R.id.content);
		    setType(3);
		    ImageView img=(ImageView)v.getTag(R.id.view);
            TextView num=(TextView)v.getTag(R.id.view_two);
            startZanTask(v,type,t.messageid,img,num);
		}else if(v.getId()==R.id.diaily_diet_comments_lin){
		    // Same as the plan case with type 2; the diet's messageid identifies the liked entry.
		    DailyDietEntity t=(DailyDietEntity)v.getTag(R.id.content);
		    setType(2);
		    ImageView img=(ImageView)v.getTag(R.id.view);
            TextView num=(TextView)v.getTag(R.id.view_two);
            startZanTask(v,type,t.messageid,img,num);
		}
	}
	
	
	
	 
    /**
     * 
     * @Title: srartClassRoomDetails 
     * @Description: 进入教室详情页面 
     * @param @param obj  实体对象
     * @param @param detailType    标识 1-区分开心时刻  2-每日饮食  3-周计划
     * @return void
     * @throws
     */
    private void srartClassRoomDetails(Object obj,int detailType){
        // detailType 1, 2 or 3 puts the entity into the "data" extra, cast to the moment, diet or
        // plan class respectively. Any other value sends only the "type" extra. The screen is
        // started for result with request code 0.
        Intent intent=new Intent(getActivity(),ClassRoomDetailsActivity.class);
        intent.putExtra("type", detailType);
        if(detailType==1){
            intent.putExtra("data",(HappyTimeEntity)obj);
        }else if(detailType==2){
            intent.putExtra("data",(DailyDietEntity)obj);
        }else if(detailType==3){
            intent.putExtra("data",(WeekPlanEntity)obj);
        }
        getActivity().startActivityForResult(intent,0);
    }
    /**
     * 
     * @Title: startWriteComment 
     * @Description: TODO(转发到写评论页面) 
     * @param @param v 当前评论的点击事件
     * @return void
     * @throws
     */
    private void startWriteComment(View v){
    	// Proceeds only when checkIsHaveNick returns true. The post is set up with no camera,
    	// addressed to the entity's userroleid, sent as a blog comment with console "1", and
    	// started for result with request code 0.
    	if(checkIsHaveNick()){
    		Intent intent=new Intent();
    		intent.setClass(getActivity(), BasePostCommentActivity.class);
    		PostIntent postIntent=new PostIntent();
    		postIntent.isShowCamera=false;
    		HappyTimeEntity entity=(HappyTimeEntity)v.getTag(R.id.content);
    		postIntent.recipientid=entity.userroleid;
    		postIntent.sendType=PostIntent.BLOG;
    		if(null!=entity){
    			postIntent.messageid = entity.messageid;
    		}
    		postIntent.console="1";
    		intent.putExtra("POSTINTENT", postIntent);
    		getActivity().startActivityForResult(intent,0);
    	}
    } 
    
    /**
     * 
     * @Title: startZanTask 
     * @Description: TODO(点赞任务) 
     * @return void
     * @throws
     */
    private void startZanTask(final View v,final int type,final String messageid,final ImageView image, final TextView num){
        // Sends praiseApp.action with a type and messageid and no progress dialog. The response
        // toggles the like: info "1" means the item is now liked, and any other info means it was
        // unliked. The icon, count text and entity fields are updated together so a rebind shows
        // the same state.
        loadDateFromNet("praiseApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                // A categoryType of 0 forces type 1 whatever row was tapped; otherwise the row's
                // own type is sent.
                if(categoryType == 0){
                    params.put("type", 1+"");
                }else
                    params.put("type", type+"");
                params.put("messageid", messageid);
             }

            @Override public void onAddIntercalateListener(WebServiceParams intercalate) {
            	 intercalate.isShowDialog=false;
             }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
               String status = GUtils.getString(result, "status");
                if ("1".equals(status)) {
                    // A missing info field defaults to "0" and so takes the unliked branch.
                    String info=GUtils.getString(result, "info", "0");
                    if(null!=image&&!TextUtils.isEmpty(info)){
                        if("1".equals(info)){
                            image.setImageResource(R.drawable.classroom_zan_icon_2);
                            if(null!=num&&!TextUtils.isEmpty(num.getText().toString())){
                                // Liking adds one to the shown count, for example "5" becomes "6";
                                // an empty count text is left unchanged.
                                int i=Integer.parseInt(num.getText().toString());
                                num.setText(""+(i+1));
                            }
                            base.toast("点赞成功");
                            // The type parameter chooses which entity class the R.id.content tag
                            // is cast back to. The new count is copied from the view into zan.
                            if(type==1){
                                HappyTimeEntity entity=(HappyTimeEntity)v.getTag(R.id.content);
                                entity.zan=num.getText().toString();
                                entity.iszan="1";
                            }else if(type==2){
                                DailyDietEntity entity=(DailyDietEntity)v.getTag(R.id.content);
                                 entity.zan=num.getText().toString();
                                 entity.iszan="1";
                            }else if(type==3){
                                WeekPlanEntity entity=(WeekPlanEntity)v.getTag(R.id.content);
                                entity.zan=num.getText().toString();
                                entity.iszan="1";
                            }
                        }else{
                            image.setImageResource(R.drawable.classroom_zan_icon_1);
                            if(null!=num&&!TextUtils.isEmpty(num.getText().toString())){
                                try
                                {
                                    // Unliking subtracts one but stops at zero, so "0" stays "0";
                                    // a non-numeric count is left as it is because the exception
                                    // is swallowed.
                                    int i=Integer.parseInt(num.getText().toString().trim());
                                    if(i>0){
                                        i--;
                                    }
                                    num.setText(""+i);
                                }
                                catch (Exception e)
                                {
                                    
                                }
                            }
                            base.toast("已经取消点赞");
                            if(type==1){
                                HappyTimeEntity entity=(HappyTimeEntity)v.getTag(R.id.content);
                                entity.zan=num.getText().toString();
                                entity.iszan="0";
                            }else if(type==2){
                                DailyDietEntity entity=(DailyDietEntity)v.getTag(R.id.content);
                                 entity.zan=num.getText().toString();
                                 entity.iszan="0";
                            }else if(type==3){
                                WeekPlanEntity entity=(WeekPlanEntity)v.getTag(R.id.content);
                                entity.zan=num.getText().toString();
                                entity.iszan="0";
                            }
                        }
                    }
                } else{
                    // A status other than "1" only shows a failure toast; views and entity are
                    // unchanged.
                    base.toast("操作失败");
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // Transport failures show the message supplied by the web service.
                base.toast(result);
            }
        });
    }
    
    /**
     * 
     * @Title: startShouCangTask 
     * @Description: TODO(收藏任务) 
     * @param @param type
     * @return void
     * @throws
     */
    private void startShouCangTask(final int type,final String messageid,final View v,final ImageView image){
        // Sends collectionApp.action with type and messageid and no progress dialog. info "1"
        // means the item is now favourited; any other value, including the "0" default, means it
        // was removed.
        loadDateFromNet("collectionApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("type", type+"");
                params.put("messageid", messageid);
             }

            @Override public void onAddIntercalateListener(WebServiceParams intercalate) {
            	 intercalate.isShowDialog=false;
             }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
               String status = GUtils.getString(result, "status");
                if ("1".equals(status)) {
                    String info=GUtils.getString(result, "info", "0");
                    if(!TextUtils.isEmpty(info)){
                        if("1".equals(info)){
                            image.setImageResource(R.drawable.classroom_shoucang_icon_2);
                            base.toast("收藏成功");
                            // Only moment rows (type 1) store the new favourite state back into
                            // their entity.
                            if(type==1){
                                HappyTimeEntity entity=(HappyTimeEntity)v.getTag(R.id.content);
                                entity.iscollection="1";
                            }
                        }else{
                            image.setImageResource(R.drawable.classroom_shoucang_icon_1);
                            base.toast("已经取消收藏");
                            if(type==1){
                                HappyTimeEntity entity=(HappyTimeEntity)v.getTag(R.id.content);
                                entity.iscollection="0";
                            }
                            // After an unfavourite, a BaseActivity host is asked to refresh its
                            // "blog" data; other context types get no refresh.
                            if(getContext() instanceof  BaseActivity){
                                ((BaseActivity)getContext()).refresh("blog");
                            }
                        }
                    }
                } else{
                    // A status other than "1" shows a failure toast and leaves the icon as it was.
                    base.toast("操作失败");
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }




}
