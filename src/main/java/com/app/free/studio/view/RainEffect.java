/*
 * Animates a layer of falling rain from one bitmap. Construction decodes the bitmap, reads the
 * screen size and spawns the drops at random heights across the screen. Each draw call then paints
 * every drop centred on its position and, when move is set, shifts it down by its fall speed. A
 * drop whose drawn position has left the screen is respawned just above the top, and release frees
 * the bitmap once drawing is over.
 */
package com.app.free.studio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.app.free.studio.lockscreen.LockScreenUtils;
import com.app.free.studio.rainy.locker.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public final class RainEffect extends BaseEffect {

	/**
	 * Per-drop state: posX and posY are the screen point the bitmap is centred on, and drift and
	 * fallSpeed are added to them on each moving frame.
	 */
	public final class Drop {
		float posX;
		float posY;
		float drift;
		float fallSpeed;
		float scale;
		boolean reusable;
		int alpha;
	}

	private Random random = new Random();

	private int dropCount = 80, screenWidth, screenHeight;

	private int minSpeed = 2, speedRange = 6;

	private Bitmap rainBitmap;

	private ArrayList<Drop> drops = new ArrayList<Drop>();
	private ArrayList<Drop> droppedDrops = new ArrayList<Drop>();
	private boolean initializing;
	private int bitmapOffsetX;
	private int bitmapOffsetY;

	public RainEffect(Context context, int animRes) {
		dropCount = 50;
		initialize(context);
	}

	private void initialize(Context context) {
		try {

			interval = LockScreenUtils.isFastAnimation(context) ? 15 : 30;
			rainBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.rainy);
			// Negative half-size offsets make drawBitmap place the bitmap's centre at the
			// translated origin, so the scale in draw shrinks the bitmap around the drop's point.
			bitmapOffsetX = -rainBitmap.getWidth() / 2;
			bitmapOffsetY = -rainBitmap.getHeight() / 2;
			screenWidth = LockScreenUtils.getScreenWidth(context);
			screenHeight = LockScreenUtils.getScreenHeight(context);

			initializing = true;
			for (int i = 0; i < dropCount; ++i) {
				if (initializing)
					random.nextInt(20);
				random.nextInt(speedRange);
				spawnDrop(null, true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void draw(Canvas canvas, boolean move, Paint paint) {

		try {
			if (rainBitmap == null) {
				return;
			}
			Iterator<Drop> iterator = drops.iterator();
			Drop drop;
			float dropX, dropY;
			while (iterator.hasNext()) {
				drop = iterator.next();

				dropX = drop.posX;
				dropY = drop.posY;

				// save and restore keep each drop's translate and scale from piling onto the next
				// drop.
				canvas.save();
				canvas.translate(dropX, dropY);
				canvas.scale(drop.scale, drop.scale);
				canvas.drawBitmap(rainBitmap, bitmapOffsetX, bitmapOffsetY,
						paint);
				canvas.restore();

				if (move) {
					drop.posX = dropX + drop.drift;
					drop.posY = dropY + drop.fallSpeed;

					--drop.alpha;
				}

				// bounds are checked against the position drawn this frame
				if (dropY >= screenHeight || (dropX < 0)
						|| (dropX > screenWidth)) {
					if (drop.reusable) {
						random.nextInt(speedRange);
						spawnDrop(drop, false);
					} else {
						droppedDrops.add(drop);
					}
				}

			}

			// Leaving drops are collected and removed after the loop, because removing from the
			// list while its iterator runs would throw ConcurrentModificationException.
			if (droppedDrops.size() > 0) {
				drops.removeAll(droppedDrops);
				droppedDrops.clear();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		try {
			rainBitmap.recycle();
			rainBitmap = null;
			drops = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void spawnDrop(Drop drop, boolean add) {

		if (add) {
			drop = new Drop();
		}

		drop.scale = random.nextFloat();
		if (drop.scale < 0.3f) {
			drop.scale = 0.3f;
		}
		drop.scale = 1;
		drop.reusable = true;

		drop.drift = 0;
		// With speedRange 6 this gives 12 plus 0..11, so a drop falls 12 to 23 pixels per moving
		// frame.
		drop.fallSpeed = speedRange * 2 + random.nextInt(speedRange * 2);

		drop.posX = random.nextInt(screenWidth);
		// New drops start anywhere on screen, so the first frame is already full of rain;
		// respawned ones start 0 to 49 pixels above the top edge and fall in.
		if (add) {
			drop.posY = random.nextInt(screenHeight);
		} else {
			drop.posY = -random.nextInt(50);
		}

		random.nextInt(30);
		drop.alpha = 150 + random.nextInt(256);

		if (add) {
			drops.add(drop);
		}
	}

}
