/*
 * Fills a feedback list row from one entry: the question text, plus either the reply block with
 * its text or a status label when there is no reply yet.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.FeedBackEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

public class FeedBackAdapter extends CommonAdapter<FeedBackEntity> {

	public FeedBackAdapter(Context context, List<FeedBackEntity> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, FeedBackEntity feedBackEntity) {
		TextView mFeedback_question_tv =holder.getView(R.id.feedback_question_tv);
		RelativeLayout mFeedback_result_rela= holder.getView(R.id.feedback_result_rela);
		TextView mFeedback_result_tv= holder.getView(R.id.feedback_result_tv);
		TextView mFeedback_result_status_tv= holder.getView(R.id.feedback_result_status_tv);
		
		// A null or empty question still writes an empty string, so a reused row cannot keep the
		// previous entry's question.
		if(!TextUtils.isEmpty(feedBackEntity.content))
			mFeedback_question_tv.setText(feedBackEntity.content);
		else
			mFeedback_question_tv.setText("");
		// A non-empty reply shows the reply block and hides the status label, and an empty one
		// does the reverse. Both views are set in each branch, so exactly one of the two is
		// visible for any entry.
		if(!TextUtils.isEmpty(feedBackEntity.recontent)){
			mFeedback_result_rela.setVisibility(View.VISIBLE);
			mFeedback_result_tv.setText(feedBackEntity.recontent);
			mFeedback_result_status_tv.setVisibility(View.GONE);
		}else{
			mFeedback_result_rela.setVisibility(View.GONE);
			mFeedback_result_status_tv.setVisibility(View.VISIBLE);
		}

	}

}
