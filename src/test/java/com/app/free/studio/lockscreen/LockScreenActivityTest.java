/*
 * Robolectric tests that start the lock screen and check its status bar and two effect layers
 * against preferences, battery broadcasts, telephony and Wi-Fi state. Preferences persist across
 * setUp calls within one test. A test therefore changes one and calls setUp again to get a fresh
 * activity that reads it.
 */
package com.app.free.studio.lockscreen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.free.studio.rainy.locker.R;
import com.app.free.studio.view.EffectView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final PausedExecutorService executor = new PausedExecutorService();
	private ActivityController<LockScreenActivity> controller;
	private ShadowTelephonyManager phone;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(executor);
		controller = Robolectric.buildActivity(LockScreenActivity.class);
		// Shadows the telephony service of the activity being built, so the operator name, SIM
		// state and signal strength set here are what the activity reads.
		phone = shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE));
		phone.setNetworkOperatorName("Rain Tel");
	}

	private LockScreenActivity start() {
		controller.setup();
		// Setup starts the background loads on the paused executor. runAll executes them, and
		// idling the main looper then delivers their results to the views.
		executor.runAll();
		shadowOf(getMainLooper()).idle();
		return controller.get();
	}

	private View view(int id) {
		return controller.get().findViewById(id);
	}

	/**
	 * Returns the resource id the image's current drawable was created from, so the chosen icon
	 * can be compared with R.drawable ids.
	 */
	private static int shown(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private void prefer(String key, boolean value) {
		LockScreenUtils.putBoolean(app, key, value);
	}

	/**
	 * Builds a SignalStrength in which only the GSM part carries rssi in dBm; every other radio
	 * type keeps its default.
	 */
	private static SignalStrength gsm(int rssi) {
		return new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(rssi, 0, 0),
				new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(),
				new CellSignalStrengthLte(), new CellSignalStrengthNr());
	}

	private void battery(int status, int level, int scale) {
		// Sticky, so a receiver registered later, when start runs, still gets the last battery
		// state on registration.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, scale));
	}

	@Test
	public void startShowsStatusBarAndMovingRain() {
		LockScreenActivity activity = start();
		assertEquals(View.VISIBLE, view(R.id.battery).getVisibility());
		ViewGroup effects = (ViewGroup) view(R.id.effects);
		assertEquals(2, effects.getChildCount());
		assertTrue(effects.getChildAt(0) instanceof EffectView);
		assertTrue(effects.getChildAt(1) instanceof EffectView);

		// Draws the whole window twice, 100 ms of looper time apart. The scheduled effect redraws
		// run in that time and move the rain, so the two frames must differ.
		View window = activity.getWindow().getDecorView();
		Bitmap first = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(first));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		Bitmap second = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(second));
		assertFalse(first.sameAs(second));
	}

	@Test
	public void batteryShowsPercentAndIconByChargingState() {
		LockScreenUtils.getPreferences(app).edit().putInt("key_battery_color", 0xFF00FF00).commit();
		battery(BatteryManager.BATTERY_STATUS_CHARGING, 45, 50);
		start();
		// 45 of scale 50 is expected to show as 90%, in the stored color, with the green 90 icon
		// and the charging indicator shown.
		assertEquals("90%", ((TextView) view(R.id.battery_value)).getText().toString());
		assertEquals(0xFF00FF00, ((TextView) view(R.id.battery_value)).getCurrentTextColor());
		assertEquals(R.drawable.battery_90_green, shown(view(R.id.battery)));
		assertEquals(View.VISIBLE, view(R.id.charge_on).getVisibility());

		// A new sticky broadcast reaches the registered receiver once the looper idles.
		// Discharging at 15% is expected to show the 20 icon and hide the charging indicator.
		battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 15, 100);
		shadowOf(getMainLooper()).idle();
		assertEquals("15%", ((TextView) view(R.id.battery_value)).getText().toString());
		assertEquals(R.drawable.battery_20, shown(view(R.id.battery)));
		assertEquals(View.GONE, view(R.id.charge_on).getVisibility());
	}

	@Test
	public void batteryPreferencesHideIconAndText() {
		prefer("key_battery_display", false);
		prefer("key_battery_percent", false);
		battery(BatteryManager.BATTERY_STATUS_CHARGING, 100, 100);
		start();
		// With both display preferences off, the icon and percent are hidden, and so is the
		// charging indicator even though the state is charging.
		assertEquals(View.GONE, view(R.id.battery).getVisibility());
		assertEquals(View.GONE, view(R.id.battery_value).getVisibility());
		assertEquals(View.GONE, view(R.id.charge_on).getVisibility());
	}

	@Test
	public void signalIconFollowsLevelSimAndPreference() {
		start();
		// Signal updates arrive through the telephony listener after start. -100 dBm is expected
		// to show level 3, while -80 dBm shows level 4.
		phone.setSignalStrength(gsm(-100));
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, view(R.id.signal).getVisibility());
		assertEquals(R.drawable.phone_signal_3, shown(view(R.id.signal)));

		phone.setSignalStrength(gsm(-80));
		shadowOf(getMainLooper()).idle();
		assertEquals(R.drawable.phone_signal_4, shown(view(R.id.signal)));
	}

	@Test
	public void signalHiddenWithoutReadySimOrWhenTurnedOff() {
		phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		start();
		// With an absent SIM the signal icon stays gone even after an update, while its drawable
		// is expected to be phone_signal_5.
		phone.setSignalStrength(gsm(-80));
		shadowOf(getMainLooper()).idle();
		assertEquals(View.GONE, view(R.id.signal).getVisibility());
		assertEquals(R.drawable.phone_signal_5, shown(view(R.id.signal)));

		phone.setSimState(TelephonyManager.SIM_STATE_READY);
		prefer("key_signal_display", false);
		// setUp builds a new controller, so the next start creates a fresh activity that reads the
		// READY SIM and the signal preference turned off.
		setUp();
		start();
		assertEquals(View.GONE, view(R.id.signal).getVisibility());
	}

	@Test
	public void operatorNameShowsStoredNameFirst() {
		start();
		assertEquals("Rain Tel", ((TextView) view(R.id.operator)).getText().toString());

		// A stored operator name is expected to replace the network operator's name on the next
		// fresh activity.
		LockScreenUtils.getPreferences(app).edit().putString("key_operator_name", "My Rain").commit();
		setUp();
		start();
		assertEquals("My Rain", ((TextView) view(R.id.operator)).getText().toString());
	}

	@Test
	public void emptyOperatorHidesOperatorAndSignal() {
		phone.setNetworkOperatorName("");
		start();
		assertEquals(View.GONE, view(R.id.operator).getVisibility());
		assertEquals(View.GONE, view(R.id.signal).getVisibility());
		// An empty operator name is expected to hide both operator and signal, and to store false
		// under key_show_more.
		assertFalse(LockScreenUtils.getBoolean(app, "key_show_more", true));

		// With key_show_more removed and key_has_init set, a second empty-name start is expected
		// not to store false again, so the default true is read back.
		LockScreenUtils.getPreferences(app).edit().remove("key_show_more").commit();
		prefer("key_has_init", true);
		setUp();
		phone.setNetworkOperatorName("");
		start();
		assertTrue(LockScreenUtils.getBoolean(app, "key_show_more", true));
	}

	@Test
	public void reattachedStatusBarReloadsOperatorAndDropsDetachedLoad() {
		phone.setNetworkOperatorName("");
		// Unlike start, this does not idle the main looper after runAll. The first load, made with
		// an empty operator name, has run, but its result still waits for delivery.
		controller.setup();
		executor.runAll();
		View bar = (View) view(R.id.operator).getParent();
		ViewGroup parent = (ViewGroup) bar.getParent();
		// The bar is detached before that delivery and reattached with a real operator name. The
		// stale result is expected to be dropped and the reload's name shown, with key_show_more
		// left unchanged.
		parent.removeView(bar);
		phone.setNetworkOperatorName("Rain Tel");
		parent.addView(bar);
		executor.runAll();
		shadowOf(getMainLooper()).idle();
		assertEquals("Rain Tel", ((TextView) view(R.id.operator)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.operator).getVisibility());
		assertTrue(LockScreenUtils.getBoolean(app, "key_show_more", true));
	}

	@Test
	public void operatorPreferenceHidesName() {
		prefer("key_operator_display", false);
		start();
		assertEquals(View.GONE, view(R.id.operator).getVisibility());
	}

	@Test
	public void wifiIconShowsWhenConnectedUnlessHidden() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks Wi-Fi as connected in the shadow connectivity service, which isWifiConnected
		// reads.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		start();
		assertEquals(View.VISIBLE, view(R.id.wifi).getVisibility());

		// On a fresh activity, turning off key_wifi_display is expected to hide the icon even
		// while Wi-Fi is connected.
		prefer("key_wifi_display", false);
		setUp();
		start();
		assertEquals(View.GONE, view(R.id.wifi).getVisibility());
	}
}
