/*
 * Contract for an animation layer: draw paints one frame and moves it only when told to, and
 * release frees its resources.
 */
package com.app.free.studio.view;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * An effect that EffectView draws. interval is the milliseconds between moving frames, set by each
 * effect.
 */
public abstract class BaseEffect {

	protected int interval;

	public abstract void draw(Canvas canvas, boolean move, Paint paint);

	public abstract void release();
}
