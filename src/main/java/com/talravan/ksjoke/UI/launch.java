/*
 * A splash screen that shows the app version and counts launches. On each resume it schedules Init
 * after a short delay. Init re-initializes the app, running a restoration first when the installed
 * version code differs from the stored one. Three seconds later it queues a face-loading event,
 * opens Main and finishes.
 */
package com.talravan.ksjoke.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.talravan.ksjoke.Event.LoadFaceEvent;
import com.talravan.ksjoke.M20.R;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.syseng.SysEng;
import com.talravan.ksjoke.total.KTotal;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.T;
import com.mobclick.android.MobclickAgent;

public class launch extends Activity {
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch);
		TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText("V" + KCommand.GetVersionName(this));
		// The counter defaults to 0, so the first launch stores 1, and it grows by one on every
		// onCreate.
		int launchCount = SaveData.readPreferencesInt(this, "launchcount", 0);
		launchCount++;
		SaveData.writePreferencesInt(this, "launchcount", launchCount);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Init runs 100 ms after each onResume; onPause drops what is still pending.
		handler.postDelayed(new Runnable() {
			public void run() {
				Init();
			}
		}, 100);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes both the pending Init and the pending move to Main, so leaving early cancels
		// navigation, and the next onResume schedules Init again.
		handler.removeCallbacksAndMessages(null);
	}


	private void Init() {

		MobclickAgent.onError(this);
		int versionCode = SaveData.readPreferencesInt(this
				, "versionCode");
		// The new code is stored before RestorationInit runs, so the restoration happens once per
		// version change rather than on every launch.
		if(versionCode !=T.GetAppVerCode(this) ){
			SaveData.writePreferencesInt(this, "versionCode",T.GetAppVerCode(this) );	
			KCommand.RestorationInit(this);
		}
		KCommand.Init(this);
		KTotal.AddAllTotal(this);
		MobclickAgent.setReportPolicy(0);
		// The 3000 ms delay keeps the splash visible after Init before Main is started and this
		// activity finishes.
		handler.postDelayed(new Runnable() {
			public void run() {
				SysEng.getInstance().addEvent(new LoadFaceEvent(launch.this));
				Intent mainIntent = new Intent(launch.this, Main.class);
				launch.this.startActivity(mainIntent);
				launch.this.finish();
			}
		}, 3000);

	}
}
