/*
 * Declares initialization and lifecycle callbacks (pause, resume, destroy, back press), each
 * receiving the Activity involved.
 */
package com.talrivo.popstar.common;

import android.app.Activity;

public interface CommonInterface
{
	public void init(Activity activity);
	public void onPause(Activity activity);
	public void onResume(Activity activity);
	public void onDestroy(Activity activity);
	public void onBackPressed(Activity activity);
}
