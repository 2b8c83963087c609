/*
 * Bridges a runtime permission request, which needs an Activity, to the PermissionRequestProxy
 * singleton. onCreate asks, the system answers in onRequestPermissionsResult, and the activity
 * finishes right after handing the answer on.
 */
package com.fennolor.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * Asks for the one permission in the extra "permission", hands the answer to
 * PermissionRequestProxy and closes.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionRequestProxyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String permission = getIntent().getStringExtra("permission");
		// requestPermissions exists only from API 23, which is why the class targets M; the
		// proxy's request code marks the answer as its own.
		requestPermissions(new String[]{permission}, PermissionRequestProxy.PROXY_REQUEST_CODE);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionRequestProxy.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Finishing only after forwarding lets the proxy handle the answer before this activity
		// goes away.
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are forwarded too, but unlike a permission answer they do not close the
		// activity.
		PermissionRequestProxy.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
