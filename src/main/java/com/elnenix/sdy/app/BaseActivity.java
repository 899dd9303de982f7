/*
 * Base for the app's screens. onCreate hides the title and the action bar and makes the status bar
 * translucent on KitKat and later. It measures the status bar, registers the activity with
 * MyApplication and then calls the subclass hooks findViews, setEvent and initDate in that order.
 * Network replies reach the shared handler, which passes every message to the subclass's
 * getMessage. While isShow is true it also turns codes 401 and 402 into a re-login dialog that
 * clears the stored login. The class also offers a reused toast, a title bar with a back button,
 * and a phone call that asks for the call permission when needed.
 */
package com.elnenix.sdy.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.elnenix.sdy.R;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.NetWorkUtils;
import com.elnenix.sdy.utils.PrefUtils;

import org.xutils.x;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Filled in onCreate with the concrete subclass's fully qualified class name; it is null
     * before that.
     */
    public String LOGACTIVITAG;
    protected Context context;
    public LinearLayout titleBack;
    private Toast mToast;
    /**
     * When false, the handler still passes messages to getMessage but shows no login dialog for
     * 401 or 402.
     */
    public boolean isShow = true;
    /**
     * Status bar height in pixels; 40 stays only when the lookup in onCreate finds no system
     * resource.
     */
    public int statusBarHeight = 40;

    /**
     * 初始化组件
     */
    protected abstract void findViews();

    /**
     * 初始化监听控件
     */
    protected abstract void setEvent();

    /**
     * 初始化数据
     */
    protected abstract void initDate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before any content view is set, which is why it comes ahead of
        // super.onCreate and the view injection below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        // xUtils injection of the annotated views runs before findViews, so subclasses can already
        // use the injected fields there.
        x.view().inject(this);
        context = this;
        LogUtils.e("" + this.getLocalClassName());
        Resources resources = context.getResources();
        // Looks up the platform's own status_bar_height dimension by name; getIdentifier returns 0
        // when nothing is found, which keeps the default of 40.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        LOGACTIVITAG = this.getClass().getName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getSupportActionBar().hide();
        // The hooks run in a fixed order: views first, then listeners that may refer to them, then
        // data loading, whose network replies come back through handler.
        findViews();
        setEvent();
        initDate();
    }

    /**
     * On Lollipop and later this lays the content out under the status bar and paints the bar
     * transparent; on KitKat it sets only the translucent-status flag; older versions are left as
     * they are.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * The current layout must contain back_layout and tv_title; a click on back_layout finishes
     * the activity. Because "" is prefixed, a null title shows as the text null.
     */
    public void initTitle(String title) {
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("" + title);
    }

    // 是否需要返回
    public void startActivity(Class clazz, boolean isFinish) {
        // When isFinish is true, the current screen closes after starting the next one, so Back
        // will not return to it.
        startActivity(new Intent(this, clazz));
        if (isFinish) finish();
    }

    /**
     * 检查网络
     */
    protected void checkNetwork() {
        // This only warns with a long toast; the caller goes on either way.
        if (!NetWorkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "没有可用的网络连接!", Toast.LENGTH_LONG).show();
        }
    }

    public void showShortToast(String text, Context context) {
        // A single Toast is reused, so a new message replaces the text on screen instead of
        // queueing behind it; the context argument is used only when the toast is first created.
        if (mToast == null) {
            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public void showLongToast(String text, Context context) {
        // Same reuse as showShortToast; the duration is set on every call because the shared toast
        // may last have been short.
        if (mToast == null) {
            mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Hides any toast still on screen so it does not stay after the screen closes.
        cancelToast();
        super.onBackPressed();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs there and can show dialogs.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The subclass sees every message first, including 401 and 402, whatever the value of
            // isShow.
            getMessage(msg, msg.what);
            if (isShow) {
                if (msg.what == 401) {
                    // Only a logged-in user gets the dialog, and isLoginTimeOutShow stops several
                    // failing requests from stacking dialogs; it is reset when either button is
                    // pressed.
                    if (PrefUtils.getInstance().getIsLogin() && !isLoginTimeOutShow) {
                        isLoginTimeOutShow = true;
                        new AlertDialog(context, "提示", "登录超时，请重新登录",
                                new AlertDialog.OnDialogButtonClickListener() {
                                    @Override
                                    public void onDialogButtonClick(int id, boolean isComfirm) {
                                        isLoginTimeOutShow = false;
                                        PrefUtils.getInstance().isLogin(false);// 无论登录超时点击取消还是确定，都将手机状态设置为未登录
                                        PrefUtils.getInstance().setToken("");
                                        PrefUtils.getInstance().setUserName("");
                                        // Both buttons log the user out above; only the confirm
                                        // button opens LoginActivity, which receives isGotoHome as
                                        // false.
                                        if (isComfirm) {
                                            startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                                        }

                                    }
                                }).show();
                    }
                } else if (msg.what == 402) {
                    // 402 is handled like 401, and only the dialog text differs; both share the
                    // isLoginTimeOutShow guard, so at most one of the two dialogs is open at a
                    // time.
                    if (PrefUtils.getInstance().getIsLogin() && !isLoginTimeOutShow) {
                        isLoginTimeOutShow = true;
                        new AlertDialog(context, "提示", "登录过期，获取不到您的最新消息，是否重新登录？",
                                new AlertDialog.OnDialogButtonClickListener() {
                                    @Override
                                    public void onDialogButtonClick(int id, boolean isComfirm) {
                                        isLoginTimeOutShow = false;
                                        PrefUtils.getInstance().isLogin(false);// 无论登录超时点击取消还是确定，都将手机状态设置为未登录
                                        PrefUtils.getInstance().setToken("");
                                        PrefUtils.getInstance().setUserName("");
                                        if (isComfirm) {
                                            startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                                        }

                                    }
                                }).show();
                    }
                }
            }
        }
    };

    /**
     * Receives every message posted to handler, with method equal to msg.what, for example 201
     * posted by BaseController for an empty query.
     */
    protected abstract void getMessage(Message msg, int method);

    /**
     * True while a 401 or 402 dialog is on screen.
     */
    private boolean isLoginTimeOutShow;
    private String phone;
    /**
     * Request code that callPhone passes when it asks for the CALL_PHONE permission.
     */
    public final int CELLPHONE_OK = 432;

    public void callPhone(String cellPhnoe) {
        this.phone = cellPhnoe;
        Uri uri = Uri.parse("tel:" + cellPhnoe);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        // Above API 22 CALL_PHONE is a runtime permission; if it has not been granted yet, this
        // call only makes the request and places no call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {// 已有权限
                intent.setData(uri);
                startActivity(intent);
            } else {
                // 请求权限，请求码用来标示该请求
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CELLPHONE_OK);
            }
        } else {
            // Below API 23 the permission granted at install is enough, so the call starts at
            // once.
            intent.setData(uri);
            startActivity(intent);
        }
    }
}
