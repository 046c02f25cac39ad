/*
 * Connects the Lua game's Android activity to the SFOnlineHelper channel SDK for login, payment,
 * role reporting, exit and lifecycle forwarding, and mirrors role and payment events to
 * gameAnalyticsSDK. The constructor runs initSDK, which registers this object as the login
 * listener, so SDK login results come back to onLoginSuccess, onLoginFailed and onLogout. A
 * successful login builds mUid and checks the token against the verify URL on a worker thread. The
 * reply goes through mHandler, which either hands mUid to the native game or starts the login
 * again. setRoleInfo should run before setRoleLvUp, because level-up reports reuse the stored
 * server id and name.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dw.zgby.R;
import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.io.IOException;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.Platform.LoginHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK implements SFOnlineLoginListener{
	public static LoginHelper		helper;
    private static String TAG = "cocos2d-x yijie SDK";
    /**
     * The base URL comes from the "game.server" system property, with a built-in default; the
     * verify and pay URLs are fixed from it once, when the class loads.
     */
    private static final String      SERVER             = System.getProperty("game.server", "https://game-server.example");
    private static final String      LOGIN_VERIFY_URL             = SERVER + "/sdk/verify.php";
    private static final String      PAY_URL             = SERVER + "/sdk/pay.php";       
    private Activity ctx;
    private GameAnalyticsSDK gameAnalyticsSDK;
	
	public String mRoleId;
	public String mRoleLevel;
	public String mRoleName;
	public String	mServerId;
	public String	mServerName;
	private boolean mIsLogin = false;
	private boolean mIsLoginAlreadyCall = false;
    private boolean mIsSdkInit = false;	
	/**
	 * Account id given to the game and put into every pay order; it is built in onLoginSuccess and
	 * can be replaced by the server's sdk_pre prefix.
	 */
	private String         mUid          = null;
	private String         userId         = null;       
	/**
	 * Channel user from the last successful login; a later success with a different non-empty id
	 * makes the game log in again instead of verifying.
	 */
	private String         channelUserId      = null; 
	private String         sess            = null;        //服务器第三方通信标识
	private String 		channelId       = null;
	   
	public PlatformSDK(Activity context){
		ctx = context;
		mIsLogin = false;
		initSDK();
	}
	
	interface SDKCallBack {
		public void onFinish(String result);
	}
		
	/**
	 * Must run before the other SFOnlineHelper calls; passing this as the listener is what routes
	 * login callbacks into this class.
	 */
	private void initSDK(){
		Log.e(TAG, "initSDK");
		
		SFOnlineHelper.onCreate(ctx);
		SFOnlineHelper.setLoginListener(ctx, this);	
		gameAnalyticsSDK = new GameAnalyticsSDK(ctx);	
	}
	
	/**
	 * Confirmation dialog used only when the SDK has no exit screen of its own; confirming tears
	 * down the SDK and ends the process.
	 */
	private void sdkExitGame() {  
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);  
        builder.setTitle(R.string.app_name);  
        builder.setMessage(R.string.exit_game);  
        builder.setPositiveButton(R.string.exit_ok,  
                new AlertDialog.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.dismiss(); 
                        onDestroy();
                        System.exit(0);  
                    }  
                });  
  
        builder.setNegativeButton(R.string.exit_cancel,  
                new AlertDialog.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.dismiss();  
                    }  
                });  
        builder.create().show();  
    } 

	/**
	 * Sends the channel user, token and channel id as URL-encoded query parameters on a new
	 * thread, and always calls callBack exactly once: with the response body on HTTP 200,
	 * otherwise with "1".
	 */
	public void SDKLoginVaild(final String sdkuin, final String sdksess, final String sdkSdk,  final SDKCallBack callBack){
        new Thread(new Runnable(){
            public void run(){
                DefaultHttpClient client = new DefaultHttpClient();
                try{
                	String realUrl = LOGIN_VERIFY_URL + "?uin=" + java.net.URLEncoder.encode(sdkuin, "UTF-8")+
                			"&sess=" +java.net.URLEncoder.encode(sdksess, "UTF-8") + 
                			"&sdk=" +java.net.URLEncoder.encode(sdkSdk, "UTF-8");
                    HttpGet httpRequest = new HttpGet(realUrl);  
                    
                    HttpResponse httpResponse = client.execute(httpRequest);  
                    // "1" is the failure marker that onLoginSuccess checks for, so a non-200
                    // status counts as a failed verification.
                    String result = "1";  
                    if(httpResponse.getStatusLine().getStatusCode() == 200){ 
                        // access the response entity
                        result = EntityUtils.toString(httpResponse.getEntity());
                        Log.e("SDKLoginVaild result", result);       
                    } 
                    // onFinish runs on this worker thread, which is why the caller reports back
                    // through mHandler and does not touch the game directly.
                    callBack.onFinish(result);
                }catch(ClientProtocolException e){  
                    e.printStackTrace();
                    callBack.onFinish("1");
                }catch(IOException e){  
                    e.printStackTrace();
                    callBack.onFinish("1");
                }finally{
                    // Runs on success and on failure, so each verification's connections are
                    // released.
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }
	
	public void accountCenter(){
		
	}
	
	/**
	 * isAuto logs out first; the SDK's onLogout then calls doLogin(false), so the player always
	 * ends up on a fresh login prompt.
	 */
	public void doLogin(boolean isAuto) {
		mIsLoginAlreadyCall = true;
		if(isAuto)
		{
			doLogout();
		}
		else
		{		
			ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SFOnlineHelper.login(ctx, "Login");
				}
			});
		}
	}

	public void doLogout() {
		Log.e(TAG,"doLogout");
		SFOnlineHelper.logout(ctx, "Logout");
	}

	/**
	 * The SDK decides: onNoExiterProvide falls back to sdkExitGame, and onSDKExit ends the app
	 * only when exists is true.
	 */
	public void exitGame() {
		SFOnlineHelper.exit(ctx, new SFOnlineExitListener() {			
			@Override
			public void onNoExiterProvide() {
				sdkExitGame();		
			}
						
			@Override
			public void onSDKExit(boolean exists) {
				if (exists) {
					onDestroy();
					ctx.finish();
					System.exit(0);
				}				
			}
		});
	}
	
	public void initPaySdk() {
		
	}

	public void onDestroy() {
		SFOnlineHelper.onDestroy(ctx);					
	}
	
	@Override
	public void onLoginFailed(String msg, Object arg1) {
		Log.e(TAG,"onLoginFailed");
		// Any login failure goes straight back to the login prompt.
		doLogin(false);
	}
	@Override
	public void onLoginSuccess(final SFOnlineUser user, Object ext) {
		Log.e(TAG,"onLoginSuccess:channelId:" + user.getChannelId() + "channelUserid:" + user.getChannelUserId());
		// A different account after an earlier login means the player switched accounts, so the
		// game is told to log in again on the GL thread.
		if(!TextUtils.isEmpty(channelUserId) && !channelUserId.equals(user.getChannelUserId()))
		{
			channelUserId = user.getChannelUserId();
			Log.e(TAG,"channelUserid-------------------------->" + channelUserId + "--------------------user.getChannelUserId:" + user.getChannelUserId());
			Cocos2dxHelper.runOnGLThread(new Runnable(){
		        @Override
		        public void run() {
		        	Cocos2dxActivity.nativeReLogin(null);
		        }
		    });
		}
		else
		{
			ctx.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					channelUserId = user.getChannelUserId();
					// 去掉"-"和"{}"
					userId = channelUserId.replace("-", "").replace("{", "").replace("}", "");
					sess = user.getToken();
					channelId = user.getChannelId().replace("-", "").replace("{", "").replace("}", "");
					mUid = "ZGBY" + channelId + "_" + userId;
					SDKLoginVaild(user.getChannelUserId(), sess, user.getChannelId(), new SDKCallBack(){
				        @Override  
				        public void onFinish(String result) {  
				        	try {
				        		// A verification reply of "1" means no usable body, so the login
				        		// is retried.
				        		if ("1".equals(result)) {
				        			mHandler.sendEmptyMessage(1);
				        		} else {
				        			JSONObject jsonObj = new JSONObject(result);
				        			String ret = null;
				        			if (!jsonObj.isNull("result")) {
				        				ret = jsonObj.getString("result");
				        			}
				        			String ppPre = null;
				        			if (!jsonObj.isNull("sdk_pre")) {
				        				ppPre = jsonObj.getString("sdk_pre");
				        			}
				        			// If the server returns sdk_pre "xy", mUid becomes
				        			// "ZGBYxy_1234" for the example above.
				        			if (!TextUtils.isEmpty(ppPre)) {
				        				mUid = "ZGBY" + ppPre + "_" + userId;
				        			}
				        			// Only result "0" counts as verified; a missing or other
				        			// result, or a body that fails to parse as JSON, retries the
				        			// login.
				        			if ("0".equals(ret)) {
				        				mHandler.sendEmptyMessage(0);
				        			}
				        			else {
				        				mHandler.sendEmptyMessage(1);
				        			}
				        		}
				        	}catch (JSONException e) {
				        		e.printStackTrace();
				        		mHandler.sendEmptyMessage(1);
				        	}	        	
				        }
					});
				}
			});
		}
	}
	@Override
	public void onLogout(Object ext) {
		// A logout from the SDK, whether the player's own or one made by doLogin(true), reopens
		// the login prompt.
		doLogin(false);
	}
	
	public void onPause() {
		SFOnlineHelper.onPause(ctx);
		gameAnalyticsSDK.onPause();
	}

	/**
	 * price is an integer amount in the SDK's smallest unit; a non-numeric price throws
	 * NumberFormatException before any order is made.
	 */
	public void onPay(final String itemId, String price,
			String itemType, final String itemName) {
		Log.e(TAG,"onPay mUid " + mUid + " mRoleName " + mRoleName);
		
		int nAmount = Integer.parseInt(price);
		
		final String OrderNo = UUID.randomUUID().toString();
		// Order info has the form "<uuid>|<mUid>|<itemId>", so the pay server can link the charge
		// to the account and the item.
		String orderInfo = OrderNo + "|" + mUid + "|" + itemId;
		
		SFOnlineHelper.pay(ctx, nAmount, "元宝", 1, orderInfo, PAY_URL, new SFOnlinePayResultListener() {
							public void onSuccess(String data) {
								// Only this callback records a completed charge; onOderNo and
								// onFailed do nothing.
								gameAnalyticsSDK.onChargeSuccess(OrderNo);
							}

							public void onOderNo(String orderNo) {

							}

							public void onFailed(String msg) {

							}
						});
		
		// inicio ganalytics
		double decimalValue = nAmount / 100.0;
		// The charge request is logged right after pay() returns, whatever the payment's outcome;
		// for example, price "600" gives nAmount 600 and decimalValue 6.0.
		gameAnalyticsSDK.onChargeRequest(OrderNo, price + "元宝", decimalValue, "CNY", Double.parseDouble(price), "易接支付SDK");
		// fin ganalytics		
	}

	public void onRestart() {
		SFOnlineHelper.onRestart(ctx);
	}
	
	public void onResume() {
		SFOnlineHelper.onResume(ctx);
		gameAnalyticsSDK.onResume();
	}

	public void onStop() {
		SFOnlineHelper.onStop(ctx);
	}
	
	/**
	 * Saves the role and server fields that later calls reuse, and sends them to the analytics
	 * object and the SDK.
	 */
	public void setRoleInfo(final String RoleId, final String RoleName, final String RoleLevel, final String ServerId, final String ServerName) {
		mRoleId = RoleId;
		mRoleName = RoleName;
		mServerId = ServerId;
		mServerName = ServerName;
		mRoleLevel = RoleLevel;
				
		// ganalytics
		gameAnalyticsSDK.setRoleInfo(mRoleId, mRoleName, mRoleLevel, mServerId, mServerName);
		// ganalytics
		
		if ("0".equals(mRoleLevel)) {
			// Level "0" is treated as a new character and sent as a "createrole" event; any other
			// level goes through setRoleData.
			try {
				JSONObject jobj = new JSONObject();
				jobj.put("roleId", mRoleId);
				jobj.put("roleName", mRoleName);
				jobj.put("roleLevel", mRoleLevel);
				jobj.put("zoneId", mServerId);
				jobj.put("zoneName", mServerName);
				jobj.put("balance", "0");
				jobj.put("vip", "1");
				jobj.put("partyName", "无帮派");
				SFOnlineHelper.setData(ctx, "createrole", jobj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			SFOnlineHelper.setRoleData(ctx, mRoleId, mRoleName, mRoleLevel, mServerId, mServerName);
		}
	}
	
	/**
	 * Sends a "levelup" event; zone id and name come from the last setRoleInfo call and are null
	 * if it never ran.
	 */
	public void setRoleLvUp(final String RoleId, final String RoleName, final String RoleLevel) {
		mRoleId = RoleId;
		mRoleName = RoleName;
		mRoleLevel = RoleLevel;
		
		// ganalytics
		gameAnalyticsSDK.setLevelUp(mRoleId, mRoleName, mRoleLevel);
		// fin ganalytics
		
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("roleId", mRoleId);
			jobj.put("roleName", mRoleName);
			jobj.put("roleLevel", mRoleLevel);
			jobj.put("zoneId", mServerId);
			jobj.put("zoneName", mServerName);
			jobj.put("balance", "0");
			jobj.put("vip", "1");
			jobj.put("partyName", "无帮派");
			SFOnlineHelper.setData(ctx, "levelup", jobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 0: login verified, pass the user id to the game; 1: log in again
    private Handler mHandler = new Handler() {
		// The no-argument Handler is tied to the looper of the thread that builds PlatformSDK, so
		// these cases run there and not on the verification thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				// Gives the verified mUid to the native game on its GL thread; the other four
				// values are passed empty.
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					public void run() {
						Cocos2dxActivity.nativeSetUserData(mUid, "", "", "", "");
					}
				});
				break;
			}
			case 1: {
				doLogin(false);
				break;
			}
			}
		};
	}; 
}
