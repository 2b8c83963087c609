package com.fennolor.sdk.core.util;

/**
 * Runs when the logo's time is up, and hands the finish step to the activity's UI thread.
 */
final class SplashTimerRunnable implements Runnable
{
    SplashLogoManager manager;

    SplashTimerRunnable(SplashLogoManager _manager)
    {
        manager = _manager;
    }

    @Override
    public final void run()
    {
        manager.activity.runOnUiThread(new SplashFinishRunnable(this));
    }
}
