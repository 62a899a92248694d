/*
 * Inflates the lock screen layout and stacks two full effect layers in its effects frame. Rain
 * streaks go in first, then raindrops, which draw on top as the later child. Each EffectView
 * animates itself once attached.
 */
package com.app.free.studio.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.app.free.studio.rainy.locker.R;
import com.app.free.studio.view.EffectView;
import com.app.free.studio.view.RainEffect;
import com.app.free.studio.view.RaindropEffect;

/**
 * The lock screen: rain streaks and drops on glass under the status bar.
 */
public class LockScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_screen);

		FrameLayout effects = findViewById(R.id.effects);
		effects.addView(new EffectView(this, new RainEffect(this, 0)));
		effects.addView(new EffectView(this, new RaindropEffect(this, 0)));
	}
}
