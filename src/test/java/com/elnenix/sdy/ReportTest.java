/*
 * Fills in and submits the feedback, social-governance and equipment-inspection reports, which
 * share a type chooser, a content field, photo rows and a place row. A photo is picked through a
 * result Intent and then uploaded; addPhoto reads the screen's private headList field by
 * reflection and waits for it to grow by one address. A place comes from ChooseLocActivity, opened
 * after TestSupport.deviceAt sets a location, and is returned with result code 300. Each test then
 * reads the stored record from its server table, and assertImages compares each image URL's file
 * with the picked photo's bytes, in order.
 */
package com.elnenix.sdy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.ui.NewMainActivity;
import com.elnenix.sdy.ui.user.ChooseLocActivity;
import com.elnenix.sdy.ui.user.UserAdviceActivity;
import com.elnenix.sdy.ui.user.XunjianActivity;
import com.elnenix.sdy.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.elnenix.sdy.TestSupport.deviceAt;
import static com.elnenix.sdy.TestSupport.dialogSays;
import static com.elnenix.sdy.TestSupport.next;
import static com.elnenix.sdy.TestSupport.photo;
import static com.elnenix.sdy.TestSupport.picked;
import static com.elnenix.sdy.TestSupport.tap;
import static com.elnenix.sdy.TestSupport.text;
import static com.elnenix.sdy.TestSupport.type;
import static com.elnenix.sdy.TestSupport.visibleText;
import static com.elnenix.sdy.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback and social-governance reports, the equipment inspection report; photos and a place from the map search. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private TownServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Storage permission is needed for the photo picker and fine location for the nearby-place
        // search, so every test gets both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void feedbackNeedsContentAndPhotosAndKeepsTheOnesLeft() throws Exception {
        TestSupport.loggedInAs(server, "1");
        UserAdviceActivity advice = Robolectric.buildActivity(UserAdviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAdviceActivity.class).putExtra("type", "意见反馈")).setup().get();
        // In feedback mode the place row is hidden and no place is required.
        assertEquals(View.GONE, advice.findViewById(R.id.rl_choose_loc).getVisibility());
        choose(advice, R.id.rl_choose_type, 1);
        // Item 1 of the type dialog shows this label and is stored as "proposal".
        assertEquals("改进&建议", text(advice, R.id.tv_choose));
        advice.findViewById(R.id.btn_commit).performClick();
        // The checks run in a fixed order: content first, then photos.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(advice, R.id.et_content, "希望增加夜间公交");
        advice.findViewById(R.id.btn_commit).performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        List<File> photos = Arrays.asList(addPhoto(advice, 1), addPhoto(advice, 2), addPhoto(advice, 3));
        // After three photos the add row is hidden, so no fourth can be picked.
        assertEquals(View.GONE, advice.findViewById(R.id.rl_add_img).getVisibility());
        ViewGroup rows = (ViewGroup) advice.findViewById(R.id.ll_user_advice);
        rows.getChildAt(0).findViewById(R.id.tv_del_img).performClick();
        // Deleting the first photo removes its row and shows the add row again.
        assertEquals(2, rows.getChildCount());
        assertEquals(View.VISIBLE, advice.findViewById(R.id.rl_add_img).getVisibility());
        advice.findViewById(R.id.btn_commit).performClick();
        waitUntil(() -> dialogSays("提交成功"));
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_ok).performClick();
        assertTrue(advice.isFinishing());

        JSONObject kept = server.table("advices").getJSONObject(0);
        assertEquals("proposal", kept.getString("type"));
        assertEquals("希望增加夜间公交", kept.getString("content"));
        assertEquals("1", kept.getString("customerId"));
        // Only the second and third photos are stored, in that order, so the deleted photo's
        // address left headList together with its row.
        assertImages(kept.getJSONArray("images"), photos.get(1), photos.get(2));
    }

    @Test
    public void governanceReportTakesAPlaceFromTheNearbySearch() throws Exception {
        TestSupport.loggedInAs(server, "1");
        // The town ID set here is stored with the report.
        PrefUtils.getInstance().setTownId("12");
        UserAdviceActivity advice = Robolectric.buildActivity(UserAdviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAdviceActivity.class).putExtra("type", "社会治理")).setup().get();
        assertEquals("社会治理", text(advice, R.id.tv_title));
        choose(advice, R.id.rl_choose_type, 3);
        type(advice, R.id.et_content, "路灯不亮");
        File photo = addPhoto(advice, 1);
        advice.findViewById(R.id.btn_commit).performClick();
        // A governance report needs a place as well, checked after content and photo are present.
        assertEquals("请选择地点", ShadowToast.getTextOfLatestToast());

        ChooseLocActivity places = choosePlace(advice);
        ListView list = (ListView) places.findViewById(R.id.lv_loc);
        // The chooser lists four nearby places; the first one is picked below.
        assertEquals(4, list.getAdapter().getCount());
        String shown = visibleText(places);
        assertTrue(shown.indexOf("安仁古镇游客中心") < shown.indexOf("安仁镇人民政府"));
        assertTrue(shown.contains("四川省成都市大邑县树人街8号"));
        pickFirstPlace(advice, places);
        // The report shows the picked place's name.
        assertEquals("安仁古镇游客中心", text(advice, R.id.tv_user_addr));
        advice.findViewById(R.id.btn_commit).performClick();
        waitUntil(() -> dialogSays("提交成功"));

        JSONObject kept = server.table("governReports").getJSONObject(0);
        assertEquals("shizheng", kept.getString("type"));
        assertEquals("12", kept.getString("townId"));
        // The stored coordinates are the values passed to deviceAt in choosePlace, kept as
        // strings.
        assertEquals("30.52", kept.getString("latitude"));
        assertEquals("103.6215", kept.getString("longitude"));
        assertImages(kept.getJSONArray("images"), photo);
    }

    @Test
    public void inspectionReportFromTheDrawerKeepsStatePhotoAndPlace() throws Exception {
        // Logs in as user "2" in town 12 and opens the report from the home screen.
        XunjianActivity report = openInspectionReport();

        report.findViewById(R.id.btn_commit).performClick();
        // An inspection report checks the device state before anything else.
        assertEquals("请选择设置状态", ShadowToast.getTextOfLatestToast());
        choose(report, R.id.rl_choose_state, 1);
        type(report, R.id.et_content, "信息屏黑屏");
        List<File> photos = Arrays.asList(addPhoto(report, 1), addPhoto(report, 2));
        ((ViewGroup) report.findViewById(R.id.ll_user_advice)).getChildAt(0).findViewById(R.id.tv_del_img).performClick();
        pickFirstPlace(report, choosePlace(report));
        report.findViewById(R.id.btn_commit).performClick();
        waitUntil(() -> dialogSays("提交成功"));

        JSONObject kept = server.table("patrolReports").getJSONObject(0);
        assertEquals("201", kept.getString("userId"));
        // The record stores userId "201" next to customerId "2", the ID the test logged in as.
        assertEquals("2", kept.getString("customerId"));
        assertEquals("12", kept.getString("townId"));
        assertEquals("broken", kept.getString("type"));
        assertEquals("103.6215", kept.getString("longitude"));
        // The first photo was deleted, so only the second one is stored.
        assertImages(kept.getJSONArray("images"), photos.get(1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void inspectionReportWaitsUntilItsPhotoIsUploaded() throws Exception {
        XunjianActivity report = openInspectionReport();
        choose(report, R.id.rl_choose_state, 0);
        type(report, R.id.et_content, "路口信息屏正常");
        pickFirstPlace(report, choosePlace(report));

        // submit tapped while the photo's upload has not answered: nothing is sent yet
        File photo = photo("photo1.png", 5);
        report.findViewById(R.id.rl_add_img).performClick();
        shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(photo));
        report.findViewById(R.id.btn_commit).performClick();
        // Until the upload address is in headList the screen asks for a photo and sends nothing.
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        // headList is private, so reflection is the only way the test can see the upload land.
        java.lang.reflect.Field keys = XunjianActivity.class.getDeclaredField("headList");
        keys.setAccessible(true);
        waitUntil(() -> {
            try {
                return ((List<String>) keys.get(report)).size() == 1;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        report.findViewById(R.id.btn_commit).performClick();
        waitUntil(() -> dialogSays("提交成功"));
        // Exactly one report is stored, because the early commit sent nothing.
        assertEquals(1, server.table("patrolReports").size());
        assertImages(server.table("patrolReports").getJSONObject(0).getJSONArray("images"), photo);
    }

    /** Staff member 2 in town 12 opens the inspection report from the home screen's drawer. */
    private XunjianActivity openInspectionReport() {
        // User "2" is the one whose home screen shows the inspection entry.
        TestSupport.loggedInAs(server, "2");
        PrefUtils.getInstance().setTownId("12");
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // The drawer row is visible only after the home screen's asynchronous load, so the test
        // waits before tapping.
        waitUntil(() -> home.findViewById(R.id.rl_xunjian).getVisibility() == View.VISIBLE);
        tap(home.findViewById(R.id.rl_xunjian));
        return next(home, XunjianActivity.class);
    }

    /** Picks an item of the screen's type dialog. */
    private static void choose(Activity activity, int row, int item) {
        // Opens the row's dialog and clicks the item, passing its position as both position and
        // id.
        activity.findViewById(row).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    /** Picks a new PNG (its size tells it apart) and waits until the screen holds its uploaded address. */
    @SuppressWarnings("unchecked")
    private static File addPhoto(Activity activity, int n) throws Exception {
        // The size 4 + n gives each photo different bytes, so assertImages can tell which file a
        // URL belongs to.
        File file = photo("photo" + n + ".png", 4 + n);
        activity.findViewById(R.id.rl_add_img).performClick();
        java.lang.reflect.Field field = activity.getClass().getDeclaredField("headList");
        field.setAccessible(true);
        // The count is taken before the picker's result is delivered, so the wait looks for
        // exactly one new address.
        int before = ((List<String>) field.get(activity)).size();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(file));
        waitUntil(() -> {
            try {
                return ((List<String>) field.get(activity)).size() == before + 1;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        return file;
    }

    /** Opens the place chooser from the report's place row with the device at 30.52, 103.6215; waits for the places. */
    private static ChooseLocActivity choosePlace(Activity report) {
        // The location is set before the click, so the chooser searches around it.
        deviceAt(30.52, 103.6215);
        report.findViewById(R.id.rl_choose_loc).performClick();
        // Peeking leaves the Intent in the queue; pickFirstPlace later takes the same Intent to
        // deliver the result.
        Intent intent = shadowOf(report).peekNextStartedActivityForResult().intent;
        assertEquals(ChooseLocActivity.class.getName(), intent.getComponent().getClassName());
        ChooseLocActivity places = Robolectric.buildActivity(ChooseLocActivity.class, intent).setup().get();
        // The nearby search answers asynchronously; the test waits for the first expected place.
        waitUntil(() -> visibleText(places).contains("安仁古镇游客中心"));
        return places;
    }

    private static void pickFirstPlace(Activity report, ChooseLocActivity places) {
        ListView list = (ListView) places.findViewById(R.id.lv_loc);
        // Passes the row's own view, so the click carries its position and view together.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(places.isFinishing());
        assertEquals(300, shadowOf(places).getResultCode());
        // Hands the chooser's result Intent back to the report with code 300, as the system would
        // after the chooser finishes.
        shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, 300, shadowOf(places).getResultIntent());
    }

    private void assertImages(JSONArray images, File... photos) throws Exception {
        // Checks the counts first, so a missing or extra image fails before any file comparison.
        assertEquals(photos.length, images.size());
        for (int i = 0; i < photos.length; i++) {
            String url = images.getString(i);
            // The last path segment of each URL is the key in the server's files map; its bytes
            // must equal the photo picked at the same index.
            assertArrayEquals(Files.readAllBytes(photos[i].toPath()), server.files.get(url.substring(url.lastIndexOf('/') + 1)));
        }
    }
}
