/*
 * Shows a full-screen splash image from the activity's assets once, choosing the landscape or
 * portrait file by the current orientation, and then notifies a callback. setLogo and setActivity
 * need to be called before show, or the splash is skipped and the callback runs at once. When the
 * image displays, show opens a non-cancelable dialog and posts a SplashTimerRunnable after the
 * configured delay. The package-visible fields logoShown, logoDialog, handler and callback are
 * shared with SplashFinishRunnable, which dismisses the dialog and resets them.
 */
package com.fennolor.sdk.core.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.InputStream;

public class SplashLogoManager 
{
    static final String TAG = SplashLogoManager.class.getName();
    
    public interface LogoCallback
    {
        void onFinished();
        
    }
    
    /**
     * Created lazily on the first getInstance call, then returned to every caller after that.
     */
    private static SplashLogoManager instance = null;
    
    /**
     * A value of zero means no logo is shown, because showLogoDialog requires a positive duration.
     */
    private int showMillis = 0; //in ms
    private int bkColor = Color.WHITE;
    private String imageFile = null;
    private String landscapeFile = null;
    private String portraitFile = null;
    /**
     * Stays true after the splash has finished or been skipped, so show then does nothing at all.
     */
    boolean logoShown = false;
    Dialog logoDialog = null;
    /**
     * Non-null while a splash timer is pending, so it also serves as the in-progress guard in
     * show.
     */
    Handler handler = null;
    
    Activity activity = null;
    LogoCallback callback = null;
    
    private SplashLogoManager()
    {
        
    }
    
    public static SplashLogoManager getInstance()
    {
        if (instance == null)
        {
            instance = new SplashLogoManager();
        }
        return instance;
    }
    
    public final void setLogo(String _fileLandscape, String _filePortrait, int _time, int _bkColor)
    {
        this.portraitFile = _filePortrait;
        this.landscapeFile = _fileLandscape;
        // Negative times are clamped, so -500 becomes 0, which makes show skip the dialog and
        // finish at once.
        this.showMillis = _time <= 0 ? 0 : _time;
        this.bkColor = _bkColor;
    }
    
    public final void setActivity(Activity _activity)
    {
        activity = _activity;
    }
    
    public final void show(LogoCallback _callBack)
    {
        if (logoShown)
        {
            return;      
        }
        // The callback is stored before the in-progress check, so a second call made while the
        // logo is up replaces the callback that will be notified.
        this.callback = _callBack;
        
        // a logo is already being displayed
        if (handler != null)
        {
            return;
        }

        LogUtil.i(TAG, "show logo, file = " + this.imageFile + ", time = " + this.showMillis);
        boolean displayed = showLogoDialog();
        if (displayed)
        {
            // A no-argument Handler binds to the calling thread's looper, and the timer fires
            // after showMillis, for example 3000 ms.
            handler = new Handler();
            Runnable r = new SplashTimerRunnable(this);
            handler.postDelayed(r, this.showMillis);
            if (handler == null || r == null)
            {
                LogUtil.i(TAG, "begin show logo, create timer failed!, " + (handler == null) + "," + (r == null));
            }
            else
            {
                LogUtil.i(TAG, "begin show logo");
            }
        }
        else
        {
            //error, finish immediately
            LogUtil.i(TAG, "no logo image or load image failded!");
            // When nothing could be displayed, the caller is notified at once instead of after a
            // delay.
            if (this.callback != null)
            {
                this.callback.onFinished();
            }
            else
            {
                LogUtil.e(TAG, "logo callback not exit!!");
            }
            
            // This is set even on failure, so later show calls return without notifying again.
            logoShown = true;
            this.callback = null;
        }
    }
    
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private boolean showLogoDialog()
    {
        boolean succed = false;
        InputStream imageStream = null;
        
        try 
        {
            // Only the landscape and portrait orientations pick a file; any other orientation
            // leaves the stream null, so no dialog appears.
            if (this.showMillis > 0&& this.activity != null)
            {
                int ori = activity.getResources().getConfiguration().orientation;
                if(ori==Configuration.ORIENTATION_LANDSCAPE)
                {
                    if (landscapeFile != null)
                    {
                        imageStream = this.activity.getAssets().open(landscapeFile);
                    }
                }
                else if(ori==Configuration.ORIENTATION_PORTRAIT)
                {
                    if (this.portraitFile != null)
                    {
                        imageStream = this.activity.getAssets().open(this.portraitFile);
                    }
                }
            }
            
        } 
        catch (Exception e) 
        {
            // An asset that fails to open is logged and treated as missing, which leaves succed
            // false.
            e.printStackTrace();
        }
        
        if (imageStream != null)
        {
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
            try
            {
                // The stream is closed right after decoding, because the bitmap already holds the
                // pixels.
                imageStream.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            BitmapDrawable image = new BitmapDrawable(this.activity.getResources(), bitmap);
             
            ImageView logoView = new ImageView(this.activity);
            logoView.setBackgroundColor(this.bkColor);
            logoView.setImageDrawable(image);
            logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            
            // The dialog is kept in the shared field so that SplashFinishRunnable can dismiss it.
            logoDialog = new Dialog(this.activity);
            logoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            logoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            logoDialog.setContentView(logoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Back presses cannot close the dialog before the timer ends.
            logoDialog.setCancelable(false);
            // A transparent frame and a window sized to fill the screen let the ImageView's
            // background color cover the whole display.
            logoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            logoDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            logoDialog.show();
            
            succed = true;
        }
        
        return succed;
    }
}
