/*
 * Wires the activity's creation, lifecycle steps and back press to the Ads singleton, each call
 * made after the superclass's step has run.
 */
package com.zennebex.skads.example;

import android.os.Bundle;

import com.zennebex.skads.Ads;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: hands itself to Ads and forwards its lifecycle and the back press.
 */
public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Ads.shared().initWithActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Ads.shared().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Ads.shared().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Ads.shared().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Ads.shared().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Ads.shared().onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The default handler runs only when Ads declines the press; with a Chartboost ad open,
		// Ads closes it and the activity stays.
		if (!Ads.shared().onBackPressed())
			super.onBackPressed();
	}
}
