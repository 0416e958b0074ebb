package com.talravan.ksjoke.UI;

import android.app.Activity;
import android.os.Bundle;

import com.talravan.ksjoke.M20.R;

/**
 * The main screen.
 */
public class Main extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}
}
