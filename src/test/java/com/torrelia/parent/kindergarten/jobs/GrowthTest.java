/*
 * Covers the growth album and its neighbours through the app's screens, with assertions on the
 * records in the test server from AppTest. The static helpers are shared by several tests. album()
 * signs in and opens the album tab. picture() writes a picture file and builds the entity a picker
 * would return. runServices() runs the upload and network services the app queued. get() downloads
 * a served address so its bytes can be checked. Each test picks pictures, taps buttons and settles
 * time, then checks the stored rows by md5, image id or child id.
 */
package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.libs.Upload.UploadService;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.service.NetTaskService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseImageGalleryActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.parent.GWParentMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.teacher.GWTeacherTexieDetailActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.teacher.GWTeacherTexieNewActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.teacher.GWteacherPublishTexieAcitivity;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.R;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.torrelia.parent.kindergarten.model.entity.GWBaseImageViewerEntity;
import com.torrelia.parent.kindergarten.model.entity.GWTeacherTexieDetailEntity;
import android.widget.TextView;
import com.torrelia.parent.kindergarten.ui.activity.growth.teacher.GWTeacherTexieRewardsActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import com.torrelia.parent.kindergarten.utils.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Jobs 11, 32-36, 44: pick photos, growth album, print, design, baby features, rewards, background uploads. */
public class GrowthTest extends AppTest {

    /** Signs in as the parent and opens the growth-album tab. */
    static GWParentMainActivity album() throws Exception {
        // Sign-in returns the tab frame whose intents, keyed by tab name, open each tab.
        BaseTabMainActivity frame = (BaseTabMainActivity) LoginTest.signIn("13800000001", "123456");
        // The home tab opens first; it fetches the upload address (upImageApp).
        Phone.open(frame.getTabIntents().values().iterator().next());
        // The home tab's request must finish before the album opens, or the album has no upload
        // address to send to.
        Phone.settle(500);
        // The album is opened from the frame's tab intent stored under "MY_CHILD".
        GWParentMainActivity album = (GWParentMainActivity) Phone.open(frame.getTabIntents().get("MY_CHILD"));
        Phone.settle(500);
        return album;
    }

    /** A picture file on the phone, as the picker hands it back. */
    static ResourceEntity picture(String name, int seed) throws Exception {
        // The file lives in the app's external files directory, so the app can read it back by
        // path like a picked picture.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // Creates the directory if it is not there yet, so the stream below can open the file.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Writes 2000 bytes, each the low byte of i*seed. Seed 3 gives 0, 3, 6, … and seed 7 gives
        // 0, 7, 14, …. Different seeds give different contents and therefore different md5 values,
        // which the tests use to find each upload.
        for (int i = 0; i < 2000; i++) {
            out.write(i * seed);
        }
        out.close();
        ResourceEntity e = new ResourceEntity();
        e.path = file.getAbsolutePath();
        // The md5 is taken from the written bytes, so it matches what the server stores as
        // imagemd5 for this file.
        e.md5 = MD5Util.getFileMD5(file);
        // Fixed date and size, as the picker would report them.
        e.date = "2026年12月10日";
        e.width = 640;
        e.height = 480;
        return e;
    }

    /** Runs the services the app started (UploadService, then NetTaskService) until none is left. */
    static void runServices() {
        // Runs a fixed 20 rounds and does not stop at the first empty round. A service can be
        // queued only after another service's work settles, for example the network task after an
        // upload.
        for (int round = 0; round < 20; round++) {
            Phone.settle(300);
            // Each round pops one queued start intent. An intent for any other service is popped
            // and dropped.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next == null) {
                continue;
            }
            if (next.getComponent().getClassName().equals(UploadService.class.getName())) {
                // UploadService is run as a plain service with one start command.
                Robolectric.buildService(UploadService.class, next).create().startCommand(0, 1);
            } else if (next.getComponent().getClassName().equals(NetTaskService.class.getName())) {
                // NetTaskService is an IntentService, so its queued intent is handled directly.
                Robolectric.buildIntentService(NetTaskService.class, next).create().handleIntent();
            }
        }
    }

    /**
     * Reads the whole response body at the address into a byte array. Tests use it to check a
     * served file's length or a page's text.
     */
    static byte[] get(String address) throws Exception {
        InputStream in = new URL(address).openStream();
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }

    @Test
    public void uploadedPhotosReachTheAlbum() throws Exception {
        GWParentMainActivity album = album();
        assertNotNull(album);
        List<ResourceEntity> chosen = new ArrayList<ResourceEntity>();
        chosen.add(picture("a.jpg", 3));
        chosen.add(picture("b.jpg", 7));
        // AllS is the mode the album passes for ordinary photos; the background upload below uses
        // another mode.
        album.onPictureSelectResults(chosen, GWParentMainActivity.AllS);
        // Uploads both files and then runs the album insert the uploads trigger.
        runServices();
        // Both pictures have distinct md5s, so the server keeps two files.
        assertEquals(2, server.files.size());
        int found = 0;
        // Exactly one album row must carry the second picture's md5, which rules out a duplicate
        // insert.
        for (JsonElement e : server.db.getAsJsonArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("imagemd5") && a.get("imagemd5").getAsString().equals(chosen.get(1).md5)) {
                found++;
                // The row belongs to studentid 501, the child record the other tests also look up.
                assertEquals("501", a.get("studentid").getAsString());
                byte[] served = get(a.get("image").getAsString());
                // The served image has the 2000 bytes that picture() wrote.
                assertEquals(2000, served.length);
            }
        }
        assertEquals(1, found);
        assertEquals("上传完成，准备刷新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherPublishesBabyFeatureForChild() throws Exception {
        // Signs in with the teacher account instead of the parent one.
        BaseTabMainActivity frame = (BaseTabMainActivity) LoginTest.signIn("13800000002", "123456");
        // As in album(), the home tab opens first so the upload address is fetched.
        Phone.open(frame.getTabIntents().values().iterator().next());
        Phone.settle(500);
        // 宝贝特写 (TeaHomeActivity's grid "texie") -> the class's children
        Activity texie = Phone.open(new Intent(RuntimeEnvironment.getApplication(), GWTeacherTexieNewActivity.class));
        Phone.settle(500);
        assertTrue(Phone.texts(texie).contains("小明"));
        // 什么是特写: the page its answer names (this screen keeps it; GWTeacherTexieActivity links it)
        String what = new String(get(ReflectionHelpers.<String>getField(texie, "describeurl")), "UTF-8");
        assertTrue(what, what.contains("什么是宝贝特写"));
        ListView list = ((RefreshListView) texie.findViewById(R.id.refresh_view)).getListView();
        // Position getHeaderViewsCount() is the first child row after the list headers. A null
        // view is enough for the click listener.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Activity detail = Phone.next(texie, 3000);
        assertTrue("got " + detail, detail instanceof GWTeacherTexieDetailActivity);
        // Gives the detail screen time to load its months before the private infoBeans list is
        // read.
        Phone.settle(500);
        // her own seeded feature of 小明 is hers to delete
        List<GWTeacherTexieDetailEntity.InfoBean> months = ReflectionHelpers.getField(detail, "infoBeans");
        // The first month's first image carries isdelete "1".
        assertEquals("1", months.get(0).images.get(0).isdelete);
        // 学期寄语: none yet (an empty editor), then the saved wish reads back as added
        detail.findViewById(R.id.ll_teacher_wish).performClick();
        Activity wish = Phone.next(detail, 3000);
        assertEquals("", ((EditText) wish.findViewById(R.id.et_content)).getText().toString());
        ((EditText) wish.findViewById(R.id.et_content)).setText("愿小明快乐成长");
        // The title's right button saves the wish and returns to the detail screen.
        wish.findViewById(R.id.id_title_right_2_lin).performClick();
        Phone.settle(800);
        // The save shows up on the detail screen itself, which is still open behind the editor.
        assertEquals("已添加", ((TextView) detail.findViewById(R.id.tv_wish_status)).getText().toString());
        detail.findViewById(R.id.ll_publish_texie).performClick();
        GWteacherPublishTexieAcitivity publish = (GWteacherPublishTexieAcitivity) Phone.next(detail, 3000);
        publish.findViewById(R.id.id_title_right_2_lin).performClick();
        // Pressing publish with no picture stops at a toast and sends nothing.
        assertEquals("您还没有选择图片", ShadowToast.getTextOfLatestToast());
        List<ResourceEntity> chosen = new ArrayList<ResourceEntity>();
        chosen.add(picture("c.jpg", 5));
        chosen.add(picture("d.jpg", 9));
        // Two pictures are handed back as if picked.
        publish.onPictureSelectResults(chosen, null);
        // Lets the image grid draw before its delete marks are searched for.
        Phone.settle(300);
        AccountTest.tap(publish, PickTest.views(publish, R.id.gridimage_item_delete).get(1));   // d.jpg's 删除: the post still goes
        ((EditText) publish.findViewById(R.id.et_describe)).setText("小明在搭积木");
        // a tapped label (勇敢) reads apart from the rest: white words on its chosen look
        TextView label = (TextView) SocialTest.find(publish.getWindow().getDecorView(), TextView.class, "勇敢");
        // The drawable state is captured before the tap, so the test can check that the background
        // changes.
        android.graphics.drawable.Drawable plain = label.getBackground().getCurrent();
        label.performClick();
        assertTrue(label.getCurrentTextColor() == android.graphics.Color.WHITE && label.getBackground().getCurrent() != plain);
        // Lets time pass after the earlier press of the same title button before pressing it
        // again.
        Phone.settle(1100);
        publish.findViewById(R.id.id_title_right_2_lin).performClick();
        // Runs the upload of the kept picture and the publish request it triggers.
        runServices();
        Phone.settle(500);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The deleted picture's md5 never reaches the album table.
        assertNull(server.find("albums", "imagemd5", chosen.get(1).md5));
        // The kept picture is stored with kind "2", for the child, with the typed description.
        JsonObject kept = server.find("albums", "imagemd5", chosen.get(0).md5);
        assertEquals("2", kept.get("kind").getAsString());
        assertEquals("501", kept.get("studentid").getAsString());
        assertEquals("小明在搭积木", kept.get("content").getAsString());
        // The stored image address is the one the server gives for that md5.
        assertEquals(kept.get("image").getAsString(), server.fileUrl(chosen.get(0).md5));
        // the new feature (first of its month) carries its label's name, which the viewer prints after 标签
        months = ReflectionHelpers.getField(detail, "infoBeans");
        assertEquals("勇敢", months.get(0).images.get(0).imagelabel);
    }

    @Test
    public void teacherAddsCardAndWithdrawsBalance() throws Exception {
        // Only the teacher sign-in is needed; the rewards screen is opened straight from an
        // intent.
        LoginTest.signIn("13800000002", "123456");
        Phone.settle(300);
        // 我的奖励 (from the baby-feature screen's right button)
        Activity rewards = Phone.open(new Intent(RuntimeEnvironment.getApplication(), GWTeacherTexieRewardsActivity.class));
        Phone.settle(500);
        // The message shows every text on the screen if the balance is missing.
        assertTrue(Phone.texts(rewards).toString(), Phone.texts(rewards).contains("￥50.50"));
        rewards.findViewById(R.id.tv_rewards_rule).performClick();
        // The rule screen is opened with its page address in the "url" extra, and that page is
        // fetched.
        String rule = new String(get(Phone.next(rewards, 3000).getIntent().getStringExtra("url")), "UTF-8");
        assertTrue(rule, rule.contains("奖励从哪里来"));
        rewards.findViewById(R.id.id_title_right_2_lin).performClick();
        Activity tixian = Phone.next(rewards, 3000);
        tixian.findViewById(R.id.tv_provide).performClick();
        Activity pwd = Phone.next(tixian, 3000);
        EditText password = (EditText) pwd.findViewById(R.id.et_pwd);
        // A wrong password is tried first and must be refused by toast, leaving the password
        // screen open.
        password.setText("654321");
        pwd.findViewById(R.id.tv_next).performClick();
        Phone.settle(500);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        password.setText("123456");
        pwd.findViewById(R.id.tv_next).performClick();
        // With the right password the bank-card form opens.
        Activity bank = Phone.next(pwd, 3000);
        Phone.settle(300);
        ((EditText) bank.findViewById(R.id.et_bank_account_name)).setText("李老师");
        ((TextView) bank.findViewById(R.id.et_bank_name)).setText("招商银行");
        ((EditText) bank.findViewById(R.id.et_bank_account)).setText("6225880112345678");
        // The title's right button saves the card.
        bank.findViewById(R.id.id_title_right_2_lin).performClick();
        Phone.settle(500);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The withdrawal screen (single task) gets the new intent with hasbank 1.
        Intent back = shadowOf(bank).getNextStartedActivity();
        // onNewIntent is protected, so it is called by reflection to hand that intent to the
        // existing withdrawal screen.
        ReflectionHelpers.callInstanceMethod(tixian, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
        // Waits past the earlier press before the title button is pressed again.
        Phone.settle(1100);
        tixian.findViewById(R.id.id_title_right_2_lin).performClick();
        // Confirms the withdrawal in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_not_bad).performClick();
        Phone.settle(500);
        // The first withdrawal row holds the whole balance.
        JsonObject kept = server.db.getAsJsonArray("withdrawals").get(0).getAsJsonObject();
        assertEquals("50.50", kept.get("amount").getAsString());
        // Its cardid is the messageid of the card just stored for userid 2.
        assertEquals(server.find("bankcards", "userid", "2").get("messageid").getAsString(), kept.get("cardid").getAsString());
        // The screen shows a zero balance after the full amount is withdrawn.
        assertTrue(Phone.texts(tixian).contains("0.00"));
    }

    @Test
    public void parentEditsAndDeletesAlbumPhoto() throws Exception {
        // The label is set on the server row before the album loads, so the timeline fetch carries
        // it.
        server.find("albums", "imageid", "3").addProperty("imagelabel", "3");   // the teacher's feature, labelled 勇敢
        GWParentMainActivity album = album();
        assertTrue(Phone.texts(album).toString(), Phone.texts(album).toString().contains("小明"));
        // the album's first day shows its photo as a photo (GWParentResAdapter type 0), without a video's length strip
        ListView days = ((RefreshListView) album.findViewById(R.id.listivew)).getListView();
        // The same list gathers results from both searches below. It must still be empty after the
        // first row, so the later count of 1 comes from the video row only.
        ArrayList<View> strips = new ArrayList<View>();
        // getView with a null convert view builds a fresh row for the first data position after
        // the headers.
        days.getAdapter().getView(days.getHeaderViewsCount(), null, days).findViewsWithText(strips, "未知长度", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, strips.size());
        // the seeded video (the last day) shows its length
        days.getAdapter().getView(days.getHeaderViewsCount() + 3, null, days).findViewsWithText(strips, "0:15", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, strips.size());
        // its cell opens the player on the served file
        days.getAdapter().getView(days.getHeaderViewsCount() + 3, null, days).findViewById(R.id.square_frame_2).performClick();
        // The player screen gets the file address in its "url" extra, and that address must serve
        // some bytes.
        assertTrue(get(Phone.next(album, 3000).getIntent().getStringExtra("url")).length > 0);
        // A photo's cell (the second day's) opens it in the viewer, on the served picture; the parent's own photo
        // offers 删除, the teacher's feature (the first day) doesn't.
        com.torrelia.parent.kindergarten.model.entity.GWParentMainDataTimeLineEntity timeline = ReflectionHelpers.getField(album, "data_timeline");
        // The first day's image carries isdelete "0", so the parent gets no delete option for it.
        assertEquals("0", timeline.info.get(0).images.get(0).isdelete);
        assertEquals("勇敢", timeline.info.get(0).images.get(0).label);   // the viewer prints it after 标签
        // Position headers + 1 is the second day's row, whose photo opens in the viewer.
        days.getAdapter().getView(days.getHeaderViewsCount() + 1, null, days).findViewById(R.id.square_frame_2).performClick();
        Activity viewer = Phone.next(album, 3000);
        Phone.settle(300);
        // The viewer gets the whole image list plus the index of the tapped image.
        List<GWBaseImageViewerEntity> datas = (List<GWBaseImageViewerEntity>) viewer.getIntent().getSerializableExtra("datas");
        // If "currentIndex" were missing, -1 would make the get throw, so this also checks the
        // index is passed.
        assertTrue(get(datas.get(viewer.getIntent().getIntExtra("currentIndex", -1)).image).length > 0);
        // For the parent's own photo the delete icon shows.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.iv_delete).getVisibility());
        // 打赏 is hidden for a parent: its word goes with its icon (the icon carries it), none stands under an empty place
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.iv_shang).getVisibility());
        assertTrue(Phone.texts(viewer).toString(), !Phone.texts(viewer).contains("打赏"));
        viewer.findViewById(R.id.tv_describe).performClick();
        // Tapping the description opens its editor.
        Activity edit = Phone.next(viewer, 3000);
        ((EditText) edit.findViewById(R.id.et_describe)).setText("公园里滑滑梯，好开心");
        edit.findViewById(R.id.id_title_right_2_lin).performClick();
        Phone.settle(500);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The edited row is imageid 2, the photo the viewer was opened on.
        assertEquals("公园里滑滑梯，好开心", server.find("albums", "imageid", "2").get("content").getAsString());
        viewer.findViewById(R.id.iv_delete).performClick();
        // The dialog's first button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first_button).performClick();
        Phone.settle(500);
        // The row is removed from the server rather than flagged.
        assertEquals(null, server.find("albums", "imageid", "2"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** Job 32 settings: a child without a birthday is asked for it; the album service order stays unpaid; a new background. */
    @Test
    public void parentSetsBirthdayOrdersServiceUnpaidAndChangesBackground() throws Exception {
        // a family new to the album: no birthday set, no photos yet
        server.find("children", "studentid", "501").remove("birthday");
        // Adding under an existing name replaces the member, so the album table starts empty.
        server.db.add("albums", new com.google.gson.JsonArray());
        GWParentMainActivity album = album();
        // With no birthday set, the album asks through a dialog, and its ok button opens the
        // birthday screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Activity birthday = Phone.next(album, 3000);
        // Saving before a date is picked stops at a toast.
        birthday.findViewById(R.id.id_title_right_2_lin).performClick();
        assertEquals("请输入孩子的生日", ShadowToast.getTextOfLatestToast());
        birthday.findViewById(R.id.birthday).performClick();
        ArrayList<View> found = new ArrayList<View>();
        // The date picker's confirm button is found by its text inside the dialog's window.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The shown date is read back so the stored value can be compared with it.
        String day = ((TextView) birthday.findViewById(R.id.birthday)).getText().toString();
        // Waits past the first save press before pressing save again.
        Phone.settle(600);
        birthday.findViewById(R.id.id_title_right_2_lin).performClick();
        Phone.settle(500);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(day, server.find("children", "studentid", "501").get("birthday").getAsString());
        // 在园特写: the service page offers the school's price; Alipay answers unpaid and the order stays unpaid
        assertTrue(Phone.texts(album).contains("提醒老师上传"));
        album.findViewById(R.id.gw_parent_all_callkindergarten).performClick();
        Activity service = Phone.next(album, 3000);
        assertTrue(Phone.texts(service).contains("￥30.00"));
        // The service page loads in a WebView. Its last loaded address is fetched to check the
        // page text.
        String page = new String(get(shadowOf((android.webkit.WebView) service.findViewById(R.id.gw_main_openservice_webview)).getLastLoadedUrl()), "UTF-8");
        assertTrue(page, page.contains("老师每月为宝宝拍摄在园的照片和视频"));
        service.findViewById(R.id.gw_main_openservice_buy).performClick();
        // Picks the payment option in the pay dialog; the server answers unpaid.
        ShadowDialog.getLatestDialog().findViewById(R.id.zhifubao_pay_textview).performClick();
        Phone.settle(800);
        assertEquals("云相册服务购买失败", ShadowToast.getTextOfLatestToast());
        // The order is found by payuse "6" and must stay at status "0" for the school's price.
        JsonObject order = server.find("orders", "payuse", "6");
        assertEquals("0", order.get("status").getAsString());
        assertEquals("501", order.get("studentid").getAsString());
        assertEquals("30.00", order.get("price").getAsString());
        // 更换云相册背景: the cropped picture is uploaded and becomes the background the album shows
        album.findViewById(R.id.gw_main_top_fresco_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttom_message_button_1).performClick();
        List<ResourceEntity> chosen = new ArrayList<ResourceEntity>();
        chosen.add(picture("bg.jpg", 11));
        // ImageExtras_bg makes the pick go to the background upload instead of the photo upload.
        album.onPictureSelectResults(chosen, GWParentMainActivity.ImageExtras_bg);
        runServices();
        // The expected address is the one the server gives for the picture's md5.
        String url = server.fileUrl(chosen.get(0).md5);
        assertEquals(url, server.find("children", "studentid", "501").get("albumbackground").getAsString());
        assertEquals(url, ((com.torrelia.parent.kindergarten.model.entity.GWParentMainEntity)
                ReflectionHelpers.getField(album, "data_timeline")).backgroundurl);
    }

    /** Job 32: a photo of the teacher's class-blog post, saved by the parent to the child's album (添加到云相册). */
    @Test
    public void parentSavesClassBlogPhotoToAlbum() throws Exception {
        // An instance is needed because home() is called on the object, not statically.
        SchoolTest school = new SchoolTest();
        Activity teacher = school.home("13800000002");
        // The teacher's grid entry for the classroom opens the class blog.
        Activity room = Phone.open(SchoolTest.tapGrid(teacher, "classroom"));
        // The title's right button leads to the choice of post type, where the picture post is
        // chosen.
        Activity select = Phone.open(SchoolTest.tap(room, room.findViewById(R.id.id_title_right_2_lin), null, 0));
        Activity write = Phone.open(SchoolTest.tap(select, select.findViewById(R.id.blog_picture), null, 0));
        List<ResourceEntity> chosen = new ArrayList<ResourceEntity>();
        chosen.add(picture("blog.jpg", 13));
        chosen.add(picture("gone.jpg", 17));
        ((com.torrelia.parent.kindergarten.ui.activity.core.ClassRoomWriteActivity) write).onPictureSelectResults(chosen, null);
        // Lets the picked pictures reach the write screen's grid.
        Phone.settle(300);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));   // the grid drawn before the finger
        // The delete marks of the drawn grid, in order, so the last one belongs to the second
        // picture.
        List<View> marks = PickTest.views(write, R.id.delete);
        AccountTest.tap(write, marks.get(marks.size() - 1));   // a finger on the last photo's (gone.jpg's) 删除 mark
        Phone.settle(100);
        ((EditText) write.findViewById(R.id.base_post_comment_edit)).setText("运动会开始啦");
        // Sends the post; runServices then uploads the kept picture and creates the blog row.
        SchoolTest.tapTitleRight(write);
        runServices();
        String url = server.fileUrl(chosen.get(0).md5);
        // The blog row's md5 list holds only the first picture, so the removed one is left out.
        assertEquals("[\"" + chosen.get(0).md5 + "\"]", server.find("blogs", "content", "运动会开始啦").get("md5s").toString());

        Activity parent = school.home("13800000001");
        java.lang.reflect.Field card = parent.getClass().getDeclaredField("par_home_classspace");   // it sits in a list header
        // The card field is private, so it must be made accessible before it is read.
        card.setAccessible(true);
        Activity blog = Phone.open(SchoolTest.tap(parent, (View) card.get(parent), null, 0));
        // Lets the blog list load before a row is searched for by its text.
        Phone.settle(1000);
        ListView list = ((RefreshListView) blog.findViewById(R.id.class_room_listview)).getListView();
        // The post's row is found by its text, and tapping its picture opens the gallery.
        Activity gallery = Phone.open(SchoolTest.tap(blog, SchoolTest.row(list, "运动会开始啦").findViewById(R.id.happy_time_picture), null, 0));
        // the gallery shows the picture from its served address
        assertEquals(2000, get(gallery.getIntent().getStringArrayListExtra(BaseImageGalleryActivity.IMAGELIST).get(0)).length);
        // Saves the shown picture to the child's album.
        gallery.findViewById(R.id.savetogrowth).performClick();
        Phone.settle(500);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Phone.texts(gallery).contains("已添加云相册"));
        // The saved row is found by the blog picture's md5 and points at the same served address.
        JsonObject kept = server.find("albums", "imagemd5", chosen.get(0).md5);
        assertEquals("501", kept.get("studentid").getAsString());
        assertEquals(url, kept.get("image").getAsString());
        // the album (the MY_CHILD tab) lists it first, as today's
        Activity album = Phone.open(new Intent(parent, GWParentMainActivity.class));
        Phone.settle(500);
        // The first image of the first day in the timeline is the saved picture.
        assertEquals(url, ((com.torrelia.parent.kindergarten.model.entity.GWParentMainDataTimeLineEntity)
                ReflectionHelpers.getField(album, "data_timeline")).info.get(0).images.get(0).image);
    }
}
