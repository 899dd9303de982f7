/*
 * Robolectric tests drive the smart band screens against a TownServer from TestSupport, logged in
 * as user 2 before each test. A successful bind stores the account's band IDs in PrefUtils as one
 * JSON array string and starts the dashboard, which is then built from that same intent; the
 * health report is opened from the dashboard. The failure paths check that no screen is started
 * and no band ID is stored, and that a stored ID the server does not know leads back to binding.
 */
package com.elnenix.sdy;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.ui.user.smarthand.BindSmartHandActivity;
import com.elnenix.sdy.ui.user.smarthand.HealthReportActivity;
import com.elnenix.sdy.ui.user.smarthand.MyBindSmartActivity;
import com.elnenix.sdy.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.elnenix.sdy.TestSupport.dialogText;
import static com.elnenix.sdy.TestSupport.next;
import static com.elnenix.sdy.TestSupport.settle;
import static com.elnenix.sdy.TestSupport.started;
import static com.elnenix.sdy.TestSupport.tap;
import static com.elnenix.sdy.TestSupport.text;
import static com.elnenix.sdy.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a smart band, its dashboard, the health report's week. */
@RunWith(RobolectricTestRunner.class)
public class SmartBandTest {
    /**
     * A fresh server for each test, kept so that setUp can log in against it.
     */
    private TownServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.loggedInAs(server, "2");
    }

    @Test
    public void bindABandAndSeeItsReadings() throws Exception {
        BindSmartHandActivity bind = Robolectric.buildActivity(BindSmartHandActivity.class).setup().get();
        EditText phone = (EditText) bind.findViewById(R.id.et_phone);
        // Digits go in one at a time, and the expected "138 0000 0002" shows the 11 digits
        // regrouped 3-4-4 with spaces as they arrive.
        typePhone(phone, "13800000002");
        assertEquals("138 0000 0002", phone.getText().toString());
        type(bind, R.id.et_pwd, "band888");
        tap(bind.findViewById(R.id.btn_login));
        // A successful bind is marked by the bind screen finishing itself, so that is the
        // condition waited on before preferences are read.
        settle(bind::isFinishing);
        // Both bands on the account are kept, stored as a single JSON array string.
        assertEquals("[\"HB1001\",\"HB1002\"]", PrefUtils.getInstance().getDeviceID());
        Intent next = started(bind, MyBindSmartActivity.class);

        // The dashboard is built from the very intent the bind screen started, so it receives
        // whatever binding passed on.
        MyBindSmartActivity band = Robolectric.buildActivity(MyBindSmartActivity.class, next).setup().get();
        TextView deep = (TextView) band.findViewById(R.id.tv_deep);
        // Every reading asserted below is in the wait condition, because the values fill in at
        // different times and any one of them may still be blank.
        settle(() -> deep.getText().length() > 0 && text(band, R.id.tv_power).length() > 0 && text(band, R.id.tv_smart_user).length() > 0
                && text(band, R.id.tv_user_hot).length() > 0 && text(band, R.id.tv_user_heart).length() > 0);
        assertEquals("王考勤", text(band, R.id.tv_smart_user));
        assertEquals("8000", text(band, R.id.tv_user_work));
        assertEquals("320", text(band, R.id.tv_user_hot));
        assertEquals("72", text(band, R.id.tv_user_heart));
        assertEquals("85%", text(band, R.id.tv_power));
        // twelve half-hour samples: 5 light, 4 middle, 3 deep
        assertEquals("2.5小时", text(band, R.id.tv_shallow));
        assertEquals("2.0小时", text(band, R.id.tv_middle));
        assertEquals("1.5小时", deep.getText().toString());

        // two bands: "设备" switches to the other one
        tap(band.findViewById(R.id.tv_right));
        // The switch counts as done only when name, battery and deep sleep all show the second
        // band, since any one of them could still hold the first band's value.
        settle(() -> "王妈妈".equals(text(band, R.id.tv_smart_user)) && "25%".equals(text(band, R.id.tv_power)) && "1.0小时".equals(deep.getText().toString()));
        // Middle sleep is 2.0 hours on both bands, so it is checked after the switch and cannot be
        // used to detect it.
        assertEquals("2.0小时", text(band, R.id.tv_middle));
        // the heart rate comes in its own reply
        settle(() -> "80".equals(text(band, R.id.tv_user_heart)));

        // the health report opens on the week before this one and cannot go past it
        tap(band.findViewById(R.id.rl_report));
        HealthReportActivity report = next(band, HealthReportActivity.class);
        String[] week = text(report, R.id.tv_choose_date).split("-");
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        Date from = day.parse(week[0]), to = day.parse(week[1]);
        // Start and end are six days apart (6 × 86,400,000 ms), so the label spans seven days
        // counting both ends.
        assertEquals(6 * 86400000L, to.getTime() - from.getTime());
        long sinceEnd = System.currentTimeMillis() - to.getTime();
        // The week ends in the past but less than eight days ago, which puts it in the week before
        // this one; the end date doubles as the failure message.
        assertTrue(week[1], sinceEnd > 0 && sinceEnd < 8 * 86400000L);
        // On the latest allowed week, the right arrow leaves the label unchanged.
        tap(report.findViewById(R.id.iv_right));
        assertEquals(week[0] + "-" + week[1], text(report, R.id.tv_choose_date));
        tap(report.findViewById(R.id.iv_left));
        // The left arrow goes back a whole week: the new start date is the old one minus 7 ×
        // 86,400,000 ms.
        assertEquals(day.format(new Date(from.getTime() - 7 * 86400000L)), text(report, R.id.tv_choose_date).split("-")[0]);
    }

    @Test
    public void wrongPasswordNoBandAndLostBinding() {
        BindSmartHandActivity bind = Robolectric.buildActivity(BindSmartHandActivity.class).setup().get();
        EditText phone = (EditText) bind.findViewById(R.id.et_phone);
        typePhone(phone, "13800000002");
        // Same number as the successful test, with a different password.
        type(bind, R.id.et_pwd, "band000");
        tap(bind.findViewById(R.id.btn_login));
        settle(() -> dialogText().contains("手环账号或密码错误"));
        assertNull(shadowOf(bind).getNextStartedActivity());
        // A failed login starts no screen and stores no band ID.
        assertEquals("", PrefUtils.getInstance().getDeviceID());

        // an account with no band on it
        phone.setText("");
        // The field was cleared first, so the new number is formatted from empty rather than
        // appended to the old one.
        typePhone(phone, "13800000009");
        type(bind, R.id.et_pwd, "band999");
        tap(bind.findViewById(R.id.btn_login));
        settle(() -> dialogText().contains("未获取到手环ID号"));
        assertNull(shadowOf(bind).getNextStartedActivity());

        // a device the server no longer knows: asked to bind again
        PrefUtils.getInstance().setDeviceID("[\"HB9999\"]");
        // No intent is passed here; the only band given is the unknown ID set just above.
        MyBindSmartActivity band = Robolectric.buildActivity(MyBindSmartActivity.class).setup().get();
        settle(() -> dialogText().contains("绑定失效，请重新绑定手环"));
        // Confirming the dialog is what leads back to the bind screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_ok));
        started(band, BindSmartHandActivity.class);
    }

    @Test
    public void aBandThatHasNotToldItsBatteryStillShowsItsReadings() {
        // A single band whose battery value is missing; its battery label is then expected to hold
        // only the percent sign.
        PrefUtils.getInstance().setDeviceID("[\"HB1003\"]");
        MyBindSmartActivity band = Robolectric.buildActivity(MyBindSmartActivity.class).setup().get();
        settle(() -> "%".equals(text(band, R.id.tv_power)) && "王爷爷".equals(text(band, R.id.tv_smart_user))
                && "66".equals(text(band, R.id.tv_user_heart)) && text(band, R.id.tv_deep).length() > 0);
        // At half an hour per sample, 1.0 hours means two light samples and 0.5 hours means one
        // deep sample.
        assertEquals("1.0小时", text(band, R.id.tv_shallow));
        assertEquals("0.5小时", text(band, R.id.tv_deep));
    }

    /** Types the number a key at a time, as the screen's formatting expects. */
    private static void typePhone(EditText phone, String number) {
        for (char c : number.toCharArray()) {
            phone.append(String.valueOf(c));
        }
    }
}
