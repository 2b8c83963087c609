/*
 * Runs a runtime-permission flow for one activity on API 23 and up, driven by a chain of
 * non-cancelable dialogs. The constructor keeps only the permissions still denied and moves
 * WRITE_SETTINGS and SYSTEM_ALERT_WINDOW into a separate list, because those are granted on system
 * settings screens rather than through the request dialog. startRequest opens the first dialog,
 * and its buttons lead into the others or into the system request, which uses code 100. The host
 * activity must forward its result to onRequestPermissionsResult, which recomputes both denied
 * lists, may show explanation pages (set by a manifest meta-data value), and then picks the next
 * dialog or finishes the activity. Static helpers read and clear a first-launch flag and read the
 * explanation type.
 */
package com.fennolor.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionManager {
	private Activity mActivity=null;
	/**
	 * Normal permissions still denied, or null once none remain; it is never left as an empty
	 * array, so the null checks below mean "nothing left to request".
	 */
	private String[] mPermissions=null;
	/**
	 * WRITE_SETTINGS and SYSTEM_ALERT_WINDOW entries still denied, or null once
	 * genDeniedSpecailPermissions finds them all granted.
	 */
	private String[] mSpecailPermissions=null;
	private static final int PERMISSION_REQUEST_CODE=100;
	/**
	 * Set just before the system request and compared with mResultTimestamp in
	 * isCheckNotRequestAgain.
	 */
	private long mRequestTimestamp=0;
	private long mResultTimestamp=0;
	
	/**
	 * Bundle keys and action values that PermissionRequestHelper puts into the intent for
	 * PermissionRequestActivity.
	 */
	public static final String PERMISSIONS_TYPE="permissions";
	public static final String PERMISSIONS_ACTION="permision_action";
	public static final String PERMISSIONS_ACTION_SHOW_EXPLAIN="show_explain";
	public static final String PERMISSIONS_ACTION_DEFAULT="default";
	
	/**
	 * Values returned by getShowExplainType, mapped from the manifest meta-data string.
	 */
	public static final int PERMISSIONS_EXPLAIN_TYPE_ALL = 0;
	public static final int PERMISSIONS_EXPLAIN_TYPE_REQUEST = 1;
	public static final int PERMISSIONS_EXPLAIN_TYPE_NOTREQUEST = 2;
	public static final int PERMISSIONS_EXPLAIN_TYPE_NONE = -1;
	
	/**
	 * Preferences file and key for the flag that isAppFirstLaunch reads and setAppLaunch clears.
	 */
	public static final String SHARE_PERFERENCE_SETTINGS = "permission_sharepreference_settings";
	public static final String SHARE_PERFERENCE_KEY_FIRST_LAUNCH = "first_launch";
	
	
	/**
	 * Below API 23 nothing is filtered, so both arrays stay null and isNeedRequest returns false.
	 * filterPermissions must run first because it also fills mSpecailPermissions, which
	 * genDeniedSpecailPermissions then trims.
	 */
	public PermissionManager(Activity activity,String[] permissions){
		mActivity=activity;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			mPermissions=filterPermissions(permissions);
			mPermissions=filterDeniedPermissions(mPermissions);				
			genDeniedSpecailPermissions();
		}
	}
	
	/**
	 * Only normal permissions count here; a case where only special permissions are denied returns
	 * false.
	 */
	public boolean isNeedRequest(){
		if (mPermissions!=null){
			return true;
		}
		return false;
	}
	
	/**
	 * Results with any other request code are ignored. The denied lists are rebuilt from the live
	 * grant state rather than from grantResults, and the arrival time is stored for the 250 ms
	 * check.
	 */
	public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults){
		switch(requestCode){
		case PERMISSION_REQUEST_CODE:
			{
				mResultTimestamp = System.currentTimeMillis();
				mPermissions=filterDeniedPermissions(mPermissions);				
				genDeniedSpecailPermissions();
				showExplainDialog(permissions);
			}
			break;
		}
	}
	
	/**
	 * The pre-request dialog is shown even when nothing is denied; in that case its start button
	 * reaches requestPermissions, which finishes the activity.
	 */
	public void startRequest(){
		onPreRequest();
	}
	
	/**
	 * The explanation pages are shown only while the first-launch flag is set. Otherwise, or when
	 * no permission has explanation text, the callback runs at once, so it must not be null. The
	 * flag is cleared right after the dialog is shown, so later calls skip straight to the
	 * callback, which the dialog calls when it is dismissed.
	 */
	public void showCustomExplainDialog(String[] permissions,final OnExplainFinishCallback callback){
		if (permissions==null || !isAppFirstLaunch(mActivity)){
			callback.onFinish();
			return;
		}

		ArrayList<String> explains = getPermissionExplains(permissions);
		if (explains==null){
			callback.onFinish();
			return;
		}
		
		ExplainAlertDialog dialog=new ExplainAlertDialog(mActivity,getStringByName("permission_title"),getStringByName("permission_explain_finish"),
				getStringByName("permission_explain_next"),explains,callback);
		dialog.show();
				
		setAppLaunch(mActivity);
	}
	
	/**
	 * The dialog cannot be dismissed with back or an outside tap, so the user must choose a
	 * button: refusing leads to onCancelRequest, and starting leads to the system request.
	 */
	private void onPreRequest(){
		AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
		builder.setTitle(getStringByName("permission_title"));
		builder.setMessage(getStringByName("permission_prerequest_info"));

		builder.setNegativeButton(getStringByName("permission_btn_refused"),_onClick_CancelRequest);
		builder.setPositiveButton(getStringByName("permission_btn_start_request"),_onClick_StartRequest);
		
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);

		dialog.show();
	}
	
	/**
	 * Reached whenever the user refuses; it offers only two choices, exiting through
	 * JHActivityManager or requesting again.
	 */
	private void onCancelRequest(){
		AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
		builder.setTitle(getStringByName("permission_title"));
		builder.setMessage(getStringByName("permission_requestcancel_info"));
		builder.setNegativeButton(getStringByName("permission_btn_exitgame"),_onClick_ExitGame);
		builder.setPositiveButton(getStringByName("permission_btn_request_again"),_onClick_RequestAgain);
		
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Shown after a request round that left normal permissions denied, when the result took long
	 * enough to count as a real answer from the user.
	 */
	private void onPermissionsRefused(){
		AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
		builder.setTitle(getStringByName("permission_title"));
		builder.setMessage(getStringByName("permission_refused_info"));
		builder.setNegativeButton(getStringByName("permission_btn_refused"),_onClick_CancelRequest);
		builder.setPositiveButton(getStringByName("permission_btn_request_again"),_onClick_RequestAgain);
		
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		
		dialog.show();
	}
	
	/**
	 * Shown when the result came back too fast for the system dialog to have been shown, so asking
	 * again would not help and the user is sent to settings.
	 */
	private void onCheckNotRequestAgain(){
		AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
		builder.setTitle(getStringByName("permission_title"));
		builder.setMessage(getStringByName("permission_check_notshowagain_info"));
		builder.setNegativeButton(getStringByName("permission_btn_refused"),_onClick_CancelRequest);
		builder.setPositiveButton(getStringByName("permission_btn_goto_setting"),_onClick_GotoSetting);
		
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		
		dialog.show();
	}
	
	/**
	 * Shown when every normal permission is granted but a special one is still denied.
	 */
	private void onPreRequestSpecailPermission(){
		AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
		builder.setTitle(getStringByName("permission_title"));
		builder.setMessage(getStringByName("permission_request_specail_permission_info"));
		builder.setNegativeButton(getStringByName("permission_btn_refused"),_onClick_CancelRequest);
		builder.setPositiveButton(getStringByName("permission_btn_goto_setting"),_onClick_RequestSpecailPermission);
		
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		
		dialog.show();
	}
	
    private DialogInterface.OnClickListener _onClick_StartRequest = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which){
        	requestPermissions();
        }
    };
    
    private DialogInterface.OnClickListener _onClick_CancelRequest = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which){
        	onCancelRequest();
        }
    };
    
    private DialogInterface.OnClickListener _onClick_ExitGame = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which){
        	JHActivityManager.getInstance().exit();
        }
    };
    
    private DialogInterface.OnClickListener _onClick_RequestAgain = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which){
        	requestPermissions();
        }
    };
    
    /**
     * The pre-request dialog is shown again before settings opens, so it is waiting when the user
     * comes back. gotoSetting opens the general settings screen.
     */
    private DialogInterface.OnClickListener _onClick_GotoSetting = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which){
        	onPreRequest();
        	gotoSetting();
        }
    };
    
    private DialogInterface.OnClickListener _onClick_RequestSpecailPermission = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which){
        	requestSpecailPermission();
        }
    };
    
	/**
	 * Special permissions go to mSpecailPermissions, and the rest are kept only if the package
	 * manager resolves them to a group. For example, below API 26, READ_CONTACTS followed by
	 * WRITE_CONTACTS (same group) keeps only READ_CONTACTS, while from 26 on both are kept.
	 * Returns null when nothing is kept.
	 */
	private String[] filterPermissions(String[] permissions){
		ArrayList<String> requestPermission=new ArrayList<String>();
		ArrayList<String> requestPermissionGroup=new ArrayList<String>();
		ArrayList<String> specailPermission=new ArrayList<String>();
		
		if (permissions!=null){
			for(String permission:permissions){
				if (isSpecailPermission(permission)){
					specailPermission.add(permission);
					continue;
				}
							
				// Only one permission per permission group is requested before API 26; from 26 on
				// a grant covers only the permission asked for, so each one is requested
				try {
					String permissionGroup=mActivity.getPackageManager().getPermissionInfo(permission, 0).group;
					if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || !requestPermissionGroup.contains(permissionGroup)) && permissionGroup!=null){
						requestPermissionGroup.add(permissionGroup);
						requestPermission.add(permission);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		if (specailPermission!=null){
			// The array is assigned even when empty; genDeniedSpecailPermissions, which the
			// constructor runs next, turns an empty array into null.
			mSpecailPermissions=specailPermission.toArray(new String[specailPermission.size()]);
		}
		
		if (requestPermission.size()==0){
			return null;
		}
		
		return requestPermission.toArray(new String[requestPermission.size()]);
	}
	
	/**
	 * Keeps the entries that checkSelfPermission does not report as granted. Returns null for null
	 * input or when all are granted, which keeps the null-means-done rule of mPermissions.
	 */
	private String[] filterDeniedPermissions(String[] permissions){
		if (permissions==null){
			return null;
		}
		
		ArrayList<String> deniedPermissions=new ArrayList<String>();
		for(String permission:permissions){
			if (mActivity.checkSelfPermission(permission)!=PackageManager.PERMISSION_GRANTED){
				deniedPermissions.add(permission);
			}
		}
		
		if (deniedPermissions.size()==0){
			return null;
		}
		
		return deniedPermissions.toArray(new String[deniedPermissions.size()]);
	}
	
	/**
	 * Chooses the next step after a request round. With no normal permissions denied, it finishes
	 * the activity or moves on to the special ones. Otherwise it picks the settings guide or the
	 * retry dialog by the timing check.
	 */
	private void requestPermissionsInAll(){
		if (mPermissions==null){
			if (mSpecailPermissions==null){
				mActivity.finish();
			}else{
				onPreRequestSpecailPermission();
			}
			
			return;
		}
		
		boolean hasNotShowAgain = isCheckNotRequestAgain();
		if (hasNotShowAgain){
			onCheckNotRequestAgain();
			return;
		}else{
			onPermissionsRefused();
		}
	}
	
	/**
	 * With nothing left to request, the activity is finished. The timestamp is taken before the
	 * request so that the delay until onRequestPermissionsResult can be measured.
	 */
	private void requestPermissions(){
		if (mPermissions==null){
			mActivity.finish();
			return;
		}
		
		mRequestTimestamp = System.currentTimeMillis();
		ActivityCompat.requestPermissions(mActivity,mPermissions,PERMISSION_REQUEST_CODE);
	}
	
	/**
	 * Handles only the first remaining entry on each call, by opening the system screen for this
	 * package. The outcome arrives through the activity's onActivityResult with code 100, not
	 * through onRequestPermissionsResult.
	 */
	private void requestSpecailPermission(){
		if (mSpecailPermissions==null){
			mActivity.finish();
			return;
		}
	
		String permission = mSpecailPermissions[0];
		
		if (permission.equals("android.permission.WRITE_SETTINGS")){
			Intent intent=new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,Uri.parse("package:"+mActivity.getPackageName()));
			mActivity.startActivityForResult(intent, PERMISSION_REQUEST_CODE);
			
			return;
		}
		
		if (permission.equals("android.permission.SYSTEM_ALERT_WINDOW")){
			Intent intent=new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,Uri.parse("package:"+mActivity.getPackageName()));
			mActivity.startActivityForResult(intent, PERMISSION_REQUEST_CODE);
			
			return;
		}
		
	}
	
	/**
	 * Keeps the entries that the settings checks report as not granted, and sets the field to null
	 * when all are granted or the array is empty.
	 */
	private void genDeniedSpecailPermissions(){
		if (mSpecailPermissions==null){
			return;
		}
		
		ArrayList<String> deniedPermissions=new ArrayList<String>();
		
		for(String permission:mSpecailPermissions){
			if (permission.equals("android.permission.WRITE_SETTINGS")){
				if (!android.provider.Settings.System.canWrite(mActivity)){
					deniedPermissions.add(permission);
				}
			}
			
			if (permission.equals("android.permission.SYSTEM_ALERT_WINDOW")){
				if (!android.provider.Settings.canDrawOverlays(mActivity)){
					deniedPermissions.add(permission);
				}
			}
		}
		
		if (deniedPermissions.size()==0){
			mSpecailPermissions=null;
			return;
		}
		
		mSpecailPermissions =  deniedPermissions.toArray(new String[deniedPermissions.size()]);
	}
	
	/**
	 * Uses its own preferences file, separate from the first_launch flag. It returns true on the
	 * first call for the app's data and writes false at once, so every later call returns false.
	 */
	private boolean isFirstRun(){
		SharedPreferences sharedPreferences = mActivity.getSharedPreferences("dfbb_first_run", Context.MODE_PRIVATE);
		boolean isFistRun = sharedPreferences.getBoolean("isFirstRun", true);
		if(isFistRun){
		    SharedPreferences.Editor editor = sharedPreferences.edit();
		    editor.putBoolean("isFirstRun", false);
		    editor.commit();         
		}

		return isFistRun;
	}
	
	// A result arriving within 250 ms of the request means no system dialog was shown
	private boolean isCheckNotRequestAgain(){
		if(isFirstRun()){
			return false;
		}else{
			if((mRequestTimestamp + 250) > mResultTimestamp){
				if(mPermissions.length>0){
					return true;
				}
			}
		}
		
		return false;
	}
	
	private void gotoSetting(){
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		mActivity.startActivity(intent);
	}
	
	private int getResId(String name,String type){
		return mActivity.getResources().getIdentifier(name, type, mActivity.getPackageName());
	}

	/**
	 * Looks up a string resource by name in the app's package at run time, and returns null when
	 * no resource has that name (id 0).
	 */
	private String getStringByName(String name){
		int res_id = getResId(name,"string");
		if (res_id==0){
			return null;
		}
		
		return mActivity.getResources().getString(res_id);
	}
	
	/**
	 * Only these two exact names count as special; every other permission goes through the normal
	 * request.
	 */
	private boolean isSpecailPermission(String permission){
		if (permission.equals("android.permission.WRITE_SETTINGS")){
			return true;
		}

		if (permission.equals("android.permission.SYSTEM_ALERT_WINDOW")){
			return true;
		}
		
		return false;
	}
	
	/**
	 * A null permissions array skips the explanations and goes straight to the outcome. In every
	 * path requestPermissionsInAll runs exactly once, either at once or when the explanation
	 * dialog is dismissed.
	 */
	private void showExplainDialog(String[] permissions){
		if (permissions==null){
			requestPermissionsInAll();
			return;
		}
		
		int explain_type = getShowExplainType(mActivity);
		
		// For NOTREQUEST and NONE no explanation is shown after a request; the outcome follows
		// at once.
		if (explain_type!=PERMISSIONS_EXPLAIN_TYPE_ALL && explain_type!=PERMISSIONS_EXPLAIN_TYPE_REQUEST){
			requestPermissionsInAll();
			return;
		}
		
		ArrayList<String> explains = getPermissionExplains(permissions);
		if (explains==null){
			requestPermissionsInAll();
			return;
		}
		
		ExplainAlertDialog dialog=new ExplainAlertDialog(mActivity,getStringByName("permission_title"),getStringByName("permission_explain_finish"),
				getStringByName("permission_explain_next"),explains,new OnExplainFinishCallback(){
					public void onFinish(){
						requestPermissionsInAll();
					}
				});
		
		dialog.show();		
	}
	
	/**
	 * Permissions whose group has no text resource add nothing. Returns null rather than an empty
	 * list, so ExplainAlertDialog always gets at least one page.
	 */
	private ArrayList<String> getPermissionExplains(String[] permissions){
		if (permissions==null){
			return null;
		}
		
		ArrayList<String> explains=new ArrayList<String>();
		
		for(String permission:permissions){			
			String explain = getPermissionExplainFromRes(permission);
			// permissions of one group share their group's text, which is shown once
			if (explain!=null && !explains.contains(explain)){
				explains.add(explain);
			}
		}
		
		if (explains.size()==0){
			return null;
		}
		
		return explains;
	}
	
	/**
	 * Builds the resource name from the group suffix: group "android.permission-group.CAMERA"
	 * gives "permissiongroup_explain_CAMERA". Unknown permissions, permissions with no group and
	 * groups outside that prefix yield null.
	 */
	private String getPermissionExplainFromRes(String permission){
		if (permission==null){
			return null;
		}
		
		String permissiongroup=null;
		try {
			permissiongroup=mActivity.getPackageManager().getPermissionInfo(permission, 0).group;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if (permissiongroup==null){
			return null;
		}
		
		String start_str="android.permission-group.";
		if (!permissiongroup.startsWith(start_str)){
			return null;
		}
		
		String tail_str=permissiongroup.substring(start_str.length());
		String res_name="permissiongroup_explain_"+tail_str;

		return getStringByName(res_name);
	}
	
	
	/**
	 * Pages through the texts in one dialog: the positive button advances and the negative button
	 * dismisses at once. Every dismissal calls the callback, whether the user read all pages or
	 * not. With three texts, index goes 0→1→2, and the third press makes it 3, which is at least
	 * the size, so the dialog is dismissed. The list must not be empty because the constructor
	 * reads element 0.
	 */
	class ExplainAlertDialog extends PermissionAlerDialog{
		ArrayList<String> _explains=null;
		int _index=-1;
		OnExplainFinishCallback _callback;		
		protected ExplainAlertDialog(Context context,String title,String closeBtn,String nextBtn,ArrayList<String> permissionExplains,OnExplainFinishCallback callback){
			super(context);

			_explains = permissionExplains;
			_callback = callback;
			_index=0;
			setTitle(title);
			setMessage(_explains.get(0));
			setNegative(closeBtn);
			setPositive(nextBtn);
			
			setOnDismiss(new DialogInterface.OnDismissListener(){
		        public void onDismiss(DialogInterface dialog){
		        	_callback.onFinish();
		        }
			});
			
			setOnClickListener(DialogInterface.BUTTON_NEGATIVE,new DialogInterface.OnClickListener(){
		        public void onClick(DialogInterface dialog, int which){
		        	dismiss();
		        }
		    });
			
			setOnClickListener(DialogInterface.BUTTON_POSITIVE,new DialogInterface.OnClickListener(){
		        public void onClick(DialogInterface dialog, int which){
		        	_index++;
		        	if (_index>=_explains.size()){
		        		dismiss();
		        	}else{
		        		setMessage(_explains.get(_index));
		        	}
		        }
		    });
		}		
	}
	
	/**
	 * Only reads the flag and returns true while the key is absent; setAppLaunch is what clears
	 * it.
	 */
	public static boolean isAppFirstLaunch(Activity activity){
		SharedPreferences sharedPreferences = activity.getSharedPreferences(SHARE_PERFERENCE_SETTINGS, Context.MODE_PRIVATE);
		boolean isFirstRun = sharedPreferences.getBoolean(SHARE_PERFERENCE_KEY_FIRST_LAUNCH, true);
		System.out.println("is first run:"+isFirstRun);
		
		return isFirstRun;
	}
	
	public static void setAppLaunch(Activity activity){
		SharedPreferences sharedPreferences = activity.getSharedPreferences(SHARE_PERFERENCE_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(SHARE_PERFERENCE_KEY_FIRST_LAUNCH, false);
		editor.commit(); 
	}
	
	/**
	 * Reads the application's manifest meta-data "permission.action.explain.type". "all",
	 * "request" and "notrequest" map to their constants, and a missing value, "none" or any other
	 * string gives NONE.
	 */
	public static int getShowExplainType(Activity activity){
		int permission_type = PERMISSIONS_EXPLAIN_TYPE_NONE;
		String metaName = "permission.action.explain.type";
		
		String data=null;
		try {
			ApplicationInfo appinfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);  
			if (appinfo!=null && appinfo.metaData!=null){
				data=appinfo.metaData.getString(metaName);  
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if (data == null || data.equals("none")) {
			return permission_type;
		}
		
		if(data.equals("all")){
			permission_type= PERMISSIONS_EXPLAIN_TYPE_ALL;
		}else if(data.equals("request")){
			permission_type= PERMISSIONS_EXPLAIN_TYPE_REQUEST;
		}else if(data.equals("notrequest")){
			permission_type= PERMISSIONS_EXPLAIN_TYPE_NOTREQUEST;
		}
		
		return permission_type;
	}
}
