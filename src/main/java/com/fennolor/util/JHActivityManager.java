/*
 * Keeps one shared list of weak references to live activities, so that exit() can finish all of
 * them at once. The list is filled and emptied only by the lifecycle callbacks that init()
 * registers on the Application, so init() must run before the first activity is created. Weak
 * references let a tracked activity be collected even if its destroy callback never reaches this
 * list.
 */
package com.fennolor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class JHActivityManager {

	/**
	 * Eagerly created singleton, so getInstance() never returns null and needs no locking.
	 */
	private static JHActivityManager m_instance = new JHActivityManager();
	private List<WeakReference<Activity>> m_activityList = new ArrayList<WeakReference<Activity>>();
	
	public static JHActivityManager getInstance(){
		return m_instance;
	}
	
	public void init(Application application){
		// Activities created before this registration are never added to the list, so exit() will
		// not finish them.
		application.registerActivityLifecycleCallbacks(mLifecycleCallbackBase);
	}
	
	//封装Activity声明周期，将Activity加入和移除
	private JHActivityLifecycleCallbackBase mLifecycleCallbackBase = new JHActivityLifecycleCallbackBase(){

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			super.onActivityCreated(activity, savedInstanceState);
			// The lookup keeps the list free of duplicates if the same activity is reported as
			// created twice.
			WeakReference<Activity> refActivity = getRefActivity(activity);
			if(refActivity == null){
				m_activityList.add(new WeakReference<Activity>(activity));
			}
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			super.onActivityDestroyed(activity);
			WeakReference<Activity> refActivity = getRefActivity(activity);
			if(refActivity != null){
				// Removes the exact reference object that was found, because a new WeakReference
				// wrapping the same activity would not compare equal to it.
				m_activityList.remove(refActivity);
			}
		}
		
	};
	
	/***************access method**************/
	
	public void exit(){
		Iterator<WeakReference<Activity>> refIt = m_activityList.iterator();
		while(refIt.hasNext()){
			WeakReference<Activity> ref = refIt.next();
			// A cleared reference yields null and is skipped; finish() does not shrink the list
			// itself, because entries go only when onActivityDestroyed fires later.
			Activity activity = ref.get();
			if(activity != null){
				activity.finish();
			}
		}
	}
	
	/***************private method**************/
	private WeakReference<Activity> getRefActivity(Activity activity){
		Iterator<WeakReference<Activity>> refIt = m_activityList.iterator(); 
		while(refIt.hasNext()){
			WeakReference<Activity> refActivity = refIt.next();
			Activity trackedActivity = refActivity.get();
			// For a cleared entry trackedActivity is null and equals returns false, so stale
			// references never match.
			if(activity.equals(trackedActivity)){
				return refActivity;
			}
		}
		return null;
	}
}
