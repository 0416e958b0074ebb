/*
 * Receives a loaded image together with the address it came from.
 */
package com.talravan.ksjoke.Interface;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
	public void imageLoaded(Drawable imageDrawable, String imageUrl);
}
