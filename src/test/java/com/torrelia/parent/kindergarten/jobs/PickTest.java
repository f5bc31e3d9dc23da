/*
 * Tests the photo picker, cropping, the folder chooser, the video recorder and the background
 * upload queue. Before each test, a small SQLite-backed media store is registered under
 * MediaStore's authority, so the picker's queries find the pictures that shoot writes. shoot
 * writes a real JPEG under DCIM and inserts a matching images row. views collects views by id
 * across a whole window. uploadStarted polls the queue of started services for UploadService. Two
 * tests act while holding the server object's monitor, then let the queued uploads finish through
 * GrowthTest.runServices.
 */
package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.flyco.dialog.widget.MaterialDialog;
import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceSelectorActivity;
import com.torrelia.parent.kindergarten.libs.pvmanager.Type;
import com.torrelia.parent.kindergarten.libs.pvmanager.TManager;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.libs.Upload.UploadService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseCropActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseImageGalleryActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.parent.GWParentMainActivity;
import com.torrelia.parent.kindergarten.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.widget.ListView;
import com.torrelia.parent.kindergarten.libs.photoselector.ImageBucketChooseActivity;
import com.torrelia.parent.kindergarten.libs.photoselector.ImageChooseActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.LoginActivity;
import android.media.MediaRecorder;
import com.torrelia.parent.kindergarten.libs.recordLib.VideoRecorderActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.ui.activity.core.ClassRoomWriteActivity;
import org.robolectric.android.controller.ServiceController;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: pick photos (and crop); job 44: the background upload queue. */
public class PickTest extends AppTest {

    /** The phone's media store (authority "media"): the pictures on the phone, as the picker queries them. */
    public static class Media extends ContentProvider {
        /**
         * In-memory database opened in onCreate; it lasts as long as this provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so each registration starts with no
            // pictures.
            db = SQLiteDatabase.create(null);
            // The columns have no declared types, so SQLite stores each value as it is given; the
            // column names match the MediaStore constants that shoot uses.
            db.execSQL("create table images(_id integer primary key, _display_name, datetaken, date_added, _data, _size, mime_type, bucket_id, bucket_display_name)");
            db.execSQL("create table thumbnails(_id integer primary key, image_id, _data)");
            return true;
        }

        private static String table(Uri uri) {
            // A path containing "thumbnails" goes to the thumbnails table; every other path goes
            // to images.
            return uri.getPath().contains("thumbnails") ? "thumbnails" : "images";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, arguments and order pass straight to SQLite; group-by and
            // having are always null.
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the given URI; db.insert returns -1 when the insert fails.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public String getType(Uri uri) {
            // Type, delete and update do nothing here: no MIME type, and 0 rows reported as
            // changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void mediaStore() {
        // Registered before each test so the app's resolver calls for MediaStore.AUTHORITY reach
        // Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** A picture the camera took: a JPEG in DCIM (or a folder under it: "Screenshots/a.jpg"), put into the media store. */
    static File shoot(String name, int width, int height) throws Exception {
        // name may contain a subfolder, as in "Screenshots/S_1.jpg"; mkdirs creates it, and that
        // folder becomes the picture's bucket.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The colour comes from width * height, so pictures of different sizes differ in content
        // and in MD5, while equal sizes give equal pixels. For example, 640 * 480 = 307200 =
        // 0x4B000 gives 0xff04b000.
        bitmap.eraseColor(0xff000000 | width * height);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        v.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // nanoTime gives each shot a larger date_added than the one before it within a run.
        v.put(MediaStore.Images.Media.DATE_ADDED, System.nanoTime());
        // The bucket id is the hash of the lowercased folder path, so all pictures in one folder
        // share a bucket, while DCIM and DCIM/Screenshots get different ids.
        v.put(MediaStore.Images.Media.BUCKET_ID, file.getParent().toLowerCase().hashCode());
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        v.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        v.put(MediaStore.Images.Media.SIZE, file.length());
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Goes through the content resolver, so the row lands in the Media provider that
        // mediaStore registered.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return file;
    }

    static List<View> views(Activity a, int id) {
        List<View> out = new ArrayList<View>();
        // Starts at the decor view so the whole window is searched, depth-first.
        collect(a.getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        // Collects every match, not only the first one as findViewById would.
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** Waits until the app starts the upload service; returns its intent. */
    static Intent uploadStarted() {
        // Up to 100 rounds of 50 ms each, about 5 seconds of settled time; any other started
        // services taken off the queue along the way are dropped.
        for (int i = 0; i < 100; i++) {
            Phone.settle(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null && next.getComponent().getClassName().equals(UploadService.class.getName())) {
                return next;
            }
        }
        // Fails the test when no UploadService start appears within those rounds.
        throw new AssertionError("no upload started");
    }

    @Test
    public void parentPicksPhotosForTheAlbum() throws Exception {
        // Three sizes give three different pictures; their widths are later checked in the
        // upload's post fields.
        shoot("IMG_001.jpg", 640, 480);
        shoot("IMG_002.jpg", 320, 240);
        shoot("IMG_003.jpg", 800, 600);
        GWParentMainActivity album = GrowthTest.album();
        album.findViewById(R.id.gw_parent_addmessage).performClick();
        Activity picker = Phone.next(album, 3000);
        assertTrue("got " + picker, picker instanceof ResourceSelectorActivity);
        Phone.settle(1000);
        TextView title = (TextView) picker.findViewById(R.id.resource_title_text);
        // Title before any pick: 0 chosen out of a limit of 30, and 3 pictures in total.
        assertEquals("选择照片(0/30)\n共3张", title.getText().toString());
        picker.findViewById(R.id.resource_title_right).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // newest first: IMG_003, IMG_002, IMG_001
        List<View> images = views(picker, R.id.resource_gridview_image);
        assertEquals(3, images.size());
        // the day's header row stands above its photos' row, not over it
        GridView grid = (GridView) picker.findViewById(R.id.resource_listview);
        // Child 0 is the date header. The photos' row starts at child index getNumColumns(), so
        // its top must equal the header's bottom.
        assertEquals(grid.getChildAt(0).getBottom(), grid.getChildAt(grid.getNumColumns()).getTop());
        // Taps the images out of order: index 0, then 2, then 1.
        images.get(0).performClick();
        images.get(2).performClick();
        images.get(1).performClick();
        assertEquals("选择照片(3/30)\n共3张", title.getText().toString());
        picker.findViewById(R.id.resource_title_right).performClick();
        // compressed copies (three compressing at once) come back to the album, which queues them for upload, once
        UploadConfig config = (UploadConfig) uploadStarted().getSerializableExtra("config");
        assertTrue(picker.isFinishing());
        assertEquals(3, config.getFileList().size());
        Map<String, String> post = config.getTask().list;
        // Widths joined with "@" in file-list order: 800, 640, 320, which is IMG_003, IMG_002,
        // IMG_001, not the tap order.
        assertEquals("800@640@320", post.get("width"));
        // Each file's MD5 in file-list order, joined with "@".
        assertEquals(MD5Util.getFileMD5(config.getFileList().get(0)) + "@" + MD5Util.getFileMD5(config.getFileList().get(1)) + "@"
                + MD5Util.getFileMD5(config.getFileList().get(2)), post.get("md5s"));
        Phone.settle(500);
        // A second UploadService start would show up here; none may follow the first.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** Job 11, photos and videos with compression off: the picked photo comes back at once. */
    @Test
    public void uncompressedPhotoOrVideoPickIsDelivered() throws Exception {
        shoot("IMG_030.jpg", 320, 240);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ResourceSelectorActivity.class);
        // Both photos and videos, compression off, under limit key "pick".
        open.putExtra("builder", new Builder().type(Type.IMAGEVIDEO).isCompress(false).limitkey("pick"));
        Activity picker = Phone.open(open);
        Phone.settle(1000);
        views(picker, R.id.resource_gridview_image).get(0).performClick();
        picker.findViewById(R.id.resource_title_right).performClick();
        Phone.settle(300);
        // The only check is that the picker finishes, which shows the pick was returned with no
        // compression step.
        assertTrue(picker.isFinishing());
    }

    /** Job 11: one of the picked photos is gone from the phone when 提交 is tapped (compression on); the pick still comes back. */
    @Test
    public void compressedPickWithAMissingPhotoIsDelivered() throws Exception {
        shoot("IMG_040.jpg", 320, 240);
        File gone = shoot("IMG_041.jpg", 640, 480);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ResourceSelectorActivity.class);
        // Only the limit key is set; every other option keeps the builder's default.
        open.putExtra("builder", new Builder().limitkey("pick"));
        Activity picker = Phone.open(open);
        Phone.settle(1000);
        views(picker, R.id.resource_gridview_image).get(0).performClick();
        views(picker, R.id.resource_gridview_image).get(1).performClick();
        // The file is deleted after both pictures are picked but before 提交, so it is missing only
        // when the pick is delivered.
        assertTrue(gone.delete());
        picker.findViewById(R.id.resource_title_right).performClick();
        // Polls up to 100 times 50 ms, because the picker does not finish at once here.
        for (int i = 0; i < 100 && !picker.isFinishing(); i++) {
            Phone.settle(50);
        }
        assertTrue(picker.isFinishing());
    }

    /** A photo added to the picker's empty shared photo list goes in once. */
    @Test
    public void photoAddedToEmptyPhotoListGoesInOnce() throws Exception {
        // Adds the path of a picture that is already in the media store.
        TManager.addImageToApplication(shoot("IMG_042.jpg", 320, 240).getAbsolutePath());
        // Exactly one entry after a single add to the empty list.
        assertEquals(1, MyApplication.dayPhotoList.size());
    }

    @Test
    public void parentCropsChildIcon() throws Exception {
        shoot("IMG_010.jpg", 640, 480);
        GWParentMainActivity album = GrowthTest.album();
        album.findViewById(R.id.gw_main_top_user_fresco_img).performClick();
        // The first button of the bottom dialog opens the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttom_message_button_1).performClick();
        Activity picker = Phone.next(album, 3000);
        Phone.settle(1000);
        views(picker, R.id.resource_gridview_image).get(0).performClick();
        // one picture chosen in crop mode opens the crop screen at once
        Intent cropping = shadowOf(picker).getNextStartedActivityForResult().intent;
        Activity crop = Phone.open(cropping);
        assertTrue("got " + crop, crop instanceof BaseCropActivity);
        crop.findViewById(R.id.ok).performClick();
        // Waits up to 100 times 50 ms for the crop screen to finish.
        for (int i = 0; i < 100 && !crop.isFinishing(); i++) {
            Phone.settle(50);
        }
        Intent cropped = shadowOf(crop).getResultIntent();
        // MD5 of the cropped file; the server's file URL is looked up by it.
        String md5 = MD5Util.getFileMD5(new File(cropped.getStringExtra("path")));
        // Hands the crop result back to the picker, as the system does when the crop screen
        // finishes.
        shadowOf(picker).receiveResult(cropping, Activity.RESULT_OK, cropped);
        Phone.settle(300);
        assertEquals("正在提交头像信息，请稍等...", ShadowToast.getTextOfLatestToast());
        GrowthTest.runServices();
        // The URL of the uploaded crop must be the one now stored as child 501's icon.
        assertEquals(server.fileUrl(md5), server.find("children", "studentid", "501").get("studenticon").getAsString());
    }

    @Test
    public void uploadQueuePausesDeletesAndResumes() throws Exception {
        GWParentMainActivity album = GrowthTest.album();
        List<ResourceEntity> chosen = new ArrayList<ResourceEntity>();
        for (int i = 1; i <= 3; i++) {
            // Pictures q1.jpg to q3.jpg, with 3, 4 and 5 as the second argument.
            chosen.add(GrowthTest.picture("q" + i + ".jpg", i + 2));
        }
        // Delivers the three pictures as if they had been picked, with the AllS value, which
        // queues them for upload.
        album.onPictureSelectResults(chosen, GWParentMainActivity.AllS);
        Intent start = uploadStarted();
        // The server answers only after this block, like a slow network: the first picture stays in flight.
        synchronized (server) {
            // Starts the service with the intent the album sent, as the system would.
            Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);
            Phone.settle(300);
            // 取消 on the album's upload bar asks first
            album.findViewById(R.id.gw_main_upload_cancel_tv).performClick();
            Dialog asked = ShadowDialog.getLatestDialog();
            assertTrue(asked instanceof MaterialDialog && asked.isShowing());
            // The cancel question is closed without an answer, and the upload goes on.
            asked.dismiss();
            album.findViewById(R.id.gw_main_upload_progress_tv).performClick();
            Activity queue = Phone.next(album, 3000);
            Phone.settle(300);
            GridView grid = (GridView) queue.findViewById(R.id.gw_parent_uplaod_gridview);
            TextView right = (TextView) queue.findViewById(R.id.id_title_right_2);
            // All three queued pictures are listed while the first is held.
            assertEquals(3, grid.getAdapter().getCount());
            assertTrue(Phone.texts(queue).toString(), Phone.texts(queue).containsAll(Arrays.asList("全部暂停", "上传中...")));
            views(queue, R.id.gw_parent_upload_image).get(0).performClick();
            Activity viewer = Phone.next(queue, 3000);
            assertTrue("got " + viewer, viewer instanceof BaseImageGalleryActivity);
            // The title's right button toggles between pausing and starting the whole queue.
            queue.findViewById(R.id.id_title_right_2_lin).performClick();
            Phone.settle(300);
            assertTrue(Phone.texts(queue).toString(), Phone.texts(queue).containsAll(Arrays.asList("全部开始", "暂停中...")));
            // while paused, a picture not yet sent can be deleted
            views(queue, R.id.gw_parent_upload_image).get(2).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.buttom_message_button_1).performClick();
            Phone.settle(300);
            // 3 - 1 = 2 pictures left in the queue.
            assertEquals(2, grid.getAdapter().getCount());
            queue.findViewById(R.id.id_title_right_2_lin).performClick();
            Phone.settle(300);
            assertEquals("全部暂停", right.getText().toString());
        }
        GrowthTest.runServices();
        // Two files reached the server: the first, which had been held, and the second; the
        // removed third did not.
        assertEquals(2, server.files.size());
        assertNotNull(server.find("albums", "imagemd5", chosen.get(1).md5));
        assertNull(server.find("albums", "imagemd5", chosen.get(2).md5));
        // 取消 -> 确定 on the upload bar closes the dialog too
        album.findViewById(R.id.gw_main_upload_cancel_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        SocialTest.find(confirm.getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertTrue(!confirm.isShowing());
    }

    /** Job 11 (selectPicture): the register screen's child icon -> the phone's picture folders -> one folder's pictures. */
    @Test
    public void parentChoosesPicturesFromAFolder() throws Exception {
        shoot("IMG_020.jpg", 640, 480);
        // Created after IMG_020, so the Screenshots folder holds the newest picture.
        File chosen = shoot("Screenshots/S_1.jpg", 320, 240);
        shoot("Screenshots/S_2.jpg", 320, 240);
        LoginActivity login = LoginTest.loginScreen();
        Activity invite = AccountTest.click(login, R.id.id_invite_code);
        AccountTest.fill(invite, R.id.invite_code_edittext, "YX503101");
        Activity relation = AccountTest.click(invite, R.id.next_step);
        relation.findViewById(R.id.register_parent_mother_rela).performClick();
        Activity info = AccountTest.click(relation, R.id.next_step);
        Activity buckets = AccountTest.click(info, R.id.register_write_studenticon);
        assertTrue("got " + buckets, buckets instanceof ImageBucketChooseActivity);
        // newest folder first: Screenshots (2), then DCIM (1)
        assertTrue(Phone.texts(buckets).toString(), Phone.texts(buckets).containsAll(Arrays.asList("Screenshots", "2张", "DCIM", "1张")));
        ListView folders = (ListView) buckets.findViewById(R.id.bucket_listview);
        // Position 0 is the Screenshots folder, listed first.
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        Activity choose = Phone.next(buckets, 3000);
        assertTrue("got " + choose, choose instanceof ImageChooseActivity);
        GridView grid = (GridView) choose.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 of the two pictures in Screenshots.
        grid.performItemClick(null, 1, 1);
        TextView finish = (TextView) choose.findViewById(R.id.finish_btn);
        // One chosen out of a limit of 10.
        assertEquals("确认(1/10)", finish.getText().toString());
        finish.performClick();
        Phone.settle(300);
        // Both the folder screen and the picture screen close once the choice is confirmed.
        assertTrue(choose.isFinishing() && buckets.isFinishing());
        // the register screen uploads (a compressed copy of) the chosen picture, as it does a picked one
        Intent start = uploadStarted();
        List<File> sent = ((UploadConfig) start.getSerializableExtra("config")).getFileList();
        assertEquals(1, sent.size());
        String md5 = MD5Util.getFileMD5(sent.get(0));
        // Runs the service with the intent the register screen sent.
        Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);
        GrowthTest.runServices();
        assertNotNull(server.fileUrl(md5));
        // the phone's own picture stays
        assertTrue(chosen.exists());
    }

    /** Job 11 (shoot a video): a teacher's video post -> the picker's shoot button -> the phone's camera records -> back to the post. */
    @Test
    public void teacherRecordsVideoForClassPost() throws Exception {
        Activity home = new SchoolTest().home("13800000002");
        Activity room = Phone.open(SchoolTest.tapGrid(home, "classroom"));
        Activity select = Phone.open(SchoolTest.tap(room, room.findViewById(R.id.id_title_right_2_lin), null, 0));
        Activity write = Phone.open(SchoolTest.tap(select, select.findViewById(R.id.blog_video), null, 0));
        View add = write.findViewById(R.id.base_post_comment_gridimageview);
        // Follows the chain of last children until it reaches a view with a click listener, and
        // taps that view.
        while (!add.hasOnClickListeners()) {
            add = ((ViewGroup) add).getChildAt(((ViewGroup) add).getChildCount() - 1);
        }
        Activity picker = Phone.open(SchoolTest.tap(write, add, null, 0));
        Phone.settle(500);
        Activity camera = Phone.open(SchoolTest.tap(picker, picker.findViewById(R.id.resource_select), null, 0));
        assertTrue("got " + camera, camera instanceof VideoRecorderActivity);
        camera.findViewById(R.id.id_record_btn).performClick();
        // Two reflective reads: the activity's recorder field, then that object's mRecorder field.
        MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(camera, "recorder"), "mRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertNotNull(shadowOf(recorder).getCamera());
        // Robolectric's recorder writes nothing: the test puts the video's bytes where the recorder was told to write.
        File video = new File(shadowOf(recorder).getOutputPath());
        FileOutputStream out = new FileOutputStream(video);
        // 4096 zero bytes give a non-empty file at the recorder's output path.
        out.write(new byte[4096]);
        out.close();
        // Lets 1.1 seconds of recording pass before the second tap stops it.
        Phone.settle(1100);
        camera.findViewById(R.id.id_record_btn).performClick();
        // The confirm control is shown after recording stops.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.id_record_control_ok).getVisibility());
        camera.findViewById(R.id.id_record_control_ok).performClick();
        Phone.settle(300);
        assertTrue(camera.isFinishing());
        assertEquals(video.getAbsolutePath(), shadowOf(camera).getResultIntent().getStringExtra(VideoRecorderActivity.EXTRA_OUTPUT_FILENAME));
        // the writing screen got the recorded video through the app's event bus
        List<ResourceEntity> got = ReflectionHelpers.getField(write, "pathEntityLists");
        // The path and MD5 of the first entry must match the recorded file.
        assertEquals(video.getAbsolutePath(), got.get(0).path);
        assertEquals(MD5Util.getFileMD5(video), got.get(0).md5);
    }

    /** Job 44 (resume prompt): a class post's photos are being sent when the app dies; opened again, the class blog offers to go on. */
    @Test
    public void uploadResumesAfterRestart() throws Exception {
        Activity home = new SchoolTest().home("13800000002");
        Activity room = Phone.open(SchoolTest.tapGrid(home, "classroom"));
        Activity select = Phone.open(SchoolTest.tap(room, room.findViewById(R.id.id_title_right_2_lin), null, 0));
        ClassRoomWriteActivity write = (ClassRoomWriteActivity) Phone.open(SchoolTest.tap(select, select.findViewById(R.id.blog_picture), null, 0));
        // Two photos, r1.jpg and r2.jpg, with 3 and 5 as the second argument.
        List<ResourceEntity> photos = Arrays.asList(GrowthTest.picture("r1.jpg", 3), GrowthTest.picture("r2.jpg", 5));
        write.onPictureSelectResults(photos, null);
        ((TextView) write.findViewById(R.id.base_post_comment_edit)).setText("做手工");
        // Sending the post starts the upload of its photos.
        SchoolTest.tapTitleRight(write);
        Intent start = uploadStarted();
        synchronized (server) {
            // The first photo is in flight (the server holds it) when the process ends, and its connection with it.
            ServiceController<UploadService> service = Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);
            Phone.settle(300);
            ((okhttp3.Call) ReflectionHelpers.getField(service.get(), "call")).cancel();
            service.destroy();
            // Ends the process while the upload is unfinished.
            Phone.endProcess();
        }
        Phone.settle(300);
        // No blog row exists while the post's photos are still unsent.
        assertNull(server.find("blogs", "content", "做手工"));
        home = new SchoolTest().home("13800000002");
        Phone.open(SchoolTest.tapGrid(home, "classroom"));
        // After the class blog opens, the latest dialog is the resume prompt.
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<View>();
        // The prompt names the 2 photos of the interrupted post.
        prompt.findViewsWithText(found, "您还有2张图片等待上传，是否要继续？", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // the right button: go on
        ViewGroup buttons = (ViewGroup) ((ViewGroup) found.get(0).getParent()).getChildAt(2);
        buttons.getChildAt(1).performClick();
        GrowthTest.runServices();
        JsonObject kept = server.find("blogs", "content", "做手工");
        assertEquals(2, kept.getAsJsonArray("images").size());
        // The md5s are stored in the order the photos were picked.
        assertEquals("[\"" + photos.get(0).md5 + "\",\"" + photos.get(1).md5 + "\"]", kept.get("md5s").toString());
        assertNotNull(server.fileUrl(photos.get(1).md5));
    }
}
