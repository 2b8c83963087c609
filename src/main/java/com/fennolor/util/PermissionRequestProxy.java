/*
 * Process-wide singleton that checks one permission and, when asked, requests it through
 * PermissionRequestProxyActivity. It keeps the caller's callback under the permission's name until
 * a result with code 18 is forwarded to onRequestPermissionsResult.
 */
package com.fennolor.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionRequestProxy{
		public static final int PROXY_REQUEST_CODE=18;
		
		/**
		 * Holds one callback per permission: a second request for the same permission before its
		 * result replaces the earlier callback.
		 */
		private Map<String, CustomActionCallback> mListeners=new HashMap<String, CustomActionCallback>();
		

	    private static class SingletonHolder{
	        private static PermissionRequestProxy instance = new PermissionRequestProxy();
	    }

		public static PermissionRequestProxy getInstance() {
			return SingletonHolder.instance;
		}
		
		/**
		 * Returns false for a null activity or callback. It returns true only when the permission
		 * is already granted. When a request is launched it also returns false, and the answer
		 * comes later through the callback.
		 */
		public boolean checkPermission(Activity activity,String permission,boolean doRequest,CustomActionCallback callback){
			if (activity==null || callback==null){
				return false;
			}
			
			if (activity.checkSelfPermission(permission)==PackageManager.PERMISSION_GRANTED){
				return true;
			}
			
			if (doRequest==false){
				return false;
			}
			
			mListeners.put(permission, callback);
			
			Intent intent = new Intent(activity,PermissionRequestProxyActivity.class);			

			Bundle bundle = new Bundle();
			bundle.putString("permission", permission);			
			intent.putExtras(bundle);
			
			activity.startActivity(intent);
			
			return false;
		}
		
		/**
		 * Only the first permission in the result that has a waiting callback is reported, and
		 * then the loop stops. Its entry is removed so the callback cannot fire again.
		 */
		public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults){
			switch(requestCode){
			case PROXY_REQUEST_CODE:
				{
					for (int i=0;i<permissions.length;++i) {
						String permission = permissions[i];
						if(mListeners.containsKey(permission)){
							boolean bGranted = (grantResults[i]==PackageManager.PERMISSION_GRANTED);
							
							CustomActionCallback listener = mListeners.get(permission);
							if(listener != null)
								listener.onComplete(permission,bGranted);
							
							mListeners.remove(permission);
						
							break;
						}
					}	
				}
				break;
			}
		}
		
		public void onActivityResult(int requestCode,int resultCode,Intent data) {
			switch(requestCode){
			case PROXY_REQUEST_CODE:
				break;
			}
		}
}
