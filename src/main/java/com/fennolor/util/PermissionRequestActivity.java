package com.fennolor.util;

import android.app.Activity;
import android.os.Bundle;

/**
 * Runs a PermissionManager on the permissions in the extras. SHOW_EXPLAIN only shows the
 * explanations and closes when they finish; otherwise the request starts when one is needed.
 */
public class PermissionRequestActivity extends Activity {
	private PermissionManager mPermissionManager=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String[] permissions = getIntent().getStringArrayExtra(PermissionManager.PERMISSIONS_TYPE);
		String action = getIntent().getStringExtra(PermissionManager.PERMISSIONS_ACTION);
		
		mPermissionManager = new PermissionManager(this, permissions);
		
		if (PermissionManager.PERMISSIONS_ACTION_SHOW_EXPLAIN.equals(action)){
			mPermissionManager.showCustomExplainDialog(permissions, new OnExplainFinishCallback(){
				public void onFinish(){
					finish();
				}
			});
			return;
		}
		
		if (mPermissionManager.isNeedRequest()){
			mPermissionManager.startRequest();
		}else{
			finish();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
