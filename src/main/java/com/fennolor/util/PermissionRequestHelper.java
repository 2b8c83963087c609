/*
 * Entry points for starting a permission request from any activity. requestPermission puts the
 * permissions and an action into a Bundle and starts PermissionRequestActivity.
 * getPermissionForRequest builds the list from the manifest's requested permissions.
 * checkPermission hands a single-permission check to the PermissionRequestProxy singleton.
 */
package com.fennolor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public class PermissionRequestHelper {

	/**
	 * Does nothing for a null activity or a null or empty array. Below API 23, permissions are
	 * granted at install, so the activity is started only to show explanations, and only when the
	 * manifest type is ALL or NOTREQUEST. From API 23 on, it is always started with the default
	 * action.
	 */
	public static void requestPermission(Activity activity,String[] Permissions){
		if (activity==null || Permissions==null || Permissions.length==0){
			return;
		}
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			int type = PermissionManager.getShowExplainType(activity);
			if(type == PermissionManager.PERMISSIONS_EXPLAIN_TYPE_ALL || type == PermissionManager.PERMISSIONS_EXPLAIN_TYPE_NOTREQUEST){				
				Bundle bundle = new Bundle();
				bundle.putStringArray(PermissionManager.PERMISSIONS_TYPE, Permissions);
				bundle.putString(PermissionManager.PERMISSIONS_ACTION, PermissionManager.PERMISSIONS_ACTION_SHOW_EXPLAIN);
				
				Intent intent = new Intent(activity,PermissionRequestActivity.class);			
				intent.putExtras(bundle);
				
				activity.startActivity(intent);
			}
			
			return;
		}
		
		Bundle bundle = new Bundle();
		bundle.putStringArray(PermissionManager.PERMISSIONS_TYPE, Permissions);
		bundle.putString(PermissionManager.PERMISSIONS_ACTION, PermissionManager.PERMISSIONS_ACTION_DEFAULT);
		
		Intent intent = new Intent(activity,PermissionRequestActivity.class);			
		intent.putExtras(bundle);
		
		activity.startActivity(intent);
		
	}
	
	/**
	 * Reads the manifest's requested permissions and, before API 26, keeps the first permission for
	 * each group. Entries the package manager cannot resolve, or those without a group, are
	 * dropped. Returns null when nothing remains.
	 */
	public static String[] getPermissionForRequest(Context context){
		if (context==null){
			return null;
		}
		
		ArrayList<String> requestPermission = new ArrayList<String>();
		ArrayList<String> requestPermissionGroup = new ArrayList<String>();
		
		String[] permissions = null;
		
		try {
			permissions=context.getPackageManager().getPackageInfo(context.getPackageName(),PackageManager.GET_PERMISSIONS).requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if (permissions==null){
			return null;
		}
		
		// Only one permission per permission group is returned before API 26; from 26 on each one
		// is, as a grant covers only the permission asked for
		for(String permission:permissions){
			try {
				String permissionGroup=context.getPackageManager().getPermissionInfo(permission, 0).group;
				if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || !requestPermissionGroup.contains(permissionGroup)) && permissionGroup!=null){
					requestPermissionGroup.add(permissionGroup);
					requestPermission.add(permission);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		if (requestPermission.size()==0){
			return null;
		}
		
		return requestPermission.toArray(new String[requestPermission.size()]);
	}
	
	/**
	 * Below API 23 this returns true, since permissions are granted at install. Otherwise see
	 * PermissionRequestProxy.checkPermission for the return value and when the callback runs.
	 */
	public static boolean checkPermission(Activity activity,String permission,boolean doRequest,CustomActionCallback callback){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		
		return PermissionRequestProxy.getInstance().checkPermission(activity,permission,doRequest,callback);
	}
}
