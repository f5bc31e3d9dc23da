/*
 * Robolectric tests that drive the app's chat, message centre, circle forum, 发现 page and push
 * handling through its real screens, against the `server` replacement that AppTest provides.
 * signIn logs a user in through the welcome and login screens, and open starts any screen. tap,
 * rows and describe read list items by their public fields, and find walks a view tree for a view
 * of a given type and text. Every test signs in, then moves from screen to screen with Phone.next
 * and settles the main looper so that server answers land before it asserts. The tests that
 * register their own foundIndexApp action remove it again in a finally block.
 */
package com.torrelia.parent.kindergarten.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.torrelia.parent.kindergarten.AppTest;
import com.torrelia.parent.kindergarten.Phone;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.GroupMemberDetailActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.GroupMembersActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.WelcomeActivity;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;
import com.torrelia.parent.kindergarten.ui.activity.message.ChattingActivity;
import com.torrelia.parent.kindergarten.ui.activity.message.LeaveWordActivity;
import com.torrelia.parent.kindergarten.ui.activity.message.MessageManager;
import com.torrelia.parent.kindergarten.ui.fragment.LeaveWordContactListFragment;

import com.torrelia.parent.kindergarten.ui.activity.circle.CircleDetailActivity;
import com.torrelia.parent.kindergarten.ui.activity.circle.CircleHomeActivity;
import com.torrelia.parent.kindergarten.ui.activity.circle.CircleHomeFragment;
import com.torrelia.parent.kindergarten.ui.activity.circle.CircleHomeSearchActivity;
import com.torrelia.parent.kindergarten.ui.activity.circle.CircleHomeSearchResultActivity;
import com.torrelia.parent.kindergarten.ui.activity.circle.CirclePostActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BasePostCommentActivity;

import com.torrelia.parent.kindergarten.ui.activity.core.CommentedActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.NoticedActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaLeaveRequestActivity;
import com.torrelia.parent.kindergarten.ui.activity.message.MyMessageActivity;

import cn.jpush.android.api.JPushInterface;
import com.torrelia.parent.kindergarten.ui.activity.core.ClassRoomDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.AppServer;

/** Jobs 23, 24, 25 and 45: chat, message centre, circle forum, push. */
public class SocialTest extends AppTest {

    /** Signs in through LoginActivity as a user would; returns the role frame it opens. */
    static Intent signIn(String account) {
        // Clearing the first-launch flag before building the welcome screen. Phone.next then waits
        // up to 3000 ms for the screen the welcome screen starts, which the next lines use as the
        // login screen.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        Activity login = Phone.next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), 3000);
        ((EditText) login.findViewById(R.id.id_login_username)).setText(account);
        ((EditText) login.findViewById(R.id.id_login_userpwd)).setText("123456");
        // The click starts the login. The loop below settles 50 ms at a time, up to 100 rounds
        // (about 5 s of looper time), until the login screen has started another activity.
        login.findViewById(R.id.id_login).performClick();
        for (int i = 0; i < 100; i++) {
            Phone.settle(50);
            // getNextStartedActivity takes the intent off the shadow's queue, so a later call on
            // the same activity does not return it again.
            Intent next = shadowOf(login).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        // Nothing was started, so the latest toast text goes into the failure to show why the
        // login went nowhere.
        throw new AssertionError("login opened nothing: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    static Activity open(Class<? extends Activity> cls) {
        // Builds an explicit intent for cls in the test application and hands it to Phone.open.
        return Phone.open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Taps the list row whose item passes the test (the list view's own item click). */
    static Object tap(android.widget.AdapterView<?> lv, String text) {
        // The first row whose described item contains text as a substring wins. It is clicked
        // through performItemClick with a null view and its position as the id, and an
        // AssertionError is thrown when no row matches.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getItemAtPosition(i);
            // Null items are skipped, so a position without data can never match.
            if (item != null && String.valueOf(describe(item)).contains(text)) {
                lv.performItemClick(null, i, i);
                return item;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The list's items, each described by its public fields. */
    static String rows(android.widget.AdapterView<?> lv) {
        // Writes one line per adapter position and an empty line for a null item, so the line
        // count always equals the adapter's count.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            sb.append(lv.getItemAtPosition(i) == null ? "" : describe(lv.getItemAtPosition(i))).append('\n');
        }
        return sb.toString();
    }

    /**
     * Appends every public field value (getFields, so inherited public fields too) in the order
     * reflection returns them, each followed by '|'. For example, fields holding "g101" and 3 give
     * "g101|3|", which is why the tests match "value|" to catch a whole field value.
     */
    private static String describe(Object item) {
        StringBuilder sb = new StringBuilder();
        for (java.lang.reflect.Field f : item.getClass().getFields()) {
            try {
                sb.append(f.get(item)).append('|');
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    static View find(View root, Class<?> type, String text) {
        // Depth-first, parent before children. A view of the wanted type matches when text is
        // null, when the view is not a TextView (the text is then ignored), or when its text
        // equals text exactly.
        if (type.isInstance(root) && (text == null || !(root instanceof TextView)
                || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        // Children are searched in index order, so the first match in that order is returned. The
        // result is null when no view in the tree matches.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type, text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Job 23: a parent's contacts, a chat with the teacher (unread for the teacher), the chat's members. */
    @Test
    public void parentChatsWithTeacher() {
        // Signs in as the parent account whose number the member detail shows at the end of this
        // test.
        signIn("13800000001");
        FragmentActivity words = (FragmentActivity) open(LeaveWordActivity.class);
        Phone.settle(500);
        // The contact fragment is picked from the activity's fragments, the last match winning. If
        // none is there, the getView call below throws.
        LeaveWordContactListFragment contacts = null;
        for (Fragment f : words.getSupportFragmentManager().getFragments()) {
            if (f instanceof LeaveWordContactListFragment) {
                contacts = (LeaveWordContactListFragment) f;
            }
        }
        // RefreshListView wraps the real ListView; getListView reaches it so that rows and tap can
        // read its adapter items.
        ListView lv = ((com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView) contacts.getView()
                .findViewById(R.id.lv_leaveword_contact)).getListView();
        assertTrue(Phone.texts(words).contains("李老师"));
        assertTrue(rows(lv).contains("小一班|") && rows(lv).contains("g101|"));
        // A pull and an IM event reloading the tab together must leave exactly the rows of a
        // single load, with nothing doubled or lost.
        assertEquals(rows(lv), reloadedTogether(words));

        tap(lv, "李老师");
        // Phone.next waits up to 2000 ms for the screen the row click starts.
        Activity chat = Phone.next(words, 2000);
        assertTrue(chat instanceof ChattingActivity);
        ((EditText) find(chat.getWindow().getDecorView(), EditText.class, null)).setText("老师好，小明今天咳嗽");
        // The send button is found by its label inside the chat window, since the test does not
        // use its id.
        find(chat.getWindow().getDecorView(), Button.class, "发送").performClick();
        Phone.settle(100);
        // The chat shows each line prefixed by the sender's IM id. The text list is the assertion
        // message, for diagnosis.
        assertTrue(Phone.texts(chat).toString(), Phone.texts(chat).contains("u1: 老师好，小明今天咳嗽"));

        // the teacher's side: one unread message from the parent
        EMClient.getInstance().login("u2", "123456", null);
        // After switching the IM client to u2 (the teacher's side), u1's conversation holds one
        // unread message whose last text is the one just sent. The next lines switch back to u1 so
        // the rest of the test acts as the parent.
        assertEquals(1, MessageManager.getInstance().getUnReadNum("u1"));
        assertEquals("老师好，小明今天咳嗽", MessageManager.getInstance().getLastMessage("u1"));
        EMClient.getInstance().login("u1", "123456", null);

        // The second right title button opens the chat's member grid.
        chat.findViewById(R.id.id_title_right_2).performClick();
        Activity members = Phone.next(chat, 2000);
        assertTrue(members instanceof GroupMembersActivity);
        Phone.settle(500);
        assertTrue(Phone.texts(members).toString(), Phone.texts(members).containsAll(java.util.Arrays.asList("李老师", "王芳")));
        // GridView is an AdapterView, so tap works on it as on a list.
        android.widget.GridView grid = (android.widget.GridView) members.findViewById(R.id.gv_group_members);
        tap(grid, "王芳");
        Activity detail = Phone.next(members, 2000);
        assertTrue(detail instanceof GroupMemberDetailActivity);
        // The member detail shows the phone number the parent signed in with.
        assertEquals("13800000001", ((TextView) detail.findViewById(R.id.tv_member_detail_tel)).getText().toString());
    }

    /** The contact tab's rows after a pull and a received chat message reload it at once. */
    static String reloadedTogether(FragmentActivity words) {
        // onHeader starts a pull on each contact fragment. The event is posted before any
        // settling, so both reloads run within the same 500 ms settle.
        for (Fragment f : words.getSupportFragmentManager().getFragments()) {
            if (f instanceof LeaveWordContactListFragment) {
                ((LeaveWordContactListFragment) f).onHeader();
            }
        }
        de.greenrobot.event.EventBus.getDefault().post(new com.torrelia.parent.kindergarten.model.eventbus.EvbIMMessage(2));
        Phone.settle(500);
        // Reads the first view with the contact list id in the activity, which is the list the
        // rows are compared from.
        return rows(((com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView) words.findViewById(R.id.lv_leaveword_contact)).getListView());
    }

    /** The list of the category tab showing. */
    static ListView shownList(FragmentActivity home) {
        // The visible pager page is the CircleHomeFragment whose user-visible hint is true. Its
        // first ListView in tree order is the category's list.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CircleHomeFragment && f.getUserVisibleHint()) {
                return (ListView) find(f.getView(), ListView.class, null);
            }
        }
        throw new AssertionError("no category showing");
    }

    /** Screen time with the frames drawn, as on a phone: a pager's slide ends in its frames. */
    static void frames(Activity a) {
        // Five rounds of drawing the decor view into a bitmap of its size, then idling the main
        // looper 300 ms, about 1.5 s in all. View.draw calls computeScroll, which is where a
        // ViewPager advances its scroll. The decor view must already have a non-zero size, since
        // createBitmap rejects a zero width or height.
        View root = a.getWindow().getDecorView();
        for (int i = 0; i < 5; i++) {
            root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        }
    }

    /** Job 25: the circle's category tabs, a post's detail, a comment on it (and an empty one), and the search. */
    @Test
    public void circleBrowseCommentSearch() throws Exception {
        // two more categories: with five titles the pager drops the pages far from the one shown
        server.table("circlelabels").add(com.google.gson.JsonParser.parseString("{\"id\": \"3\", \"name\": \"健康饮食\"}"));
        // Adds a fourth category, and a post in category 3 so that its page has a row only it
        // shows.
        server.table("circlelabels").add(com.google.gson.JsonParser.parseString("{\"id\": \"4\", \"name\": \"早期教育\"}"));
        server.table("circles").add(com.google.gson.JsonParser.parseString("{\"messageid\": \"9\", \"userid\": \"2\", \"labelid\": \"3\", \"title\": \"冬天喝什么汤\"}"));
        // Signs in as the teacher account, the one user 2 the test later finds comments and
        // notifications for.
        signIn("13800000002");
        FragmentActivity home = (FragmentActivity) open(CircleHomeActivity.class);
        Phone.settle(1500);
        // The tabs show 全部 and the two seeded categories.
        assertTrue(Phone.texts(home).containsAll(Arrays.asList("全部", "育儿经验", "亲子活动")));
        ListView lv = shownList(home);
        // the list sits below the square banner, off this small screen: its rows are read from the list itself
        assertTrue(rows(lv).contains("孩子挑食怎么办？|") && rows(lv).contains("周末去植物园|"));
        tap(lv, "孩子挑食怎么办？");
        Activity detail = Phone.next(home, 2000);
        assertTrue(detail instanceof CircleDetailActivity);
        Phone.settle(800);
        // The detail shows the title with its leading full-width spaces, the author, the category
        // and the browse count 37. The server's browsesum for post 1 must match that count after
        // this visit.
        assertTrue(Phone.texts(detail).toString(), Phone.texts(detail).containsAll(Arrays.asList("　　孩子挑食怎么办？", "明明妈妈", "育儿经验", "37")));
        assertEquals("37", server.find("circles", "messageid", "1").get("browsesum").getAsString());

        detail.findViewById(R.id.tv_new_comment).performClick();
        Activity write = Phone.next(detail, 2000);
        assertTrue(write instanceof BasePostCommentActivity);
        // Publishing with nothing typed is refused with the 请填写内容 toast and does not leave the
        // screen.
        write.findViewById(R.id.id_title_right_2_lin).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.base_post_comment_edit)).setText("谢谢分享，很有用");
        // with a photo: it is uploaded first, then kept with the comment
        com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity photo = GrowthTest.picture("veg.jpg", 11);
        ((BasePostCommentActivity) write).onPictureSelectResults(Arrays.asList(photo), write.getLocalClassName());
        Phone.settle(600); // the title buttons take one tap in 500 ms
        write.findViewById(R.id.id_title_right_2_lin).performClick();
        // runServices runs the queued background services, which upload the photo before the
        // comment is sent.
        GrowthTest.runServices();
        assertTrue(write.isFinishing());
        com.google.gson.JsonObject kept = server.find("circlecomments", "circleid", "1");
        assertEquals("谢谢分享，很有用", kept.get("content").getAsString());
        // The comment keeps the uploaded file's URL, keyed by the picture's md5, as its first
        // image.
        assertEquals(server.fileUrl(photo.md5), kept.getAsJsonArray("images").get(0).getAsString());
        // The post's comment count on the server rises to 3, and the post's author (user 1) gets a
        // notification of kind comment.
        assertEquals("3", server.find("circles", "messageid", "1").get("leavesum").getAsString());
        assertEquals("comment", server.find("notifications", "userid", "1").get("kind").getAsString());
        // the same photo picked again and taken off: the comment goes out as text only
        detail.findViewById(R.id.tv_new_comment).performClick();
        write = Phone.next(detail, 2000);
        ((EditText) write.findViewById(R.id.base_post_comment_edit)).setText("只发文字");
        ((BasePostCommentActivity) write).onPictureSelectResults(Arrays.asList(GrowthTest.picture("veg.jpg", 11)), write.getLocalClassName());
        Phone.settle(600);
        // Deleting the first picked image before publishing leaves the comment with an empty
        // images array.
        PickTest.views(write, R.id.gridimage_item_delete).get(0).performClick();
        write.findViewById(R.id.id_title_right_2_lin).performClick();
        Phone.settle(800);
        assertEquals(0, server.find("circlecomments", "content", "只发文字").getAsJsonArray("images").size());
        // A second settle is needed before the detail page shows the first comment in its list.
        Phone.settle(800);
        assertTrue(Phone.texts(detail).toString(), Phone.texts(detail).contains("谢谢分享，很有用"));

        home.findViewById(R.id.ll_search_content).performClick();
        Activity search = Phone.next(home, 2000);
        assertTrue(search instanceof CircleHomeSearchActivity);
        ((EditText) search.findViewById(R.id.et_search)).setText("入园");
        // The search button opens a result screen for the typed word, which lists only the
        // matching post.
        search.findViewById(R.id.tv_search).performClick();
        Activity result = Phone.next(search, 2000);
        assertTrue(result instanceof CircleHomeSearchResultActivity);
        Phone.settle(800);
        assertTrue(Phone.texts(result).toString(), Phone.texts(result).contains("入园焦虑的小建议"));
        assertTrue(!Phone.texts(result).contains("孩子挑食怎么办？"));

        // a slow network (the server holds its answers): 健康饮食 tapped and at once 育儿经验; the pager slides back and
        // drops 健康饮食's page, which cancels its first load. Shown again after 全部, it loads.
        synchronized (server) {
            AccountTest.tap(home, find(home.getWindow().getDecorView(), TextView.class, "健康饮食"));
            AccountTest.tap(home, find(home.getWindow().getDecorView(), TextView.class, "育儿经验"));
            frames(home);
        }
        // After the answers are released, showing 全部 and then 健康饮食 again must load that page,
        // which lists only its own category's post.
        AccountTest.tap(home, find(home.getWindow().getDecorView(), TextView.class, "全部"));
        frames(home);
        AccountTest.tap(home, find(home.getWindow().getDecorView(), TextView.class, "健康饮食"));
        frames(home);
        Phone.settle(800);
        assertTrue(rows(shownList(home)).contains("冬天喝什么汤|") && !rows(shownList(home)).contains("周末去植物园|"));

        // title 4 drops the page of title 2, which is shown again before it is attached (it crashed building its views)
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(R.id.view_pager);
        // Jumping to index 3 without a smooth scroll drops the page at index 1, and the immediate
        // jump back rebuilds it before any settle. Its list must then hold its own category's
        // rows.
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(1, false);
        Phone.settle(800);
        assertTrue(rows(shownList(home)).contains("孩子挑食怎么办？|") && !rows(shownList(home)).contains("周末去植物园|"));
    }

    /** Job 25: a post with a photo from the picker, listed in its category; its author likes, reports and deletes it. */
    @Test
    public void circlePostWithPhotoLikedReportedDeleted() throws Exception {
        // Registers PickTest's media provider for MediaStore and adds a 640×480 photo, so the
        // picker has one image.
        Robolectric.setupContentProvider(PickTest.Media.class, android.provider.MediaStore.AUTHORITY);
        PickTest.shoot("IMG_201.jpg", 640, 480);
        com.torrelia.parent.kindergarten.ui.activity.core.BaseTabMainActivity frame =
                (com.torrelia.parent.kindergarten.ui.activity.core.BaseTabMainActivity) LoginTest.signIn("13800000001", "123456");
        // The first tab intent is opened only so the app fetches the upload address before the
        // photo is sent.
        Phone.open(frame.getTabIntents().values().iterator().next()); // the home tab fetches the upload address
        Phone.settle(500);
        FragmentActivity home = (FragmentActivity) Phone.open(frame.getTabIntents().get("MY_CIRCLE"));
        Phone.settle(1500);
        Activity writer = open(CirclePostActivity.class);
        EditText title = (EditText) writer.findViewById(R.id.et_title);
        title.setText("春游");
        // A two-character title fails the 6–30 length check, and the toast says so.
        writer.findViewById(R.id.id_title_right_2_lin).performClick();
        assertEquals("帖子标题为6-30个字", ShadowToast.getTextOfLatestToast());
        title.setText("春游要带的东西清单");
        // The first add button opens a category dialog. Choosing 亲子活动 there is what gives the
        // stored post label id "2".
        writer.findViewById(R.id.ll_add_one).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "亲子活动").performClick();
        // The second add button appends a text row to the recycler, and the first EditText in it
        // receives the body text.
        writer.findViewById(R.id.ll_add_two).performClick();
        Phone.settle(100);
        ((EditText) find(writer.findViewById(R.id.recycle_view), EditText.class, null)).setText("水壶、帽子和零食");
        // The third add button opens the picker. The first grid image is chosen and confirmed, and
        // runServices uploads it into a photo row.
        writer.findViewById(R.id.ll_add_three).performClick();
        Activity picker = Phone.next(writer, 3000);
        Phone.settle(1000);
        PickTest.views(picker, R.id.resource_gridview_image).get(0).performClick();
        picker.findViewById(R.id.resource_title_right).performClick();
        GrowthTest.runServices();
        Phone.settle(600);
        // the photo row (not the top one) starts a drag from its handle; a finger on its 填写 opens the note
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) writer.findViewById(R.id.recycle_view);
        // The draggable adapter is read from the screen's private adapter field by reflection.
        com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter rows = org.robolectric.util.ReflectionHelpers.getField(writer, "adapter");
        // At touch point (10, 10), the row at adapter position 1 (the photo row) can start a drag.
        assertTrue(rows.onCheckCanStartDrag(rv.findViewHolderForAdapterPosition(1), 1, 10, 10));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // AccountTest.tap on the first note button shows that row's note field.
        AccountTest.tap(writer, PickTest.views(writer, R.id.iv_add_note).get(0));
        Phone.settle(300);
        assertEquals(View.VISIBLE, PickTest.views(writer, R.id.et_note).get(0).getVisibility());
        writer.findViewById(R.id.id_title_right_2_lin).performClick();
        Activity detail = Phone.next(writer, 3000);
        assertTrue("got " + detail, detail instanceof CircleDetailActivity);
        com.google.gson.JsonObject post = server.find("circles", "title", "春游要带的东西清单");
        assertEquals("2", post.get("labelid").getAsString());
        // The stored body is the typed text, a break, the {img} placeholder for the photo and a
        // trailing break.
        assertEquals("水壶、帽子和零食<br/>{img}<br/>", post.get("content").getAsString());
        assertEquals(1, post.getAsJsonArray("images").size());
        // 我的帖子 lists it as typed, without its web body's markup
        String listed = MallTest.row(CentreTest.postList(open(com.torrelia.parent.kindergarten.ui.activity.core.MyPostsActivity.class)), 0);
        assertTrue(listed, listed.contains("水壶、帽子和零食") && !listed.contains("<br/>") && !listed.contains("{img}"));
        Phone.settle(800);
        // the post's page: its HTML as sent, the photo where {img} stood
        String page = new String(GrowthTest.get(shadowOf((android.webkit.WebView) detail.findViewById(R.id.wv_content)).getLastLoadedUrl()), "UTF-8");
        assertTrue(page, page.contains("水壶、帽子和零食<br/><img width=\"100%\" src=\"" + post.getAsJsonArray("images").get(0).getAsString() + "\"><br/>"));
        // Switching the home screen to the 亲子活动 tab lists the new post and not the other
        // category's post.
        find(home.getWindow().getDecorView(), TextView.class, "亲子活动").performClick();
        Phone.settle(1000);
        assertTrue(rows(shownList(home)).contains("春游要带的东西清单|") && !rows(shownList(home)).contains("孩子挑食怎么办？|"));

        String id = post.get("messageid").getAsString();
        // A like shows one liker on the page and stores a praise row for user 1 on this post.
        detail.findViewById(R.id.iv_detail_zan_icon).performClick();
        Phone.settle(500);
        assertTrue(Phone.texts(detail).toString(), Phone.texts(detail).contains("1人赞过"));
        assertEquals("1", server.find("praises", "messageid", id).get("userid").getAsString());
        detail.findViewById(R.id.iv_right_more).performClick();
        // Report is chosen from the latest popup, and the complaint stored on the server carries
        // the post's title.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.classroom_more_jubao).performClick();
        Phone.settle(500);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertEquals("春游要带的东西清单", server.find("complaints", "messageid", id).get("content").getAsString());
        detail.findViewById(R.id.iv_right_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.classroom_more_delete).performClick();
        // Delete needs the confirm dialog's 确定. It finishes the detail, removes the server row and
        // drops the post from the category list.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        Phone.settle(800);
        assertTrue(detail.isFinishing());
        assertEquals(null, server.find("circles", "messageid", id));
        assertTrue(!rows(shownList(home)).contains("春游要带的东西清单|"));
    }

    /** Builds row i of a list through its adapter, as the list would show it (the row inside the swipe-menu frame). */
    static View row(ListView lv, int i) {
        // Asks the adapter for a fresh view at position i after the headers, with no recycled
        // view. With one header, i = 0 builds position 1. A swipe-menu wrapper is unwrapped to its
        // first child, the row itself.
        View v = lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
        return v.getClass().getName().endsWith("SwipeMenuListView$MenuLayout") ? ((ViewGroup) v).getChildAt(0) : v;
    }

    /** Job 24: the teacher's message tab; a reminder opens its screen and is marked read; a comment opens its post. */
    @Test
    public void teacherMessageCentre() {
        // Signs in as the teacher, whose IM id is u2.
        signIn("13800000002");
        // the dean writes to the teacher: her chat list has a row for the dean, one unread
        EMClient.getInstance().login("u3", "123456", null);
        // u3 sends a text to u2, then the client logs back in as u2, so the message arrives unread
        // on the teacher's side.
        EMClient.getInstance().chatManager().sendMessage(com.hyphenate.chat.EMMessage.createTxtSendMessage("李老师，周五开家长会", "u2"));
        EMClient.getInstance().login("u2", "123456", null);
        Activity tab = open(MyMessageActivity.class);
        Phone.settle(800);
        // the unread count: a white number on a red dot
        TextView count = (TextView) tab.findViewById(R.id.tv_message_notice_num);
        assertEquals("1", count.getText().toString());
        // The notice count is drawn as white text on a solid color background of exactly this
        // value.
        assertTrue(count.getCurrentTextColor() == android.graphics.Color.WHITE && ((android.graphics.drawable.ColorDrawable) count.getBackground()).getColor() == 0xffb00000);
        assertEquals("1", ((TextView) tab.findViewById(R.id.tv_message_comment_num)).getText().toString());
        String chats = rows(((com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView) tab.findViewById(R.id.lv_message_chat)).getListView());
        // The chat row's public fields, in reflection order, hold the sender's name, the unread
        // count 1 and the message text.
        assertTrue(chats, chats.contains("张园长|1|李老师，周五开家长会|"));
        // a person's row (its class word GONE) keeps the time at the row's right end, not against the name
        ListView chatList = ((com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView) tab.findViewById(R.id.lv_message_chat)).getListView();
        // Only attached rows with a visible time view are checked. The time's right edge must
        // equal its parent's width.
        for (int i = 0; i < chatList.getChildCount(); i++) {
            View time = chatList.getChildAt(i).findViewById(R.id.leave_word_time);
            if (time != null && time.getVisibility() == View.VISIBLE) {
                assertEquals(((View) time.getParent()).getWidth(), time.getRight());
            }
        }

        tab.findViewById(R.id.rl_message_notice).performClick();
        Activity noticed = Phone.next(tab, 2000);
        assertTrue(noticed instanceof NoticedActivity);
        Phone.settle(800);
        ListView lv = ((com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView) noticed.findViewById(R.id.rlv_noticed)).getListView();
        View first = row(lv, 0);
        assertEquals("请假申请", ((TextView) first.findViewById(R.id.tv_noticed_item_name)).getText().toString());
        first.findViewById(R.id.rl_noticed_item_more).performClick();
        // The started screen is read at once after the click, before any settle.
        assertEquals(TeaLeaveRequestActivity.class.getName(), shadowOf(noticed).getNextStartedActivity().getComponent().getClassName());
        Phone.settle(500);
        // Opening the reminder marks notification 801 read on the server.
        assertEquals("1", server.find("notifications", "messageid", "801").get("read").getAsString());

        tab.findViewById(R.id.rl_message_comment).performClick();
        Activity commented = Phone.next(tab, 2000);
        assertTrue(commented instanceof CommentedActivity);
        Phone.settle(800);
        lv = ((com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView) commented.findViewById(R.id.rlv_commented)).getListView();
        first = row(lv, 0);
        assertEquals("说得太对了，谢谢老师", ((TextView) first.findViewById(R.id.tv_commented_item_content)).getText().toString());
        assertEquals("明明妈妈", ((TextView) first.findViewById(R.id.tv_commented_item_name)).getText().toString());
        // Tapping the comment row opens the detail of post 3, passed as the circleid extra, and
        // marks notification 802 read.
        first.performClick();
        Intent post = shadowOf(commented).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("3", post.getStringExtra("circleid"));
        Phone.settle(500);
        assertEquals("1", server.find("notifications", "messageid", "802").get("read").getAsString());

        // 通讯录: the school's people and classes, each listed once
        String contacts = reloadedTogether((FragmentActivity) open(LeaveWordActivity.class));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences. "a小一班|b" gives 2 pieces and therefore 1.
        assertEquals(contacts, 1, contacts.split("小一班\\|", -1).length - 1);
    }

    /** 发现's 推荐 page: an answer with the top ads and no middle ads (adimages) shows the top ads. */
    @Test
    public void findPageShowsTopAds() {
        // The answer holds only newadimages, with no adimages, and the ad area must still be
        // visible.
        answerFind("{\"newadimages\": [{\"imageurl\": \"" + AppServer.BASE + "/files/school601.jpg\"}]}");
        try {
            signIn("13800000001");
            Activity find = open(com.torrelia.parent.kindergarten.ui.activity.parent.ParFindActivity.class);
            Phone.settle(800);
            assertEquals(View.VISIBLE, find.findViewById(R.id.rl_ad).getVisibility());
        } finally {
            // Registering null takes the custom action off again.
            server.register("foundIndexApp", null); // the server replacement serves no 发现 page otherwise
        }
    }

    /** 发现's 推荐 page: two frames leave the third slot empty; a pull that answers three shows all three. */
    @Test
    public void findPageShowsThirdFrameAfterPull() {
        // The first load gets two frames and the pull gets three.
        answerFind("{\"foundframe\": [{},{}]}", "{\"foundframe\": [{},{},{\"title\": \"周末去植物园\"}]}");
        try {
            signIn("13800000001");
            Activity find = open(com.torrelia.parent.kindergarten.ui.activity.parent.ParFindActivity.class);
            Phone.settle(800);
            View third = find.findViewById(R.id.rl_find_recommend_posts_third_show);
            // The empty third slot is INVISIBLE, not GONE, so it keeps its space.
            assertEquals(View.INVISIBLE, third.getVisibility());
            ((com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView) find.findViewById(R.id.refresh_find_recommend)).pullToHeaderRefresh();
            Phone.settle(800);
            assertEquals(View.VISIBLE, third.getVisibility());
            assertTrue(Phone.texts(find).contains("周末去植物园"));
        } finally {
            server.register("foundIndexApp", null);
        }
    }

    /** 发现 rebuilt by the system (a turn of the phone) on its 圈子 tab: 推荐, built offscreen beside it, loads when shown. */
    @Test
    public void findPageLoadsAfterRecreation() {
        answerFind("{\"found\": {\"foundcontent\": \"好货推荐\"}}");
        try {
            signIn("13800000001");
            org.robolectric.android.controller.ActivityController<com.torrelia.parent.kindergarten.ui.activity.parent.ParFindActivity> c =
                    Robolectric.buildActivity(com.torrelia.parent.kindergarten.ui.activity.parent.ParFindActivity.class).setup();
            Phone.settle(300);
            // The 圈子 tab is made current before the rebuild, so the recommendation page is only
            // built offscreen afterwards.
            AccountTest.tap(c.get(), find(c.get().getWindow().getDecorView(), TextView.class, "圈子"));
            frames(c.get());
            // recreate destroys the activity and builds a new one; c.get() returns the new one.
            c.recreate();
            Phone.settle(800);
            Activity find = c.get();
            AccountTest.tap(find, find(find.getWindow().getDecorView(), TextView.class, "推荐"));
            frames(find);
            Phone.settle(800);
            // Once shown, the recommendation page loads and shows the answer's foundcontent.
            assertEquals("好货推荐", ((TextView) find.findViewById(R.id.tv_find_recommend_findgood_content)).getText().toString());
        } finally {
            server.register("foundIndexApp", null);
        }
    }

    /** Has the server replacement answer 发现's 推荐 page with these infos in turn, the last one from then on; the test takes it off in a finally. */
    private void answerFind(final String... infos) {
        // The counter lives in a one-element array so the anonymous action can change it. Math.min
        // keeps the index on the last info. With two infos, calls 0, 1 and 2 read indexes 0, 1 and
        // 1.
        final int[] calls = {0};
        server.register("foundIndexApp", new AppServer.Action() {
            @Override
            public com.google.gson.JsonObject run(java.util.Map<String, String> p, AppServer s) {
                // Each info is parsed anew per call and wrapped as a success answer by
                // AppServer.ok.
                return AppServer.ok(com.google.gson.JsonParser.parseString(infos[Math.min(calls[0]++, infos.length - 1)]));
            }
        });
    }

    /** Job 45: push broadcasts raise the badge count; a tapped notification opens the screen its type routes to. */
    @Test
    public void pushCountsAndRoutes() {
        signIn("13800000001");
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 2; i++) {
            // Package and category are both set to the app's package name, so the broadcast
            // reaches the app's own JPush receivers. The two notifications carry ids 100 and 101.
            app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
                    .addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 100 + i));
        }
        Phone.settle(100);
        // Each received notification raises the stored badge count by one, giving 2.
        assertEquals(2, PreferenceUtil.getInstance(app).getBadgeCount());
        // The opened notification's extra is JSON with type 1 and message id 9.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\",\"messageid\":\"9\"}"));
        Phone.settle(100);
        // Type 1 routes to the classroom detail screen, which gets message id 9 and isjpush set to
        // true.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ClassRoomDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("9", opened.getStringExtra("messageid"));
        assertTrue(opened.getBooleanExtra("isjpush", false));
    }
}
