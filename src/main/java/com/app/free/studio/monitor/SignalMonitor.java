/*
 * Subscribes to signal-strength updates from the telephony service and forwards each one to a
 * single listener. register must run before getOperatorName, since only register sets the
 * telephony reference both use.
 */
package com.app.free.studio.monitor;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * Hands each signal strength of the phone to the listener, and reads the network operator name.
 */
public class SignalMonitor extends PhoneStateListener {

	public interface SignalListener {
		void onSignalStrengthChanged(SignalStrength signalStrength);
	}

	private SignalListener listener;
	private TelephonyManager telephony;

	public void setListener(SignalListener listener) {
		this.listener = listener;
	}

	public void register(Context context) {
		telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(this, LISTEN_SIGNAL_STRENGTHS);
	}

	public void unregister() {
		// Does nothing if register never ran; LISTEN_NONE stops all updates to this listener.
		if (telephony != null)
			telephony.listen(this, LISTEN_NONE);
	}

	public String getOperatorName() {
		return telephony.getNetworkOperatorName();
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		// Updates that arrive while no listener is set are dropped.
		if (listener != null)
			listener.onSignalStrengthChanged(signalStrength);
	}
}
