/*
 * Builds the pre-payment confirmation panel that a dialog shows. initView takes the panel size
 * from getSreen, scales it by orientation and a large-screen cap, and then places every child
 * inside one RelativeLayout using ratios of the panel width. The children are the caller's icon, a
 * stone row, a money row, a notice image, and submit and cancel buttons wired to the caller's
 * listeners. The finished background is added to this layout, which is returned. onDestory clears
 * the background image. setWindowLayout, getBitmap and calculateInSampleSize are separate sizing
 * and decoding helpers.
 */
package com.talnora.gifts.pay.activity.view.giftsActivityView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.gifts.pay.entrance.EfunGiftsEntrence;

/**
 * 支付前的校验dialog的布局  通过initView返回的layout创建dialog对象 设置内容 并且提供monery相关数据的参数
 */
public class TaldeNorPayDialogView extends BaseLinearLayout{

	/**
	 * Set by initView and read by onDestory; it is null until initView runs, and each further
	 * initView call replaces it with a new panel.
	 */
	private RelativeLayout background ;
	/**
	 * Drawable resource names resolved at runtime by EfunResourceUtil.findDrawableIdByName; each
	 * down/up pair feeds setClickState for one button.
	 */
	public static final String BASE_PAY_BACKGROUND = "efun_kr_base_pay_bg";//背景
	public static final String BASE_PAY_NOTICE = "efun_kr_base_pay_notice";
	public static final String BASE_PAY_MONEY = "efun_kr_base_pay_money";//金额盒子
	public static final String BASE_PAY_STONE = "efun_kr_base_pay_stone";//获取珠子盒子
	public static final String BASE_PAY_CANCLE_DOWN = "efun_kr_base_pay_cancle_down";
	public static final String BASE_PAY_CANCLE_UP = "efun_kr_base_pay_cancle_up";
	public static final String BASE_PAY_SUBMIT_DOWN = "efun_kr_base_pay_submit_down";//确定按钮
	public static final String BASE_PAY_SUBMIT_UP = "efun_kr_base_pay_submit_up";
	
	
	/**
	 * 初始化数据 在这里以一个固定的比例来 作为所有的基准
	 * 用于获得当前屏幕尺寸后 设置各控件的宽高
	 */
	private final float dex_PORTRAIT = 0.8f;
	/**
	 * Scale applied to the shorter side of the getSreen size in the landscape branch; dex_PORTRAIT
	 * does the same in the other branch.
	 */
	private final float dex_LANDSCAPE = 0.9f;
	
	/**
	 * The icon is square, with side = viewWidth * this ratio.
	 */
	private final float iconDex = 0.26153848f;//图像大小占背景宽的比例
	/**
	 * The icon gets this full margin on top but only a third of it on the left.
	 */
	private final float iconLeftAndTop = 0.20769231f;//图像左边距占背景宽的份额
	/**
	 * Base unit for the stone and money rows; their margins use a half or a third of it.
	 */
	private final float textLeftMargin =  0.06923077f; // 宝石和金额区域边距的基准
	private final float noticeLeftMargin = 0.07692308f; //描述图左右及顶部边距
	/**
	 * Notice height as a fraction of the notice's own width, not of the panel width.
	 */
	private final float noticeHeightOfWidth = 0.10818713f;//（37/342）
	/**
	 * Shadowed by a local of the same name in initView, which reads this field through
	 * this.btnWidth.
	 */
	private final float btnWidth = 0.33076924f;//按钮宽占背景宽的比例
	private final float btnHeightOfWidth = 0.29118773f;//按钮高宽比
	private final float moneyWidthDex = 0.16923077f;//金额图标宽占背景宽的比例
	/**
	 * Height of the stone and money icons as a fraction of their own width.
	 */
	private final float moneyHeightOfWidth = 0.2578125f; //  （16.5/64）
	
	/**
	 * 因为这些view都是继承于线性布局 所以得有参构造函数
	 * @param context	系统上下文
	 */
	public TaldeNorPayDialogView(Context context) {
		super(context);
		// Centers the fixed-size background inside this layout when the layout is larger.
		setGravity(android.view.Gravity.CENTER);
	}

	/**
	 * @param screenOrientation	当前屏幕状态  0为横屏
	 * @param money	金额
	 * @param getStone 获取珠子值
	 * @param resDrawable 宝石图片
	 * @param submitClickListener 充值确认的 点击事件
	 * @param cancelClickListener 取消充值的点击事件
	 * @return 当前view
	 */
	public View initView(int screenOrientation,String money,String getStone,int resDrawable,OnClickListener submitClickListener,OnClickListener cancelClickListener){
		//-------------------------------------主背景--------------------------------------------------
        int[] sreen = getSreen(getContext());
        Log.i("efun", "结果为:" + sreen[0] + "  " + sreen[1] + " 屏幕是"+ screenOrientation);
        int viewWidth;
        int viewHeight;
        
		// Both branches start from the shorter side of the getSreen size, which is already scaled
		// from the screen. For example, with getSreen 939x1044, landscape gives 939 * 0.9 = 845
		// for the height and width (int)(1.028786 * 845) = 869. Portrait gives width (int)(939 *
		// 0.8) = 751 and height (int)(0.9720195 * 751) = 729.
		if (screenOrientation == EfunGiftsEntrence.SCREEN_LANDSCAPE) {//横屏
			int wid ;
			if (sreen[0]> sreen[1]) {
				wid = sreen[1];
			}else{
				wid = sreen[0];
			}
			Log.i("efun", "当前为landscape");
			wid = (int) (wid * dex_LANDSCAPE);
			// Above 1000 px only half of the excess is kept; for example, 1400 becomes 1000 + 200
			// = 1200.
			if (wid >1000) {//对于大屏幕 在固定之后 只增加二分之一 即可
				wid = 1000 + ((wid - 1000)/2);
			}
			viewHeight = wid;
			viewWidth = (int) (1.028786f * viewHeight);
		}else{ //竖屏游戏 竖横屏都有
			int wid ;
			if (sreen[0]> sreen[1]) {
				wid = sreen[1];
			}else{
				wid = sreen[0];
			}
			Log.i("efun", "当前为portrait");
			wid = (int) (wid * dex_PORTRAIT);
			if (wid >1000) {//对于大屏幕 在固定之后 只增加二分之一 即可
				wid = 1000 + ((wid - 1000)/2);
			}
			
			viewWidth = wid;
			viewHeight = (int) (0.9720195f * viewWidth);
		}
		Log.i("efun", "after width:" + viewWidth + "   height:" + viewHeight);
		// 设置主布局
		background = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams lp_Background = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
		background.setLayoutParams(lp_Background);
		background.setBackgroundDrawable(getBitmapDrawable(getContext(),EfunResourceUtil.findDrawableIdByName(getContext(), BASE_PAY_BACKGROUND)));
		// setOnClickListener marks the view clickable even with a null listener, so taps on empty
		// parts of the panel are taken by it and do nothing.
		background.setOnClickListener(null);
		
		//---------------------------图标--------------------------------------------------
		ImageView image = new ImageView(getContext());
		// Id 300 is the anchor that the stone row, money row and notice rules refer to.
		image.setId(300);
		int imageSize = (int) (viewWidth * iconDex);
		// With viewWidth 751: imageSize = 196 and imageMargin = 155, giving a left margin of 51
		// and a top margin of 155.
		int imageMargin = (int) (viewWidth * iconLeftAndTop);
		
		RelativeLayout.LayoutParams lp_image = new RelativeLayout.LayoutParams(imageSize, imageSize);
		lp_image.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
		lp_image.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
		lp_image.leftMargin = imageMargin / 3;
		lp_image.topMargin = imageMargin;
		
		image.setLayoutParams(lp_image);
		image.setBackgroundDrawable(getBitmapDrawable(getContext(),resDrawable));
		
		background.addView(image);
		//-------------------------------------*****宝石****------------------------------------------------------------
		int textMargin = (int) (viewWidth * textLeftMargin);
		LinearLayout stone = new LinearLayout(getContext());
		// Id 301 lets the money row sit directly above this row.
		stone.setId(301);
		RelativeLayout.LayoutParams lp_stone = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Bottom-aligned with the icon and placed to its right, so the stone row lines up with the
		// icon's lower edge.
		lp_stone.addRule(RelativeLayout.ALIGN_BOTTOM,300);
		lp_stone.addRule(RelativeLayout.ALIGN_RIGHT,RelativeLayout.TRUE);
		lp_stone.addRule(RelativeLayout.RIGHT_OF,300);
		lp_stone.leftMargin = textMargin / 2;
		lp_stone.rightMargin = textMargin / 3;
		
		stone.setLayoutParams(lp_stone);
		stone.setGravity(Gravity.CENTER);
		background.addView(stone);
		
		// One size shared by the stone and money icons; with viewWidth 751 it is 127 x (int)(127 *
		// 0.2578125) = 32.
		int moneyWidth = (int) (viewWidth * moneyWidthDex);//统一 按照宽度来设置长度
		int moneyHeight = (int) (moneyWidth * moneyHeightOfWidth);
		ImageView stoneImage = new ImageView(getContext());
		LinearLayout.LayoutParams lp_StoneImage = new LinearLayout.LayoutParams(moneyWidth, moneyHeight);
		stoneImage.setLayoutParams(lp_StoneImage);
		stoneImage.setBackgroundDrawable(getBitmapDrawable(getContext(),EfunResourceUtil.findDrawableIdByName(getContext(), BASE_PAY_STONE)));
		stone.addView(stoneImage);
	
		TextView stoneText = new TextView(getContext());
		LinearLayout.LayoutParams lp_StoneText = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp_StoneText.leftMargin = textMargin/3;
		stoneText.setLayoutParams(lp_StoneText);
		stoneText.setTextColor(Color.rgb(0x80, 0x80, 0x80));
		stoneText.setPadding(0, 0, 0, 0);
		stoneText.setIncludeFontPadding(false);
		stoneText.setText(getStone);

		stone.addView(stoneText);
		
		//-------------------------------------------**金额***-------------------------------------------------------
		LinearLayout money1 = new LinearLayout(getContext());
		RelativeLayout.LayoutParams lp_money1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Stacks the money row above the stone row, with both to the right of the icon.
		lp_money1.addRule(RelativeLayout.ABOVE,301);
		lp_money1.addRule(RelativeLayout.ALIGN_RIGHT,RelativeLayout.TRUE);
		lp_money1.addRule(RelativeLayout.RIGHT_OF,300);
		lp_money1.leftMargin = textMargin/2;
		lp_money1.rightMargin = textMargin/2;
		lp_money1.bottomMargin = textMargin/3;
		
		money1.setLayoutParams(lp_money1);
		money1.setGravity(Gravity.CENTER);
		background.addView(money1);

		ImageView money1_image = new ImageView(getContext());
		LinearLayout.LayoutParams lp_money1_image = new LinearLayout.LayoutParams(moneyWidth, moneyHeight);
		money1_image.setLayoutParams(lp_money1_image);
		money1_image.setBackgroundDrawable(getBitmapDrawable(getContext(),EfunResourceUtil.findDrawableIdByName(getContext(), BASE_PAY_MONEY)));
		money1.addView(money1_image);
	
		TextView money1_Text = new TextView(getContext());
		LinearLayout.LayoutParams lp_money1_Text = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp_money1_Text.leftMargin = textMargin/3;
		money1_Text.setLayoutParams(lp_money1_Text);
		money1_Text.setTextColor(Color.WHITE);
		money1_Text.setPadding(0, 0, 0, 0);
		money1_Text.setIncludeFontPadding(false);
		money1_Text.setText(money);
		money1.addView(money1_Text);
		//-------------------------------------------------描述信息------------------------------------------------
		ImageView notice = new ImageView(getContext());
		notice.setId(302);
		int noticeMargin = (int) (viewWidth * noticeLeftMargin);
		// The notice spans the panel minus equal side margins; with viewWidth 751 the margin is
		// 57, the width 637 and the height 68.
		int noticeWidth = viewWidth - noticeMargin * 2;
		int noticeHeight = (int) (noticeWidth * noticeHeightOfWidth);
		
		RelativeLayout.LayoutParams lp_notice = new RelativeLayout.LayoutParams(noticeWidth, noticeHeight);
		lp_notice.leftMargin = noticeMargin;
		lp_notice.rightMargin = noticeMargin;
		lp_notice.topMargin = noticeMargin;
		lp_notice.addRule(RelativeLayout.BELOW,300);
		
		notice.setLayoutParams(lp_notice);
		notice.setBackgroundDrawable(getBitmapDrawable(getContext(),EfunResourceUtil.findDrawableIdByName(getContext(), BASE_PAY_NOTICE)));
		background.addView(notice);
		//--------------------------------------按钮-----------------------------------------------------------
		int btnWidth = (int) (viewWidth * this.btnWidth);
		int btnHeight = (int) (btnWidth * btnHeightOfWidth);
		int btnMargin = (viewWidth - btnWidth * 2) / 3;
		
		ImageView submit = new ImageView(getContext());
		RelativeLayout.LayoutParams lp_submit = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
		lp_submit.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		lp_submit.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		lp_submit.rightMargin = btnMargin;
		lp_submit.bottomMargin = btnMargin;
		
		submit.setLayoutParams(lp_submit);
		// Submit sits bottom-right and cancel bottom-left, each inset by btnMargin from its side
		// and from the bottom.
		submit.setBackgroundDrawable(setClickState(getContext(),BASE_PAY_SUBMIT_DOWN,BASE_PAY_SUBMIT_UP));
		submit.setOnClickListener(submitClickListener);
		background.addView(submit);
		
		ImageView cancle = new ImageView(getContext());
		RelativeLayout.LayoutParams lp_cancle = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
		lp_cancle.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		lp_cancle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		lp_cancle.bottomMargin = btnMargin;
		lp_cancle.leftMargin = btnMargin;
		cancle.setLayoutParams(lp_cancle);
		cancle.setBackgroundDrawable(setClickState(getContext(),BASE_PAY_CANCLE_DOWN,BASE_PAY_CANCLE_UP));
		cancle.setOnClickListener(cancelClickListener);
		background.addView(cancle);
		// Each call adds another background to this layout, so a reused instance accumulates
		// panels.
		addView(background);
		
		return this;
	}
	
	/**
	 * Writes the size into the attributes object returned by getAttributes.
	 */
	private void setWindowLayout(Window win, int width,int height) {
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = width;
		lp.height = height;
	}
	
	/**
	 * 根据资源的地址 创建bitmapdrawable
	 * @param context 上下文
	 * @param src		drawable的地址
	 * @return
	 */
	private BitmapDrawable getBitmap(Context context,int src,int width,int height){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		// With inJustDecodeBounds set, decodeResource only fills options.outWidth and outHeight,
		// which calculateInSampleSize reads next.
		Bitmap result = BitmapFactory.decodeResource(context.getResources(), src, options);
		//判断width和height
		options.inSampleSize = calculateInSampleSize(options,width,height);
		options.inJustDecodeBounds = false;
		return new BitmapDrawable(result);
	}
	
	/**
	 * 根据当前地址 和 规定好的宽高 算出需要的inSamplesize
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
    // 源图片的高度和宽度
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    // Images within both limits keep a sample size of 1. Example: 1000x800 against 300x300 gives
    // round(2.67) = 3 and round(3.33) = 3, so 3; 1200x600 gives 2 and 4, so 2. A zero request side
    // with a positive source side divides to Infinity, which Math.round turns into
    // Integer.MAX_VALUE.
    if (height > reqHeight || width > reqWidth) {

        // 计算出实际宽高和目标宽高的比率
        final int heightRatio = Math.round((float) height / (float) reqHeight);
        final int widthRatio = Math.round((float) width / (float) reqWidth);

        // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
        // 一定都会大于等于目标的宽和高。
        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
    }
    return inSampleSize;
	}
	
	/**
	 * Does nothing before initView has run; any exception while clearing the background is
	 * swallowed.
	 */
	public void onDestory(){
		if(background != null){
			try {
				background.setBackgroundDrawable(null);
				Log.i("efun", "设置EfunKrGiftView背景图片为null");
			} catch (Exception e) {}
		}
	}
}
