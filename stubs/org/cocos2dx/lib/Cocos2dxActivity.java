// Stand-in for the Cocos2d-x engine's activity: only what Ads calls. The engine itself is not rebuilt.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	private FrameLayout mFrameLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFrameLayout = new FrameLayout(this);
		setContentView(mFrameLayout);
	}

	public FrameLayout getRootFrameLayout() {
		return mFrameLayout;
	}

	// There is no GL thread here: the task runs at once on the caller's thread.
	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
