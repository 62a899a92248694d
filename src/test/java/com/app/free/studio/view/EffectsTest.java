/*
 * Draws the rain and raindrop effects straight onto a screen-sized bitmap and reads their private
 * drop state through reflection. It checks interval, motion and reset, and that release stops all
 * painting.
 */
package com.app.free.studio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.app.free.studio.lockscreen.LockScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final Bitmap screen = Bitmap.createBitmap(LockScreenUtils.getScreenWidth(app),
			LockScreenUtils.getScreenHeight(app), Bitmap.Config.ARGB_8888);
	private final Bitmap blank = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(screen);
	private final Paint paint = new Paint();

	/**
	 * Reads the private field named drops from the concrete effect class. The caller picks the
	 * type: a list for RainEffect and an array for RaindropEffect.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T drops(BaseEffect effect) throws Exception {
		Field field = effect.getClass().getDeclaredField("drops");
		field.setAccessible(true);
		return (T) field.get(effect);
	}

	// Draws a frame on a cleared screen and tells whether anything was painted.
	private boolean paints(BaseEffect effect, boolean move) {
		screen.eraseColor(0);
		effect.draw(canvas, move, paint);
		return !screen.sameAs(blank);
	}

	@Test
	public void rainStreaksFallAndComeBackAboveTheTop() throws Exception {
		RainEffect effect = new RainEffect(app, 0);
		assertEquals(30, effect.interval);
		RainEffect.Drop drop = EffectsTest.<List<RainEffect.Drop>>drops(effect).get(0);
		drop.posY = 100;
		float x = drop.posX;

		// A non-moving frame still paints but leaves the position alone. A moving one adds
		// fallSpeed to posY and keeps posX.
		assertTrue(paints(effect, false));
		assertEquals(100, drop.posY, 0);
		paints(effect, true);
		assertEquals(100 + drop.fallSpeed, drop.posY, 0);
		assertEquals(x, drop.posX, 0);
		assertTrue(drop.fallSpeed >= 12 && drop.fallSpeed <= 23);

		// At the screen height, a moving frame is expected to put the streak back within 50 pixels
		// above the top.
		drop.posY = LockScreenUtils.getScreenHeight(app);
		paints(effect, true);
		assertTrue(drop.posY <= 0 && drop.posY > -50);

		// After release nothing is drawn, even on a moving frame.
		effect.release();
		assertFalse(paints(effect, true));

		// A RainEffect built after the fast-animation preference is set is expected to use 15 ms
		// instead of 30.
		LockScreenUtils.putBoolean(app, "key_fast_animation", true);
		assertEquals(15, new RainEffect(app, 0).interval);
	}

	@Test
	public void raindropsDriftSpeedUpFadeAndRestart() throws Exception {
		RaindropEffect effect = new RaindropEffect(app, 0);
		assertEquals(20, effect.interval);
		RaindropEffect.Raindrop[] drops = drops(effect);
		assertEquals(5, drops.length);
		RaindropEffect.Raindrop drop = drops[0];
		// These values fix the next frames. Two moving frames are expected to reach posY 4 and
		// mark the drop landed; a third reaches posY 10, with alpha down by 3 and posX unchanged.
		drop.posX = 0;
		drop.posY = 0;
		drop.landAge = 2;
		drop.speedUp = 4;
		drop.alpha = 300;

		assertTrue(paints(effect, true));
		paints(effect, true);
		assertEquals(4, drop.posY, 0);
		assertTrue(drop.landed);
		paints(effect, true);
		assertEquals(10, drop.posY, 0);
		assertEquals(0, drop.posX, 0);
		assertEquals(297, drop.alpha);

		// Alpha 0 is expected to restart the drop: not landed, alpha at least 150 and speedY 2.
		// Its new posY runs from 10 up to a third of maxY past it, and it uses one of three
		// bitmaps.
		drop.alpha = 0;
		paints(effect, true);
		assertFalse(drop.landed);
		assertTrue(drop.alpha >= 150 && drop.speedY == 2);
		assertTrue(drop.posY >= 10 && drop.posY < drop.maxY / 3 + 10);
		assertTrue(drop.bitmapIndex >= 0 && drop.bitmapIndex < 3);

		// Reaching maxY also restarts the drop, even on a frame that does not move.
		drop.posY = drop.maxY;
		drop.alpha = 1;
		paints(effect, false);
		assertTrue(drop.alpha >= 150);

		effect.release();
		assertFalse(paints(effect, true));
	}
}
