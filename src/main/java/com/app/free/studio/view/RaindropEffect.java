/*
 * Simulates drops on glass: five slots in a fixed array each hold a drop with one of three
 * bitmaps, a random scale of at least 0.5 and an alpha that counts down. draw paints each drop
 * through a scaled canvas with the alpha capped at 255 and moves it. Once a drop's age reaches
 * landAge, draw adds speedUp to its vertical speed a single time. A drop that fades below zero or
 * passes its scaled bounds is reset in its slot by resetDrop, with a new position near the top.
 */
package com.app.free.studio.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.app.free.studio.lockscreen.LockScreenUtils;
import com.app.free.studio.rainy.locker.R;

import java.util.ArrayList;
import java.util.Random;

public final class RaindropEffect extends BaseEffect {

	public final class Raindrop {
		float speedX;
		float speedY;
		float posX;
		float posY;
		float scale;
		int bitmapIndex;
		int age;
		int maxY;
		int maxX;
		int landAge;
		int speedUp;
		boolean landed;
		int alpha;
	}

	private Random random = new Random();
	private int dropCount = 80, screenWidth, screenHeight;
	private int initialSpeed = 2, baseSpeed = 2;
	private final int[] dropBitmapIds = { R.drawable.raindrop_01,
			R.drawable.raindrop_02, R.drawable.raindrop_03 };
	private ArrayList<Bitmap> dropBitmaps = new ArrayList<Bitmap>();
	private Raindrop[] drops;

	public RaindropEffect(Context context, int animRes) {
		dropCount = 5;
		drops = new Raindrop[dropCount];
		initialize(context);
	}

	private void initialize(Context context) {
		try {
			interval = 20;
			Resources resources = context.getResources();
			screenWidth = LockScreenUtils.getScreenWidth(context);
			screenHeight = LockScreenUtils.getScreenHeight(context);
			for (int i = 0; i < dropBitmapIds.length; ++i) {
				dropBitmaps.add(BitmapFactory.decodeResource(resources,
						dropBitmapIds[i]));
			}
			for (int i = 0; i < dropCount; ++i) {
				// nextInt(1) returns 0, so each drop starts with a vertical speed of baseSpeed, 2
				// scaled units per moving frame.
				resetDrop(i, 0, baseSpeed + random.nextInt(1), true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void draw(Canvas canvas, boolean move, Paint paint) {
		try {
			if (dropBitmaps.size() <= 0)
				return;
			for (int i = 0; i < dropCount; ++i) {
				Raindrop drop = drops[i];
				float dropX = drop.posX;
				float dropY = drop.posY;
				canvas.save();
				// Positions are in scaled coordinates: a drop at posX 400 with scale 0.5 appears
				// at screen x 200.
				canvas.scale(drop.scale, drop.scale);

				// Alpha starts between 150 and 405, so a fresh drop stays fully opaque until its
				// countdown falls below 255; it is reset after 151 to 406 moving frames.
				if (drop.alpha < 255) {
					paint.setAlpha(drop.alpha);
				} else {
					paint.setAlpha(255);
				}

				canvas.drawBitmap(dropBitmaps.get(drop.bitmapIndex), dropX,
						dropY, paint);
				canvas.restore();

				if (move) {
					drop.posX = dropX + drop.speedX;
					drop.posY = dropY + drop.speedY;

					if (!drop.landed) {
						++drop.age;
						if (drop.age >= drop.landAge) {
							drop.speedY += drop.speedUp;
							drop.landed = true;
						}
					}

					--drop.alpha;
				}

				// bounds are checked against the position drawn this frame
				if (drop.alpha < 0 || (dropY >= drop.maxY)
						|| (dropX >= drop.maxX)) {
					resetDrop(i, 0, baseSpeed + random.nextInt(1), false);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		try {

			for (Bitmap bitmap : dropBitmaps) {
				bitmap.recycle();
			}
			dropBitmaps.clear();
			dropBitmaps = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetDrop(int index, float speedX, float speedY, boolean isNew) {
		Raindrop drop;
		if (isNew) {
			drop = new Raindrop();
		} else {
			drop = drops[index];
		}

		drop.scale = random.nextFloat();
		if (drop.scale < 0.5f) {
			drop.scale = 0.5f;
		}

		drop.speedX = speedX;
		drop.speedY = speedY;

		drop.bitmapIndex = random.nextInt(dropBitmaps.size());
		// Dividing by scale maps the screen edge into scaled coordinates, e.g. width 1080 at scale
		// 0.5 gives maxX 2160, so any posX below that is still on screen.
		drop.maxX = (int) (screenWidth / drop.scale);
		drop.maxY = (int) (screenHeight / drop.scale);

		// Position
		drop.posX = random.nextInt(drop.maxX);
		if (isNew) {
			drop.posY = random.nextInt(drop.maxY);
		} else {
			// Reset drops reappear in the upper third of the scaled area, at least 10 units from
			// the top.
			drop.posY = random.nextInt(drop.maxY / 3) + 10;
		}

		drop.landed = false;
		drop.age = 0;
		// A drop speeds up after 20 to 49 moving frames, by 3 to 7 units per frame.
		drop.landAge = random.nextInt(30) + 20;
		drop.speedUp = random.nextInt(5) + 3;
		drop.alpha = 150 + random.nextInt(256);

		drops[index] = drop;
	}
}
