/*
 * Handles the outcomes of account operations (login, registration, password recovery and change,
 * third-party login and binding) by showing a toast and logging errors. Each SetCommon hook points
 * the given command at the dynamically fetched preferred and spare login URLs, and leaves the
 * command unchanged when either URL is missing. After a successful registration or third-party
 * login, a "registration" ad event is tracked once, guarded by the "hasRegister" flag in
 * "KRLOGIN.db".
 */
package com.talnora.os.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.talnora.core.beans.UrlBean;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.talnora.kr.adsutil.TaldeNorAdsUtils;
import com.talnora.krui.common.EfunBaseCommon;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.execute.EfunBaseCmd;

public class EfunUserCommon extends EfunBaseCommon {

	@Override
	protected void efunLoginSuccess(Context ctx, LoginParameters loginParameters) {
		// Success callbacks show the message carried in LoginParameters rather than a fixed text.
		Toast.makeText(ctx, loginParameters.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void efunLoginError(Context ctx, String errorCode, String errorMessage) {
		Toast.makeText(ctx, errorMessage, Toast.LENGTH_SHORT).show();
		EfunLogUtil.logI("efun", "登录失败:"+errorCode+":"+errorMessage);
	}

	@Override
	protected void efunLoginSetCommon(Context appContext, EfunBaseCmd comand) {
		// Every SetCommon hook except efunThirdBindMacSetCommon delegates to setEfunCommond; the
		// mac hook repeats the same checks inline.
		setEfunCommond(appContext,comand);
	}

	@Override
	protected void efunRegisterSuccess(Context ctx, LoginParameters loginParameters) {
		Toast.makeText(ctx, loginParameters.getMessage(), Toast.LENGTH_SHORT).show();
		boolean hasRegister;
		try{		
			hasRegister=EfunDatabase.getSimpleBoolean(ctx, "KRLOGIN.db", "hasRegister");		
			Log.i("efun", "已注册过? :  "+hasRegister);
			// report the registration event only once per device
			if(!hasRegister){
                // The cast requires ctx to be an Activity; any other Context throws
                // ClassCastException, which the catch below logs.
                TaldeNorAdsUtils.getInstance().trackEvent((Activity) ctx, "registration", "registration", "", "", "","", "", null);
                // The flag is saved only after the track call returns, so if tracking throws, the
                // flag stays false and the event is tried again on the next success.
                EfunDatabase.saveSimpleInfo(ctx, "KRLOGIN.db", "hasRegister", true);
            }else{
                Log.i("efun", "非首次注册，不上报");
            }
		}catch(Exception e){
			// Any failure in reading, tracking or saving is only logged, so the callback does not
			// throw and the toast already shown stands.
			Log.e("efun", "注册成功后，上报注册失败");
		}		
	}

	@Override
	protected void efunRegisterError(Context ctx, String errorCode, String errorMessage) {
		Toast.makeText(ctx, errorMessage, Toast.LENGTH_SHORT).show();
		EfunLogUtil.logI("efun", "注册失败:"+errorCode+":"+errorMessage);
	}

	@Override
	protected void efunRegisterSetCommon(Context appContext, EfunBaseCmd comand) {
		setEfunCommond(appContext, comand);
	}

	@Override
	protected void efunForgetPwdSuccess(Context ctx, LoginParameters loginParameters) {
		Toast.makeText(ctx, loginParameters.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void efunForgetPwdError(Context ctx, String errorCode, String errorMessage) {
		Toast.makeText(ctx, errorMessage, Toast.LENGTH_SHORT).show();
		EfunLogUtil.logI("efun", "找回密码失败:"+errorCode+":"+errorMessage);
	}

	@Override
	protected void efunForgetPwdSetCommon(Context appContext, EfunBaseCmd comand) {
		setEfunCommond(appContext,comand);
	}

	@Override
	protected void efunThirdLoginSuccess(Context ctx, LoginParameters loginParameters) {
		Toast.makeText(ctx, loginParameters.getMessage(), Toast.LENGTH_SHORT).show();
		 boolean hasRegister;
			try{		
				hasRegister=EfunDatabase.getSimpleBoolean(ctx, "KRLOGIN.db", "hasRegister");		
				Log.i("efun", "已注册过? :  "+hasRegister);
				// This branch shares the same "hasRegister" flag as registration. Whichever of the
				// two succeeds first reports the event, and later successes of either kind skip
				// it.
				if(!hasRegister){
                    TaldeNorAdsUtils.getInstance().trackEvent((Activity) ctx, "registration", "registration", "", "", "","", "", null);
                    EfunDatabase.saveSimpleInfo(ctx, "KRLOGIN.db", "hasRegister", true);
                }else{
                    Log.i("efun", "非首次注册，不上报");
                }
			}catch(Exception e){
				Log.e("efun", "注册成功后，上报注册失败");
			}	
	}

	@Override
	protected void efunThirdLoginError(Context ctx, String errorCode, String errorMessage) {
		Toast.makeText(ctx, errorMessage, Toast.LENGTH_SHORT).show();
		EfunLogUtil.logI("efun", "第三方登录失败:"+errorCode+":"+errorMessage);
	}

	@Override
	protected void efunThirdLoginSetCommon(Context appContext, EfunBaseCmd comand) {
		setEfunCommond(appContext, comand);
	}

	@Override
	protected void efunChangePwdSuccess(Context ctx, LoginParameters loginParameters) {
		Toast.makeText(ctx, loginParameters.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void efunChangePwdError(Context ctx, String errorCode, String errorMessage) {
		Toast.makeText(ctx, errorMessage, Toast.LENGTH_SHORT).show();
		EfunLogUtil.logI("efun", "修改密码失败:"+errorCode+":"+errorMessage);
	}

	@Override
	protected void efunChangePwdSetCommon(Context appContext, EfunBaseCmd comand) {
		setEfunCommond(appContext, comand);
	}

	@Override
	protected void efunThirdBindSuccess(Context ctx, LoginParameters loginParameters) {
		Toast.makeText(ctx, loginParameters.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void efunThirdBindError(Context ctx, String errorCode, String errorMessage) {
		Toast.makeText(ctx, errorMessage, Toast.LENGTH_SHORT).show();
		EfunLogUtil.logI("efun", "绑定失败:"+errorCode+":"+errorMessage);
	}

	@Override
	protected void efunThirdBindSetCommon(Context appContext, EfunBaseCmd comand) {
		setEfunCommond(appContext, comand);
	}

	@Override
	protected void efunThirdBindMacSetCommon(Context ctx, EfunBaseCmd comand) {
		// Same rule as setEfunCommond: both URLs must be non-null and non-empty before either is
		// applied.
		UrlBean bean = EfunDynamicUrl.getUrlBean(ctx);
		try {
			if (bean != null && bean.getEfunLoginPreferredUrl() != null && !bean.getEfunLoginPreferredUrl().equals("")) {
				if (bean.getEfunLoginSpareUrl() != null && !bean.getEfunLoginSpareUrl().equals("")) {
					comand.setPreferredUrl(bean.getEfunLoginPreferredUrl());
					comand.setSparedUrl(bean.getEfunLoginSpareUrl());
					EfunLogUtil.logI("efun", "登录相关部分获取动态域名成功!");
				} else {
					EfunLogUtil.logI("efun", "登录相关部分获取动态域名失败!");
				}
			} else {
				EfunLogUtil.logI("efun", "登录相关部分获取动态域名失败!");
			}

		} catch (Exception e) {
			EfunLogUtil.logI("efun", "登录相关部分获取动态域名出现Exception:" + e.toString());
		}
		
	}

	@Override
	protected void efunThirdBindSuccessMac(Context ctx, LoginParameters loginParameters) {
	}

	@Override
	protected void efunThirdBindErrorMac(Context ctx, String errorCode, String errorMessage) {
		// Unlike the other error callbacks, this one shows the message but writes no log line.
		Toast.makeText(ctx, errorMessage, Toast.LENGTH_SHORT).show();
	}
	
	// use the dynamically fetched login URLs when both preferred and spare are present
	private static void setEfunCommond(Context ctx, EfunBaseCmd comand) {
		UrlBean bean = EfunDynamicUrl.getUrlBean(ctx);
		// Exceptions from the bean getters or command setters are logged here rather than passed
		// to the caller.
		try {
			// Worked case: preferred "a" and spare "" pass this check but fail the inner one, so
			// nothing is set. Only when both are non-empty are both set, so the command never gets
			// one dynamic URL paired with its previous other URL.
			if (bean != null && bean.getEfunLoginPreferredUrl() != null && !bean.getEfunLoginPreferredUrl().equals("")) {
				if (bean.getEfunLoginSpareUrl() != null && !bean.getEfunLoginSpareUrl().equals("")) {
					comand.setPreferredUrl(bean.getEfunLoginPreferredUrl());
					comand.setSparedUrl(bean.getEfunLoginSpareUrl());
					EfunLogUtil.logI("efun", "登录相关部分获取动态域名成功!");
				} else {
					EfunLogUtil.logI("efun", "登录相关部分获取动态域名失败!");
				}
			} else {
				EfunLogUtil.logI("efun", "登录相关部分获取动态域名失败!");
			}

		} catch (Exception e) {
			EfunLogUtil.logI("efun", "登录相关部分获取动态域名出现Exception:" + e.toString());
		}
	}

}
