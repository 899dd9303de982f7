/*
 * Exercises patrol tracking with Robolectric: starting a patrol launches LocationService,
 * simulated GPS fixes are drawn on the AMap map, and finishing uploads the day's line to
 * TownServer and stops the service. The history screen then draws one day's line with start and
 * end markers, and another day can be picked through an activity result. setUp logs in, sets the
 * attendance user id and builds the attendance home, because patrol screens depend on the
 * attendance user it stores in SharedPreferences. Location fixes come from fix, which needs
 * increasing indices so that each fix is newer than the one before it. XunluoTwoActivity keeps the
 * patrol on the device, while XunluoThreeActivity goes through the service and the server.
 */
package com.elnenix.sdy;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Polyline;
import com.elnenix.sdy.entity.KaoQinUserInfoEntity;
import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.ui.user.kaoqin.MainKaoqinActivity;
import com.elnenix.sdy.ui.user.kaoqin.XunluoHistoryActivity;
import com.elnenix.sdy.ui.user.kaoqin.XunluoThreeActivity;
import com.elnenix.sdy.ui.user.kaoqin.XunluoTwoActivity;
import com.elnenix.sdy.ui.user.kaoqin.service.LocationService;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import static com.elnenix.sdy.TestSupport.dialogText;
import static com.elnenix.sdy.TestSupport.settle;
import static com.elnenix.sdy.TestSupport.started;
import static com.elnenix.sdy.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Patrol tracking with the location service, and the day's patrol history. */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {
    /**
     * Broadcast action the service's receiver listens on; used to check the receiver is removed
     * after finishing.
     */
    private static final String ACTION = "com.elnenix.sdy.ui.user.kaoqin.service.LocationService";
    private TownServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // App user 2 is logged in, and the attendance id 101 is the row on the server that gets
        // patrolStarted.
        TestSupport.loggedInAs(server, "2");
        PrefUtils.getInstance().setKaoQinUsetId("101");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // patrol is reached from the attendance home, which keeps who the user is
        Robolectric.buildActivity(MainKaoqinActivity.class).setup();
        // Waits for the attendance home to store the attendance user, which patrol screens read.
        settle(() -> new SharedPreferencesUtils(app, "kaoqinuserinfo").getObject("kaoqinuserinfo", KaoQinUserInfoEntity.class) != null);
    }

    @Test
    public void patrolRecordsTheTrackThenShowsTheDayLine() {
        ActivityController<XunluoThreeActivity> controller = Robolectric.buildActivity(XunluoThreeActivity.class).setup();
        XunluoThreeActivity patrol = controller.get();
        tap(patrol.findViewById(R.id.btn_xunluo));
        assertTrue(PrefUtils.getInstance().getIsStartXunluo());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run the service by itself; it is built from the recorded start
        // intent and given a start command.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        // The start has reached the server once attendance user 101 carries today's date in
        // patrolStarted.
        settle(() -> LocalDate.now().toString().equals(server.find("attendanceUsers", "id", "101").getString("patrolStarted")));

        // the service now runs; leaving the screen and coming back must not add a second receiver
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LocationService.class);
        // Reports the service as running so the resumed screen sees it and must not register
        // another receiver.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        controller.pause().stop().restart().start().resume();

        // GPS fixes about 110 m apart, and one jitter of a metre that is dropped
        AMap map = ((MapView) patrol.findViewById(R.id.mapView)).getMap();
        double[][] walk = {{31.1700, 103.9200}, {31.1710, 103.9200}, {31.17101, 103.9200}, {31.1720, 103.9210}};
        for (int i = 0; i < walk.length; i++) {
            fix(walk[i][0], walk[i][1], i);
            // Expected polyline sizes are 1, 2, 2, 3: the third fix is about 1 m from the second
            // and is dropped, and a line needs two points, so the first fix is not checked.
            int points = i < 2 ? i + 1 : i;
            settle(() -> points < 2 || (map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().size() == points));
        }

        tap(patrol.findViewById(R.id.btn_xunluo));
        Dialog finish = ShadowDialog.getLatestDialog();
        // Confirming the finish dialog uploads the line and stops the service.
        tap(finish.findViewById(R.id.btnok_dialog));
        settle(() -> !server.where("patrolLines", "date", LocalDate.now().toString()).isEmpty());
        JSONArray kept = server.where("patrolLines", "date", LocalDate.now().toString()).get(0).getJSONArray("points");
        // Three kept points: the jitter fix is not stored either.
        assertEquals(3, kept.size());
        assertEquals(31.172, kept.getJSONObject(2).getDoubleValue("latitude"), 1e-9);
        settle(() -> !PrefUtils.getInstance().getIsStartXunluo());
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // No receiver remains for the action, and the stopped service is the one started.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ACTION)).isEmpty());
        service.destroy();
        // The track is also kept in preferences named by today's date followed by "locationlist".
        assertTrue(app.getSharedPreferences(LocalDate.now() + "locationlist", 0).getString(LocalDate.now() + "locationlist", "").contains("31.172"));

        // the history dialog opens today's line: start and end markers and the track
        Dialog history = ShadowDialog.getLatestDialog();
        tap(history.findViewById(R.id.tv_today_line));
        Intent next = shadowOf(patrol).getNextStartedActivity();
        assertEquals(LocalDate.now().toString(), next.getStringExtra("time"));
        XunluoHistoryActivity day = Robolectric.buildActivity(XunluoHistoryActivity.class, next).setup().get();
        AMap dayMap = ((MapView) day.findViewById(R.id.mapView)).getMap();
        settle(() -> dayMap.getPolylines().size() == 1);
        assertEquals(3, dayMap.getPolylines().get(0).getPoints().size());
        // Two markers, start and end; the end marker is the last fix at 31.172.
        assertEquals(2, dayMap.getMapScreenMarkers().size());
        assertEquals(31.172, dayMap.getMapScreenMarkers().get(1).getPosition().latitude, 1e-9);

        // once today's line is in, the patrol screen goes straight to the history
        XunluoThreeActivity again = Robolectric.buildActivity(XunluoThreeActivity.class).setup().get();
        // With today's line stored, a fresh patrol screen finishes at once and opens the history
        // instead.
        settle(again::isFinishing);
        started(again, XunluoHistoryActivity.class);
    }

    @Test
    public void historyOfAnotherDayFromThePicker() {
        Intent open = new Intent(app, XunluoHistoryActivity.class).putExtra("time", LocalDate.now().toString()).putExtra("showtime", "today");
        XunluoHistoryActivity day = Robolectric.buildActivity(XunluoHistoryActivity.class, open).setup().get();
        AMap map = ((MapView) day.findViewById(R.id.mapView)).getMap();
        // the picker answers an unpadded day
        tap(day.findViewById(R.id.tv_date));
        // Result code 202 with an unpadded day string; the history must still load the line the
        // server holds for that day.
        shadowOf(day).receiveResult(shadowOf(day).getNextStartedActivityForResult().intent, 202, new Intent().putExtra("time", "2025-11-3").putExtra("showtime", "2025.11.3"));
        settle(() -> map.getPolylines().size() == 1);
        List<Polyline> lines = map.getPolylines();
        assertEquals(3, lines.get(0).getPoints().size());
        assertEquals(31.170, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        // the next day has no patrol: the line goes
        tap(day.findViewById(R.id.tv_date));
        shadowOf(day).receiveResult(shadowOf(day).getNextStartedActivityForResult().intent, 202, new Intent().putExtra("time", "2025-11-4").putExtra("showtime", "2025.11.4"));
        // Choosing a day without a patrol removes the previously drawn line.
        settle(() -> map.getPolylines().isEmpty());
    }

    @Test
    public void stoppingWithoutStartingOnTheServerIsRefused() {
        // The device flag says a patrol is on, but the server never recorded a start for today.
        PrefUtils.getInstance().setIsStartXunluo(true);
        XunluoThreeActivity patrol = Robolectric.buildActivity(XunluoThreeActivity.class).setup().get();
        tap(patrol.findViewById(R.id.btn_xunluo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnok_dialog));
        // The refusal is shown in the app's own AlertDialog type, not the platform one.
        settle(() -> ShadowDialog.getLatestDialog() instanceof com.elnenix.sdy.utils.AlertDialog);
        assertTrue(dialogText().contains("尚未开始巡逻"));
        assertTrue(server.where("patrolLines", "date", LocalDate.now().toString()).isEmpty());
        // The refusal leaves the flag set, uploads nothing and keeps the screen open.
        assertTrue(PrefUtils.getInstance().getIsStartXunluo());
        assertFalse(patrol.isFinishing());
    }

    @Test
    public void localPatrolDrawsTheWalkAndKeepsItWhileOn() {
        ActivityController<XunluoTwoActivity> controller = Robolectric.buildActivity(XunluoTwoActivity.class).setup();
        XunluoTwoActivity patrol = controller.get();
        tap(patrol.findViewById(R.id.btn_xunluo));
        assertTrue(PrefUtils.getInstance().getIsStartXunluo());
        AMap map = ((MapView) patrol.findViewById(R.id.mapView)).getMap();
        double[][] walk = {{31.1700, 103.9200}, {31.1710, 103.9200}, {31.1720, 103.9210}};
        for (int i = 0; i < walk.length; i++) {
            // Lets pending work run before each fix so each fix is handled separately.
            settle(() -> true);
            fix(walk[i][0], walk[i][1], i);
        }
        // Two polylines after three fixes, the second holding all three points.
        settle(() -> map.getPolylines().size() == 2 && map.getPolylines().get(1).getPoints().size() == 3);
        controller.pause().stop().destroy();

        XunluoTwoActivity again = Robolectric.buildActivity(XunluoTwoActivity.class).setup().get();
        AMap mapAgain = ((MapView) again.findViewById(R.id.mapView)).getMap();
        // A rebuilt screen redraws the walk kept while the patrol was on.
        assertEquals(3, mapAgain.getPolylines().get(0).getPoints().size());
        tap(again.findViewById(R.id.btn_xunluo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnok_dialog));
        assertFalse(PrefUtils.getInstance().getIsStartXunluo());
        // Finishing a local patrol offers to view today's track.
        assertTrue(dialogText().contains("查看今日巡逻轨迹"));
    }

    @Test
    public void localPatrolGoesOnWhenTheFinishIsCancelledAndANewOneStartsAfresh() {
        XunluoTwoActivity patrol = Robolectric.buildActivity(XunluoTwoActivity.class).setup().get();
        AMap map = ((MapView) patrol.findViewById(R.id.mapView)).getMap();
        tap(patrol.findViewById(R.id.btn_xunluo));
        double[][] walk = {{31.1700, 103.9200}, {31.1710, 103.9200}};
        for (int i = 0; i < walk.length; i++) {
            settle(() -> true);
            fix(walk[i][0], walk[i][1], i);
        }
        settle(() -> map.getPolylines().size() == 1);

        tap(patrol.findViewById(R.id.btn_xunluo));
        // Cancelling the finish dialog keeps the patrol running.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle_dialog));
        assertTrue(PrefUtils.getInstance().getIsStartXunluo());
        tap(patrol.findViewById(R.id.btn_xunluo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnok_dialog));
        assertFalse(PrefUtils.getInstance().getIsStartXunluo());

        // the next patrol's line holds only its own points
        tap(patrol.findViewById(R.id.btn_xunluo));
        double[][] next = {{31.1800, 103.9300}, {31.1810, 103.9300}};
        for (int i = 0; i < next.length; i++) {
            settle(() -> true);
            // Offset by 2 so these fixes come after the first patrol's timestamps.
            fix(next[i][0], next[i][1], i + 2);
        }
        settle(() -> !map.getPolylines().isEmpty());
        List<com.amap.api.maps.model.LatLng> points = map.getPolylines().get(0).getPoints();
        // Only the two new points: the finished patrol's points are not carried into the new line.
        assertEquals(2, points.size());
        assertEquals(31.18, points.get(0).latitude, 1e-9);
    }

    @Test
    public void historyOpensBeforeTheAttendanceUserIsStored() {
        // Clears the stored attendance user so history must load without it.
        app.getSharedPreferences("kaoqinuserinfo", 0).edit().clear().commit();
        Intent open = new Intent(app, XunluoHistoryActivity.class).putExtra("time", "2025-11-03").putExtra("showtime", "2025.11.03");
        XunluoHistoryActivity day = Robolectric.buildActivity(XunluoHistoryActivity.class, open).setup().get();
        AMap map = ((MapView) day.findViewById(R.id.mapView)).getMap();
        settle(() -> map.getPolylines().size() == 1);
        // The date label shows the showtime extra as passed.
        assertEquals("2025.11.03", TestSupport.text(day, R.id.tv_date));
    }

    private static void fix(double lat, double lng, int i) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Each index moves both clocks forward 5 s, so later indices are always newer fixes.
        location.setTime(System.currentTimeMillis() + i * 5000L);
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos() + i * 5000000000L);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }
}
