/*
 * Base layout that gift-activity views extend to size and skin themselves. getSreen turns the
 * default display size into a panel width and height using fixed ratio fields, then passes the
 * panel width to checkTextSize. getBitmapDrawable decodes a raw drawable resource into a
 * BitmapDrawable. setClickState resolves two drawable names through EfunResourceUtil and decodes
 * each with getBitmapDrawable to build a pressed/normal StateListDrawable. The only mutable state
 * is textSize, which only checkTextSize reads and writes.
 */
package com.talnora.gifts.pay.activity.view.giftsActivityView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talnora.core.tools.EfunResourceUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 活动界面  所有view的最上层基类 这样做的目的是为了能够精简代码 
 * 对于基本的一些功能进行整合
 * 因为View的创建用到上下文，因此在这里也需要上下文
 *
 */
public abstract class BaseLinearLayout extends LinearLayout {
	/**
	 * 这里根据屏幕的高宽比去设置view的比例 获得屏幕的信息 
	 */
	public final float viewWidthOfScreen = 0.8695652f ;//根据300/345 来
	/**
	 * Used as height divided by width: getSreen multiplies by it in portrait and divides by it in
	 * landscape, so the panel keeps the same shape in both.
	 */
	public final float viewHeightOfWidth = 1.1120448f ; //view高度占宽
	
	/**
	 * This ratio and editHeightOfWidth are read only by checkTextSize to bound the height of one
	 * text line.
	 */
	public final float editWidthOfScreen = 0.85f ;//editText宽度占屏
	public final float editHeightOfWidth = 0.17634173f ; //editText高度占宽
	
	/**
	 * Starts at -1; checkTextSize computes a size only while this is 0 and stores its result here.
	 */
	private int textSize= -1;
	
	/**
	 * 因为这些view都是继承于线性布局 所以得有参构造函数
	 * @param context	系统上下文
	 */
	public BaseLinearLayout(Context context) {
		super(context);
	}
	
	
	/**
	 * 根据当前的手机获取此次要显示的view的尺寸   view的尺寸直接在此界把宽高以数组的形式传回来
	 * @param context	系统上下文
	 * @return	宽高
	 */
	public int[] getSreen(Context context){
		// Display size in pixels; the shorter side decides the panel size, so orientation changes
		// swap which branch runs.
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    int sreenWidth = wm.getDefaultDisplay().getWidth();
	    int sreentHeight = wm.getDefaultDisplay().getHeight();
	    
	    int viewheight = 0;
	    int viewWidth = 0;
	    // Landscape example, 1920x1080: height = (int)(1080 * 0.8695652) = 939 and width =
	    // (int)(939 / 1.1120448) = 844. Portrait example, 1080x1920: width = 939 and height =
	    // (int)(939 * 1.1120448) = 1044.
	    if (sreenWidth> sreentHeight) {
	    	viewheight =(int) (sreentHeight * viewWidthOfScreen);
		    viewWidth = (int) (viewheight / viewHeightOfWidth);
		} else {
			viewWidth = (int) (sreenWidth * viewWidthOfScreen);
			viewheight =(int) (viewWidth * viewHeightOfWidth);
		}
	    
	    int[] viewsize = new int[]{viewWidth, viewheight};
	    // The panel width is passed as screenWidth and 0 as viewWidth; the returned array is
	    // unchanged by this call.
	    checkTextSize(context,viewsize[0],0);
	    return viewsize;
	}
	
	private void checkTextSize(Context context,int screenWidth,int viewWidth) {
		if (textSize == 0) {
	    	// 以输入框占屏宽的比例和edit的高宽比为限制，最後乘以70%
	    	int mMaxHeight = 0;
	    	if (screenWidth > 0) {
	    		mMaxHeight = (int)(screenWidth * editWidthOfScreen * editHeightOfWidth * 7 / 10);
	    	}
	    	// Falls back to the height ratio alone when the first product truncates to 0 for a
	    	// very small positive width.
	    	if (screenWidth > 0 && mMaxHeight == 0) {
	    		mMaxHeight = (int)(screenWidth * editHeightOfWidth * 7 / 10);
	    	}
	    	
	    	if (mMaxHeight > 0) {
	    		mMaxHeight = (int) (mMaxHeight * 0.8);
	    		int mViewHight = 0;
	    		float startTextSize;
	    		EditText checkEdit = new EditText(context);
	    		startTextSize = checkEdit.getTextSize();
	    		TextPaint paint = checkEdit.getPaint();
	    		paint.setTextSize(startTextSize);
	    		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
	    		// FontMetrics.top is negative (above the baseline), so descent - top is the full
	    		// glyph extent; 2 px are added on top of it.
	    		float lineHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
	    		mViewHight= (int) lineHeight;
	    		
	    		if (mViewHight > mMaxHeight) {
					for (; mViewHight <= mMaxHeight; mViewHight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.top) + 2)) {
						startTextSize -= 2;
						paint.setTextSize(startTextSize);
					}
					// In the taller-than-limit branch the stored size is startTextSize after the
					// loop, truncated to int.
					textSize = (int) startTextSize;
				} else if (mViewHight < mMaxHeight) {
					for (; mViewHight >= mMaxHeight; mViewHight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.top) + 2)) {
						startTextSize += 2;
						paint.setTextSize(startTextSize);
					}
					// In the shorter-than-limit branch the stored size is two below startTextSize
					// after the loop.
					textSize = (int) startTextSize - 2;
				} else {
					// Equal heights keep the EditText's default text size.
					textSize = (int)startTextSize;
				}
	    		
	    	}
	    }
	}
	
	/**
	 * 根据地址得到该图片的bitmapDrawable
	 * @param context 	系统上下文
	 * @param src	图片资源地址
	 * @return		图片的bitmapDrawable
	 */
	@SuppressLint("NewApi")
	public BitmapDrawable getBitmapDrawable(Context context,int src){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel and has no alpha channel, so transparent areas of the
		// source image are not preserved.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		
		InputStream in = context.getResources().openRawResource(src);
		Bitmap bitmap = BitmapFactory.decodeStream(in,null,options);
		try {
			// The stream is closed after decoding; a failure to close is only printed and the
			// decoded bitmap is still returned.
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new BitmapDrawable(context.getResources(),bitmap);
	}
	/**
	 * 设置按钮点击状态
	 * @param context	系统上下文
	 * @param down		按钮点击后显示的效果图
	 * @param up		按钮点击前的按钮图片
	 * @return			状态图
	 */
	public StateListDrawable setClickState(Context context,String down,String up){
		// Each call decodes five separate bitmaps, three from the down image and two from the up
		// image, rather than sharing one drawable per image.
		StateListDrawable state = new StateListDrawable();
		// StateListDrawable takes the first set that matches, so the empty set must stay last
		// because it matches every state. The down image shows while pressed or focused; the up
		// image shows while only enabled or in no state.
		state.addState(View.PRESSED_ENABLED_STATE_SET, 
				getBitmapDrawable(context,EfunResourceUtil.findDrawableIdByName(context, down)));
		state.addState(View.ENABLED_FOCUSED_STATE_SET, 
				getBitmapDrawable(context,EfunResourceUtil.findDrawableIdByName(context, down)));
		state.addState(View.ENABLED_STATE_SET,  
		        getBitmapDrawable(context,EfunResourceUtil.findDrawableIdByName(context, up)));
		state.addState(View.FOCUSED_STATE_SET,  
		        getBitmapDrawable(context,EfunResourceUtil.findDrawableIdByName(context, down)));
		state.addState(View.EMPTY_STATE_SET,  
		        getBitmapDrawable(context,EfunResourceUtil.findDrawableIdByName(context, up)));
		return state;
	}
	
}
