package com.talnora.krui.common;

import android.content.Context;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.execute.EfunBaseCmd;

/**
 * Stand-in for the base of Efun's login-screen hooks (the sign-in service is not rebuilt): the
 * hooks its login screens call, which the game's subclass implements.
 */
public abstract class EfunBaseCommon {

    protected abstract void efunLoginSuccess(Context ctx, LoginParameters loginParameters);

    protected abstract void efunLoginError(Context ctx, String errorCode, String errorMessage);

    protected abstract void efunLoginSetCommon(Context appContext, EfunBaseCmd comand);

    protected abstract void efunRegisterSuccess(Context ctx, LoginParameters loginParameters);

    protected abstract void efunRegisterError(Context ctx, String errorCode, String errorMessage);

    protected abstract void efunRegisterSetCommon(Context appContext, EfunBaseCmd comand);

    protected abstract void efunForgetPwdSuccess(Context ctx, LoginParameters loginParameters);

    protected abstract void efunForgetPwdError(Context ctx, String errorCode, String errorMessage);

    protected abstract void efunForgetPwdSetCommon(Context appContext, EfunBaseCmd comand);

    protected abstract void efunThirdLoginSuccess(Context ctx, LoginParameters loginParameters);

    protected abstract void efunThirdLoginError(Context ctx, String errorCode, String errorMessage);

    protected abstract void efunThirdLoginSetCommon(Context appContext, EfunBaseCmd comand);

    protected abstract void efunChangePwdSuccess(Context ctx, LoginParameters loginParameters);

    protected abstract void efunChangePwdError(Context ctx, String errorCode, String errorMessage);

    protected abstract void efunChangePwdSetCommon(Context appContext, EfunBaseCmd comand);

    protected abstract void efunThirdBindSuccess(Context ctx, LoginParameters loginParameters);

    protected abstract void efunThirdBindError(Context ctx, String errorCode, String errorMessage);

    protected abstract void efunThirdBindSetCommon(Context appContext, EfunBaseCmd comand);

    protected abstract void efunThirdBindMacSetCommon(Context ctx, EfunBaseCmd comand);

    protected abstract void efunThirdBindSuccessMac(Context ctx, LoginParameters loginParameters);

    protected abstract void efunThirdBindErrorMac(Context ctx, String errorCode, String errorMessage);
}
