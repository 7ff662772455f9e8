/*
 * Asks the system for the permissions listed in the needRequest string-list extra and closes
 * itself as soon as the result arrives, whatever the user chose. With no list or an empty list, it
 * closes at once without asking.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 申请尚未授予的权限(extra "needRequest"), 用户作答后关闭
 */
public class PermissonActivity extends Activity {

	private static final int REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> needRequest = getIntent().getStringArrayListExtra("needRequest");
		if (needRequest == null || needRequest.isEmpty()) {
			finish();
			return;
		}
		requestPermissions(needRequest.toArray(new String[needRequest.size()]), REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		finish();
	}
}
