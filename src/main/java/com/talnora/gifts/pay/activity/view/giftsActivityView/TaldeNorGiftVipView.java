package com.talnora.gifts.pay.activity.view.giftsActivityView;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * VIP诱导界面: 品项图片, 三个购买按钮(tag 0, 1, 2)和关闭按钮
 */
public class TaldeNorGiftVipView extends TaldeNorGiftLevelView {

	public TaldeNorGiftVipView(Context context) {
		super(context);
	}

	/**
	 * @param bitmap 品项图片
	 * @param payClickListener 购买按钮的点击事件, 按钮的tag为0, 1, 2
	 * @param closeClickListener 关闭按钮的点击事件
	 * @return 当前view
	 */
	public View initVipPay(Bitmap bitmap, OnClickListener payClickListener, OnClickListener closeClickListener) {
		return initPay(bitmap, new String[]{"Buy 1", "Buy 2", "Buy 3"}, payClickListener, closeClickListener);
	}
}
