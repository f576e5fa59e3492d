/*
 * Hosts the app's three bottom tabs and runs the main screen's start-up work. onCreate calls
 * ActivityStack.finishUntil for this class, builds the views and fragments, registers for EventBus
 * events and a connectivity receiver, schedules the daily alarm unless it was turned off, and
 * fetches the remote switch config. Tab slot 0 shows CourseFragment when a text book is stored and
 * ChooseGradeFragment otherwise, and FlagBean events swap that slot at run time. Each tab
 * selection posts a ProgressBean and, one second later, refreshes the user info unless
 * memberCheckPending has been set. A saved config with isZJtankuang set makes AppConfigEvent show
 * a blocking dialog.
 */
package com.selrivia.zjsyy.activity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;

import app.bean.AppConfigEvent;
import app.bean.EmptyDataBean;
import app.bean.EmptyDataBeanAlt;
import app.bean.FlagBean;
import app.bean.PlaceholderBeanS;
import app.bean.ProgressBean;
import app.config.AppConfigManager;
import app.config.UserDataManager;
import app.util.AlarmScheduler;
import app.util.ApiUrls;
import app.stack.ActivityStack;
import app.util.ResponseCodes;
import com.blankj.utilcode.util.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.application.DemoApplication;
import com.selrivia.zjsyy.fragment.ChooseGradeFragment;
import com.selrivia.zjsyy.fragment.CourseFragment;
import com.selrivia.zjsyy.fragment.MeFragment;
import com.selrivia.zjsyy.fragment.XuePinYinFragment;
import com.selrivia.zjsyy.model.AppConfig;
import com.selrivia.zjsyy.model.User;
import com.selrivia.zjsyy.view.receiver.IntentReceiver;
import com.selrivia.zjsyy.view.dialog.MemberOutDateDialog;

import app.picker.CheckListener;
import app.picker.ErrorListener;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;

import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseBottomTabActivity;

public class MainTabActivity extends BaseBottomTabActivity implements CheckListener {


	/**启动这个Activity的Intent
	 * @param context
	 * @return
	 */
	public static Intent newIntent(Context context) {
		return new Intent(context, MainTabActivity.class);
	}

	/**
	 * Filled from the INTENT_USER_ID extra in onCreate; stays 0 when the extra is absent.
	 */
	public long userId = 0;

	public XuePinYinFragment xuePinYinFragment;
	public CourseFragment courseFragment;
	public ChooseGradeFragment chooseGradeFragment;
	public MeFragment meFragment;


	public TextView redPointView;


	/**
	 * Set to true by the EmptyDataBeanAlt handler and reset to false in onCreate. While true, the
	 * delayed user-info refresh after a tab selection does nothing.
	 */
	public boolean memberCheckPending = false;

	@Override
	public int getFragmentContainerId() {
		return R.id.flMainTabFragmentContainer;
	}

	/**
	 * Fragments are created only when their field is still null. initView already creates all
	 * four, so these calls normally reuse those instances. Slot 0 is chosen on each call by
	 * whether a text book is stored.
	 */
	@Override
	public Fragment getFragment(int position) {
		switch (position) {
			case 0:
				if (UserDataManager.getInstance().getTextBook() != null) {
					if (courseFragment == null) {
						courseFragment = CourseFragment.newInstance();
					}
					return courseFragment;
				} else {
					if (chooseGradeFragment == null) {
						chooseGradeFragment = ChooseGradeFragment.newInstance(false);
					}
					return chooseGradeFragment;
				}

			case 1:
				if (xuePinYinFragment == null) {
					xuePinYinFragment = XuePinYinFragment.newInstance();
				}
				return xuePinYinFragment;

			case 2:
				if (meFragment == null) {
					meFragment = MeFragment.newInstance();
				}
				// Opening tab 2 records that the red point was seen, so initView hides it on later
				// launches. This needs redPointView, which initView assigns.
				SPUtils.getInstance().put("SHOW_PINYIN_RED_POINT_MAINTAB", true);
				redPointView.setVisibility(View.INVISIBLE);
				return meFragment;
			default:
				return null;
		}
	}

	/**
	 * The ids run Tab1, Tab0, Tab2, so position 0 maps to the llBottomTabTab1 view and position 1
	 * to llBottomTabTab0. The icon and text arrays below use the same order and must stay aligned
	 * with this one.
	 */
	@Override
	public int[] getTabIds() {
		return new int[]{R.id.llBottomTabTab1, R.id.llBottomTabTab0, R.id.llBottomTabTab2};
	}

	@Override
	public int[][] getTabIconAndTextIds() {
		return new int[][]{
				new int[]{R.id.ivBottomTabTab1, R.id.ivBottomTabTab0, R.id.ivBottomTabTab2},
				new int[]{R.id.tvBottomTabTab1, R.id.tvBottomTabTab0, R.id.tvBottomTabTab2}
		};
	}

	@Override
	public void onTabSelected(int position) {
		ProgressBean bean = new ProgressBean();
		bean.setProgress(position);
		// The position travels in the ProgressBean's progress field for any subscriber.
		EventBus.getDefault().post(bean);
		if (position == 1) {
			// Only position 1, the XuePinYinFragment slot, also gets a PlaceholderBeanS.
			EventBus.getDefault().post(new PlaceholderBeanS());
		}

		// The flag is read when the runnable runs, one second later. A memberCheckPending set in
		// the meantime therefore still cancels the refresh.
		new Handler().postDelayed(new Runnable() { // 延迟 1 秒后执行
			@Override
			public void run() {
				if (!memberCheckPending) {
					LogUtils.dTag("updateUserInfo", "selectTab");
					fetchUserInfo();
				}
			}
		}, 1000);
	}


	@Override
	public void initData() {
		super.initData();
		DemoApplication.getInstance().initThirdPartySdks();
	}

	@Override
	public void initEvent() {
		super.initEvent();

	}

	@Override
	public void initView() {
		super.initView();
		exitAnim = R.anim.bottom_push_out;
		ImmersionBar statusBar = ImmersionBar.with(this);
		statusBar.statusBarDarkFont(true);
		statusBar.init();
		// All four fragments are built up front. Both branches for slot 0 exist before getFragment
		// or the FlagBean handler needs them.
		xuePinYinFragment = XuePinYinFragment.newInstance();
		courseFragment = CourseFragment.newInstance();
		chooseGradeFragment = ChooseGradeFragment.newInstance(false);
		meFragment = MeFragment.newInstance();

		redPointView = findView(R.id.ic_red_point);


		// The key defaults to false, so the red point shows until tab 2 has been opened once.
		if (SPUtils.getInstance().getBoolean("SHOW_PINYIN_RED_POINT_MAINTAB")) {
			redPointView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Time of the last back press that showed the toast. Starting at 0 makes the first press
	 * always show the toast.
	 */
	public long lastBackPressTime = 0;

	/** Shows the network dialog over the tabs when the connection is lost. */
	public IntentReceiver networkReceiver = new IntentReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().finishUntil(MainTabActivity.class);


		setContentView(R.layout.main_tab_activity, this);

		intent = getIntent();
		userId = intent.getLongExtra("INTENT_USER_ID", userId);
		initView();
		initData();
		initEvent();

		// Registering after the view, data and event setup means sticky events delivered at
		// registration, such as AppConfigEvent, find the fragments and views ready.
		memberCheckPending = false;
		EventBus.getDefault().register(this);
		// A reminder that the user turned off in the settings stays off.
		if (SPUtils.getInstance().getBoolean("SP_ALARM_REMIND_ON", true)) {
			scheduleDailyTask();
		}


		checkFunctionSwitch();
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		unregisterReceiver(networkReceiver);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FlagBean event) {

		if (event == null) {
			return;
		}

		// Only acts when the base class holds exactly three tab fragments.
		if (fragments.length != 3) {
			return;
		}


		// CourseFragment is used only when a text book exists and the flag is false. For example,
		// a flag of true forces ChooseGradeFragment even with a text book stored.
		if (UserDataManager.getInstance().getTextBook() != null && !event.isFlag()) {
			fragments[0] = courseFragment;
		} else {

			fragments[0] = chooseGradeFragment;
		}

		// Replaces the container's content directly with the new slot-0 fragment.
		fragmentManager.beginTransaction().replace(getFragmentContainerId(), fragments[0]).commit();
	}


	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(EmptyDataBean event) {
	}


	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(EmptyDataBeanAlt event) {
		if (event == null) {
			return;
		}

		// If selectTab leads to onTabSelected, the refresh scheduled there reads
		// memberCheckPending a second later. Because the flag is set just below, that refresh is
		// skipped.
		selectTab(0);
		memberCheckPending = true;
	}


	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onAppConfigEvent(AppConfigEvent event) {
		if (event == null) {
			return;
		}

		// Reads the config saved by checkFunctionSwitch, not anything carried in the event.
		if (AppConfigManager.getInstance().getConfig().isZJtankuang()) {
			showMemberOutDateDialog();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			// Example: a first press at t shows the toast. A second press at t+1500 ms is within
			// 2000, so the app exits. A second press at t+2500 ms shows the toast again and resets
			// the timer.
			if (currentTime - lastBackPressTime > 2000) {
				// 第一次点击，提示用户再按一次
				showShortToast("再按一次退出");
				lastBackPressTime = currentTime;
				return true;
			} else {
				// 两秒内再次点击，退出应用
				ActivityStack.getInstance().finishAllActivities();

				System.exit(0);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}


	public final void checkFunctionSwitch() {
		// A response counts as success only when status equals OK_CODE and success is true. On
		// failure, the server's msg is shown as a toast.
		ApiUrls.getAppSwitches("funtionswitch", 0, new ErrorListener() {
			@Override
			public void onHttpResponse(int requestType, String result, Exception e) {
				try {
					JSONObject jsonObject = JSON.parseObject(result);
					if (jsonObject != null) {
						if (jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(ResponseCodes.OK_CODE)
								&& jsonObject.get("success") != null && (((Boolean) jsonObject.get("success")))) {
							Object data = jsonObject.get("data");
							AppConfig config = null;
							if (data != null) {
								// data may be a JSON object mapped onto AppConfig, or a bare
								// boolean. For example, true gives ZJtankuang 1 and false gives 0.
								if (data instanceof JSONObject) {
									config = JSON.toJavaObject((JSONObject) data, AppConfig.class);
								} else if (data instanceof Boolean) {
									config = new AppConfig();
									config.setZJtankuang(((boolean) data) ? 1 : 0);
								}

								AppConfigManager.getInstance().saveConfig(config);
							}
						} else {
							if (jsonObject.get("msg") != null) {
								ToastUtils.showShort((String) jsonObject.get("msg"));
							}

						}
					}
				} catch (Exception ee) {
					ee.printStackTrace();
					// Any parse or cast failure, such as a non-integer status, saves ZJtankuang as
					// 1 on the current config.
					AppConfig config = AppConfigManager.getInstance().getConfig();
					config.setZJtankuang(1);
					AppConfigManager.getInstance().saveConfig(config);
				}


			}
		});
	}


	/**
	 * 设置从今天中午 12 点（GMT+8）开始、每 24 小时重复一次的定时任务
	 */
	public final void scheduleDailyTask() {
		// 设置定时任务的开始时间
		Calendar startTime = Calendar.getInstance();
		startTime.setTimeInMillis(System.currentTimeMillis());
		// The zone is set after the current time, so the fields below are recomputed in GMT+8. The
		// start is the time chosen in the settings (noon by default), tomorrow if already past.
		String time = SPUtils.getInstance().getString("SP_ALARM_TIME_SRT", "12:00");
		startTime.setTimeZone(TimeZone.getTimeZone("GMT+8")); // 设置时区
		// The stored time is expected as HH:mm. For "07:30", substring(0, 2) gives hour 7 and
		// substring(3) gives minute 30. Other forms make parseInt throw.
		startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
		startTime.set(Calendar.MINUTE, Integer.parseInt(time.substring(3)));
		startTime.set(Calendar.SECOND, 0); // 设置为 0 秒
		startTime.set(Calendar.MILLISECOND, 0); // 设置为 0 毫秒
		// Example: at 13:00 GMT+8 with "12:00", the start moves to 12:00 the next day. At 11:00 it
		// stays at 12:00 today.
		if (startTime.getTimeInMillis() <= System.currentTimeMillis()) {
			startTime.add(Calendar.DAY_OF_MONTH, 1);
		}

		// 设置定时任务的时间间隔
		long interval = AlarmManager.INTERVAL_DAY; // 24 小时

		// 调用 AlarmScheduler 来设置定时任务
		AlarmScheduler.scheduleRepeating(this, startTime.getTimeInMillis(), interval);
	}


	/**
	 * The cancel button is hidden, and back presses and outside taps cannot close the dialog.
	 * Confirm hides the keyboard and opens ServicesActivity without dismissing the dialog.
	 */
	public final void showMemberOutDateDialog() {
		MemberOutDateDialog mDialog = new MemberOutDateDialog(this);
		mDialog.setTitle("温馨提示");
		mDialog.setContent("产品暂时维护中，如有疑问请咨询客服");
		mDialog.setConfirmText("咨询客服");
		mDialog.setCancelHidden(true);
		mDialog.setHeadImage(R.drawable.dialog_hint);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);

		mDialog.setListener(new MemberOutDateDialog.OnOutDateListener() {
			@Override
			public void onConfirm() {
				BaseActivity activity = context;
				activity.hideKeyboard();
				Intent servicesIntent = ServicesActivity.createIntent(activity, "联系客服");
				toActivity(servicesIntent);
			}

			@Override
			public void onCancel() {

			}
		});
		mDialog.show();
	}

	public final void fetchUserInfo() {
		// Uses the same status and success check as checkFunctionSwitch. The user is saved only
		// when a data object is present. Exceptions are only printed.
		ApiUrls.getUserInfo(0, new ErrorListener() {
			@Override
			public void onHttpResponse(int requestType, String result, Exception e) {
				try {
					JSONObject jsonObject = JSON.parseObject(result);
					if (jsonObject != null) {
						if (jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(ResponseCodes.OK_CODE)
								&& jsonObject.get("success") != null && (((Boolean) jsonObject.get("success")))) {
							JSONObject data = jsonObject.getJSONObject("data");
							User user = null;
							if (data != null) {
								user = JSON.toJavaObject(data, User.class);
							}
							if (user != null) {
								UserDataManager.getInstance().saveUser(user);
							}
						} else {
							if (jsonObject.get("msg") != null) {
								ToastUtils.showShort((String) jsonObject.get("msg"));
							}
						}
					}
				} catch (Exception ee) {
					ee.printStackTrace();

				}
			}
		});
	}


	/**
	 * Confirm opens RechargeActivity and then dismisses the dialog; cancel only dismisses it.
	 */
	public void showRechargeDialog() {

		MemberOutDateDialog rechargeDialog = new MemberOutDateDialog(this);
		rechargeDialog.setListener(new MemberOutDateDialog.OnOutDateListener() {
			@Override
			public void onConfirm() {
				BaseActivity activity = MainTabActivity.this;

				Intent rechargeIntent = RechargeActivity.newIntent(activity, "会员");
				toActivity(rechargeIntent);
				if (rechargeDialog != null) {
					rechargeDialog.dismiss();
				}
			}

			@Override
			public void onCancel() {
				if (rechargeDialog != null) {
					rechargeDialog.dismiss();
				}

			}
		});
		rechargeDialog.show();

	}


	@Override
	public void onDragBottom(boolean rightToLeft) {

	}
}
