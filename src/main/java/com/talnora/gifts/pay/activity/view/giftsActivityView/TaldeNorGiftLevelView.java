package com.talnora.gifts.pay.activity.view.giftsActivityView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 等级诱导界面: 品项图片, 一个购买按钮和关闭按钮; 面板以外的区域由创建者设置点击事件
 */
public class TaldeNorGiftLevelView extends BaseLinearLayout {

	private ImageView picture;

	public TaldeNorGiftLevelView(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setGravity(Gravity.CENTER);
	}

	/**
	 * @param bitmap 品项图片
	 * @param payClickListener 购买按钮的点击事件
	 * @param closeClickListener 关闭按钮的点击事件
	 * @return 当前view
	 */
	public View initLevelPay(Bitmap bitmap, OnClickListener payClickListener, OnClickListener closeClickListener) {
		return initPay(bitmap, new String[]{"Buy"}, payClickListener, closeClickListener);
	}

	/**
	 * The pay buttons carry the given words and are tagged 0, 1, 2... in that order.
	 */
	View initPay(Bitmap bitmap, String[] payWords, OnClickListener payClickListener, OnClickListener closeClickListener) {
		int[] sreen = getSreen(getContext());
		int buttonHeight = sreen[1] / 6;
		LinearLayout panel = new LinearLayout(getContext());
		panel.setOrientation(VERTICAL);
		panel.setBackgroundColor(Color.rgb(0x2E, 0x3A, 0x4F));
		// Taps on the panel are consumed, so only the area around it reaches this view's listener.
		panel.setOnClickListener(null);

		picture = new ImageView(getContext());
		picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
		picture.setImageBitmap(bitmap);
		panel.addView(picture, new LinearLayout.LayoutParams(sreen[0], sreen[1] - buttonHeight));

		LinearLayout buttons = new LinearLayout(getContext());
		for (int i = 0; i < payWords.length; i++) {
			Button pay = new Button(getContext());
			pay.setText(payWords[i]);
			pay.setTag(i);
			pay.setOnClickListener(payClickListener);
			buttons.addView(pay, new LinearLayout.LayoutParams(0, buttonHeight, 1));
		}
		Button close = new Button(getContext());
		close.setText("Close");
		close.setOnClickListener(closeClickListener);
		buttons.addView(close, new LinearLayout.LayoutParams(0, buttonHeight, 1));
		panel.addView(buttons, new LinearLayout.LayoutParams(sreen[0], buttonHeight));

		addView(panel);
		return this;
	}

	/**
	 * Drops the picture, so the bitmap can be recycled.
	 */
	public void onDestory() {
		if (picture != null) {
			picture.setImageDrawable(null);
		}
	}
}
