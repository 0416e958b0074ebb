/*
 * Public fields of one face, which LoadFaceEvent caches in ZLApplication's tables by id and by
 * hotkey.
 */
package com.talravan.ksjoke.data;

import android.graphics.drawable.Drawable;

/**
 * One face of face/config.xml.
 */
public class FaceItem {
	public int id;
	public byte type;
	public String pic_name;
	public String en_hotkey;
	public String cn_hotkey;
	public String ot_hotkey;
	public String tip;
	public Drawable drawable;
}
