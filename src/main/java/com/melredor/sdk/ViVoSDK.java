/*
 * Connects the SDK to the vivo union SDK through one lazily created shared instance. initSDK must
 * run first: it stores the vivo IDs, registers activity and account callbacks, and reports result
 * 1 or 2. A vivo login stores the open ID as uid and forwards the auth token and channel info to
 * onLoginResult. Login then starts real-name checks that repeat every fifteen minutes and can end
 * the process for under-18 players. pay builds a vivo order and reports code 10 or 11. Role data
 * and exit requests are also forwarded to vivo.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melredor.MelreDorPay;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ViVoSDK {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ViVoSDK instance = null;
	private String appId;
	private String cpId;
	private String appKey;
	/**
	 * Set by the channel-info callback in login; pay falls back to a fixed extInfo when it is null
	 * or empty.
	 */
	private String channelInfo;
	/**
	 * vivo open ID of the logged-in account; empty until a login succeeds.
	 */
	private String uid = "";
	private String TAG = "VIVOSDK";
	/**
	 * Timer for the repeating real-name check; created once by queryGameTimes and cleared in
	 * onDestroy.
	 */
	Timer timer;
	/**
	 * Sent as the version field of every order request in toChannelPayExt.
	 */
	private String version="4.4.2";

	private ViVoSDK(){

	}

	public static ViVoSDK getInstance(){
		if(instance == null){
			instance = new ViVoSDK();
		}
		return instance;
	}

	private void parseSDKParams(MLSDKParams params){
		appId = params.getString("Vivo_AppID");
		cpId = params.getString("Vivo_CpId");
		appKey = params.getString("Vivo_AppKey");
		Log.e(TAG, "appid = " + appId);
	}

	public void initSDK(MLSDKParams params){
		parseSDKParams(params);
		initSDK();
	}

	/**
	 * Returns the vivo app ID from params and also stores it in appId; null params give an empty
	 * string and leave appId unchanged.
	 */
	public String getAppid(MLSDKParams params){
		if (params == null){
			Log.e(TAG, "params is null! ");
			return "";
		}
		appId = params.getString("Vivo_AppID");
		Log.e(TAG, "appid = " + appId);
		return  appId;
	}

	/**
	 * Uses the SDK's current activity for registration. Success reports result 1; any exception
	 * reports 2 with its message.
	 */
	public void initSDK() {
		try {
			MLSDK.getInstance().setActivityCallback(new MLActivityCallbackAdapter() {
				public void onCreate() {
					super.onCreate();
				}
				@Override
				public void onDestroy() {
					// Cancelling stops the repeating real-name checks. Clearing the field lets a
					// later queryGameTimes build a new timer.
					if(timer != null){
						timer.cancel();
						timer=null;
					}
				}
			});
			VivoUnionSDK.registerAccountCallback(MLSDK.getInstance().getContext(), new VivoAccountCallback() {
				
				@Override
				public void onVivoAccountLogout(int status) {
					MLSDK.getInstance().onLogout();
				}
				
				@Override
				public void onVivoAccountLoginCancel() {
					MLSDK.getInstance().onResult(5, "user canceled");
				}
				
				// Reports result 4 with the account name and checks this open ID's unfinished
				// orders before handing the login data on. adId carries whatever channelInfo login
				// stored, which is null if none was read.
				@Override
				public void onVivoAccountLogin(String name, String openid, String authtoken) {
					MLSDK.getInstance().onResult(4, name );
					uid = openid;
					VivoUnionSDK.queryMissOrderResult(openid);
					Log.e(TAG, "channelInfo:"+channelInfo);
					Map<String, String> logindata = new HashMap<String, String>();
					logindata.put("adId", channelInfo);
					logindata.put("authtoken", authtoken);
					logindata.put("host", MLSDK.getInstance().getMainURL());
					MLSDK.getInstance().onLoginResult(logindata);
					// The real-name check runs once right away, then queryGameTimes schedules
					// repeats.
					getRealNameInfo();
					queryGameTimes();

				}
			});
			MLSDK.getInstance().onResult(1, "init suc");
		} catch (Exception e) {
			MLSDK.getInstance().onResult(2, "init failed." + "exception:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 登录
	 */
	public void login() {
		// Channel info is requested before login; its callback only stores the value for the login
		// data and pay extInfo.
		VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
			
			@Override
			public void onReadResult(String mchannelInfo) {
				Log.d(TAG, "channelInfo=" + mchannelInfo);
				channelInfo = mchannelInfo;
			}
		});
		VivoUnionSDK.login(MLSDK.getInstance().getContext());

		
	}

	private void getRealNameInfo(){
		VivoUnionSDK.getRealNameInfo(MLSDK.getInstance().getContext(), new VivoRealNameInfoCallback() {

			// A verified age is cached as text, where PingTask reads it. An age under 18 triggers
			// the play-time check on the main thread, and an unverified account goes to
			// fillRealName.
			@Override
			public void onGetRealNameInfoSucc(boolean isRealName, int age) {
			Log.e(TAG, "onGetRealNameInfoSucc:" + age + isRealName);
				try {
					if(isRealName){
						MLSDK.getInstance().setCache("age",age+"");
						if(age<18){
							MLSDK.getInstance().runOnMainThread(new Runnable() {
								@Override
								public void run() {
									Date date = new Date(System.currentTimeMillis());
									// The dialog appears unless both DateUtils checks pass for the
									// current time; its positive button finishes the activity and
									// exits the process.
									if(DateUtils.isNoAdultCurDayTimes(date) && DateUtils.isNoAdultCurHourTimes(date)){

									} else {
										HCMCustomDialog.Builder builder = new HCMCustomDialog.Builder(MLSDK.getInstance().getContext());
										builder.setPositiveButton(new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												MLSDK.getInstance().getContext().finish();
												System.exit(0);
											}
										});
										builder.createCommon().show();
									}
								}
							});
						}
					}else{
						fillRealName();

					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onGetRealNameInfoFailed() {
				Log.e(TAG,"onGetRealNameInfoFailed");
			}
		});

	}
	
	public void queryGameTimes() {
		// While a timer exists, further calls do nothing. The first call waits 15*60*1000 = 900000
		// ms, then repeats at that interval.
		if(timer == null){
			// 步骤1：创建一个任务Task
	        TimerTask task = new TimerTask(){
	 
	            // Runs on the timer's own thread, which is why the under-18 dialog is posted
	            // through runOnMainThread.
	            public void run() {
					getRealNameInfo();
	            }
	        };
	 
	        // 步骤2：创建一个Timer：默认为非守护线程
	        timer = new Timer();
	 
	        // 步骤3：调用timer.schedule安排任务执行
	        timer.schedule(task, 15*60*1000, 15*60*1000);
		}
	}
	
	public void logout(){
		// Logout is only forwarded to the SDK on the main thread; vivo itself is not called.
		MLSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				MLSDK.getInstance().onLogout();
			}
		});
	};
	
	public void toChannelPayExt(Activity context, MLPayParams payParams, Map<String, String> reqParams){
		// extInfo is the channel info from login when present, otherwise the fixed "vivo@sdk"
		// marker. The wrapper version is added before the order is requested.
		if(channelInfo != null && channelInfo.length() != 0){
			reqParams.put("extInfo", channelInfo);	
		}else{
			reqParams.put("extInfo", "vivo@sdk");
		}
		reqParams.put("version", version);
		MelreDorPay.getInstance().toGetOrder(context, payParams, reqParams);
    }

	/**
	 * 提交扩展信息
	 */
	public void submitExtraData(MLUserExtraData extraData) {
		// Type 0 carries a map, and only its createRole, enterGame and upgrade events are reported
		// (upgrade in any case). Types 1 and 5 are ignored; every other type is built from the
		// typed getters.
		if (extraData.getDataType() == 0) {
			if (extraData.getMapUserExtraData() != null
					&& extraData.getMapUserExtraData().size() > 0) {
				Map<String, String> item = extraData.getMapUserExtraData();
				Log.d(TAG, "\u63d0\u4ea4\u6e38\u620f\u6269\u5c55\u6570\u636eing...." + item.get("roleId"));
				if (item.get("eventName").equals("createRole") 
					|| item.get("eventName").equals("enterGame") 
					|| (item.get("eventName").equalsIgnoreCase("upgrade"))) {
					VivoRoleInfo vivoRoleInfo =  new VivoRoleInfo(item.get("roleId"), 
	            		item.get("roleLevel"), 
	            		item.get("roleName"), 
	            		item.get("serverId"), 
	            		item.get("serverName"));
					VivoUnionSDK.reportRoleInfo(vivoRoleInfo);
				}
			}
		}else if(extraData.getDataType() == 1||extraData.getDataType() == 5){
			
		}else{
			VivoRoleInfo vivoRoleInfo =  new VivoRoleInfo(extraData.getRoleID(), 
            		extraData.getRoleLevel(),
            		extraData.getRoleName(), 
            		extraData.getServerID() + "", 
            		extraData.getServerName());
			VivoUnionSDK.reportRoleInfo(vivoRoleInfo);
		}
	}

	public void customExtraData(String extdata) {
		// Only the exact text "forum" opens vivo's forum page; any other value, including null, is
		// ignored.
		if(extdata!=null&&extdata.equals("forum")){
			VivoUnionSDK.jumpTo(VivoConstants.JumpType.FORUM);
		} 

	}

	public void sdkExit() {
		// The process ends only when the player confirms; cancelling leaves the game running.
		VivoUnionSDK.exit(MLSDK.getInstance().getContext(), new VivoExitCallback() {
			
			@Override
			public void onExitConfirm() {
				MLSDK.getInstance().getContext().finish();
				System.exit(0);
			}
			
			@Override
			public void onExitCancel() {
				
			}
		});
	}

	public void pay(MLPayParams payParams) {

		// Unfinished orders are checked before each payment; since uid starts empty, this also
		// runs with an empty ID before login.
		if (uid != null) {
			VivoUnionSDK.queryMissOrderResult(uid);
		}
		try {
			// The extension must be JSON containing accessKey. Otherwise getString throws, no
			// payment starts and result 11 is reported.
			JSONObject jsonObject = new JSONObject(payParams.getExtension());
			String sign = jsonObject.getString("accessKey");
			Log.e(TAG, "vivoOrder = " + jsonObject.optString("orderNumber"));
			Log.e(TAG, "accessKey = " + jsonObject.optString("accessKey"));

			// vivo notifies the server at the main URL's /v2/Pay/Callback path for the current
			// channel.
			String Url = MLSDK.getInstance().getMainURL() + "/v2/Pay/Callback/" + MLSDK.getInstance().getCurrChannel();
			Log.e(TAG, "extInfo = " + jsonObject.optString("extInfo"));
			// The accessKey from the extension becomes the vivo signature, extInfo comes from the
			// same JSON, and uid becomes the ext UID.
			VivoPayInfo.Builder builder = new VivoPayInfo.Builder().setAppId(appId)  
					.setCpOrderNo(payParams.getOrderID())
					.setExtInfo(jsonObject.optString("extInfo")) 
					.setNotifyUrl(Url)
					.setOrderAmount(payParams.getPrice() + "")
					.setProductDesc(payParams.getProductDesc())  
					.setProductName(payParams.getProductName())
					.setRoleLevel(payParams.getRoleLevel() + "")  
					.setRoleId(payParams.getRoleId())  
					.setRoleName(payParams.getRoleName())  
					.setServerName(payParams.getServerName()) 
					.setVivoSignature(sign)
					.setExtUid(uid);
			VivoUnionSDK.payV2(MLSDK.getInstance().getContext(), builder.build(), new VivoPayCallback() {
				public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
					// 0 reports success and confirms the transaction to vivo as a first report. -1
					// reports failure with vivo's order status, and any other code reports failure
					// with the code.
					if (resultCode == 0) {
						MLSDK.getInstance().onResult(10, "pay suc");
						// 上报订单
						reportOrderComplete(orderResultInfo.getTransNo(), false);
					} else if (resultCode == -1) {
						MLSDK.getInstance().onResult(11, "pay fail" + orderResultInfo.getOrderStatus());
					} else if (resultCode == -100) {
						MLSDK.getInstance().onResult(11, "pay fail" + resultCode);
					} else {
						MLSDK.getInstance().onResult(11, "pay fail" + resultCode);
						Log.e(TAG, "pay fail" + resultCode);
					}
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
			MLSDK.getInstance().onResult(11, "pay fail" + e.getMessage());
		}
		
	}

	public void reportOrderComplete(String singleTransNo, boolean isReOrder) {
		// An empty or null transaction number is ignored; otherwise it is wrapped in a one-item
		// list.
		if (TextUtils.isEmpty(singleTransNo)) {
			return;
		}
		List<String> transNos = new ArrayList<String>();
		transNos.add(singleTransNo);
		VivoUnionSDK.reportOrderComplete(transNos, isReOrder);
	}

	public void reportOrderComplete(List<String> transNos) {
		// Reports a batch as reorders; null or empty lists are skipped.
		if (transNos != null && !transNos.isEmpty()) {
			VivoUnionSDK.reportOrderComplete(transNos, true);
		}
	}

	private void fillRealName() {
		// Opens vivo's real-name form. Statuses 3, 4 and 5 each show a short toast, and any other
		// status is ignored.
		VivoUnionSDK.fillRealNameInfo(MLSDK.getInstance().getContext(), new FillRealNameCallback() {

			@Override
			public void onRealNameStatus(int status) {
				switch (status) {
					case 3:
						Toast.makeText(MLSDK.getInstance().getContext(), "实名状态未知", Toast.LENGTH_SHORT).show();
						break;
					case 4:
						Toast.makeText(MLSDK.getInstance().getContext(), "apk版本不支持，请去应用商店更新vivo服务安全插件", Toast.LENGTH_SHORT).show();
						break;
					case 5:
						Toast.makeText(MLSDK.getInstance().getContext(), "非vivo手机不支持", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			}
		});
	}
	
}
