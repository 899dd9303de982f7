/*
 * Covers writing, listing and liking travel notes, and the home doctor screens, each against a
 * fresh TownServer. noteReady and loggedInWithProfile prepare user 1 with a cached profile, a
 * chosen town and one picked photo, which the write screen reads before it publishes. Photos are
 * real PNG files whose pixel size sets their bytes, so uploaded files can be matched back to the
 * pictures that were picked. Replies are mostly let through with waitUntil. repliesQueued holds
 * them back where several must arrive together, and the server's served counts and tables show
 * what reached it.
 */
package com.elnenix.sdy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.entity.UserInfoEntity;
import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.ui.home.NewTownListActivity;
import com.elnenix.sdy.ui.homedoctor.HomeDocWebActivity;
import com.elnenix.sdy.ui.homedoctor.HomeDoctorMainActivity;
import com.elnenix.sdy.ui.homedoctor.ImageResultActivity;
import com.elnenix.sdy.ui.homedoctor.MedicalResultActivity;
import com.elnenix.sdy.ui.travel.TravelAddActivity;
import com.elnenix.sdy.ui.travel.TravelInfoActivity;
import com.elnenix.sdy.ui.travel.TravelListActivity;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static com.elnenix.sdy.TestSupport.dialogText;
import static com.elnenix.sdy.TestSupport.next;
import static com.elnenix.sdy.TestSupport.photo;
import static com.elnenix.sdy.TestSupport.picked;
import static com.elnenix.sdy.TestSupport.post;
import static com.elnenix.sdy.TestSupport.settled;
import static com.elnenix.sdy.TestSupport.started;
import static com.elnenix.sdy.TestSupport.type;
import static com.elnenix.sdy.TestSupport.visibleText;
import static com.elnenix.sdy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Travel notes (write with a photo, list, like) and the home doctor. */
@RunWith(RobolectricTestRunner.class)
public class TravelDoctorTest {
    /**
     * A fresh server is assigned before each test, so notes, likes, signs and tokens changed in
     * one test are gone in the next.
     */
    private TownServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @Test
    public void writeNoteWithTwoPhotosThenSeeItListedAndLikeIt() throws Exception {
        TravelAddActivity add = noteReady("安仁镇的公馆群值得慢慢看一整天");
        add.findViewById(R.id.rl_add_img).performClick();
        // A second photo of size 9 differs in bytes from the first one, of size 8, so the two
        // uploads can be told apart.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, picked(photo("note2.png", 9)));
        // tv_right publishes: both photos are uploaded, then the note itself is sent.
        add.findViewById(R.id.tv_right).performClick();
        // the two uploads answer together: each reply must reach the screen
        TestSupport.repliesQueued(() -> server.files.size() == 2);
        // The screen finishes only after publishing succeeds, so this wait covers both uploads and
        // the note request.
        waitUntil(add::isFinishing);
        assertEquals("发布成功...", ShadowToast.getTextOfLatestToast());
        // The seed holds five notes, as the next test checks, so the new note is given id 6.
        JSONObject note = server.find("travelNotes", "id", 6);
        assertEquals("12", note.getString("townId"));
        assertEquals("1", note.getString("userId"));
        JSONObject content = JSON.parseObject(note.getString("content"));
        assertEquals("安仁镇的公馆群值得慢慢看一整天", content.getString("text"));
        Set<String> sent = new HashSet<>();
        for (Object address : content.getJSONArray("img")) {
            // The regex drops everything up to the last slash, so an address ending "a/b/c.png"
            // looks up "c.png" in server.files.
            sent.add(Arrays.toString(server.files.get(address.toString().replaceAll(".*/", ""))));
        }
        // photo() rewrites each file with the same size and so the same bytes. A set is compared
        // because the order of the two uploads is not fixed.
        assertEquals(new HashSet<>(Arrays.asList(Arrays.toString(Files.readAllBytes(photo("note.png", 8).toPath())),
                Arrays.toString(Files.readAllBytes(photo("note2.png", 9).toPath())))), sent);

        TravelListActivity list = Robolectric.buildActivity(TravelListActivity.class, new Intent().putExtra("townId", "12")).setup().get();
        ListView notes = (ListView) list.findViewById(R.id.lv_travel_list);
        waitUntil(() -> notes.getAdapter().getCount() == 1);
        // The row is built straight from the adapter; this is the same row a click on the list
        // would use.
        View row = notes.getAdapter().getView(0, null, notes);
        assertEquals("安仁镇的公馆群值得慢慢看一整天", text(row, R.id.tv_content_1));
        row.findViewById(R.id.layout_1).performClick();
        Intent open = started(list, TravelInfoActivity.class);

        TravelInfoActivity info = Robolectric.buildActivity(TravelInfoActivity.class, open).setup().get();
        // The author's name here comes from the seeded user 1, the same name the write screen
        // showed.
        assertEquals("小城居民", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        ImageView liked = (ImageView) info.findViewById(R.id.img_prise);
        // getCreatedFromResId tells which mipmap the heart was made from: dianzan before the like,
        // dianzanhou after it.
        assertEquals(R.mipmap.dianzan, shadowOf(liked.getDrawable()).getCreatedFromResId());
        info.findViewById(R.id.btn_prise).performClick();
        waitUntil(() -> shadowOf(liked.getDrawable()).getCreatedFromResId() == R.mipmap.dianzanhou);
        // The like is stored on the note as the user's id. The note object is the server's own
        // row, so it shows the change without being fetched again.
        assertEquals("[\"1\"]", note.getJSONArray("likes").toJSONString());
        info.findViewById(R.id.btn_prise).performClick();
        waitUntil(() -> shadowOf(liked.getDrawable()).getCreatedFromResId() == R.mipmap.dianzan);
        // A second tap takes the like back and empties the list.
        assertTrue(note.getJSONArray("likes").isEmpty());
    }

    @Test
    public void publishNeedsTextTownAndPhotoAndIsRetriedAfterLoginTimeOut() throws Exception {
        loggedInWithProfile();
        TravelAddActivity empty = Robolectric.buildActivity(TravelAddActivity.class).setup().get();
        type(empty, R.id.edt_content, "太短了");
        empty.findViewById(R.id.tv_right).performClick();
        // Text is checked first: a short text stops publishing before the town is looked at.
        assertEquals("内容过少...", ShadowToast.getTextOfLatestToast());
        type(empty, R.id.edt_content, "只有文字没有小镇也没有图片");
        empty.findViewById(R.id.tv_right).performClick();
        // With enough text but no town chosen, the town check stops it next; neither case reaches
        // the server.
        assertEquals("请选择小镇...", ShadowToast.getTextOfLatestToast());

        TravelAddActivity add = noteReady("第二次发布才成功的一篇游记");
        // Emptying the server's tokens makes the stored token unknown, so the publish request is
        // refused.
        server.tokens.clear();
        add.findViewById(R.id.tv_right).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog timeOut = ShadowDialog.getLatestDialog();
        assertTrue(visibleText(timeOut.getWindow().getDecorView()).contains("登录超时，请重新登录"));
        timeOut.findViewById(R.id.utils_alert_ok).performClick();
        // After the refusal, the table still holds only the five seeded notes.
        assertEquals(5, server.table("travelNotes").size());

        // back from logging in again, the same screen publishes with the one photo
        TestSupport.loggedInAs(server, "1");
        // The same screen keeps its text, town and photo, so one tap publishes once the new token
        // is stored.
        add.findViewById(R.id.tv_right).performClick();
        waitUntil(add::isFinishing);
        JSONObject content = JSON.parseObject(server.find("travelNotes", "id", 6).getString("content"));
        // noteReady picked a single photo, so the note carries one image address.
        assertEquals(1, content.getJSONArray("img").size());
    }

    @Test
    public void removingOneOfFourPhotosBringsBackTheAddButton() throws Exception {
        TravelAddActivity add = noteReady("四张照片删去一张还能再加");
        for (int i = 2; i <= 4; i++) {
            add.findViewById(R.id.rl_add_img).performClick();
            // Sizes 10, 11 and 12 are added to the first photo of size 8, which makes four in all.
            shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, picked(photo("note" + i + ".png", 8 + i)));
        }
        // With four photos, the add button is hidden.
        assertEquals(View.GONE, add.findViewById(R.id.rl_add_img).getVisibility());
        RecyclerView photos = (RecyclerView) add.findViewById(R.id.recycle_view);
        // The wait lets the RecyclerView lay out all four holders, so the one at position 1 can be
        // reached.
        waitUntil(() -> photos.findViewHolderForAdapterPosition(3) != null);
        photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_del_img).performClick();
        // Deleting one of the four leaves 3, and the add button comes back.
        assertEquals(3, photos.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, add.findViewById(R.id.rl_add_img).getVisibility());
    }

    @Test
    public void noteWithoutPicturesIsListed() {
        // A note in town 13 whose img array is empty; the list must show its text with no picture.
        server.table("travelNotes").add(JSONObject.parseObject("{\"id\":6,\"townId\":\"13\",\"userId\":\"1\",\"content\":\"{\\\"img\\\":[],\\\"text\\\":\\\"只有文字的一篇游记\\\"}\","
                + "\"createDate\":\"2026-11-21 10:00:00\",\"likes\":[]}"));
        TravelListActivity list = Robolectric.buildActivity(TravelListActivity.class, new Intent().putExtra("townId", "13")).setup().get();
        ListView notes = (ListView) list.findViewById(R.id.lv_travel_list);
        waitUntil(() -> notes.getAdapter().getCount() == 1);
        View row = notes.getAdapter().getView(0, null, notes);
        assertEquals("只有文字的一篇游记", text(row, R.id.tv_content_1));
    }

    @Test
    public void listNewestFirstWithOwnLikesAndStopsOnLastPage() {
        TestSupport.loggedInAs(server, "2");
        TravelListActivity list = Robolectric.buildActivity(TravelListActivity.class, new Intent().putExtra("townId", "11")).setup().get();
        ListView notes = (ListView) list.findViewById(R.id.lv_travel_list);
        // A single adapter row carries several notes, in slots numbered 1 to 4 by view id.
        waitUntil(() -> notes.getAdapter().getCount() == 1);
        View row = notes.getAdapter().getView(0, null, notes);
        // Slot 2's text, time, author and like count, joined with spaces.
        assertEquals("沿着湔江绿道骑行一圈 2026.11.08 小城居民 2", text(row, R.id.tv_content_2) + " " + text(row, R.id.tv_time_2)
                + " " + text(row, R.id.tv_name_2) + " " + text(row, R.id.tv_num_2));
        assertEquals("山居小住 音乐季的夜晚，整条街都在唱歌 白鹿镇的教堂在晨雾里格外安静", text(row, R.id.tv_content_1) + " "
                + text(row, R.id.tv_content_3) + " " + text(row, R.id.tv_content_4));
        assertEquals(R.mipmap.dianzan, shadowOf(((ImageView) row.findViewById(R.id.img_prise_1)).getDrawable()).getCreatedFromResId());
        // User 2 has liked the note in slot 2 but not the one in slot 1, so only slot 2 shows the
        // liked heart.
        assertEquals(R.mipmap.dianzanhou, shadowOf(((ImageView) row.findViewById(R.id.img_prise_2)).getDrawable()).getCreatedFromResId());

        BGARefreshLayout refresh = (BGARefreshLayout) list.findViewById(R.id.refresh_layout);
        refresh.beginLoadingMore();
        // Loading starts even on the last page. It must then end on its own, with the count
        // unchanged.
        assertTrue(refresh.isLoadingMore());
        settled(refresh);
        assertEquals(1, notes.getAdapter().getCount());
    }

    @Test
    public void signUpStateGatesBookingAndPagesOpen() throws Exception {
        TestSupport.loggedInAs(server, "2");
        PrefUtils.getInstance().setTownId("11");
        // The controller is kept so the screen can be paused and resumed once the sign row has
        // been added.
        ActivityController<HomeDoctorMainActivity> controller = Robolectric.buildActivity(HomeDoctorMainActivity.class).setup();
        HomeDoctorMainActivity home = controller.get();
        GridView grid = (GridView) home.findViewById(R.id.gv_homedoc);
        waitUntil(() -> cell(grid, 0).contains("(未签约)"));
        grid.performItemClick(null, 1, 1);
        // Booking, at position 1, starts nothing while the user has not signed up.
        assertNull(shadowOf(home).getNextStartedActivity());

        // signed up on the agreement page, the user comes back to this screen
        JSONObject sign = new JSONObject();
        sign.put("userId", "2");
        sign.put("townId", "11");
        server.table("homeDoctorSigns").add(sign);
        // The test counts on pause then resume to make the screen ask for the sign state again.
        controller.pause().resume();
        waitUntil(() -> cell(grid, 0).contains("(已签约)"));
        grid.performItemClick(null, 1, 1);
        Intent booking = shadowOf(home).getNextStartedActivity();
        assertEquals("预约服务", booking.getStringExtra("title"));
        // The booking address is built from BASE_WEB_URL, the token and town 11.
        assertEquals(Constans.BASE_WEB_URL + "appoint/" + PrefUtils.getInstance().getToken() + "/11", booking.getStringExtra("uri"));

        grid.performItemClick(null, 0, 0);
        // next checks that the started screen is HomeDocWebActivity and builds it from its intent.
        HomeDocWebActivity page = next(home, HomeDocWebActivity.class);
        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.mWebView);
        assertEquals(Constans.BASE_WEB_URL + "service/" + PrefUtils.getInstance().getToken() + "/11", shadowOf(web).getLastLoadedUrl());
        // post calls the page's bridge on the test thread and idles the main looper, so the finish
        // triggered by "SuccessFU" takes effect before the assertion.
        post(web, "SuccessFU");
        assertTrue(page.isFinishing());

        // Position 4 of the grid opens the medical result query.
        grid.performItemClick(null, 4, 4);
        started(home, MedicalResultActivity.class);
    }

    @Test
    public void homeDoctorPageKeepsVolumeKeysAndClosesOnBack() {
        TestSupport.loggedInAs(server, "2");
        HomeDocWebActivity page = Robolectric.buildActivity(HomeDocWebActivity.class, new Intent().putExtra("title", "签约服务")
                .putExtra("uri", Constans.BASE_WEB_URL + "service/" + PrefUtils.getInstance().getToken() + "/11")).setup().get();
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The volume key's return value is not checked; only that the page stays open.
        assertFalse(page.isFinishing());
        // Back is consumed, with true returned, and closes the page.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(page.isFinishing());
    }

    @Test
    public void medicalResultNeedsTheRightPasswordThenShowsItsImage() {
        MedicalResultActivity query = Robolectric.buildActivity(MedicalResultActivity.class).setup().get();
        EditText user = (EditText) query.findViewById(R.id.et_user);
        EditText password = (EditText) query.findViewById(R.id.again_paypswd_pet);
        password.setText("999999");
        // There is no button: entering the user after the password is enough to send the query.
        // The wrong password gets the empty-result dialog.
        user.setText("13800000001");
        waitUntil(() -> dialogText().contains("查询数据为空！"));
        ShadowDialog.getLatestDialog().dismiss();

        // Changing only the password sends the query again.
        password.setText("011234");
        Intent[] next = new Intent[1];
        // The intent is caught in the array because the lambda can only assign through an
        // effectively final reference.
        waitUntil(() -> (next[0] = shadowOf(query).getNextStartedActivity()) != null);
        assertEquals(ImageResultActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/sdy/files/medical2.png", next[0].getStringExtra("img"));
        assertTrue(query.isFinishing());

        ImageResultActivity image = Robolectric.buildActivity(ImageResultActivity.class, next[0]).setup().get();
        ImageView shown = (ImageView) image.findViewById(R.id.ziv_img);
        waitUntil(() -> shown.getDrawable() != null);
        // The drawable was not created from ic_launcher, so the view shows something other than
        // that resource.
        assertFalse(shadowOf(shown.getDrawable()).getCreatedFromResId() == R.mipmap.ic_launcher);
    }

    @Test
    public void userEditedAfterTheResultCameOpensNoMoreScreens() {
        MedicalResultActivity query = Robolectric.buildActivity(MedicalResultActivity.class).setup().get();
        EditText user = (EditText) query.findViewById(R.id.et_user);
        EditText password = (EditText) query.findViewById(R.id.again_paypswd_pet);
        password.setText("011234");
        user.setText("13800000001");
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(query).getNextStartedActivity()) != null);
        assertEquals(ImageResultActivity.class.getName(), next[0].getComponent().getClassName());

        // one more letter, taken back: two more queries, whose replies the finishing screen drops
        user.setText("138000000012");
        user.setText("13800000001");
        TestSupport.repliesQueued(() -> server.served.getOrDefault("api/get_medical_result", 0) == 3);
        // settle runs the looper for half a second, so both late replies are handled before the
        // checks.
        TestSupport.settle();
        // The finishing screen must drop both replies: it starts no second screen and shows no
        // empty-result dialog.
        assertNull(shadowOf(query).getNextStartedActivity());
        assertFalse(TestSupport.dialogSays("查询数据为空！"));
    }

    /**
     * This reads a TextView under any view, such as an unattached list row, where TestSupport.text
     * needs an activity.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String cell(GridView grid, int position) {
        // A fresh cell view is built for the position, so its text reflects the adapter's current
        // data.
        return visibleText(grid.getAdapter().getView(position, null, grid));
    }

    /** User 1 logged in, the profile cached as the home screen leaves it. */
    private void loggedInWithProfile() {
        TestSupport.loggedInAs(server, "1");
        // The profile is stored under "userInfo" in a preferences file of the same name; the write
        // screen reads the author name from it.
        new SharedPreferencesUtils(RuntimeEnvironment.getApplication(), "userInfo")
                .setObject("userInfo", server.find("users", "id", "1").toJavaObject(UserInfoEntity.class));
    }

    /** The write screen of user 1 with a town, a photo and the text. */
    private TravelAddActivity noteReady(String text) throws Exception {
        loggedInWithProfile();
        // The storage permission is granted before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TravelAddActivity add = Robolectric.buildActivity(TravelAddActivity.class).setup().get();
        assertEquals("小城居民", ((TextView) add.findViewById(R.id.tv_name)).getText().toString());

        add.findViewById(R.id.layout_chose_town).performClick();
        Intent towns = started(add, NewTownListActivity.class);
        PrefUtils.getInstance().setTownId("12");
        PrefUtils.getInstance().setTownName("安仁镇");
        // No data intent comes back, so the town name shown can only come from the preferences set
        // just before result code 10086 is delivered.
        shadowOf(add).receiveResult(towns, 10086, null);
        assertEquals("安仁镇", ((TextView) add.findViewById(R.id.tv_town_name)).getText().toString());

        add.findViewById(R.id.rl_add_img).performClick();
        Intent picker = shadowOf(add).getNextStartedActivity();
        // The picker's answer carries the file path under "SELECTED_PHOTOS", as picked() builds
        // it.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, picked(photo("note.png", 8)));
        type(add, R.id.edt_content, text);
        return add;
    }
}
