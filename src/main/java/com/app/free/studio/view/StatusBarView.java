/*
 * Lock screen status strip that shows battery level and percent, charging state, signal strength,
 * operator name and a wifi icon, each switched by shared preferences. Battery and signal monitors
 * are created at construction only when a preference needs them. They are registered with this
 * view as listener when it is attached and unregistered on detach. Monitor callbacks post messages
 * 100 and 101 to a Handler, which swaps icons and text. A LoadTask started on each attach reads
 * the operator name and wifi state off the UI thread and applies them unless the view has been
 * detached.
 */
package com.app.free.studio.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.SignalStrength;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.free.studio.libs.FontUtils;
import com.app.free.studio.lockscreen.LockScreenUtils;
import com.app.free.studio.monitor.BatteryMonitor;
import com.app.free.studio.monitor.SignalMonitor;
import com.app.free.studio.rainy.locker.R;

import java.lang.reflect.Method;

public class StatusBarView extends RelativeLayout implements BatteryMonitor.BatteryListener, SignalMonitor.SignalListener {

	private static final int[] signalIcons = { R.drawable.phone_signal_1,
			R.drawable.phone_signal_2, R.drawable.phone_signal_3,
			R.drawable.signal_4, R.drawable.phone_signal_4 };
	/**
	 * Seven icons from low to full, picked by the level thresholds in handleMessage; the green set
	 * is used while charging and must keep the same length and order.
	 */
	private static final int[] batteryIcons = { R.drawable.battery_10,
			R.drawable.battery_20, R.drawable.battery_35, R.drawable.battery_50,
			R.drawable.battery_75, R.drawable.battery_90, R.drawable.battery_full };
	private static final int[] batteryGreenIcons = { R.drawable.battery_10_green,
			R.drawable.battery_20_green, R.drawable.battery_35_green,
			R.drawable.battery_50_green, R.drawable.battery_75_green,
			R.drawable.battery_90_green, R.drawable.battery_full_green };

	private ImageView batteryImage, signalImage, chargeImage, wifiImage;
	private TextView batteryText, operatorText;
	private boolean detached = false, batteryDisplay, cdmaSupported,
			signalDisplay;

	private Context context;
	private BatteryMonitor batteryReceiver;
	private SignalMonitor signalReceiver;
	private LoadTask loadTask;

	public StatusBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public StatusBarView(Context context) {
		super(context);

		initialize(context);
	}

	private void initialize(Context context) {
		this.context = context;
		SharedPreferences shared = LockScreenUtils.getPreferences(context);

		// Either the battery icon or the percent needs level updates, so one monitor serves both;
		// with both preferences off, batteryReceiver stays null and is never registered.
		if (shared.getBoolean("key_battery_display", true)
				|| shared.getBoolean("key_battery_percent", true))
			batteryReceiver = new BatteryMonitor();

		if (shared.getBoolean("key_signal_display", true)
				|| shared.getBoolean("key_operator_display", true))
			signalReceiver = new SignalMonitor();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Read once per inflation; it gates both the signal icon level in the handler and the
		// signal icon's visibility in LoadTask.
		signalDisplay = LockScreenUtils.isSignalAvailable(context);

		SharedPreferences prefer = LockScreenUtils.getPreferences(context);

		// BatteryLevel
		batteryImage = findViewById(R.id.battery);
		chargeImage = findViewById(R.id.charge_on);
		batteryDisplay = prefer.getBoolean("key_battery_display", true);
		batteryImage.setVisibility(batteryDisplay ? View.VISIBLE : View.GONE);

		// BatteryPercent
		batteryText = findViewById(R.id.battery_value);
		wifiImage = findViewById(R.id.wifi);
		if (prefer.getBoolean("key_battery_percent", true)) {
			batteryText.setVisibility(View.VISIBLE);
			FontUtils.applyFont(context, "key_battery_font", batteryText, true);
		} else
			batteryText.setVisibility(GONE);

		signalImage = findViewById(R.id.signal);
		if (!prefer.getBoolean("key_signal_display", true))
			signalImage.setVisibility(View.GONE);

		operatorText = findViewById(R.id.operator);
		if (!prefer.getBoolean("key_operator_display", true)) {
			operatorText.setVisibility(View.GONE);
		} else {
			FontUtils.applyFont(context, "key_operator_font", operatorText, false);
		}

		FontUtils.applyFont(context, "key_battery_font", batteryText, true);

		batteryText.setTextColor(LockScreenUtils.getInt(context, "key_battery_color", Color.WHITE));

		// Parsing the SDK string and comparing it against API 14 decides whether the level getters
		// are looked up; below that, the signal icon keeps level 4.
		cdmaSupported = Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (signalReceiver != null) {
			signalReceiver.setListener(this);
			signalReceiver.register(context);
		}
		detached = false;
		// A new task is created on each attach because an AsyncTask instance can execute only
		// once.
		loadTask = new LoadTask();
		loadTask.execute();

		if (batteryReceiver != null) {
			batteryReceiver.setListener(this);
			batteryReceiver.register(context);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Setting detached first lets a LoadTask that is still running skip its work instead of
		// touching the views of a detached view.
		detached = true;
		try {
			if (batteryReceiver != null)
				batteryReceiver.unregister(context);
			if (signalReceiver != null)
				signalReceiver.unregister();
			if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
				loadTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with the no-argument constructor, the Handler runs on the looper of the thread that
	 * builds the view, so monitor callbacks from any thread reach the views there.
	 */
	Handler handler = new Handler() {

		@Override
		public final void handleMessage(Message msg) {

			switch (msg.what) {
			case 100: {
				// arg1 carries the battery status and arg2 the level, as sent by onBatteryChanged.
				int index = msg.arg2;
				// The thresholds below map the level to an icon, e.g. 50 passes >35 and shows
				// index 3, 96 shows full, and 10 or lower shows index 0.
				int[] showIcon = batteryIcons;

				if (msg.arg1 == BatteryManager.BATTERY_STATUS_CHARGING) {
					showIcon = batteryGreenIcons;
					// The charge icon is hidden whenever the battery is not charging, but it is
					// shown only if the battery icon itself is displayed.
					if (batteryDisplay) {
						chargeImage.setVisibility(View.VISIBLE);
					}
				} else {
					showIcon = batteryIcons;
					chargeImage.setVisibility(View.GONE);
				}
				// Battery level icon
				int drawable = index > 95 ? showIcon[6]
						: index > 85 ? showIcon[5] : index > 60 ? showIcon[4]
								: index > 35 ? showIcon[3]
										: index > 20 ? showIcon[2]
												: index > 10 ? showIcon[1]
														: showIcon[0];

				batteryText.setText(index + "%");
				batteryImage.setImageResource(drawable);

			}
				break;
			case 101: {
				SignalStrength signalStrength = (SignalStrength) msg.obj;
				// Level 4 and phone_signal_5 are the fallback when signal is unavailable; without
				// the API check or a strength object, the icon becomes signalIcons[4].
				int level = 4;
				int drawable = R.drawable.phone_signal_5;
				// Signal level
				if (signalDisplay) {
					if (cdmaSupported && signalStrength != null)
						level = !signalStrength.isGsm() ? readSignalLevel(signalStrength,
								"getCdmaLevel") : readSignalLevel(
								signalStrength, "getLevel");
					drawable = signalIcons[level];
				}

				signalImage.setImageResource(drawable);

			}
				break;
			}
		}
	};

	@Override
	public final void onBatteryChanged(int status, int level) {
		// Dropping any queued battery message first means only the newest reading is applied.
		handler.removeMessages(100);
		handler.obtainMessage(100, status, level).sendToTarget();
	}

	@Override
	public final void onSignalStrengthChanged(SignalStrength signalStrength) {
		if (signalStrength != null) {
			handler.removeMessages(101);
			handler.obtainMessage(101, signalStrength).sendToTarget();
		}
	}

	// Calls a SignalStrength level getter by reflection; anything outside 0..4 gives 4
	private static int readSignalLevel(SignalStrength signalStrength, String methodName) {
		if (signalStrength != null) {
			try {
				// getDeclaredMethod looks only at methods declared on SignalStrength itself, and
				// setAccessible allows calling one that is not public; any failure falls back to
				// 4.
				Method method = SignalStrength.class
						.getDeclaredMethod(methodName);
				method.setAccessible(true);
				int result = (Integer) method.invoke(signalStrength);
				return (result > 4 || result < 0) ? 4 : result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return 4;
	}

	final class LoadTask extends AsyncTask<Void, Integer, Void> {

		private boolean wifiOn;
		private String operatorName;

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// detached is checked here and again in onPostExecute, since cancel(true) only
				// interrupts and may not stop a task already past this point.
				if (detached)
					return null;

				if (signalReceiver != null)
					operatorName = signalReceiver.getOperatorName();
				wifiOn = LockScreenUtils.isWifiConnected(context);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (detached)
				return;

			try {
				// With no operator name, both the operator and signal views are hidden; while
				// key_has_init is false, key_show_more is also turned off.
				if (operatorName == null || operatorName.equals("")) {
					operatorText.setVisibility(View.GONE);
					signalImage.setVisibility(View.GONE);

					if (!LockScreenUtils.getBoolean(context, "key_has_init", false)) {
						LockScreenUtils.putBoolean(context, "key_show_more", false);
					}
				} else {
					SharedPreferences shared = LockScreenUtils.getPreferences(context);

					if (shared.getBoolean("key_operator_display", true)) {
						// A saved key_operator_name overrides the name reported by the monitor.
						String shownName = shared.getString("key_operator_name",
								operatorName);

						operatorText.setText(shownName);
						operatorText.setVisibility(View.VISIBLE);

						operatorText.setTextColor(LockScreenUtils.getInt(context,
								"key_operator_text_color", Color.WHITE));
					}

					if (shared.getBoolean("key_signal_display", true)
							&& signalDisplay) {
						signalImage.setVisibility(View.VISIBLE);
					} else {
						signalImage.setVisibility(View.GONE);
					}
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}

			// The wifi icon is only ever made visible here; nothing in this task hides it again.
			if (wifiImage != null && wifiOn
					&& LockScreenUtils.getBoolean(context, "key_wifi_display", true)) {
				wifiImage.setVisibility(View.VISIBLE);
			}
		}
	}
}
