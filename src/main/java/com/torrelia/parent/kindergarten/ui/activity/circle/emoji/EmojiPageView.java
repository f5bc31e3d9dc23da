/*
 * Builds the emoji keyboard as a set of swipeable grid pages with a dot indicator. On construction
 * it loads the emoji list, creates one pager adapter, sizes the indicator to that adapter's page
 * count and keeps the indicator in step with the selected page. Taps and delete presses from any
 * page pass up through the pager adapter to the listener from setEmojiClickListener. That listener
 * is read at tap time, so it may be set after construction.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiEnitity;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiUtils;
import com.torrelia.parent.kindergarten.ui.view.CustomViewPager;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.List;

public class EmojiPageView extends LinearLayout{

    private CustomViewPager viewPager;
    private PointIndicateView pivEmoji;

    private EmojiPagerAdapter emojiPagerAdapter;
    private int pointWidth;
    private int pointPadding;

    private List<EmojiEnitity> emojiEntityList;

    private EmojiClickListener clickListener;

    public void setEmojiClickListener(EmojiClickListener clickListener){
        this.clickListener = clickListener;
    }

    public EmojiPageView(Context context) {
        this(context,null);
    }

    public EmojiPageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EmojiPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
         // All constructors end here, so every way of creating the view builds the same content.
         init();
    }

    private void init(){
        // Indicator dot size and spacing are converted from dp, so the dots keep their size across
        // screen densities.
        pointWidth = Utils.dp2px(getContext(),10);
        pointPadding = Utils.dp2px(getContext(),5);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.base_emoji_layout,null);

        emojiEntityList = EmojiUtils.getEmojiDate();

        viewPager = (CustomViewPager) view.findViewById(R.id.emoji_view_pager);
        pivEmoji = (PointIndicateView) view.findViewById(R.id.piv_emoji);
        emojiPagerAdapter = new EmojiPagerAdapter(getContext(), emojiEntityList);
        viewPager.setAdapter(emojiPagerAdapter);
        // The indicator gets one dot per page. The adapter's page count is fixed when the adapter
        // is created, so the dots are set up only once, here.
        pivEmoji.initView(emojiPagerAdapter.getCount(), -1, -1, pointPadding, pointWidth, pointWidth);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the indicator dot to the page the user swiped to.
                viewPager.setCurrentItem(position);
                pivEmoji.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Relays events to clickListener, which may still be null when this relay is installed.
        emojiPagerAdapter.setEmojiClickListener(new EmojiClickListener() {
            @Override
            public void onEmojiClick(MyImageSpan mySpan, EmojiEnitity emojiEntity) {
                if(clickListener != null){
                    clickListener.onEmojiClick(mySpan,emojiEntity);
                }
            }

            @Override
            public void onEmojiDelete() {
                if(clickListener != null){
                    clickListener.onEmojiDelete();
                }
            }
        });

        viewPager.setCurrentItem(0);
        // The layout is inflated with no parent, so it is attached here as a child of this view.
        addView(view);
    }
}
