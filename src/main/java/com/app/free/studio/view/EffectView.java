/*
 * Animates one effect by rescheduling its own redraw every interval, and releases the effect on
 * detach.
 */
package com.app.free.studio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

/**
 * Draws one effect each frame and lets it move once at least its interval has passed since the
 * last move.
 */
public class EffectView extends View {

	private BaseEffect effect;
	private Paint paint = new Paint();
	private long lastMove;

	public EffectView(Context context, BaseEffect effect) {
		super(context);
		this.effect = effect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		// With interval 30 and lastMove 1000, a draw at 1020 repaints without moving and one at
		// 1031 moves. lastMove starts at 0, so the first frame moves.
		boolean move = now - lastMove >= effect.interval;
		if (move)
			lastMove = now;

		effect.draw(canvas, move, paint);
		postInvalidateDelayed(effect.interval);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		effect.release();
	}
}
