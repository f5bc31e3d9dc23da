/*
 * Shows the school-survey photo grid for the SchoolSurveyEntityInfo passed in the "info" intent
 * extra and, for the dean role, lets new photos be picked and added. The right-hand button opens
 * the picker; onPictureSelectResults stores '@'-joined metadata strings in fields and starts
 * UploadManager. The upload's onComplete callback reads those fields back and submits them through
 * editSchoolPic with type "1.1". A successful submission sends the info broadcast, and
 * dataChangeSuccess refills the grid from info. The fields must be set before the upload starts,
 * because the completion callback depends on them.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.libs.pvmanager.Type;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.SchoolSurveyEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.SchoolSurveyPictureAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <p>文件描述：<p> 校园掠影完整界面
 */
public class SchoolSurveyPictureActivity extends BaseSchoolSurveyMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // info is read before initView runs, because initView only fills the grid when info is
        // already non-null; a missing extra leaves the grid empty.
        Intent aIntent = getIntent();
        if(aIntent!=null){
            // 获得界面初始化的数据
            info = (SchoolSurveyEntity.SchoolSurveyEntityInfo)aIntent.getSerializableExtra("info");
        }
        initConetntView(R.layout.school_survey_picture_layout);
        // Only the dean role gets the right-hand button, labelled 添加, which is the entry point for
        // adding photos; parents and teachers see the title bar without it.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType roleType) {
                setTitleShow(true,false);
            }

            @Override
            public void onTeacher(RoleType roleType) {
                setTitleShow(true,false);
            }

            @Override
            public void onDean(RoleType roleType) {
                setTitleShow(true,true);
                setRightText("添加");
            }
        });
        setTitleText(getString(R.string.schoolsurvey));
        initView();
        // The callback is registered here, before any upload can start. Progress is forwarded to
        // the base class's upload display. On completion, the server record is written from the
        // metadata fields, which hold whatever the most recent selection stored in them.
        uploadManager.setCallback(new UploadManager.CallBack() {
            @Override
            public void onStart(int taskNum) {
                updateStart();
            }

            @Override
            public void onUploading(int allProgress, int progress, int index, int total) {
                updateProgress(allProgress);
            }

            @Override
            public void onComplete() {
                updateComplete();
                editSchoolPic("1.1", "", "", "", "", md5s, imagetypes, ips, width, height);
            }

            @Override
            public void onFailure(String err) {
                showUploadErrorMessage(err);
            }
        });
    }

    /**
     * Tag passed to the picker and checked on return, so onPictureSelectResults only starts an
     * upload for selections this screen asked for.
     */
    private static final String EXTRAS_SCHOOL = "school";

    /**
     * 右侧添加点击
     *
     * @param rightButton
     */
    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        // Opens the picker for images only, with a limit of 20 per selection, tagged with
        // EXTRAS_SCHOOL.
        selectResource(new Builder().extras(EXTRAS_SCHOOL).type(Type.IMAGE).num(20));
    }

    /**
     * Each of these five strings holds one value per picked image, joined with '@' in list order,
     * and they are consumed by the upload onComplete callback.
     */
    private String imagetypes;
    private String md5s;
    private String ips;
    private String width;
    private String height;
    /**
     * 上传选中的图片
     */
    @Override
    public void onPictureSelectResults(List<ResourceEntity> list, String extras) {
        super.onPictureSelectResults(list, extras);
        // An empty or null result, or a result with a different extras tag, does nothing, so no
        // upload is started.
        if (list != null && list.size() > 0) {
            if (!TextUtils.isEmpty(extras)) {
                if (extras.equals(EXTRAS_SCHOOL)) {
                    StringBuffer stringBuffer = new StringBuffer();
                    // Extensions are joined in list order, with '@' after every position except
                    // the last; three images give ext1@ext2@ext3, in the same order as the md5,
                    // width and height lists.
                    for (int index = 0; index < list.size(); index++) {
                        ResourceEntity resourceEntity = list.get(index);
                        if (resourceEntity != null) {
                            stringBuffer.append(StringUtils.getExtensionName(resourceEntity.path));
                            if (index != list.size() - 1) {
                                stringBuffer.append("@");
                            }
                        }
                    }
                    md5s = StringUtils.insertSymbolToStringList(ResourceEntity.getMd5ListFormResource(list), "@");
                    imagetypes = stringBuffer.toString();
                    // One IP entry per image is built from the upload server IP held in pre, so
                    // the ip list has as many entries as the picked list.
                    ips = StringUtils.getIPList(list.size(), pre.getUploadUrl().ip);
                    width = StringUtils.insertSymbolToStringList(ResourceEntity.getWidthListFormResource(list), "@");
                    height = StringUtils.insertSymbolToStringList(ResourceEntity.getHeightListFormResource(list), "@");
                    // Files go to the "school" directory; the upload reports back through the
                    // callback set in onCreate.
                    uploadManager.start(new UploadConfig().dir("school").fileList((ArrayList) ResourceEntity.getFileListFormResource(list)));
                }
            }
        }
    }

    /**
     * pictureList is the list the adapter is built with; handleData later repoints the field to
     * info.picture.
     */
    SchoolSurveyPictureAdapter adapter;
    ArrayList<SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoPicture> pictureList = new ArrayList<SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoPicture>();
    GridView gvPicture;
    TextView tvPicNum;

    /**
     * 初始化控件
     */
    private void initView() {
        gvPicture = (GridView) findViewById(R.id.gv_survey_picture);
        tvPicNum = (TextView) findViewById(R.id.tv_schoolsurvey_picnum_bottom);
        adapter = new SchoolSurveyPictureAdapter(this, pictureList, R.layout.schoolsurvey_picture_item);
        // Every role, dean included, gets setCanSelect(false).
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType roleType) {
                adapter.setCanSelect(false);
            }

            @Override
            public void onTeacher(RoleType roleType) {
                adapter.setCanSelect(false);
            }

            @Override
            public void onDean(RoleType roleType) {
                adapter.setCanSelect(false);
            }
        });
        gvPicture.setAdapter(adapter);

        if (info != null) {
            handleData();
        }

        registerListener();

    }

    /**
     * 长按后区分删除选择（不进行删除选择）
     */
    private void registerListener() {
        // Returning true consumes the long press, so it runs no action.
        gvPicture.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });

        gvPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The full info object and the tapped position are handed over, so the big-picture
                // screen can open on that same picture.
                Intent intent = new Intent(SchoolSurveyPictureActivity.this, SchoolSurveyBigPicture.class);
                intent.putExtra("info", info);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });




        adapter.setListener(new SchoolSurveyPictureAdapter.SelectListener() {
            @Override
            public void select(View v, SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoPicture schoolSurveyEntityInfoPicture) {
                // Toggles selection on the tapped item in place and redraws the grid;
                // getSelectCount reads these flags.
                schoolSurveyEntityInfoPicture.isSelected = !schoolSurveyEntityInfoPicture.isSelected;
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 填充界面数据
     */
    private void handleData() {
        // The field is repointed to info.picture itself, so later changes to pictureList items are
        // made on the objects inside info.
        pictureList = info.picture;
        if (pictureList != null) {
            // For example, 12 pictures show as 共12张.
            tvPicNum.setText("共" + pictureList.size() + "张");
            adapter.initData(pictureList);
        } else {
            // With no picture list, the label shows 共0张 and adapter.initData is not called.
            pictureList = new ArrayList<SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoPicture>();
            tvPicNum.setText("共" + pictureList.size() + "张");
        }
    }

    @Override
    public void dataChangeSuccess() {
        // Runs after the base class reports changed data; the grid is rebuilt from info only when
        // info is non-null.
        super.dataChangeSuccess();
        if(info!=null){
            handleData();
        }
    }

    /**
     * Counts items whose isSelected flag is set and skips null entries; a null list counts as 0.
     */
    private int getSelectCount() {
        int num = 0;
        if (pictureList == null) {
            num = 0;
        } else {
            for (int i = 0; i < pictureList.size(); i++) {
                SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoPicture schoolSurveyEntityInfoPicture = pictureList.get(i);
                if (schoolSurveyEntityInfoPicture != null) {
                    if (schoolSurveyEntityInfoPicture.isSelected) {
                        num++;
                    }
                }
            }
        }
        return num;
    }

    /**
     * 提交上传完成的图片
     *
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
    private void editSchoolPic(final String type, final String messageid, final String name, final String position, final String profile, final String md5s, final String imageTypes, final String ips, final String width, final String height) {
        // Posts to surveyConsoleApp.action. The caller in onComplete passes type "1.1" with empty
        // message id, name, position and profile, plus the '@'-joined image lists.
        loadDateFromNet(
                "surveyConsoleApp.action",
                new ParamsListener() {
                    @Override
                    public void onAddParamsListener(LinkedHashMap<String, String> linkedHashMap) {
                        linkedHashMap.put("type", type);
                        linkedHashMap.put("messageid", messageid);
                        linkedHashMap.put("name", name);
                        linkedHashMap.put("position", position);
                        linkedHashMap.put("content", profile);
                        linkedHashMap.put("md5", md5s);
                        linkedHashMap.put("imagetype", imageTypes);
                        linkedHashMap.put("ip", ips);
                        linkedHashMap.put("width", width);
                        linkedHashMap.put("height", height);
                    }

                    @Override
                    public void onAddIntercalateListener(WebServiceParams webServiceParams) {

                    }
                }, new WebService.CallBack() {
                    @Override
                    public void success(JsonObject jsonObject) {
                        // On success, the info broadcast is sent so the data can be reloaded; a
                        // server-side failure shows 操作失败, and a request failure shows the text it
                        // received.
                        boolean isSuccess = GUtils.getIsSuccess(jsonObject);
                        if (isSuccess) {
                            sendGetInfoBroadcast();
                        } else {
                            base.toast("操作失败");
                        }
                    }

                    @Override
                    public void onDb(JsonObject jsonObject, WebService webService) {

                    }

                    @Override
                    public void failure(String s) {
                        base.toast(s);
                    }
                });
    }
}
