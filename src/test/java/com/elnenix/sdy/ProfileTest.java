/*
 * Checks the user centre, the profile and its edits, notifications and the copied WeChat ID
 * against the TestSupport server. setUp does not log in, so each test logs in itself and can then
 * change the login state, as the expired-token test does. The tests compare the views, the
 * server's users table and the profile cached in shared preferences under "userInfo", which
 * cachedProfile reads. Child screens are built from the Intents their parents started, and their
 * results are handed back through receiveResult, as the system would deliver them.
 */
package com.elnenix.sdy;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elnenix.sdy.entity.UserInfoEntity;
import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.ui.user.ChangeNickNameActivity;
import com.elnenix.sdy.ui.user.ChangePhoneActivity;
import com.elnenix.sdy.ui.user.ChangePwdActivity;
import com.elnenix.sdy.ui.user.NotifyActivity;
import com.elnenix.sdy.ui.user.TianFuWeiXinActivity;
import com.elnenix.sdy.ui.user.UserActivity;
import com.elnenix.sdy.ui.user.UserAdviceActivity;
import com.elnenix.sdy.ui.user.UserInfoActivity;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.SharedPreferencesUtils;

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

import static com.elnenix.sdy.TestSupport.dialogSays;
import static com.elnenix.sdy.TestSupport.next;
import static com.elnenix.sdy.TestSupport.photo;
import static com.elnenix.sdy.TestSupport.picked;
import static com.elnenix.sdy.TestSupport.started;
import static com.elnenix.sdy.TestSupport.tap;
import static com.elnenix.sdy.TestSupport.text;
import static com.elnenix.sdy.TestSupport.type;
import static com.elnenix.sdy.TestSupport.visibleText;
import static com.elnenix.sdy.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre, the profile and its edits, notifications, the WeChat ID. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Created again before each test, so edits to the users table do not carry over between tests.
     */
    private TownServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @Test
    public void userCentreShowsProfileOpensMenuAndLogsOut() throws Exception {
        TestSupport.loggedInAs(server, "1");
        UserActivity centre = userCentre();
        // Once the centre shows the nickname, the same profile is already in the local cache.
        assertEquals("小城居民", cachedProfile().getNickName());
        tap(centre.findViewById(R.id.tv_my_advice));
        Intent advice = started(centre, UserAdviceActivity.class);
        // The type extra puts UserAdviceActivity into its feedback mode.
        assertEquals("意见反馈", advice.getStringExtra("type"));

        tap(centre.findViewById(R.id.btn_exit));
        // Exit finishes the centre, clears the login flag and sets the stored token to an empty
        // string.
        assertTrue(centre.isFinishing());
        assertFalse(PrefUtils.getInstance().getIsLogin());
        assertEquals("", PrefUtils.getInstance().getToken());
    }

    @Test
    public void userCentreWithExpiredTokenLogsOut() {
        TestSupport.loggedInAs(server, "1");
        // Clearing the tokens after login makes the centre's profile request fail with a login
        // timeout.
        server.tokens.clear();
        UserActivity centre = Robolectric.buildActivity(UserActivity.class).setup().get();
        waitUntil(() -> dialogSays("登录超时"));
        // Cancel in the timeout dialog logs the user out and closes the centre.
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_cancel).performClick();
        assertTrue(centre.isFinishing());
        assertFalse(PrefUtils.getInstance().getIsLogin());
    }

    @Test
    public void profileUploadsAvatarThenChangesGender() throws Exception {
        TestSupport.loggedInAs(server, "1");
        UserActivity centre = userCentre();
        tap(centre.findViewById(R.id.btn_user_info));
        UserInfoActivity info = next(centre, UserInfoActivity.class);
        assertEquals("男", text(info, R.id.tv_sex));
        // The phone number is shown in groups of three, four and four digits.
        assertEquals("138 0000 0001", text(info, R.id.tv_phone));

        // The avatar picker needs storage permission, so it is granted before the click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.rl_change_head).performClick();
        File png = photo("head.png", 8);
        // The picker is started for a result, so the test answers that exact Intent.
        Intent picker = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, picked(png));
        // The photo is uploaded and the profile updated asynchronously; the toast marks the end of
        // both steps.
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String photo = server.find("users", "id", "1").getString("photo");
        // The server keeps the uploaded bytes under the last path segment of the new photo URL.
        assertArrayEquals(Files.readAllBytes(png.toPath()), server.files.get(photo.substring(photo.lastIndexOf('/') + 1)));
        assertEquals(photo, cachedProfile().getPhoto());

        info.findViewById(R.id.rl_change_sex).performClick();
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the gender dialog is female: stored as "female" and shown as "女".
        items.performItemClick(null, 1, 1);
        waitUntil(() -> "female".equals(cachedProfile().getGender()));
        assertEquals("female", server.find("users", "id", "1").getString("gender"));
        // Updating the gender keeps the new avatar in the cache, so the cache update does not drop
        // earlier changes.
        assertEquals(photo, cachedProfile().getPhoto());
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // A new profile screen shows the new gender without waiting.
        assertEquals("女", text(again, R.id.tv_sex));
    }

    @Test
    public void nicknameChangeShowsOnProfileAndUserCentre() throws Exception {
        TestSupport.loggedInAs(server, "1");
        UserActivity centre = userCentre();
        tap(centre.findViewById(R.id.btn_user_info));
        UserInfoActivity info = next(centre, UserInfoActivity.class);
        info.findViewById(R.id.rl_change_nickname).performClick();
        Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
        ChangeNickNameActivity nick = Robolectric.buildActivity(ChangeNickNameActivity.class, intent).setup().get();
        // The current nickname is only the hint, and the field is empty, so saving without typing
        // shows the prompt toast.
        assertEquals("小城居民", ((EditText) nick.findViewById(R.id.et_nick)).getHint().toString());
        nick.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.et_nick, "镇上的人");
        nick.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> dialogSays("修改成功"));
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_ok).performClick();
        // OK in the success dialog sets result code 100.
        assertEquals(100, shadowOf(nick).getResultCode());
        assertEquals("镇上的人", server.find("users", "id", "1").getString("nickName"));

        // The result comes with no data Intent, so the profile screen takes the new nickname from
        // somewhere other than the result.
        shadowOf(info).receiveResult(intent, 100, null);
        assertEquals("镇上的人", text(info, R.id.tv_nickname));
        // A new user centre shows the new nickname without waiting for the server.
        assertEquals("镇上的人", text(Robolectric.buildActivity(UserActivity.class).setup().get(), R.id.user_name));
        assertEquals("修改手机号", text(Robolectric.buildActivity(ChangePhoneActivity.class).setup().get(), R.id.tv_title));
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndAMatchingRepeat() {
        TestSupport.loggedInAs(server, "1");
        ChangePwdActivity pwd = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        fillPasswords(pwd, "123456", "abcdef", "abcdeg");
        // The repeat mismatch is reported in a dialog and nothing is changed on the server.
        waitUntil(() -> dialogSays("两次输入密码不对"));
        fillPasswords(pwd, "654321", "abcdef", "abcdef");
        waitUntil(() -> dialogSays("原密码错误"));
        // A wrong old password clears the old-password field and leaves the stored password as it
        // was.
        assertEquals("", text(pwd, R.id.et_old_pwd));
        assertEquals("123456", server.find("users", "id", "1").getString("pswd"));

        fillPasswords(pwd, "123456", "abcdef", "abcdef");
        waitUntil(() -> dialogSays("修改成功"));
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_ok).performClick();
        // Only OK in the success dialog finishes the screen, and the new password is then stored.
        assertTrue(pwd.isFinishing());
        assertEquals("abcdef", server.find("users", "id", "1").getString("pswd"));
    }

    @Test
    public void notificationsAreListedAndMarkedRead() {
        TestSupport.loggedInAs(server, "1");
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        waitUntil(() -> visibleText(notify).contains("欢迎使用"));
        String shown = visibleText(notify);
        // The two messages appear in this order; a message not meant for user "1" is not shown at
        // all.
        assertTrue(shown.indexOf("订单已确认") < shown.indexOf("音乐季门票开售"));
        assertFalse(shown.contains("考勤提醒"));
        // Opening the list marks every reference of user "1" as read; the one left waiting belongs
        // to user "2".
        waitUntil(() -> server.where("messageRefs", "readState", "wait").size() == 1);
        assertEquals("2", server.where("messageRefs", "readState", "wait").get(0).getString("userId"));

        UserActivity centre = userCentre();
        // With nothing unread, the centre hides its red dot.
        waitUntil(() -> centre.findViewById(R.id.img_point).getVisibility() == View.INVISIBLE);

        // nothing to show: the refresh still ends
        server.table("messageRefs").clear();
        NotifyActivity none = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        // With no messages the refresh still ends and the pull-to-refresh hint shows again.
        waitUntil(() -> visibleText(none).contains("下拉刷新"));
    }

    @Test
    public void weChatIdIsCopiedToTheClipboard() throws Exception {
        TestSupport.loggedInAs(server, "1");
        UserActivity centre = userCentre();
        tap(centre.findViewById(R.id.tv_my_wx));
        TianFuWeiXinActivity wx = next(centre, TianFuWeiXinActivity.class);
        wx.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) wx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the shown ID on the clipboard and confirms with a toast.
        assertEquals("天府·云端小城", clipboard.getText().toString());
        assertEquals("复制成功，可以在微信里面查找了。", ShadowToast.getTextOfLatestToast());
    }

    private UserActivity userCentre() {
        UserActivity centre = Robolectric.buildActivity(UserActivity.class).setup().get();
        String nick = server.find("users", "id", "1").getString("nickName");
        // Waits until the centre shows the server's nickname, so callers start from a loaded,
        // cached profile.
        waitUntil(() -> nick.equals(text(centre, R.id.user_name)));
        return centre;
    }

    /**
     * Fills all three password fields and taps OK; the screen checks the repeat before it asks the
     * server.
     */
    private static void fillPasswords(ChangePwdActivity pwd, String old, String fresh, String repeat) {
        type(pwd, R.id.et_old_pwd, old);
        type(pwd, R.id.et_new_pwd, fresh);
        type(pwd, R.id.et_commit_pwd, repeat);
        pwd.findViewById(R.id.btn_ok).performClick();
    }

    private static UserInfoEntity cachedProfile() {
        // Reads the profile the app cached in the "userInfo" preferences; tests use it to see what
        // later screens will show without a server call.
        return new SharedPreferencesUtils(RuntimeEnvironment.getApplication(), "userInfo").getObject("userInfo", UserInfoEntity.class);
    }
}
