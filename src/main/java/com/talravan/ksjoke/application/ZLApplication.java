package com.talravan.ksjoke.application;

import android.app.Application;

import com.talravan.ksjoke.data.FaceItem;

import java.util.Hashtable;

/**
 * The application. It holds the face table that LoadFaceEvent fills: faces by id, and ids by
 * hotkey.
 */
public class ZLApplication extends Application {
	public static Hashtable<Integer, FaceItem> facecache = new Hashtable<Integer, FaceItem>();
	public static Hashtable<String, Integer> facecacheid = new Hashtable<String, Integer>();
}
