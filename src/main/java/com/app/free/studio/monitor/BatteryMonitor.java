/*
 * Registers itself for the battery-changed broadcast and turns each intent's level and scale into
 * a whole percent. It passes that percent with the charging status to one listener, and ignores
 * broadcasts while no listener is set.
 */
package com.app.free.studio.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Hands each battery broadcast's status and level in percent to the listener.
 */
public class BatteryMonitor extends BroadcastReceiver {

	public interface BatteryListener {
		void onBatteryChanged(int status, int level);
	}

	private BatteryListener listener;

	public void setListener(BatteryListener listener) {
		this.listener = listener;
	}

	public void register(Context context) {
		context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener == null)
			return;

		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
				BatteryManager.BATTERY_STATUS_UNKNOWN);
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Integer math truncates: level 45 of scale 50 gives 45 * 100 / 50 = 90, and 7 of 30 gives
		// 23. A missing scale counts as 100.
		listener.onBatteryChanged(status, level * 100 / scale);
	}
}
