/*
 * Process helpers built on ActivityManager's list of running app processes. One finds the name of
 * the current process by matching its pid. The other ends the game by finishing the activity,
 * killing the process whose name equals the package name, and exiting the VM. Both read the list
 * through listRunningProcess, which gives null when the list is null or empty.
 */
package com.fennolor.unisdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class AppUtil
{


    /**
     * Returns null when no process list is available or when no entry carries this process's pid.
     */
    public static String getCurrentProcessName(Context ctx)
    {
        String name = null;
        Iterator<ActivityManager.RunningAppProcessInfo> it = listRunningProcess(ctx);
        if (it != null) {
            while (it.hasNext()) {
                ActivityManager.RunningAppProcessInfo ai = it.next();
                if (ai.pid == android.os.Process.myPid()) {
                    name = ai.processName;
                    break;
                }
            }
        }
        return name;
    }

    public static void exitGameProcess(Activity ctx)
    {
        try {
            // A pid of 0 means no process matched; the kill is then skipped, but System.exit still
            // runs.
            int pid = 0;
            Iterator<ActivityManager.RunningAppProcessInfo> it = listRunningProcess(ctx);
            if (it != null) {
                String pkg = ctx.getPackageName();
                while (it.hasNext()) {
                    ActivityManager.RunningAppProcessInfo ai = it.next();
                    // Only a process named exactly after the package matches, so a secondary
                    // process such as "pkg:remote" is passed over.
                    if (ai.processName.equals(pkg)) {
                        pid = ai.pid;
                        break;
                    }
                }
            }
            // 1、关闭主页面
            if (!ctx.isFinishing()) {
                ctx.finish();
            }
            // 2、找到了主进程时
            if (pid != 0) {
                // 3、结束掉主进程
                android.os.Process.killProcess(pid);
            }
            // 终止Java虚拟机
            System.exit(0);
        } catch (Exception ex) {
            // ignore the exception
        }
    }

    private static Iterator<ActivityManager.RunningAppProcessInfo> listRunningProcess(Context ctx) {
        Iterator<ActivityManager.RunningAppProcessInfo> result = null;
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null; both null and empty become a null iterator,
        // which is why both callers check for null.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null && !processes.isEmpty()) {
            result = processes.iterator();
        }

        return result;
    }

}
