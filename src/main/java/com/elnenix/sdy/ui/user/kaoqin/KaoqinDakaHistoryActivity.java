/*
 * Shows one day's clock-in and clock-out record for the user kept in preferences, along with that
 * day's work-hour rule. initDate reads the day from the launching intent and calls
 * getKaoqinDakaInfo. That method asks UserController for both the punch record and the rule,
 * passing the shared handler, and getMessage fills the injected views from the JSON replies under
 * codes 20049 and 20054. Tapping the date opens ChooseDateActivity. onActivityResult then reloads
 * for the chosen day, or, if today was picked, opens KaoQinDakaActivity and closes this screen.
 */
package com.elnenix.sdy.ui.user.kaoqin;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.KaoQinUserInfoEntity;
import com.elnenix.sdy.entity.KaoqinDakaEntity;
import com.elnenix.sdy.entity.SignTraceNewEntity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 打卡历史
 */
@ContentView(R.layout.activity_kaoqin_daka_history)
public class KaoqinDakaHistoryActivity extends BaseActivity {

	// 考勤信息
	@ViewInject(R.id.tvAddr)
	TextView tvAddr;
	@ViewInject(R.id.iv_shangbanstate)
	ImageView iv_shangbanstate;
	@ViewInject(R.id.tvshangbanstate)
	TextView tvshangbanstate;

	@ViewInject(R.id.tv_xiabanTime)
	TextView tv_xiabanTime;
	@ViewInject(R.id.tvxiabanAddr)
	TextView tvxiabanAddr;
	@ViewInject(R.id.iv_xiabanstate)
	ImageView iv_xiabanstate;
	@ViewInject(R.id.tvxiabanstate)
	TextView tvxiabanstate;

	@ViewInject(R.id.rladdr)
	RelativeLayout rladdr;
	@ViewInject(R.id.rlshangbanstate)
	RelativeLayout rlshangbanstate;
	@ViewInject(R.id.rlxiabanaddr)
	RelativeLayout rlxiabanaddr;
	@ViewInject(R.id.rlxiabanstate)
	RelativeLayout rlxiabanstate;

	@ViewInject(R.id.tv_date)
	TextView tv_date;
	@ViewInject(R.id.ll_shangbanright)
	LinearLayout ll_shangbanright;
	@ViewInject(R.id.tv_ShanbanTime)
	TextView tvShangban;
	@ViewInject(R.id.tv_shangban_time)
	TextView tv_shangban_time;
	@ViewInject(R.id.tv_name)
	TextView tv_name;

	@Override
	protected void getMessage(Message msg, int arg) {
		switch (msg.what) {
		case 20049:// 获取当天打卡记录
			// A null payload marks both punches as absent and hides all four detail rows, while an
			// empty string leaves every view as it already was.
			if (msg.obj != null) {
				if (!TextUtils.isEmpty((String) msg.obj)) {
					// All four rows are made visible first because a reply for an earlier date may
					// have hidden some of them.
					rladdr.setVisibility(View.VISIBLE);
					rlshangbanstate.setVisibility(View.VISIBLE);
					rlxiabanaddr.setVisibility(View.VISIBLE);
					rlxiabanstate.setVisibility(View.VISIBLE);
					KaoqinDakaEntity bean = JSON.parseObject((String) msg.obj, KaoqinDakaEntity.class);

					int signWorkTime = bean.getSignWorkTime();
					int signQuitTime = bean.getSignQuitTime();
					// Concatenating with "" turns a null trace into the text "null", which is why
					// the check below compares against that word instead of testing for null.
					String signTraceNew = bean.getSignTraceNew() + "";

					// -28800000 表示未打卡
					if (signWorkTime == -28800000) {
						// With no clock-in time but a trace record present, the trace's own time
						// and location are shown and the state is always labelled as field work;
						// with no trace either, the morning is marked absent and its address and
						// state rows are hidden.
						if (!signTraceNew.equalsIgnoreCase("null")) {
							SignTraceNewEntity signTraceNewEntity = JSON.parseObject(signTraceNew,
									SignTraceNewEntity.class);
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							String time = sdf.format((signTraceNewEntity.getCreateDate()));
							tvShangban.setText("上班打卡时间" + time);
							tvShangban.setTextColor(getResources().getColor(R.color.text00));
							tvAddr.setText(signTraceNewEntity.getLocation() + "");
							iv_shangbanstate.setBackground(getResources().getDrawable(R.mipmap.cdzt));
							tvshangbanstate.setText("外勤");
							tvshangbanstate.setTextColor(getResources().getColor(R.color.btncolorred));
						} else {
							tvShangban.setText("缺勤");
							tvShangban.setTextColor(getResources().getColor(R.color.btncolorred));
							rladdr.setVisibility(View.GONE);
							rlshangbanstate.setVisibility(View.GONE);
						}
					} else {
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
						// The int is boxed, and DateFormat.format treats a Number as milliseconds
						// since the epoch, so only the hour and minute in the device's default
						// time zone are shown.
						String time = sdf.format((signWorkTime));
						tvShangban.setText("上班打卡时间" + time);
						tvShangban.setTextColor(getResources().getColor(R.color.text00));
						tvAddr.setText(bean.getLocation() + "");
						String workState = bean.getWorkState();

						// The state string is matched by substring and the first matching branch
						// wins, so a value containing both "ieldwork" and "eLate" is shown as
						// field work; a value matching none of the four fragments counts as normal
						// and gets the plain icon.
						if (workState.indexOf("ieldwork") >= 0) {
							iv_shangbanstate.setBackground(getResources().getDrawable(R.mipmap.cdzt));
							tvshangbanstate.setText("外勤");
							tvshangbanstate.setTextColor(getResources().getColor(R.color.btncolorred));

						} else if (workState.indexOf("eLate") >= 0) {
							iv_shangbanstate.setBackground(getResources().getDrawable(R.mipmap.cdzt));
							tvshangbanstate.setText("迟到");
							tvshangbanstate.setTextColor(getResources().getColor(R.color.btncolorred));
						} else if (workState.indexOf("bsenteeism") >= 0) {
							iv_shangbanstate.setBackground(getResources().getDrawable(R.mipmap.cdzt));
							tvshangbanstate.setText("旷工");
							tvshangbanstate.setTextColor(getResources().getColor(R.color.btncolorred));
						} else if (workState.indexOf("issingGard") >= 0) {
							iv_shangbanstate.setBackground(getResources().getDrawable(R.mipmap.cdzt));
							tvshangbanstate.setText("缺卡");
							tvshangbanstate.setTextColor(getResources().getColor(R.color.btncolorred));
						} else {
							iv_shangbanstate.setBackground(getResources().getDrawable(R.mipmap.zt));
							tvshangbanstate.setText("正常");
							tvshangbanstate.setTextColor(getResources().getColor(R.color.color3e));
						}
					}
					// Clock-out uses the same sentinel as clock-in but has no trace fallback: a
					// missing time always means absent, with the address and state rows hidden.
					if (signQuitTime == -28800000) {
						tv_xiabanTime.setText("缺勤");
						tv_xiabanTime.setTextColor(getResources().getColor(R.color.btncolorred));
						rlxiabanaddr.setVisibility(View.GONE);
						rlxiabanstate.setVisibility(View.GONE);
					} else {
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
						String time = sdf.format((signQuitTime));
						tv_xiabanTime.setText("下班打卡时间" + time);
						tv_xiabanTime.setTextColor(getResources().getColor(R.color.text00));
						// The clock-out address reuses the record's single location field, the
						// same one shown for clock-in.
						tvxiabanAddr.setText(bean.getLocation() + "");
						String quitState = bean.getQuitState();
						// Same first-match substring order as for clock-in, with "Early" in place
						// of the lateness fragment.
						if (quitState.indexOf("ieldwork") >= 0) {
							iv_xiabanstate.setBackground(getResources().getDrawable(R.mipmap.cdzt));
							tvxiabanstate.setText("外勤");
							tvxiabanstate.setTextColor(getResources().getColor(R.color.btncolorred));
						} else if (quitState.indexOf("Early") >= 0) {
							iv_xiabanstate.setBackground(getResources().getDrawable(R.mipmap.cdzt));
							tvxiabanstate.setText("早退");
							tvxiabanstate.setTextColor(getResources().getColor(R.color.btncolorred));
						} else if (quitState.indexOf("bsenteeism") >= 0) {
							iv_xiabanstate.setBackground(getResources().getDrawable(R.mipmap.cdzt));
							tvxiabanstate.setText("旷工");
							tvxiabanstate.setTextColor(getResources().getColor(R.color.btncolorred));
						} else if (quitState.indexOf("issingGard") >= 0) {
							iv_xiabanstate.setBackground(getResources().getDrawable(R.mipmap.cdzt));
							tvxiabanstate.setText("缺卡");
							tvxiabanstate.setTextColor(getResources().getColor(R.color.btncolorred));
						} else {
							iv_xiabanstate.setBackground(getResources().getDrawable(R.mipmap.zt));
							tvxiabanstate.setText("正常");
							tvxiabanstate.setTextColor(getResources().getColor(R.color.color3e));
						}
					}
				}
			} else {

				tvShangban.setText("缺勤");
				tvShangban.setTextColor(getResources().getColor(R.color.btncolorred));
				tv_xiabanTime.setText("缺勤");
				tv_xiabanTime.setTextColor(getResources().getColor(R.color.btncolorred));
				rladdr.setVisibility(View.GONE);
				rlshangbanstate.setVisibility(View.GONE);
				rlxiabanaddr.setVisibility(View.GONE);
				rlxiabanstate.setVisibility(View.GONE);
			}
			break;
		case 20054:// 获取考勤规则
			String sucString = (String) msg.obj;
			// optString yields an empty string for a missing key, so a reply lacking both times
			// still sets the label, with nothing on either side of the dash; malformed JSON only
			// logs the stack trace and leaves the label unchanged.
			if (sucString != null && !TextUtils.isEmpty(sucString)) {
				try {
					JSONObject jsonObject = new JSONObject(sucString);
					String xiaban = jsonObject.optString("quitTime");
					String shangban = jsonObject.optString("workTime");
					tv_shangban_time.setText("上班时间" + shangban + "-" + xiaban);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void findViews() {
		initTitle("考勤打卡");
		// The user info is read from the "kaoqinuserinfo" preferences store. If nothing is stored,
		// the name stays empty.
		KaoQinUserInfoEntity userInfoEntity = new SharedPreferencesUtils(context, "kaoqinuserinfo")
				.getObject("kaoqinuserinfo", KaoQinUserInfoEntity.class);
		if (userInfoEntity != null) {
			tv_name.setText(userInfoEntity.getUserName() + "");
		}
	}

	@Override
	protected void setEvent() {
		tv_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 202 is sent, but onActivityResult checks only the result code, so
				// the picker must finish with result code 202 for its choice to take effect.
				startActivityForResult(new Intent(context, ChooseDateActivity.class), 202);
			}
		});
	}

	@Override
	protected void initDate() {
		// "time" is the value sent to the server and "showtime" is only the label text; both must
		// be supplied by whoever starts this screen.
		String time = getIntent().getStringExtra("time");
		String showTime = getIntent().getStringExtra("showtime");
		tv_date.setText(showTime);
		getKaoqinDakaInfo(time);
	}

	private void getKaoqinDakaInfo(String time) {
		// Both requests go out together, so the record and the rule can arrive in either order;
		// each handler case updates its own views, so the order does not matter.
		UserController.getInstance().getKaoqinDakaInfo(context, handler, time);
		UserController.getInstance().getDakaRule(context, handler, time);
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 202) {// 选择日期
			String time = data.getStringExtra("time");
			String showtime = data.getStringExtra("showtime");
			// Today is formatted without zero padding (month 3, day 5 ends in "-3-5"), so the
			// picker's time must use the same unpadded pattern for today to be recognised; a match
			// hands over to the live punch screen instead of showing history.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
			String mCurrentDate = format.format(System.currentTimeMillis());
			if (time.equalsIgnoreCase(mCurrentDate)) {
				startActivity(new Intent(context, KaoQinDakaActivity.class));
				finish();
			} else {
				tv_date.setText(showtime);
				getKaoqinDakaInfo(time);
			}
		}
	}
}
