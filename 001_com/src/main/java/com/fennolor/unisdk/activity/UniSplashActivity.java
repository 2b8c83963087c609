package com.fennolor.unisdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.talnora.sdk.callback.EfunWebviewCallback;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.entity.EfunWebPageEntity;
import com.fennolor.util.CustomActionCallback;
import com.fennolor.util.PermissionRequestHelper;

public class UniSplashActivity extends Activity {

    private final String INTENT_MAIN = "efun.intent.action.MAIN";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Leaving this screen waits for the popup page's onFinish. The SDK is initialised below
		// before that page is opened.
		EfunWebPageEntity efunWebPageEntity = new EfunWebPageEntity(EfunWebPageEntity.EfunWebPageType.POP_WINDOW,new EfunWebviewCallback() 
		{
			@Override
			public void onFinish() 
			{
				// A true result starts the main activity here at once. The onComplete path instead
				// starts it after a 500 ms delay.
				boolean granted = PermissionRequestHelper.checkPermission(UniSplashActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE,true,new CustomActionCallback() 
				{
					@Override
					public void onComplete(String permission, boolean bGranted) {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(INTENT_MAIN);
								UniSplashActivity.this.startActivity(intent);
								UniSplashActivity.this.finish();
								System.out.println("UniSplashActivity.this.finish();");
							}
						}, 500);
					}
				});

				if (granted)
				{
					Intent intent = new Intent(INTENT_MAIN);
					UniSplashActivity.this.startActivity(intent);
					UniSplashActivity.this.finish();
					System.out.println("UniSplashActivity.this.finish();");
				}

			}
		});
		EfunSDK.getInstance().initial(this);
		EfunSDK.getInstance().efunOpenWebPage(this,efunWebPageEntity);
	}
}
