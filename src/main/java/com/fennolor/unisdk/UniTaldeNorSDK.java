/*
 * Connects the SDKBase channel framework to the EfunSDK singleton. Base hooks for init, login,
 * logout and payment, plus named custom actions, each build the matching entity and pass it to
 * EfunSDK. Every such EfunSDK feature call is posted through callInterfaceInMainThread, while
 * lifecycle events and onActivityResult are forwarded directly after the base class handles them.
 * Outcomes flow back either through base-class result methods such as loginSucceed and payFailed,
 * or through the CustomActionCallBack given to customAction. Login stores a "$"-suffixed user id,
 * and payment cuts the ext "UserId" value at its first "$", so that value must carry such a
 * suffix.
 */
package com.fennolor.unisdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.interfaces.feature.share.util.EfunFacebookShare;
import com.talnora.interfaces.feature.share.util.EfunKakaoShare;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.EfunLogoutListener;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;
import com.talnora.sdk.callback.EfunInviteCallBack;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.constant.EfunCafeType;
import com.talnora.sdk.entrance.constant.EfunInvitationType;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.talnora.sdk.entrance.entity.EfunAdsWallEntity;
import com.talnora.sdk.entrance.entity.EfunBindPhoneEntity;
import com.talnora.sdk.entrance.entity.EfunCafeEntity;
import com.talnora.sdk.entrance.entity.EfunInvitationEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.talnora.sdk.entrance.entity.EfunUserCenterEntity;
import com.talnora.web.ads.inter.EfunAdsWeb;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.util.CustomActionCallback;
import com.fennolor.util.PermissionRequestHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class UniTaldeNorSDK extends SDKBase {

    private static final String TAG = UniTaldeNorSDK.class.getName();
    /**
     * Fixed channel identity, returned unchanged by getChannelId, getChannelName and getVersion
     * below.
     */
    private static final int CHANNEL_ID = 553;
    private static final String CHANNEL_NAME = "TaldeNorSDK";
    private static final String VERSION = "0.0.1";

    public int getChannelId() {
        return CHANNEL_ID;
    }
    public String getChannelName() {
        return CHANNEL_NAME;
    }
    protected String getVersion() { return VERSION; }
    public String getChannelAppid() {
        // Reads "appId" from the init config loaded through UniTaldeNorConfigReader.
        return getInitConfig().get("appId").getStringValue();
    }
    /**
     * Left empty, so this channel sets no logo image.
     */
    protected void setLogoImage() {

    }

    /**
     * Creates a new UniTaldeNorConfigReader on each call, built with the activity current at that
     * time.
     */
    protected ConfigReader getConfigReader() {
        return new UniTaldeNorConfigReader(getActivity());
    }

    /**
     * Dispatches on the exact, case-sensitive action name, and _functionName must be non-null
     * because equals is called on it. Asynchronous actions return "" at once and report later
     * through _callback, if at all. "isSupportUserCenter" answers "true" directly, and
     * "checkPermission" returns the grant state known at call time.
     */
    @Override
    public String customAction(String _functionName, HashMap<String, String> actionParam,
            final CustomActionCallBack _callback) {
        if(_functionName.equals("adsWall")) {
            adsWall(_callback);
            return "";
        } else if(_functionName.equals("isSupportUserCenter")) {
            return "true";
        } else if(_functionName.equals("showUserCenter")) {
            showUserCenter(actionParam, _callback);
            return "";
        } else if(_functionName.equals("fbSocial")) {
            facebookSocial(actionParam);
            return "";
        } else if(_functionName.equals("bindPhone")) {
            bindPhone(actionParam);
            return "";
        } else if(_functionName.equals("cafeHome")) {
            showCafeHome(actionParam);
            return "";
        } else if(_functionName.equals("kakaoShare")){
            kakaoShare(actionParam, _callback);
            return "";
        } else if(_functionName.equals("share2Facebook")){
            share2Facebook(actionParam,_callback);
            return "";
        } else if(_functionName.equals("submitUserInfo")) {
            submitUserInfo(actionParam);
            return "";
        } else if(_functionName.equals("showNote")){
            showNote(_callback);
            return "";
        }else if ( _functionName.equals( "checkPermission")) 
        {
           	return checkPermission(actionParam,_callback);
        }
         // Names not matched above are offered to UnisdkInterfacePlugin together with the three
         // loaded configs.
         String handleRes = UnisdkInterfacePlugin.onCustomAction(this, getInitConfig(),
                 getLoginConfig(), getPayConfig(),
                 _functionName, actionParam, _callback);
         // Only a null plugin result falls back to the base class, so any non-null plugin answer,
         // even "", is returned as the result.
         if (handleRes == null) {
             return super.customAction(_functionName, actionParam, _callback);
         }

         return handleRes;
    }

    protected void initImpl() {
        LogUtil.d(TAG, "sdk init");

        // initSucceed is reported as soon as EfunSDK.initial returns, inside the same posted
        // runnable. With no activity attached, neither initial nor initSucceed runs.
        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().initial(getActivity());
                initSucceed("sdk init success info");
            }
        });
    }

    protected void doLoginImpl() {
        LogUtil.d(TAG, "user login");

        // The listener maps the returned code. "1000" and "1006" both store the account and report
        // success, "1101" reports a cancel, and any other code is passed to loginFailed as the
        // failure text.
        final EfunLoginEntity efunLoginEntity = new EfunLoginEntity(new OnEfunLoginListener() {
            @Override
            public void onFinishLoginProcess(final LoginParameters loginParameters) {
                if("1000".equals(loginParameters.getCode()) || "1006".equals(loginParameters.getCode())) {
                    // The "$efun" suffix is what doPayImpl later strips by cutting at the first
                    // "$". The token joins sign, timestamp and CHANNEL_APPID with "$": for
                    // example, sign "ab12", timestamp "5000" and app id "77" give "ab12$5000$77".
                    getAccount().setUserId(loginParameters.getUserId()+"$efun");
                    getAccount().setToken(loginParameters.getSign()
                            + "$" + loginParameters.getTimestamp()
                            + "$" + UniTaldeNorConfigReader.CHANNEL_APPID);
                    loginSucceed("login success info");
                } else if("1101".equals(loginParameters.getCode())){
                    loginCancelled();
                } else {
                    loginFailed(loginParameters.getCode());
                }
            }
        });

        // The entity and its listener are built first, so the posted runnable only captures the
        // finished entity.
        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunLogin(getActivity(), efunLoginEntity);
            }
        });
    }

    /**
     * Reports logout success at once without calling EfunSDK. A logout started inside the user
     * center reaches logoutSucceed through showUserCenter's listener instead.
     */
    protected void doLogoutImpl() {
        LogUtil.d(TAG, "user logout");
        logoutSucceed();
    }

    protected void doPayImpl(OrderParams _orderParams) {
        LogUtil.d(TAG, "doPayImpl begin");

        LogUtil.d(TAG, "commonOrderId: " + getCommonOrderId()
                + ", commonOrderMsg: " + getCommonOrderMsg());
        // The ext string must be JSON with a "UserId" string field containing a "$", and only the
        // part before the first "$" is kept. For example, "u42$efun" gives "u42".
        String userId = "";
        try{
            JSONObject payJo = new JSONObject(_orderParams.getExt());
            String userStr = payJo.getString("UserId");
            int userIndex = userStr.indexOf("$");
            userId =  userStr.substring(0, userIndex);
        }catch(JSONException je){
            LogUtil.d("exception",je.toString());
            Toast.makeText(getActivity(), "NetWork busy,please try again later", Toast.LENGTH_LONG).show();
            payFailed("pay failed info");
            return;
        }
        
        // The payment type is fixed to PAY_GOOGLE for every order.
        EfunPayType payType = EfunPayType.PAY_GOOGLE;

        String efunServerCode = String.valueOf(_orderParams.getServerId());

        String efunRoleId = _orderParams.getRoleId();

        String efunRoleName = _orderParams.getRoleName();

        String efunRoleLevel = _orderParams.getLv();

        // The remark carries getCommonOrderId, the same id logged above, into the payment entity.
        String efunRemark = getCommonOrderId();

        String efunPayId = _orderParams.getProductId();

        final EfunPayEntity pay = new EfunPayEntity(payType, userId, efunServerCode,
                efunRoleId, efunRoleName, efunRoleLevel, efunRemark, efunPayId, new EfunPayCallBack() {

                    // Both callbacks ignore the Bundle and report fixed messages, so the base
                    // class sees only success or failure.
                    @Override
                    public void onPaySuccess(Bundle arg0) {
                        paySucceed("pay success info");
                    }

                    @Override
                    public void onPayFailure(Bundle arg0) {
                        payFailed("pay failed info");
                    }

                });

        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunPay(getActivity(), pay);
            }
        });
        // This is logged once the runnable has been posted, not when payment finishes; the outcome
        // arrives later through the callbacks above.
        LogUtil.d(TAG, "doPayImpl end");
    }

    /**
     * Only delegates to SDKBase. Tracking events are sent by the HashMap-based private
     * submitUserInfo, which is reached through customAction.
     */
    @Override
    public void submitUserInfo(
            UserInfoType userInfoType,
            UserInfo userInfo,
            CompleteCallBack completeCallBack) {
        super.submitUserInfo(userInfoType, userInfo, completeCallBack);
    }
    
    /**
     * Builds the same default ads-wall entity as adsWall but with true as the first argument. When
     * the web view closes, "onShowNote" is sent with an empty map.
     */
    private void showNote(final CustomActionCallBack _callback){
        final EfunAdsWallEntity adsWallEntity = EfunAdsWallEntity.getAdsWallDefault(true, 1.0f, 1.0f, new EfunAdsWeb.CloseCallBack() {

            @Override
            public void webViewClosed() {
                _callback.onAction("onShowNote", new HashMap<String,String>());
            }
        });
        
        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunAdsWall(getActivity(), adsWallEntity);
            }
        });
    }
    
    /**
     * Passes false as the first argument and reports "onAdsWall" with an empty map when the web
     * view closes. The method itself returns before the wall is shown.
     */
    private void adsWall(final CustomActionCallBack _callback) {
        final EfunAdsWallEntity adsWallEntity = EfunAdsWallEntity.getAdsWallDefault(false, 1.0f, 1.0f, new EfunAdsWeb.CloseCallBack() {

            @Override
            public void webViewClosed() {
            	_callback.onAction("onAdsWall", new HashMap<String,String>());
            }
        });
        
        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunAdsWall(getActivity(), adsWallEntity);
            }
        });
    }

    /**
     * Reads the user and role fields by key; a missing key yields null, which is passed on
     * unchanged. A logout done inside the user center is reported through logoutSucceed, the same
     * base-class path as doLogoutImpl.
     */
    private void showUserCenter(HashMap<String, String> actionParam,
            final CustomActionCallBack _callback) {

        String userId = actionParam.get("userId");
        String roleId = actionParam.get("roleId");
        String roleName = actionParam.get("roleName");
        String serverId = actionParam.get("serverId");
        String vipLevel = actionParam.get("vipLevel");
        final EfunUserCenterEntity userCenterEntity = new EfunUserCenterEntity(userId, roleId,
                roleName,
                serverId, vipLevel, new EfunLogoutListener() {

                    @Override
                    public void afterLogout() {
                        logoutSucceed();
                    }
                });

        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunUserCenter(getActivity(), userCenterEntity);
            }
        });
    }

    /**
     * Sends a Facebook invitation with an empty string in the slot after roleLevel. The close
     * callback does nothing, so the caller receives no result.
     */
    private void facebookSocial(HashMap<String, String> actionParam) {

        String userId = actionParam.get("userId");
        String roleId = actionParam.get("roleId");
        String roleName = actionParam.get("roleName");
        String roleLevel = actionParam.get("roleLevel");
        String serverId = actionParam.get("serverId");
        final EfunInvitationEntity entity = new EfunInvitationEntity(
                EfunInvitationType.EFUN_INVITE_FACEBOOK, userId, serverId, roleId, roleName,
                roleLevel, "", new EfunInviteCallBack() {
            public void onCloseInvite(Bundle arg0) {

            }
        });

        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunInvitation(getActivity(), entity);
            }
        });
    }

    /**
     * Uses only roleId and serverId, and reports no completion back to the caller.
     */
    private void bindPhone(HashMap<String, String> actionParam) {

        String roleId = actionParam.get("roleId");
        String serverId = actionParam.get("serverId");
        final EfunBindPhoneEntity entity = new EfunBindPhoneEntity(roleId, serverId);

        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunBindPhone(getActivity(), entity);
            }
        });
    }

    /**
     * Maps the caller's type to a pair of tracking event names. createRole gives
     * newRole/createdRole, login gives role/loginRole, and logout gives role/logoutRole. levelUp
     * gives newRole/newRole_finishguide at level "28" and role/upgradeRole otherwise. type must be
     * non-null, and for levelUp so must level.
     */
    private void submitUserInfo(HashMap<String, String> actionParam) {
        String type = actionParam.get("type");
        String roleLevel = actionParam.get("level");
        String triggerEvent = null;
        String triggerDetailEvent = null;
        if (type.equals("createRole")) {
            triggerEvent = "newRole";
            triggerDetailEvent = "createdRole";
        } else if (type.equals("login")) {
            triggerEvent = "role";
            triggerDetailEvent = "loginRole";
        } else if (type.equals("logout")){
            triggerEvent = "role";
            triggerDetailEvent = "logoutRole";
        } else if (type.equals("levelUp")) {
            // level 28 marks the end of the new-player guide
            if(roleLevel.equals("28")){
                triggerEvent = "newRole";
                triggerDetailEvent = "newRole_finishguide";
            }else{
                triggerEvent = "role";
                triggerDetailEvent = "upgradeRole";
            }
        }
        // Any other type leaves both names null, so the method returns without sending anything.
        if(triggerEvent == null || triggerDetailEvent == null){
            return;
        }

        String userId  = actionParam.get("userId");
        // The server code is read from key "zoneId", not from "serverId" as in the other actions.
        String serverCode    = actionParam.get("zoneId");
        String roleId    = actionParam.get("roleId");
        String roleName  = actionParam.get("roleName");
        final EfunTrackingEventEntity trackingEvent = new EfunTrackingEventEntity(userId,
                serverCode, roleId, roleName, roleLevel,
                triggerEvent, triggerDetailEvent, new Bundle());

        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunTrackingEvent(getActivity(), trackingEvent);
            }
        });
        // After a login event the cafe home is opened as well. The user id goes in under the
        // "roleId" key that showCafeHome reads, so the cafe receives the user id.
        if(type.equals("login")){
            HashMap<String, String> cafeparams = new HashMap<>();
            cafeparams.put("roleId", userId);
            showCafeHome(cafeparams);
        }
    }

    /**
     * Opens the cafe home with only roleId set; the two trailing fields are empty strings.
     */
    private void showCafeHome(HashMap<String, String> actionParam) {
        String roleId = actionParam.get("roleId");
        final EfunCafeEntity entity = new EfunCafeEntity(EfunCafeType.EFUN_CAFE_HOME, roleId,
                "", "");

        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunCafeHome(getActivity(), entity);
            }
        });
    }

    /**
     * The factory takes description, then picture, then title, which is a different order from the
     * keys read above. callback is not used, so no share result is reported.
     */
    private void kakaoShare(HashMap<String, String> actionParam, CustomActionCallBack callback) {
        String picturePath = actionParam.get("pictureUrl");
        String title = actionParam.get("name");
        String description = actionParam.get("description");
        final EfunShareEntity entity = EfunKakaoShare.getKakaoShareEntity(description, picturePath,
                title);

        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunShare(getActivity(), entity);
            }
        });
    }

    /**
     * Keys are read exactly as written, including "decription", so callers must send the
     * description under that key. Both share callbacks are empty, so neither success nor failure
     * reaches the caller.
     */
    private void share2Facebook(HashMap<String, String> actionParam, CustomActionCallBack callback) {
        String picturePath = actionParam.get("imageUrl");
        String title = actionParam.get("title");
        String description = actionParam.get("decription");
        String link = actionParam.get("targetUrl");
        final EfunShareEntity entity = EfunFacebookShare.getFBOnlineShareEntity(link, picturePath,
                title, description, new EfunShareCallback() {
                    @Override
                    public void onShareSuccess(Bundle arg0) {

                    }

                    @Override
                    public void onShareFail(Bundle arg0) {

                    }
                });

        callInterfaceInMainThread(new Runnable() {
            @Override
            public void run() {
                EfunSDK.getInstance().efunShare(getActivity(), entity);
            }
        });
    }
    
    /**
     * doRequest is true only when "dorequest" is exactly "true". The immediate result is returned
     * as a string. Whenever PermissionRequestHelper calls onComplete, "onCheckPermissionResult" is
     * sent with "bGranted" and "permission".
     */
    private String checkPermission( HashMap<String,String> actionParam, final CustomActionCallBack callback )
	{
		String permission  		= actionParam.get( "permission"  	);
		boolean       doRequest = "true".equals( actionParam.get( "dorequest" ) );
		boolean is_granted = PermissionRequestHelper.checkPermission( getActivity(), permission, doRequest,  new CustomActionCallback() {

			public void onComplete(String permission, boolean bGranted) {
				HashMap<String, String> result = new HashMap<String,String>(); 
				result.put( "bGranted", String.valueOf(bGranted) );		
				result.put( "permission", permission );	
				callback.onAction("onCheckPermissionResult", result);
			}
			
		});
		
		return String.valueOf(is_granted);
	}
    
    private void prerequestPermission(){
        boolean is_write_exter = PermissionRequestHelper.checkPermission( getActivity(), 
        		"android.permission.WRITE_EXTERNAL_STORAGE", true,  new CustomActionCallback() {

			public void onComplete(String permission, boolean bGranted) {
			    PermissionRequestHelper.checkPermission( getActivity(), 
		                "android.permission.READ_PHONE_STATE", true,  new CustomActionCallback() {

					public void onComplete(String permission, boolean bGranted) {

					}
					
				});
			}
			
		});
    	if(is_write_exter)
        {
            PermissionRequestHelper.checkPermission( getActivity(), 
                    "android.permission.READ_PHONE_STATE", true,  new CustomActionCallback() {

                public void onComplete(String permission, boolean bGranted) {
                    
                }
                
            });
        }
    }

    /**
     * Posts the call to the UI thread. With no activity the call is dropped silently, so any
     * result callback tied to it never fires.
     */
    private void callInterfaceInMainThread(Runnable call){
        if(getActivity() != null) {
            getActivity().runOnUiThread(call);
        }
    }

    /**
     * Always returns false, so key events are neither consumed here nor forwarded to EfunSDK.
     */
    public boolean onKeyDown(int _actionCode, KeyEvent _action,
            CompleteCallBack _callBack) {
        return false;
    }

    /**
     * The base class runs first, then EfunSDK receives the same result. The lifecycle hooks below
     * keep this order, base first and EfunSDK second.
     */
    @Override
    public void onActivityResult(int _requestCode, int _resultCode,
            Intent _data, CompleteCallBack _callBack) {
        super.onActivityResult(_requestCode, _resultCode, _data, _callBack);
        EfunSDK.getInstance().onActivityResult(getActivity(), _requestCode, _resultCode, _data);
    }

    @Override
    public void onCreate(Bundle _bundle, CompleteCallBack _callBack) {
        super.onCreate(_bundle, _callBack);
        EfunSDK.getInstance().onCreate(getActivity(), _bundle);
    }

    @Override
    public void onDestroy(CompleteCallBack _completeCallBack) {
        super.onDestroy(_completeCallBack);
        EfunSDK.getInstance().onDestroy(getActivity());
    }

    /**
     * Only the base class sees new intents; EfunSDK is not told about them.
     */
    @Override
    public void onNewIntent(Intent intent, CompleteCallBack _callBack) {
        super.onNewIntent(intent,_callBack);
    }

    @Override
    public void onPause(CompleteCallBack _callBack) {
        super.onPause(_callBack);
        EfunSDK.getInstance().onPause(getActivity());
    }

    @Override
    public void onRestart(CompleteCallBack _callBack) {
        super.onRestart(_callBack);
        EfunSDK.getInstance().onRestart(getActivity());
    }

    @Override
    public void onResume(CompleteCallBack _callBack) {
        super.onResume(_callBack);
        EfunSDK.getInstance().onResume(getActivity());
    }

    @Override
    public void onStart(CompleteCallBack _callBack) {
        super.onStart(_callBack);
        EfunSDK.getInstance().onStart(getActivity());
    }

    @Override
    public void onStop(CompleteCallBack _callBack) {
        super.onStop(_callBack);
        EfunSDK.getInstance().onStop(getActivity());
    }
}
