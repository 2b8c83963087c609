/*
 * Ends the splash through the manager reached via the timer task: it closes any logo dialog,
 * notifies the stored callback, and then marks the logo shown and clears the handler, callback and
 * dialog.
 */
package com.fennolor.sdk.core.util;

final class SplashFinishRunnable implements Runnable 
{
    private SplashTimerRunnable task;
    
    SplashFinishRunnable(SplashTimerRunnable _task)
    {
        task = _task;
    }
    
    @Override
    public final void run() 
    {
        if (task.manager.logoDialog != null)
        {
            task.manager.logoDialog.dismiss();
        }
        
        if (task.manager.callback != null)
        {
            task.manager.callback.onFinished();
        }
        
        // Setting this flag before the clears makes any later show call return at once.
        task.manager.logoShown = true;
        task.manager.handler = null;
        task.manager.callback = null;
        task.manager.logoDialog = null;
    }
}
