/*
 * Lets a dean edit the school's profile text and submit it. The profile record arrives as the
 * "info" extra and fills the editor. The right title button posts the trimmed text, with the
 * record's id, to surveyConsoleApp.action. A successful reply shows a non-cancelable dialog whose
 * confirm button broadcasts action_dean_get_info within this app and closes the screen; a rejected
 * reply or a failed request only shows a toast.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.SchoolSurveyEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseSchoolSurveyMainActivity;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.LinkedHashMap;

/**
* 园长修改园所概况
 */
public class DeanEditSchoolSurvey extends BaseSchoolSurveyMainActivity {
	/** 园长修改园所概况*/
	private EditText etSchoolSurvey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//从园长角色获取园所概况
		Intent intent = getIntent();
		if(intent != null){
			// info is inherited from the base class. If the extra is missing it becomes null, so
			// the editor starts empty and confirming sends nothing.
			info = (SchoolSurveyEntity.SchoolSurveyEntityInfo) intent.getSerializableExtra("info");
		}
	    initConetntView(R.layout.dean_edit_school_survey);
	    setTitleShow(true, true);
	    setTitleText("园所概况");
	    setRightText("确定");
	    initView();
	}
	
	private void initView(){
		etSchoolSurvey = (EditText) findViewById(R.id.et_school_survey);
		if(info !=null){
			etSchoolSurvey.setText(info.details);
			// Places the cursor after the existing text, so typing continues at the end.
			etSchoolSurvey.setSelection(etSchoolSurvey.getText().toString().length());
		}
	}
	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		// Without a loaded record there is no id to send, so the click does nothing beyond what
		// the base handler does.
		if(info !=null){
			// Only type, messageid and content carry values. The name, position and image fields
			// are sent as empty strings.
			editSchoolPic("2.0", info.id,"", "", etSchoolSurvey.getText().toString().trim(), "", "", "", "", "");
		}
	}
	/**
	 * 园长编辑园所简介材料
	 * @param type
	 * @param messageid
	 * @param name
	 * @param position
	 * @param profile
	 * @param md5s
	 * @param imageTypes
	 * @param ips
	 * @param width
	 * @param height
	 */
	private void editSchoolPic(final String type,final String messageid,final String name,final String position,final String profile,
			final String md5s, final String imageTypes, final String ips,
			final String width, final String height) {
		  
		// The parameters go into a LinkedHashMap, so they are posted in the order they are put
		// here; profile is sent under the key "content".
		loadDateFromNet("surveyConsoleApp.action",
		        new ParamsListener() {
		            @Override
		            public void onAddParamsListener(LinkedHashMap<String, String> params) {
		                params.put("type", type);
		                params.put("messageid", messageid);
		                params.put("name", name);
		                params.put("position", position);
		                params.put("content", profile);
		                params.put("md5", md5s);
		                params.put("imagetype", imageTypes);
		                params.put("ip", ips);
		                params.put("width", width);
		                params.put("height", height);
		            }

		            @Override
		            public void onAddIntercalateListener(WebServiceParams intercalate) {

		            }
		        }, new WebService.CallBack() {
		            @Override
		            public void success(JsonObject result) {
		                // A reply counts as success only when GUtils.getIsSuccess accepts it.
		                // Otherwise a toast is shown and the user stays on the screen with the
		                // text intact and can try again.
		                if (GUtils.getIsSuccess(result)){
		                    showResultDialog("更新成功");
		                }else {
		                	base.toast("更新失败");
		                }
		            }

                    @Override
                    public void onDb(JsonObject result, WebService webService) {

                    }

                    @Override
		            public void failure(String result) {
		            	// The failure text from the web service is shown to the user as it is.
		            	base.toast(result);
		            }
		        });
		}
	
	private void showResultDialog(final String msg) {
	    final PromptDialog resultDialog = new PromptDialog(this);
	    // Buttons, texts and cancel behaviour are set in this listener, just before the dialog's
	    // UI is shown, rather than right after the dialog is built.
	    resultDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
	        @Override
            public void beforeUIShow() {
                resultDialog.setRightButton(getString(R.string.dialog_confirm), new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View v) {
                        // The broadcast goes out before finish, so listeners learn of the update
                        // before this screen closes.
                        sendEditSchoolSuccessBroadcast();
                        finish();
                        
                        if (!isFinishing()) {
                            resultDialog.dismiss();
                        }
                        
                        return false;
                    }
                });
                resultDialog.setTitleText(R.string.warm_prompt);
                resultDialog.setMessageText(msg);
                // Together with the line above, this disables back press and outside taps, so
                // confirm is the only way out of the dialog.
                resultDialog.setCancelable(false);
                resultDialog.setCanceledOnTouchOutside(false);
	        }
	    });
	    resultDialog.show();
	}
	
	private void sendEditSchoolSuccessBroadcast(){
		Intent intent = new Intent();
		intent.setAction("action_dean_get_info");
		// Restricted to this app's package and carries no extras, so receivers only learn that an
		// edit succeeded.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	
	
}
