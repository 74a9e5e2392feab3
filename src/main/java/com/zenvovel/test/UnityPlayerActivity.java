/*
 * Hosts the Unity player as the activity's only view and bridges it to the MelreDorSDK login,
 * payment, logout and data-reporting calls. Unity must call init first: it stores the target
 * GameObject and callback method names that every UnitySendMessage uses, then removes the splash
 * image added in onCreate. Unity-facing methods such as doLogin, pay and createRole post requests
 * to the SDK, and the listener registered in onCreate answers later by messaging Unity. Each
 * lifecycle callback is forwarded to the SDK and, where it applies, to the UnityPlayer. The
 * startPay flag links pay to a delayed success message sent from onResume.
 */
package com.zenvovel.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melredor.MelreDorPay;
import com.melredor.MelreDorSDK;
import com.melredor.MelreDorUser;
import com.melredor.sdk.IScreenCapturerCallBack;
import com.melredor.sdk.MelreDorListener;
import com.melredor.sdk.MLInitResult;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLPayResult;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.verify.MelreDorToken;
import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.UUID;

public class UnityPlayerActivity extends Activity
{

    protected UnityPlayer mUnityPlayer;
    private String base64;
    /**
     * Set only by init, together with the other callback names below; until then every
     * UnitySendMessage uses null names.
     */
    private String gameObj;
    private String loginSuccess;
    private String mDeviceId = "";
    private String paySuccess;
    private String logout;
    private TelephonyManager mTelephonyManager;
    private Map<String, Integer> pMap;
    /**
     * Set by pay and cleared by onResume after it sends paySuccess, so paySuccess goes out once
     * per pay call on the next resume.
     */
    boolean startPay = false;
    /**
     * Creation time last given to createRole or enterGame; levelUp sends it as roleCTime, so it is
     * an empty string if neither has run.
     */
    private String regTime = "";
    private String doGameQuit;
    /**
     * Splash image laid over the player from startSplash until HideSplash removes it and sets this
     * to null.
     */
    ImageView bgView;
    private String pName;

    private String MacAddr;

    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().takeSurface(null);

        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);

        setContentView(mUnityPlayer);

        mUnityPlayer.requestFocus();

        // Runs after setContentView so the splash is added on top of the player view; it stays
        // until Unity calls init.
        startSplash();

        MelreDorSDK.getInstance().setSDKListener(new MelreDorListener() {
            @Override
            public void onResult(int stateCode, String s) {

            }

            /**
             * 用户登录回调
             *
             */
            @Override
            public void onLoginResult(Map map) {

            }

            /**
             * 注销回调
             */
            @Override
            public void onLogout() {
                // The logout callback and both switch-account callbacks all send the logout
                // message, so Unity handles a switch as a logout and waits for a fresh login.
                MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage(gameObj, logout, "");
                    }
                });

            }

            /**
             * 切换账号回调
             */
            @Override
            public void onSwitchAccount() {
                MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage(gameObj, logout, "");
                    }
                });

            }

            /**
             * @param map( 暂未使用 ）
             */
            @Override
            public void onSwitchAccount(Map map) {
                MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage(gameObj, logout, "");
                    }
                });

            }

            /**
             * 自定义数据回调
             */
            @Override
            public void onCustomData(String s) {

            }

            /**
             * 截屏回调
             *
             */
            @Override
            public void onScreenCapturer(IScreenCapturerCallBack iScreenCapturerCallBack) {

            }


            /**
             * 获取token回调
             */
            @Override
            public void onAuthResult(MelreDorToken melreDorToken) {
                MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                    public void run() {
                        // On success only the token string reaches Unity, as the loginSuccess
                        // argument; on failure Unity gets no message at all.
                        if (melreDorToken.isSuc()) {
                            String token = melreDorToken.getToken();
                            melreDorToken.getUserID();
                            UnityPlayer.UnitySendMessage(gameObj, loginSuccess, token);

                        } else {
                            System.out.print("获取token失败");
                        }
                    }
                });


            }


            @Override
            public Bitmap onBitmap() {
                return null;
            }

            /**
             * sdk初始化回调
             */
            @Override
            public void onInitResult(MLInitResult mlInitResult) {

            }


            /**
             * 支付结果回调
             */
            @Override
            public void onPayResult(MLPayResult mlPayResult) {
                MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unity receives paySuccess with an empty argument for every result this
                        // callback gets; only the product ID is printed.
                        UnityPlayer.UnitySendMessage(gameObj, paySuccess, "");
                        System.out.println("paysuccess支付成功,商品:" + mlPayResult.getProductID());
                    }
                });
            }
        });


        // Called after setSDKListener so that results produced by init already have a listener to
        // reach.
        MelreDorSDK.getInstance().init(UnityPlayer.currentActivity);

        MelreDorSDK.getInstance().onCreate();

    }

    // Called from init to hide the splash screen
    private void HideSplash() {
        // init can be called from a thread other than the UI thread, and views may only be changed
        // on the UI thread, so the removal is posted there.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                mUnityPlayer.removeView(bgView);
                bgView = null;
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        MelreDorSDK.getInstance().onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // launched the activity.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onStart() {
        MelreDorSDK.getInstance().onStart();
        super.onStart();

    }

    @Override
    protected void onResume() {

        MelreDorSDK.getInstance().onResume();

        super.onResume();
        mUnityPlayer.resume();

        // When a pay call came before this resume, waits 1.5 s on the UI thread and then sends
        // paySuccess, whatever the SDK reported; an exception leaves startPay true for the next
        // resume.
        if (startPay) {
            try {
                Thread.sleep(1500);
                UnityPlayer.UnitySendMessage(gameObj, paySuccess, "");
                startPay = false;
                System.out.println("paysuccess支付成功");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onRestart() {
        MelreDorSDK.getInstance().onRestart();

        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        MelreDorSDK.getInstance().onDestroy();

        mUnityPlayer.quit();

        super.onDestroy();
    }

    @Override
    public void onStop() {
        MelreDorSDK.getInstance().onStop();

        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MelreDorSDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        MelreDorSDK.getInstance().onPause();
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the most severe running trim level is passed to Unity as low memory; other levels
        // reach only the superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on every back event that is not ACTION_UP, so a press triggers on key down; the
        // event still continues to the dispatch below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {

            if (MelreDorUser.getInstance().isSupport("exit")) {
                MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MelreDorUser.getInstance().exit();
                    }
                });
            } else {
                // Used when the channel has no SDK exit flow: the positive button only closes the
                // dialog, and the neutral button finishes the activity and ends the process.
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                builder.setTitle("退出确认");
                builder.setMessage("再玩一会");
                builder.setCancelable(true);
                builder.setPositiveButton("再玩一会", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        UnityPlayer.currentActivity.finish();
                        System.exit(0);
                    }
                });
                builder.show();
            }

        }

        // ACTION_MULTIPLE events go straight to Unity; all other keys take normal dispatch and
        // reach Unity through onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        MelreDorSDK.getInstance().onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    ////////////
    //    unity 注册接口     /////////
    ////////////

    //time统计需要的参数
    public void createRole(String serverId, String serverName, String acc, String rid, String rname, String roleQ, String time) {
        // Stores time so that later levelUp calls report the same creation time; a new role is
        // always reported at level 1.
        regTime = time;
        MLUserExtraData data = new MLUserExtraData();
        data.setParam("eventName", "createRole");
        data.setParam("serverId", serverId);
        data.setParam("serverName", serverName);

        data.setParam("roleId", rid);
        data.setParam("roleName", rname);
        data.setParam("roleLevel", "1");

        data.setParam("roleCTime", regTime);
        submitExtraData(data);
        System.out.println("regtime:" + regTime);

    }


    /**
     * roleCTime comes from the last createRole or enterGame, so levelUp sends an empty creation
     * time if called before either.
     */
    public void levelUp(String serverId, String serverName, String acc, String rid, String rname, int roleLevel, int vipLv, String film) {

        MLUserExtraData data = new MLUserExtraData();

        data.setParam("eventName", "levelUp");
        data.setParam("serverId", serverId);
        data.setParam("serverName", serverName);

        data.setParam("roleId", rid);
        data.setParam("roleName", rname);
        data.setParam("roleLevel", roleLevel + "");

        data.setParam("roleCTime", regTime);

        submitExtraData(data);
        System.out.println("regtime:" + regTime);

    }

    public void enterGame(String serverId, String serverName, String geRionId, String roleId, String roleName, int userLevel, int userVip, String zoneId, String time) {


        // Overwrites regTime, so a returning player's creation time is set before any levelUp in
        // the session.
        regTime = time;
        MLUserExtraData data = new MLUserExtraData();

        data.setParam("eventName", "enterGame");
        data.setParam("serverId", serverId);
        data.setParam("serverName", serverName);

        data.setParam("roleId", roleId);
        data.setParam("roleName", roleName);
        data.setParam("roleLevel", userLevel + "");

        data.setParam("roleCTime", regTime);

        submitExtraData(data);
        System.out.println("regtime:" + regTime);

    }

    /**
     * Reports only when the current channel says it supports submitExtraData; otherwise the data
     * goes nowhere and no error is raised.
     */
    public static void submitExtraData(MLUserExtraData data) {
        if (MelreDorUser.getInstance().isSupport("submitExtraData")) {
            MelreDorUser.getInstance().submitExtraData(data);
        }
    }

    public void task(String taskId, String acc, String uid, String roleQ, String roleLevel, int user_vip, int prbVipLv, String prbVipName, int MaxChapter) {
    }

    public void DoRegister(String userid) {
    }

    /**
     * The login result arrives later through the listener's onAuthResult, which hands the token to
     * Unity.
     */
    public void doLogin(String auth) {
        MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MelreDorUser.getInstance().login();
            }
        });
    }

    public void pay(String serverid, String serverName, String acc, String playerId, String playerName, int level, int vipLevel, String sceneId, String pid, String pName, String pData, String money, String point, String extra) {

        // Set before the request is posted, so the next onResume sends paySuccess once the payment
        // screen returns control to the activity.
        startPay = true;
        MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {

                // money and point must be whole-number strings: money "6" becomes a price of 600
                // and point "2" a count of 2; a value like "6.5" makes parseInt throw inside this
                // runnable and no payment starts.
                MLPayParams params = new MLPayParams();
                // 区服Id
                params.setServerId(serverid);
                // 区服名称
                params.setServerName(serverName);
                // 角色Id
                params.setRoleId(playerId);
                // 角色名称
                params.setRoleName(playerName);
                // 角色等级
                params.setRoleLevel(level);
                // 角色Vip等级
                params.setVip(vipLevel+"");
                // 商品Id
                params.setProductId(pid);
                // 商品名称
                params.setProductName(pName);
                // 商品描述
                params.setProductDesc(pData);
                // 商品单价 单位：分（100分=1元）
                params.setPrice(Integer.parseInt(money)*100);
                 // 商品数量
                params.setBuyNum(Integer.parseInt(point));

                MelreDorPay.getInstance().pay(UnityPlayer.currentActivity, params);

            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only this request code captures the device ID; results for every code are still
        // forwarded to the SDK and the superclass.
        if (requestCode == 565656) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    mDeviceId = getTelephonyManager(UnityPlayer.currentActivity).getDeviceId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        MelreDorSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Must run before any SDK callback needs to reach Unity, because it supplies the object and
     * method names that all UnitySendMessage calls use.
     */
    public void init(final String base64, String gameObj, String loginSuccess, String paySuccess, String logout, String doGameQuit) {
        this.base64 = base64;
        this.gameObj = gameObj;
        this.loginSuccess = loginSuccess;
        this.paySuccess = paySuccess;
        this.logout = logout;
        this.doGameQuit = doGameQuit;
        HideSplash();
    }

    /**
     * This and the simple getters below return fixed answers to Unity; none of them depends on
     * runtime state.
     */
    public int usercenter() {
        return 1;
    }

    public void userCenter(String rid, String roleName, String roleQ, String roleLv, String acc, int pid, int serverid) {
        // Unity is told to log out at once; the SDK then switches account, and the new login's
        // token comes back through onAuthResult.
        UnityPlayer.UnitySendMessage(gameObj, logout, "");
        MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MelreDorUser.getInstance().switchLogin();
            }
        });

    }

    public void vipLevelup(String rid, String roleName, String roleQ, String roleLv, String acc, int pid, int serverid) {
    }

    public String loginUrl() {
        return "haoWanLogin";
    }

    public String chooseZoneUrl() {
        return "doChooseZone";
    }

    public int is3rdPay() {
        return 0;
    }

    public int enableWeChatWebPay() {
        return 0;
    }

    public int enableAlipay() {
        return 0;
    }

    public int enableAibeiWebPay() {
        return 0;
    }

    public int payShowLoading() {
        return 0;
    }

    public int isStandardClientPay() {
        return 0;
    }

    public int hasPrologue() {
        return 1;
    }

    public int isSelfLogin() {
        return 0;
    }

    public String checkOrderUrl() {
        return "checkHaoWanOrder";
    }

    public String platform() {
        return "android";
    }

    public String idfa() {
        // Delegates to getDeviceId, so it returns the telephony device ID, or a random UUID when
        // reading it throws and nothing is cached.
        return getDeviceId(UnityPlayer.currentActivity);
    }

    public String androidid() {
        return getAndroidID(UnityPlayer.currentActivity);
    }

    public String Udid() {
        return "";
    }

    public String calcSign(String a, String b, String c) {
        return "";
    }

    public String zoneTag() {
        return "haowan_0920";
    }

    public void onPay(String param1, String param2, String param3, String param4, String param5, int param6, int param7, String param8, String param9, String param10, String param11, String param12, int param13) {
    }

    public void consume(String param1, String param2, String param3, String param4, String param5, int param6, String param7, int param8, int param9) {
    }

    public void pay3rd(String param1, String param2, String param3, String param4, String param5, int param6, int param7, String param8) {
    }

    public void submitPVEMission(String param1, String param2, String param3, String param4, String param5, int param6, int param7, String param8) {
    }

    public void give(String param1, String param2, String param3, String param4, String param5, int param6, String param7, int param8) {
    }

    public void gameUpdate(final String url) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty url opens the app's own store page: a market: URI first, then a
                // web URL if no installed app handles market links.
                if (null != url && !url.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    UnityPlayer.currentActivity.startActivity(intent);
                } else {
                    String packageName = UnityPlayer.currentActivity.getPackageName();
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        UnityPlayer.currentActivity.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                        UnityPlayer.currentActivity.startActivity(intent);
                    }
                }
            }
        });
    }


    public void gameQuit() {

        // With SDK exit support the SDK runs its own exit flow and Unity is not told; otherwise
        // Unity receives doGameQuit with argument "1" and handles quitting itself.
        if (MelreDorUser.getInstance().isSupport("exit")) {
            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MelreDorUser.getInstance().exit();
                }
            });

            return;
        } else {
            UnityPlayer.UnitySendMessage(gameObj, doGameQuit, "1");
        }

    }

    public void doInstall() {

    }

    public int hideActivity() {
        return 0;
    }

    public int hidePay() {
        return 0;
    }

    public void selectServer(String subchannel) {
    }

    public void setMode(boolean isOnlineMode) {
    }

    public String channel() {
        // channel and subChannel both return the SDK's current channel number as a string.
        return String.valueOf(MelreDorSDK.getInstance().getCurrChannel());
    }

    public String subChannel() {
        return String.valueOf(MelreDorSDK.getInstance().getCurrChannel());
    }

    public String googleInit() {
        return "";
    }

    public void CopyTextToClipboard(final String text) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Runs on the UI thread and writes plain text through the activity's clipboard
                // service.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text);
            }
        });
    }

    private void startSplash() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                bgView = new ImageView(UnityPlayer.currentActivity);
                // Looks up a drawable named background at runtime; if none exists getIdentifier
                // returns 0 and the ImageView is left without a background.
                int bgid = getResources().getIdentifier("background", "drawable", getPackageName());
                bgView.setBackgroundResource(bgid);
                mUnityPlayer.addView(bgView);
            }
        });
    }

    public TelephonyManager getTelephonyManager(Context context) {
        // Caches the first manager obtained, so later calls ignore their context argument.
        if (mTelephonyManager == null) {
            mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
        return mTelephonyManager;
    }

    public String getDeviceId(Context context) {
        try {
            // 获取imei
            mDeviceId = getTelephonyManager(context).getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            // A UUID is made only when reading throws and nothing is cached yet; later failures
            // keep the same value because mDeviceId is left unchanged.
            if (mDeviceId == null || mDeviceId.length() == 0) {
                mDeviceId = UUID.randomUUID().toString();
            }
        }
        System.out.println("mDeviceId=" + mDeviceId + " ");
        return mDeviceId;
    }

    private String getAndroidID(Context context) {
        String strAndroidID = "";
        try {

            // Any exception here yields an empty string instead of an ID.
            strAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            strAndroidID = "";
        }
        System.out.println("ANDROID_ID=" + strAndroidID + " ");
        return strAndroidID;
    }
}
