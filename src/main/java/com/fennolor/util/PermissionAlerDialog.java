/*
 * Wraps a support-library AlertDialog so that its title, message and button labels can be changed
 * after it is shown, and so that button presses do not close it on their own. Before show() the
 * setters write into the builder; afterwards they post messages to UIHandler, which applies them
 * on the main thread through the underscore methods. Button presses go through ButtonHandler to
 * onClick, which calls the registered listeners. dismiss() both notifies the dismiss listener and
 * closes the dialog, so it is the only way this non-cancelable dialog closes.
 */
package com.fennolor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import java.lang.ref.WeakReference;

/*
 * 此对话框用于弹出权限文字
 * 模仿AlertDialog的接口。
 */

@SuppressLint("ClickableViewAccessibility")
//对message，title，button的设置
public class PermissionAlerDialog implements DialogInterface.OnShowListener {
	
	private AlertDialog _dialog;
	private AlertDialog.Builder _builder;
	
	private DialogInterface.OnClickListener _OnPostiveClickListener;
	private DialogInterface.OnClickListener _OnNegativeClickListener;
	private DialogInterface.OnDismissListener _OnDismissListener;
	private Handler _uihandler;
	
	/**
	 * The context is cast to Activity, so it must be one. runOnUiThread runs at once on the UI
	 * thread and otherwise posts, so off that thread _uihandler stays null until the post runs.
	 */
	public PermissionAlerDialog(Context context) {
		_builder = new AlertDialog.Builder(context);
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Built on the UI thread so this handler binds to the main looper and touches
				// views there.
				_uihandler = new UIHandler(PermissionAlerDialog.this);
			}
		});
	}
	
	public void show()
	{
		_dialog = _builder.create();
		// Back presses and outside taps cannot close it; only dismiss() does.
		_dialog.setCancelable(false);
		_dialog.setOnShowListener(this);
		_dialog.show();
	}
	
	private boolean _hasSetBtnListener = false;
	
	@Override
	public void onShow(DialogInterface dialog) {
		// The flag makes the listeners attach once per instance, even if onShow fires again.
		if(_hasSetBtnListener)
			return;
		
		_hasSetBtnListener = true;
		
		// Buttons exist only after showing, and getButton returns null for a button given no
		// label, so setNegative and setPositive must be called before show().
		Button btnNagetive = _dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		// Replacing the button's own View listener skips AlertDialog's default handling, so a
		// press only notifies and never dismisses.
		btnNagetive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// what is the button constant (-2 here, -1 for positive), which cannot clash with
				// MSG_DISMISS_DIALOG (1) in ButtonHandler's switch.
				_handler.obtainMessage(DialogInterface.BUTTON_NEGATIVE, PermissionAlerDialog.this).sendToTarget();
			}
		});
		
		Button btnPositive = _dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_handler.obtainMessage(DialogInterface.BUTTON_POSITIVE, PermissionAlerDialog.this).sendToTarget();
			}
		});
	}
	
	public void dismiss()
	{
		// Listener notification and the real dismissal are posted separately; when both handlers
		// share the main looper, the listener runs first. Requires a prior show(), since _dismiss
		// uses _dialog.
		_handler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, this).sendToTarget();
		_uihandler.obtainMessage(UIHandler.MSG_DISMISS_DIALOG).sendToTarget();
	}
	//对话框已创建时，通过UI线程的Handler修改内容
	public PermissionAlerDialog setTitle(String title)
	{
		if(_dialog != null)
		{
			_uihandler.obtainMessage(UIHandler.MSG_SET_TITLE, title).sendToTarget();
		}
		else
			_builder.setTitle(title);
		
		return this;
	}

	public PermissionAlerDialog setMessage(String message)
	{
		if(_dialog != null)
		{
			_uihandler.obtainMessage(UIHandler.MSG_SET_MESSAGE, message).sendToTarget();
		}
		else
			_builder.setMessage(message);
		
		return this;
	}
	
	public PermissionAlerDialog setNegative(String negative)
	{
		if(_dialog != null)
			_uihandler.obtainMessage(UIHandler.MSG_SET_NEGATIVE, negative).sendToTarget();
		else
			_builder.setNegativeButton(negative, null);
		
		return this;
	}
	
	public PermissionAlerDialog setPositive(String positive)
	{
		if(_dialog != null)
			_uihandler.obtainMessage(UIHandler.MSG_SET_POSITIVE, positive).sendToTarget();
		else
			_builder.setPositiveButton(positive, null);
		
		return this;
	}
	
	public PermissionAlerDialog setOnDismiss(DialogInterface.OnDismissListener listener)
	{
		_OnDismissListener = listener;
		return this;
	}
	
	public PermissionAlerDialog setOnClickListener(int which, DialogInterface.OnClickListener listener)
	{
		// Any value other than the two button constants is ignored silently.
		if(which == DialogInterface.BUTTON_NEGATIVE)
			_OnNegativeClickListener = listener;
		if(which == DialogInterface.BUTTON_POSITIVE)
			_OnPostiveClickListener = listener;
		return this;
	}

	protected void _dismiss()
	{
		_dialog.dismiss();
	}
	
	protected void _setTitle(String title)
	{
		if(_dialog != null)
		   _dialog.setTitle(title);
	}
	
	protected void _setMessage(String message)
	{
		if(_dialog != null) {
			System.out.println("setMessage:" + message);
			_dialog.setMessage(message);
		}
	}
	
	protected void _setNegative(String negative)
	{
		if(_dialog != null)
		{
			Button btn = _dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			btn.setText(negative);
		}
	}
	
	protected void _setPositive(String positive)
	{
		if(_dialog != null)
		{
			Button btn = _dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			btn.setText(positive);
		}
	}
	
	//********** Internal Message Handler
	
	private Handler _handler = new ButtonHandler();
	
	static class ButtonHandler extends Handler
	{
		private static final int MSG_DISMISS_DIALOG = 1;
		private static final int MSG_POSITIVE_CLICK = DialogInterface.BUTTON_POSITIVE;
		private static final int MSG_NEGATIVE_CLICK = DialogInterface.BUTTON_NEGATIVE;
		
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MSG_NEGATIVE_CLICK:
			case MSG_POSITIVE_CLICK:
				((PermissionAlerDialog)msg.obj).onClick(msg.what);
				break;
			case MSG_DISMISS_DIALOG:
				((PermissionAlerDialog)msg.obj).onDismiss();
				break;
			}
		}
	}
	
	static class UIHandler extends Handler
	{
		private static final int MSG_DISMISS_DIALOG = 1;
		private static final int MSG_SET_MESSAGE = 2;
		private static final int MSG_SET_TITLE = 3;
		private static final int MSG_SET_NEGATIVE = 4;
		private static final int MSG_SET_POSITIVE = 5;
		
		/**
		 * Weak so that pending messages do not keep the wrapper alive; each case assumes it has
		 * not been collected.
		 */
		private WeakReference<PermissionAlerDialog> _host;
		
		public UIHandler(PermissionAlerDialog host)
		{
			_host = new WeakReference<PermissionAlerDialog>(host);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			System.out.println("handlerMessage:" + msg.what + "," + msg.obj);
			switch(msg.what)
			{
			case MSG_DISMISS_DIALOG:
				_host.get()._dismiss();
				break;
			case MSG_SET_MESSAGE:
				_host.get()._setMessage((String)msg.obj);
				break;
			case MSG_SET_TITLE:
				_host.get()._setTitle((String)msg.obj);
				break;
			case MSG_SET_NEGATIVE:
				_host.get()._setNegative((String)msg.obj);
				break;
			case MSG_SET_POSITIVE:
				_host.get()._setPositive((String)msg.obj);
				break;
			}
		}
	}
	
	protected void onClick(int what)
	{
		if(what == DialogInterface.BUTTON_POSITIVE && _OnPostiveClickListener != null)
			_OnPostiveClickListener.onClick(_dialog, DialogInterface.BUTTON_POSITIVE);
		if(what == DialogInterface.BUTTON_NEGATIVE && _OnNegativeClickListener != null)
			_OnNegativeClickListener.onClick(_dialog, DialogInterface.BUTTON_NEGATIVE);
	}
	
	protected void onDismiss()
	{
		if(_OnDismissListener != null)
			_OnDismissListener.onDismiss(_dialog);
	}

}
