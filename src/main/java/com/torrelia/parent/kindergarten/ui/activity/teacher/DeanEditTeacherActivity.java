/*
 * Lets a dean add a new teaching-staff entry or edit an existing one, chosen by the "initParam"
 * extra ("add" or "edit"). onCreate reads the extras. initView fills the fields from the passed
 * team entry when editing. Tapping the header image opens a one-image cropping picker; the chosen
 * file is uploaded at once, and its md5, size, extension and upload ip are kept in fields. The
 * title's right button checks the three text fields and sends them with those image fields through
 * editTeacher. After a successful reply, the dialog's confirm button calls backTo, which hands the
 * new or changed entry back to the caller with RESULT_OK.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.libs.pvmanager.Type;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.SchoolSurveyEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 编辑修改当前园长的教师队伍
 * 1. 修改名字、修改职务、修改简介
 */
public class DeanEditTeacherActivity extends BaseTitleActivity {
	/**
	 * Passed to the picker as its extras and checked again in onPictureSelectResults, so only
	 * results from this picker are handled.
	 */
	public static final String EXTRAS_TEACHER_HEADER = "teacher_header_icon";// 上传界面
																				// 选择图片
	private FrescoImageView mivHeadrIcon;
	private EditText etName, etDuty, etProfile;
	/**
	 * Several branches (initView, backTo, the submit call) test only for "edit", so any other
	 * value takes the add path there.
	 */
	private String initParam;// add 表示添加教师团队 edit表示修改教师团队信息
	/**
	 * The image fields stay null until a picture is picked, so an edit without a new header passes
	 * null image values to editTeacher.
	 */
	private String iconLocalPath, ips, name, position, type, profile, width,
			height, md5s, imageTypes;
	private String errorMsg = "";

	// 外界传过来的参数
	private SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam team;
	/**
	 * Defaults to -1 when the extra is missing; in edit mode it is sent back unchanged so the
	 * caller can find the list item.
	 */
	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			initParam = getIntent().getStringExtra("initParam");
			team = (SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam) getIntent()
					.getSerializableExtra("team");
			pos = getIntent().getIntExtra("pos", -1);
		}
		initConetntView(R.layout.dean_edit_teacher);
		setTitleShow(true, true);
		setRightText("确定");
		initView();
		initEvent();
	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		// type : 3.1 是编辑 ；3.0 是新增
		if ("edit".equals(initParam)) {
			type = "3.1";
		} else if ("add".equals(initParam)) {
			type = "3.0";
		}
		// The fields are read again only after validation passes. In edit mode with no team entry,
		// nothing is sent; in add mode the message id is an empty string.
		if (checkInput()) {
			name = etName.getText().toString().trim();
			position = etDuty.getText().toString().trim();
			profile = etProfile.getText().toString().trim();
			if ("edit".equals(initParam)) {
				if (team != null) {
					editTeacher(type, team.id, name, position, profile, md5s,
							imageTypes, ips, width, height);
				}
			} else {
				editTeacher(type, "", name, position, profile, md5s, imageTypes,
						ips, width, height);
			}
		} else {
			// errorMsg holds the message that checkInput set for the first empty field.
			base.toast(errorMsg);
		}
	}

	private void initView() {
		mivHeadrIcon = (FrescoImageView) findViewById(R.id.miv_header_icon);
		etName = (EditText) findViewById(R.id.et_name);
		etDuty = (EditText) findViewById(R.id.et_duty);
		etProfile = (EditText) findViewById(R.id.et_profile);
		if ("edit".equals(initParam)) {
			setTitleText("编辑师资团队");
			if (team != null) {
				mivHeadrIcon.setCircleImageUri(team.icon);
				etName.setText(team.name);
				// Moves the cursor to the end of the prefilled text; the same is done for the
				// other two fields.
				etName.setSelection(etName.getText().toString().length());
				etDuty.setText(team.position);
				etDuty.setSelection(etDuty.getText().toString().length());
				etProfile.setText(team.introduce);
				etProfile.setSelection(etProfile.getText().toString().length());
			}
		} else {
			// Add mode has no existing icon, so a bundled placeholder drawable is shown.
			mivHeadrIcon.setCircleImageUri(R.drawable.yd_logo_bg);
			setTitleText("师资团队");
		}

	}

	private void initEvent() {
		mivHeadrIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectResource(new Builder().isCrop(true).num(1)
						.type(Type.IMAGE).extras(EXTRAS_TEACHER_HEADER));
			}
		});
		// The callback only reports completion or failure. The image fields were already stored
		// when the picture was picked, so submitting does not wait for the upload to finish.
		uploadManager.setCallback(new UploadManager.CallBack() {
			@Override
			public void onStart(int tasknum) {
			}

			@Override
			public void onUploading(int allprogress, int progress, int index,
					int tasknum) {
			}

			@Override
			public void onComplete() {
				base.toast("上传头像完成");
			}

			@Override
			public void onFailure(String error) {
				showUploadErrorMessage(error);
			}
		});
	}

	@Override
	public void onPictureSelectResults(List<ResourceEntity> photoList,
			String extras) {
		super.onPictureSelectResults(photoList, extras);
		// Ignores results with another tag, a null list, or any count other than exactly one
		// image.
		if (!TextUtils.isEmpty(extras) && extras.equals(EXTRAS_TEACHER_HEADER)
				&& photoList != null && photoList.size() == 1) {
			ResourceEntity entity = photoList.get(0);
			if (entity != null) {
				mivHeadrIcon.setImageUri(entity.path);
				iconLocalPath = entity.path;
				md5s = entity.md5;
				// Numbers become strings by concatenation, for example a width of 640 becomes
				// "640".
				width = "" + entity.width;
				height = "" + entity.height;
				imageTypes = StringUtils.getExtensionName(entity.path);
				ips = pre.getUploadUrl().ip;
				if (uploadManager != null) {
					uploadManager.start(new UploadConfig()
							.file(new File(entity.path)).dir("school"));
				}
			}
		}
	}

	/**
	 * 新增或修改当前园长的老师团队
	 */
	private void editTeacher(final String type, final String messageid,
			final String name, final String position, final String profile,
			final String md5s, final String imageTypes, final String ips,
			final String width, final String height) {
		// All ten values are sent as named string parameters. In add mode "messageid" is empty,
		// and "type" tells the server whether this is an add or an edit.
		loadDateFromNet("surveyConsoleApp.action", new ParamsListener() {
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
			public void onAddIntercalateListener(
					WebServiceParams webServiceParams) {
			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				// If initParam is neither "add" nor "edit", no dialog or toast is shown for either
				// outcome.
				if (GUtils.getIsSuccess(result)) {
					if ("add".equals(initParam)) {
						showResultDialog("新增成功");
					} else if ("edit".equals(initParam)) {
						showResultDialog("编辑成功");
					}
				} else {
					if ("add".equals(initParam)) {
						base.toast("新增失败");
					} else if ("edit".equals(initParam)) {
						base.toast("编辑失败");
					}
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

	/**
	 * In edit mode the passed team object is updated in place and returned with its pos; its icon
	 * is replaced by the local path only when a new picture was picked. If team is null, RESULT_OK
	 * is still returned with no extras.
	 */
	private void backTo() {
		Intent intent = new Intent();
		if ("edit".equals(initParam)) {
			if (team != null) {
				team.name = etName.getText().toString().trim();
				team.position = etDuty.getText().toString().trim();
				team.introduce = etProfile.getText().toString().trim();
				if (iconLocalPath != null) {
					team.icon = iconLocalPath;
				}
				intent.putExtra("pos", pos);
				intent.putExtra("team", team);
			}
		} else {
			// 添加一个空对象条目过去 然后添加信息
			SchoolSurveyEntity entity = new SchoolSurveyEntity();
			// The entity classes are inner classes, so each needs an enclosing instance, which is
			// why they are built through entity.new and schoolSurveyEntityInfo.new.
			SchoolSurveyEntity.SchoolSurveyEntityInfo schoolSurveyEntityInfo = entity.new SchoolSurveyEntityInfo();
			SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam schoolSurveyEntityInfoTeam = schoolSurveyEntityInfo.new SchoolSurveyEntityInfoTeam();
			schoolSurveyEntityInfoTeam.name = etName.getText().toString()
					.trim();
			schoolSurveyEntityInfoTeam.position = etDuty.getText().toString()
					.trim();
			schoolSurveyEntityInfoTeam.introduce = etProfile.getText()
					.toString().trim();
			schoolSurveyEntityInfoTeam.icon = iconLocalPath;
			intent.putExtra("team", schoolSurveyEntityInfoTeam);
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void showResultDialog(final String message) {
		final PromptDialog resultDialog = new PromptDialog(this);
		resultDialog
				.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
					@Override
					public void beforeUIShow() {
						resultDialog
								.setRightButton(getString(R.string.dialog_confirm),
										new PromptDialog.RightOnClickListener() {

											@Override
											public boolean rightClick(View view) {
												// backTo calls finish, so the dialog is dismissed
												// here only if the activity is not already
												// finishing.
												backTo();
												if (!isFinishing()) {
													resultDialog.dismiss();
												}
												return false;
											}
										});
						resultDialog.setTitleText(R.string.warm_prompt);
						resultDialog.setMessageText(message);
						// The dialog cannot be cancelled, so its confirm button is the only way to
						// reach backTo after a successful save.
						resultDialog.setCancelable(false);
						resultDialog.setCanceledOnTouchOutside(false);
					}
				});
		resultDialog.show();
	}

	/**
	 * Fields are checked in the order name, duty, profile, and only the first empty one is
	 * reported. Text is trimmed first, so a field holding only spaces counts as empty.
	 */
	private boolean checkInput() {
		boolean isSuccess = true;
		String name = etName.getText().toString().trim();
		String duty = etDuty.getText().toString().trim();
		String profile = etProfile.getText().toString().trim();

		if (TextUtils.isEmpty(name)) {
			isSuccess = false;
			errorMsg = "姓名输入为空";
		} else if (TextUtils.isEmpty(duty)) {
			isSuccess = false;
			errorMsg = "职务输入为空";
		} else if (TextUtils.isEmpty(profile)) {
			isSuccess = false;
			errorMsg = "简介输入为空";
		}
		return isSuccess;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
