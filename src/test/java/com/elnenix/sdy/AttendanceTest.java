/*
 * Runs the attendance screens under Robolectric against a TownServer from TestSupport.server(),
 * logged in as user "2", whose attendance id "101" setUp stores in PrefUtils, with both location
 * permissions granted. Tests seed the server's tables (punches, fieldSignIns, attendanceRules,
 * attendanceUsers) with JSON rows, place the device with deviceAt, tap tiles and buttons, then use
 * settle to wait until the screen shows the expected text. The rule row with id "501" is edited in
 * place: workTime and quitTime decide whether a punch is normal, late or early, and outterState
 * opens or closes field sign-in. Most tests reach the clock-in screen through openDaka, which goes
 * by way of the home screen.
 */
package com.elnenix.sdy;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.ui.user.kaoqin.ChooseDateActivity;
import com.elnenix.sdy.ui.user.kaoqin.KaoQinDakaActivity;
import com.elnenix.sdy.ui.user.kaoqin.KaoqinDakaHistoryActivity;
import com.elnenix.sdy.ui.user.kaoqin.MainKaoqinActivity;
import com.elnenix.sdy.ui.user.kaoqin.WaiQinQiandaoActivity;
import com.elnenix.sdy.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.List;

import static com.elnenix.sdy.TestSupport.deviceAt;
import static com.elnenix.sdy.TestSupport.dialogText;
import static com.elnenix.sdy.TestSupport.next;
import static com.elnenix.sdy.TestSupport.settle;
import static com.elnenix.sdy.TestSupport.started;
import static com.elnenix.sdy.TestSupport.tap;
import static com.elnenix.sdy.TestSupport.text;
import static com.elnenix.sdy.TestSupport.type;
import static com.elnenix.sdy.TestSupport.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The attendance home, clocking in and out with the day's record, field sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    /**
     * The server these tests talk to; rows are read and edited through table, find and where.
     */
    private TownServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.loggedInAs(server, "2");
        // what the home screen stores from the user's profile (users.userId)
        PrefUtils.getInstance().setKaoQinUsetId("101");
        // Location permissions are granted for every test; the test that needs a failed fix turns
        // the providers off instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void homeShowsWhoTilesCountsAndLatestFieldSignIn() {
        String today = LocalDate.now().toString();
        // Today's punch at 09:20 is marked late, and the field sign-in is stamped now, so both
        // count in the current month shown at first.
        server.table("punches").add(JSONObject.parseObject("{userId:'101',date:'" + today + "',workAt:'09:20',workState:'beLate',location:'白鹿镇政府'}"));
        server.table("fieldSignIns").add(JSONObject.parseObject("{userId:'101',location:'白鹿镇河堤',remark:'巡查河道',createDate:" + System.currentTimeMillis() + "}"));
        // outterState false closes the field tile, which is checked at the end of this test.
        server.find("attendanceRules", "id", "501").put("outterState", false);

        MainKaoqinActivity home = Robolectric.buildActivity(MainKaoqinActivity.class).setup().get();
        // the grid's cells have a tv_thing too
        TextView thing = (TextView) home.findViewById(R.id.rl_kaoqin_bottom).findViewById(R.id.tv_thing);
        GridView grid = (GridView) home.findViewById(R.id.ngv_kaoqin_info);
        // Each settle waits for one of three loads: the latest field sign-in, the monthly counts,
        // and the attendance user cached in SPUtils.
        settle(() -> "巡查河道".equals(thing.getText().toString()));
        settle(() -> "1".equals(cell(grid, 0)));
        settle(() -> SPUtils.getInstance().getString("attendance_user").contains("王考勤"));
        assertEquals("白鹿镇河堤", text(home, R.id.tv_thing_addr));
        // 出勤 1, 正常 0, 外勤 1, 巡逻 0, 迟到 1, 早退 0, 缺卡 0 (today's is not missing yet)
        String[] counts = {"1", "0", "1", "0", "1", "0", "0"};
        // Cells follow the order of counts; cell 2 (field) is 1 from the field sign-in and cell 4
        // (late) is 1 from the 09:20 punch.
        for (int i = 0; i < counts.length; i++) {
            assertEquals(counts[i], cell(grid, i));
        }
        // another day's latest field sign-in, from the date picker
        tap(home.findViewById(R.id.tv_date));
        // The picker's answer is handed back by hand with result code 202, a dashed "2025-11-3"
        // and a dotted "2025.11.3"; the date shown below comes back padded as "2025-11-03".
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), 202,
                new Intent().putExtra("time", "2025-11-3").putExtra("showtime", "2025.11.3"));
        // This sign-in is not added by this test, so it comes from the server's own data for that
        // day.
        settle(() -> "走访商户".equals(thing.getText().toString()));
        assertEquals("2025-11-03", text(home, R.id.tv_thing_date));
        // the next day has none: the panel goes
        tap(home.findViewById(R.id.tv_date));
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), 202,
                new Intent().putExtra("time", "2025-11-4").putExtra("showtime", "2025.11.4"));
        // With no sign-in that day the whole bottom panel is hidden, not left empty.
        settle(() -> home.findViewById(R.id.rl_kaoqin_bottom).getVisibility() == View.GONE);

        // last month's counts, from the month menu
        LocalDate lastMonth = LocalDate.now().minusMonths(1);
        // One normal punch in and out last month, added after the home screen has loaded.
        server.table("punches").add(JSONObject.parseObject("{userId:'101',date:'" + lastMonth + "',workAt:'08:50',workState:'normal',quitAt:'18:05',quitState:'normal'}"));
        tap(home.findViewById(R.id.rl_choose_month));
        ListView months = TestSupport.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // Item 1 of the month popup is last month, as the title check below confirms.
        months.performItemClick(null, 1, 1);
        // The late cell falling to 0 marks the switch to last month's counts: attendance 1, normal
        // 1, field 0.
        settle(() -> "0".equals(cell(grid, 4)));
        assertEquals(lastMonth.getYear() + "年" + String.format("%02d", lastMonth.getMonthValue()) + "月", text(home, R.id.tv_choose_month));
        assertEquals("1", cell(grid, 0));
        assertEquals("1", cell(grid, 1));
        assertEquals("0", cell(grid, 2));

        // the field tile is closed by the rule; clocking in is open
        tap(home.findViewById(R.id.ll_waiqinqiandao));
        // With outterState false the field tile starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        tap(home.findViewById(R.id.ll_kaoqindaka));
        started(home, KaoQinDakaActivity.class);
    }

    @Test
    public void homeForAnotherUsersAttendanceIdCachesNothing() {
        // Id "102" is not an attendance user, so the home shows that dialog, caches an empty
        // attendance_user and the clock-in tile starts nothing.
        PrefUtils.getInstance().setKaoQinUsetId("102");
        MainKaoqinActivity home = Robolectric.buildActivity(MainKaoqinActivity.class).setup().get();
        settle(() -> dialogText().contains("不是考勤用户"));
        assertEquals("", SPUtils.getInstance().getString("attendance_user"));
        tap(home.findViewById(R.id.ll_kaoqindaka));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void clockInThenOutAndSeeTheDayRecord() {
        // workTime 23:59 makes any clock-in normal and quitTime 00:00 makes any clock-out normal;
        // the rule line shows both as "23:59-00:00".
        JSONObject rule = server.find("attendanceRules", "id", "501");
        rule.put("workTime", "23:59");
        rule.put("quitTime", "00:00");
        // These coordinates are within the punch range, unlike 30.60,104.06 in the next test.
        deviceAt(31.1705, 103.9203);
        KaoQinDakaActivity daka = openDaka();
        TextView workState = (TextView) daka.findViewById(R.id.tvshangbanstate);
        assertEquals("上班时间23:59-00:00", text(daka, R.id.tv_shangban_timerule));
        assertEquals("王考勤", text(daka, R.id.tv_name));

        tap(daka.findViewById(R.id.iv_shangbanone));
        settle(() -> "正常".equals(workState.getText().toString()));
        // Only the hour of this time is compared below, as the stored minute may differ from it.
        String now = new SimpleDateFormat("HH:mm").format(System.currentTimeMillis());
        JSONObject punch = server.where("punches", "date", LocalDate.now().toString()).get(0);
        assertEquals("normal", punch.getString("workState"));
        assertEquals("上班打卡时间" + punch.getString("workAt"), text(daka, R.id.tv_ShanbanTime));
        assertEquals("白鹿镇政府", text(daka, R.id.tvAddr));
        // The clock-out row stays hidden until clocking out.
        assertEquals(View.GONE, daka.findViewById(R.id.rlxiabanstate).getVisibility());

        tap(daka.findViewById(R.id.iv_xiabanone));
        settle(() -> daka.findViewById(R.id.rlxiabanstate).getVisibility() == View.VISIBLE);
        assertEquals("正常", text(daka, R.id.tvxiabanstate));
        assertTrue(text(daka, R.id.tv_xiabanTime).startsWith("下班打卡时间" + now.substring(0, 2)));
        assertEquals("normal", punch.getString("quitState"));

        // another day from the date picker opens that day's record
        tap(daka.findViewById(R.id.tv_date));
        // The picker is started for a result; feeding its intent back with result 202 opens the
        // day record screen.
        Intent pick = shadowOf(daka).getNextStartedActivityForResult().intent;
        assertEquals(ChooseDateActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(daka).receiveResult(pick, 202, new Intent().putExtra("time", "2025-11-3").putExtra("showtime", "2025.11.3"));
        KaoqinDakaHistoryActivity day = next(daka, KaoqinDakaHistoryActivity.class);
        TextView quit = (TextView) day.findViewById(R.id.tvxiabanstate);
        settle(() -> "早退".equals(quit.getText().toString()));
        // The server's 2025-11-03 record: in at 08:52 normal, out at 17:40 early.
        assertEquals("上班打卡时间08:52", text(day, R.id.tv_ShanbanTime));
        assertEquals("正常", text(day, R.id.tvshangbanstate));
        assertEquals("下班打卡时间17:40", text(day, R.id.tv_xiabanTime));
        assertEquals("2025.11.3", text(day, R.id.tv_date));
        // The rule edited at the start of this test is what the day screen shows as well.
        settle(() -> text(day, R.id.tv_shangban_time).equals("上班时间23:59-00:00"));

        // a day with nothing on record shows absence on both rows
        shadowOf(day).receiveResult(new Intent(day, ChooseDateActivity.class), 202, new Intent().putExtra("time", "2025-11-5").putExtra("showtime", "2025.11.5"));
        // A fresh picker intent is handed back here, since the day screen started no picker in
        // this test.
        TextView work = (TextView) day.findViewById(R.id.tv_ShanbanTime);
        settle(() -> "缺勤".equals(work.getText().toString()));
        assertEquals("缺勤", text(day, R.id.tv_xiabanTime));
    }

    @Test
    public void clockingInOutsideTheRuleOrLateOrEarly() {
        // Outside the punch range, so the screen warns as soon as it opens.
        deviceAt(30.60, 104.06);
        KaoQinDakaActivity daka = openDaka();
        settle(() -> dialogText().contains("未在打卡范围"));
        // clocking out first is refused on the phone, clocking in by the server
        tap(daka.findViewById(R.id.iv_xiabanone));
        // Clocking out before clocking in is refused by a dialog at once, with no wait.
        assertTrue(dialogText().contains("请先打上班卡"));
        tap(daka.findViewById(R.id.iv_shangbanone));
        settle(() -> dialogText().contains("未在打卡范围"));
        // Nothing was stored for today.
        assertTrue(server.where("punches", "date", LocalDate.now().toString()).isEmpty());

        // in range, after the work time: late; before the quit time: asked first, then early
        JSONObject rule = server.find("attendanceRules", "id", "501");
        // workTime 00:00 makes any clock-in late; quitTime 23:59 makes any clock-out early, which
        // the screen asks to confirm first.
        rule.put("workTime", "00:00");
        rule.put("quitTime", "23:59");
        deviceAt(31.17, 103.92);
        // A new clock-in screen through the home, now with the device in range.
        daka = openDaka();
        TextView workState = (TextView) daka.findViewById(R.id.tvshangbanstate);
        tap(daka.findViewById(R.id.iv_shangbanone));
        settle(() -> "迟到".equals(workState.getText().toString()));
        tap(daka.findViewById(R.id.iv_xiabanone));
        // Kept so its OK button can be tapped.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(dialogText().contains("未到下班时间，确认打卡？"));
        tap(ask.findViewById(R.id.utils_alert_ok));
        TextView quitState = (TextView) daka.findViewById(R.id.tvxiabanstate);
        settle(() -> "早退".equals(quitState.getText().toString()));
        assertEquals("leaveEarly", server.where("punches", "date", LocalDate.now().toString()).get(0).getString("quitState"));
    }

    @Test
    public void fieldSignInWithRemarkIsListed() {
        deviceAt(31.18, 103.93);
        WaiQinQiandaoActivity page = Robolectric.buildActivity(WaiQinQiandaoActivity.class).setup().get();
        TextView addr = (TextView) page.findViewById(R.id.tv_addr);
        // The address shows longitude then latitude, so deviceAt(31.18, 103.93) reads
        // "103.93,31.18".
        settle(() -> "103.93,31.18".equals(addr.getText().toString()));
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_waiqin);
        // No field sign-ins for this user before this one.
        assertEquals(0, list.getAdapter().getItemCount());

        type(page, R.id.et_remark, "走访农家乐");
        tap(page.findViewById(R.id.btn_qiandao));
        // Waits for both the adapter count and the laid-out child, since visibleText reads the
        // child view.
        settle(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        String row = visibleText(list.getChildAt(0));
        // The row text is the failure message; only the hour of the time is compared.
        assertTrue(row, row.contains("外勤打卡时间" + new SimpleDateFormat("HH:mm").format(System.currentTimeMillis()).substring(0, 2)));
        assertTrue(row.contains("103.93,31.18"));
        assertEquals("", ((EditText) page.findViewById(R.id.et_remark)).getText().toString());
        List<JSONObject> kept = server.where("fieldSignIns", "remark", "走访农家乐");
        assertEquals("103.93,31.18", kept.get(0).getString("location"));
        // The stored row keeps the latitude apart as well as the joined location.
        assertEquals("31.18", kept.get(0).getString("latitude"));

        // the day's first field sign-in stands for clocking in, so the day can be clocked out
        server.find("attendanceRules", "id", "501").put("quitTime", "00:00");
        // quitTime 00:00 lets the clock-out below go through without the early-leave confirmation.
        deviceAt(31.17, 103.92);
        KaoQinDakaActivity daka = openDaka();
        TextView workState = (TextView) daka.findViewById(R.id.tvshangbanstate);
        // The work row shows field work with the sign-in's location, and the punch is saved with
        // workState fieldwork.
        settle(() -> "外勤".equals(workState.getText().toString()));
        assertEquals("103.93,31.18", text(daka, R.id.tvAddr));
        tap(daka.findViewById(R.id.iv_xiabanone));
        settle(() -> daka.findViewById(R.id.rlxiabanstate).getVisibility() == View.VISIBLE);
        assertEquals("fieldwork", server.where("punches", "date", LocalDate.now().toString()).get(0).getString("workState"));
    }

    @Test
    public void fieldSignInWaitsForAFixAndNeedsTheRule() {
        WaiQinQiandaoActivity page = Robolectric.buildActivity(WaiQinQiandaoActivity.class).setup().get();
        // With no deviceAt yet there is no fix, so the tap gets the still-locating dialog.
        tap(page.findViewById(R.id.btn_qiandao));
        assertTrue(dialogText().contains("正在定位，请稍后"));

        server.find("attendanceRules", "id", "501").put("outterState", false);
        deviceAt(31.18, 103.93);
        page = Robolectric.buildActivity(WaiQinQiandaoActivity.class).setup().get();
        TextView addr = (TextView) page.findViewById(R.id.tv_addr);
        settle(() -> addr.getText().length() > 0);
        tap(page.findViewById(R.id.btn_qiandao));
        settle(() -> dialogText().contains("未开通外勤签到"));
        // Neither attempt added a row, so the table keeps its one row.
        assertEquals(1, server.table("fieldSignIns").size());
    }

    @Test
    public void aPickedMonthsCountsStayAfterComingBackToTheHome() {
        LocalDate lastMonth = LocalDate.now().minusMonths(1);
        // A punch on the first of last month, which the current month's counts leave out.
        server.table("punches").add(JSONObject.parseObject("{userId:'101',date:'" + lastMonth.withDayOfMonth(1) + "',workAt:'08:50',workState:'normal',quitAt:'18:05',quitState:'normal'}"));
        ActivityController<MainKaoqinActivity> controller = Robolectric.buildActivity(MainKaoqinActivity.class).setup();
        MainKaoqinActivity home = controller.get();
        GridView grid = (GridView) home.findViewById(R.id.ngv_kaoqin_info);
        settle(() -> "0".equals(cell(grid, 0)));
        tap(home.findViewById(R.id.rl_choose_month));
        ListView months = TestSupport.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        months.performItemClick(null, 1, 1);
        settle(() -> "1".equals(cell(grid, 0)));

        // another punch that month, then a visit to another screen and back
        server.table("punches").add(JSONObject.parseObject("{userId:'101',date:'" + lastMonth.withDayOfMonth(2) + "',workAt:'08:55',workState:'normal',quitAt:'18:00',quitState:'normal'}"));
        // Takes the home off screen and back; the grid must then show 2 for the month still
        // picked, not the current month's 0.
        controller.pause().stop().restart().start().resume();
        settle(() -> "2".equals(cell(grid, 0)));
        assertEquals(lastMonth.getYear() + "年" + String.format("%02d", lastMonth.getMonthValue()) + "月", text(home, R.id.tv_choose_month));
    }

    @Test
    public void clockInScreenEndsItsWaitWhenTheFixFails() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Both providers are off, so no fix can come.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Robolectric.buildActivity(KaoQinDakaActivity.class).setup();
        Dialog locating = ShadowDialog.getLatestDialog();
        // The locating wait is a ProgressDialog that must close, followed by a location-failed
        // toast.
        assertTrue(locating instanceof ProgressDialog);
        settle(() -> !locating.isShowing());
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dayRecordOpensBeforeTheAttendanceUserIsStored() {
        // Opened straight with the picker's extras, without the home screen, so no attendance_user
        // has been cached.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), KaoqinDakaHistoryActivity.class).putExtra("time", "2025-11-3").putExtra("showtime", "2025.11.3");
        KaoqinDakaHistoryActivity day = Robolectric.buildActivity(KaoqinDakaHistoryActivity.class, open).setup().get();
        TextView quit = (TextView) day.findViewById(R.id.tvxiabanstate);
        settle(() -> "早退".equals(quit.getText().toString()));
        assertEquals("上班打卡时间08:52", text(day, R.id.tv_ShanbanTime));
    }

    @Test
    public void fieldSignInRowsOnlyStyleTheLatestOne() {
        // A sign-in from a minute ago, so the one made below is the latest.
        server.table("fieldSignIns").add(JSONObject.parseObject("{userId:'101',location:'白鹿镇河堤',remark:'巡查河道',createDate:" + (System.currentTimeMillis() - 60000) + "}"));
        deviceAt(31.18, 103.93);
        WaiQinQiandaoActivity page = Robolectric.buildActivity(WaiQinQiandaoActivity.class).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_waiqin);
        settle(() -> list.getChildCount() == 1);
        // The only row, being the latest, hides tv_nexts.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_nexts).getVisibility());

        TextView addr = (TextView) page.findViewById(R.id.tv_addr);
        settle(() -> addr.getText().length() > 0);
        tap(page.findViewById(R.id.btn_qiandao));
        settle(() -> list.getChildCount() == 2);
        // Rows by adapter position: 0 is the older seeded one, 1 the new one.
        View first = list.findViewHolderForAdapterPosition(0).itemView, latest = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(visibleText(first).contains("白鹿镇河堤"));
        // Older rows use 0xFF333333 for the address, no iv_loc background and a visible tv_nexts;
        // the latest uses color3e and hides tv_nexts.
        assertEquals(0xFF333333, ((TextView) first.findViewById(R.id.tvAddr)).getCurrentTextColor());
        assertNull(first.findViewById(R.id.iv_loc).getBackground());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_nexts).getVisibility());
        assertEquals(page.getResources().getColor(R.color.color3e), ((TextView) latest.findViewById(R.id.tvAddr)).getCurrentTextColor());
        assertEquals(View.GONE, latest.findViewById(R.id.tv_nexts).getVisibility());
    }

    /** The clock-in screen as the home screen opens it, once the rule and today's record came. */
    private KaoQinDakaActivity openDaka() {
        // checkedIn is removed so the wait below sees this visit set it again.
        server.find("attendanceUsers", "id", "101").remove("checkedIn");
        MainKaoqinActivity home = Robolectric.buildActivity(MainKaoqinActivity.class).setup().get();
        TextView tile = (TextView) home.findViewById(R.id.tv_daka);
        // Waits until the home has cached attendance_user with its rouleId and given the clock-in
        // tile the text162 colour before tapping it.
        settle(() -> SPUtils.getInstance().getString("attendance_user").contains("rouleId")
                && tile.getCurrentTextColor() == home.getResources().getColor(R.color.text162));
        tap(home.findViewById(R.id.ll_kaoqindaka));
        KaoQinDakaActivity daka = next(home, KaoQinDakaActivity.class);
        TextView rule = (TextView) daka.findViewById(R.id.tv_shangban_timerule);
        settle(() -> rule.getText().toString().startsWith("上班时间") && server.find("attendanceUsers", "id", "101").containsKey("checkedIn"));
        return daka;
    }

    /**
     * Builds cell i afresh from the adapter instead of reading a laid-out child, so any position
     * works; tv_num holds the count.
     */
    private static String cell(GridView grid, int i) {
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_num)).getText().toString();
    }
}
