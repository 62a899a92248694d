/*
 * Looks up an asset font path stored under a preference key and sets it on a TextView as bold or
 * normal. The default typeface stays when the key is unset or empty, or when the asset fails to
 * load.
 */
package com.app.free.studio.libs;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.app.free.studio.lockscreen.LockScreenUtils;

/**
 * Applies the font that a preference names, a file in the app's assets, to a TextView.
 */
public final class FontUtils {

	public static void applyFont(Context context, String key, TextView view, boolean bold) {
		Typeface typeface = Typeface.DEFAULT;
		String font = LockScreenUtils.getPreferences(context).getString(key, null);
		if (font != null && font.length() > 0) {
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), font);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		view.setTypeface(typeface, bold ? Typeface.BOLD : Typeface.NORMAL);
	}
}
