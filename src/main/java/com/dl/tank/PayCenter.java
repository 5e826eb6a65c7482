/*
 * Process-wide singleton linking the game's PocketTank activity with payment, ads, analytics and
 * system intents. Static entry points forward to the lazily created instance. A payment starts in
 * startIAPay, which copies the request data and opens PayActivity; PayActivity then registers
 * itself here and reads the data back through getData. Results and point requests reach the game
 * through EventCenter.notifyListeners as numeric event codes with Hashtable payloads, while
 * analytics calls log through DebugLog and forward to Umeng and AppsFlyer. Several methods use
 * bwActivity without a null check, so setBwActivity must run before them.
 */
package com.dl.tank;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Hashtable;

public class PayCenter {
    
    // The singleton instance of PayCenter
    private static PayCenter instance = null;
    
    /**
     * Main game activity, used as the context for intents, toasts and package lookups.
     */
    private PocketTank bwActivity;
    /**
     * Set by PayActivity.onCreate and cleared in its onDestroy.
     */
    private Activity payActivity;
    /**
     * Copy of the most recent payment request, null until startIAPay runs.
     */
    private Hashtable data;
    
    private PayCenter() {
        
    }
    
    /**
     * Sends a "purchase" event with the given value to AppsFlyer through the application context,
     * and does nothing until the main activity is registered.
     */
    public static void appFlyerTrack(String value) {
        if (instance().getBwActivity() != null) {
            AppsFlyerLib.sendTrackingWithEvent(instance().getBwActivity().getApplicationContext(), "purchase", value);
        }
    }
    
    /**
     * Returns the package versionName, or an empty string when no activity is registered, the
     * package is not found or versionName is null.
     */
    public static String getAppVersion() {
        String version = "";
        PocketTank activity = PayCenter.instance().getBwActivity();
        if (activity == null) {
            return version;
        }
        
        PackageManager manager = activity.getPackageManager();
        android.content.pm.PackageInfo info = null;
        try {
            info = manager.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return version;
        }
        
        if ((info != null) && (info.versionName != null)) {
            version = info.versionName;
        }    
        
        return version;
    }
    
    /**
     * Requires a registered main activity, since the result is read from it directly.
     */
    public static String getPkgName() {
        PocketTank activity = PayCenter.instance().getBwActivity();
        return activity.getPackageName();
    }
    
    /**
     * A null error becomes an empty string, so listeners of event 100 always find a string under
     * "error".
     */
    public void getUpdatePointsFailed(String error) {
        Hashtable data = new Hashtable();
        data.put("error", (error == null) ? "" : error);
        EventCenter.notifyListeners(100, data);
    }
    
    /**
     * Points are sent as a decimal string under event 102, so 250 becomes "250".
     */
    public void getUpdatePoints(String currencyName, int pointTotal) {
        Hashtable data = new Hashtable();
        data.put("currency", (currencyName == null) ? "" : currencyName);
        data.put("points", Integer.toString(pointTotal));
        EventCenter.notifyListeners(102, data);
    }
    
    public void onPointBalanceChange(int pointTotal) {
    }
    
    /**
     * Uses the static PocketTank.appContext rather than bwActivity, and is a no-op while that is
     * null.
     */
    public static void showAd() {
        PocketTank activity = (PocketTank) PocketTank.appContext;
        if (activity != null) {
            activity.showAd();
        }
    }
    
    public static void closeAd() {
        PocketTank activity = (PocketTank) PocketTank.appContext;
        if (activity != null) {
            activity.hideAd();
        }
    }
    
    public static void spendYoumiPoint(int pointNum) {
        instance().spendYoumiPointInternal(pointNum);
    }
    
    public static void startRequestForYoumiPoint() {
        instance().startYoumiPointRequestInternal();
    }
    
    public static void spendWapPoint(int pointNum) {
        instance().spendWapPointsInternal(pointNum);
    }
    
    public static void startRequestForWapPoint() {
        instance().startWapPointRequestInternal();
    }
    
    public static void showYoumiOffers() {
        instance().showYoumiOffersInternal();
    }
    
    public static void showWapOffers() {
        instance().showWapOffersInternal();
    }
    
    /**
     * Kills the current process at once, so no further activity lifecycle callbacks run.
     */
    public static void quitGame() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }
    
    public static void openWebBrowser(String url) {
        instance().openUrl(url);
    }
    
    public static void sendEmail(String title, String recipient, String subject, 
            String body, String chooserTitle) {
        instance().sendEmailInternal(title, recipient, subject, body, chooserTitle);
    }
    
    /**
     * The copy keeps later changes to the caller's table from reaching PayActivity, which reads
     * this.data through getData; 998 is also the event code sent when the payment screen closes.
     */
    public void startIAPay(Hashtable data) {
        this.data = new Hashtable(data);
        Intent i = new Intent(bwActivity, PayActivity.class);
        bwActivity.startActivityForResult(i, 998);        
    }
    
    /**
     * Event 998 is sent even when no PayActivity is registered; when one is, its onDestroy sends
     * 998 again, so listeners can receive it twice.
     */
    public void closePayActivity() {
        if (payActivity != null) {
            payActivity.finish();
        }
        EventCenter.notifyListeners(998, null);        
    }
    
    /**
     * Builds an ACTION_SEND intent with one recipient and adds body and subject only when they are
     * non-null; the message/rfc822 type limits the chooser to email-capable apps.
     */
    private void sendEmailInternal(String title, String recipient, String subject, 
            String body, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.setType("message/rfc822");
        bwActivity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
    
    /**
     * Uses ACTION_VIEW on the parsed URI; an ActivityNotFoundException raised when no app can open
     * it is not caught here.
     */
    private void openUrl(String url) {
        Intent intent = new Intent();  
        intent.setAction("android.intent.action.VIEW");   
        Uri uri = Uri.parse(url);   
        intent.setData(uri);  
        bwActivity.startActivity(intent);
    }
    
    /**
     * A null text is shown as an empty toast, and nothing is shown before the main activity is
     * registered.
     */
    private void showToast(String text) {        
        if (text == null) {
            text = "";
        }
        if (bwActivity != null) {
            Toast.makeText(bwActivity, text, Toast.LENGTH_SHORT).show();
        }
    }
    
    private void showYoumiOffersInternal() {
    }
    
    /**
     * pointNum is not used; listeners just receive event 202 with an empty table.
     */
    private void spendYoumiPointInternal(int pointNum) {
        EventCenter.notifyListeners(202, new Hashtable());
    }
    
    private void showWapOffersInternal() {
    }
    
    private void spendWapPointsInternal(int pointNum) {
    }
    
    /**
     * Passes the stored request data with event 200, which is null if startIAPay has not run yet.
     */
    private void startYoumiPointRequestInternal() {
        EventCenter.notifyListeners(200, this.data);
    }
    
    private void startWapPointRequestInternal() {
    }
    
    /**
     * Retrieve the singleton instance of PayCenter.
     * @return The instance of PayCenter
     */
    public static PayCenter instance() {
        if (instance == null) {
            instance = new PayCenter();
        }
        return instance;
    }
    
    // 友盟统计sdk: 关卡开始
    // 参数: 关卡id
    public static void umStartLevel(String level) {
    	DebugLog.log("um-startlevel: " + level);
    	UMGameAgent.startLevel(level);
    }
    
    // 友盟统计sdk: 关卡失败
    // 参数: 关卡id
    public static void umFailLevel(String level) {
    	DebugLog.log("um-faillevel: " + level);
    	UMGameAgent.failLevel(level);    	
    }

    // 友盟统计sdk: 关卡完成
    // 参数: 关卡id
    public static void umFinishLevel(String level) {
    	DebugLog.log("um-finishlevel: " + level);
    	UMGameAgent.finishLevel(level);    	
    }
    
    // 友盟统计sdk: 关卡时长
    // 参数: 关卡id, duration为关卡的完成时长
    public static void umOnEventDuration(String level, long duration) {
    	DebugLog.log(String.format("um-duration: %s duration-%d", 
    			level, duration));
    	com.d.a.a.a_2.a(PocketTank.appContext, level, duration);    	
    }
    
    // 友盟统计sdk: 用户购买行为（玩家在程序内购买的虚拟物品）
    // 参数:
    // item: 虚拟物品编号(String类型)
    // number: 整型 购买的物品数量
    // price: double 类型 该物品的单价
    public static void umBuy(String item, int number, double price) {
    	DebugLog.log(String.format("um-buy: %s number-%d price-%f", 
    			item, number, price));
    	UMGameAgent.buy(item, number, price);
    }
    
    // 友盟统计sdk: 用户消耗行为（玩家在程序内使用了自己的虚拟物品）
    // 参数:
    // item: 虚拟物品编号(String类型)
    // number: 整型 物品数量
    // price: double 类型 该物品的单价
    public static void umUse(String item, int number, double price) {
    	DebugLog.log(String.format("um-use: %s number-%d price-%f", 
    			item, number, price));
    	UMGameAgent.use(item, number, price);
    }

    // 友盟统计sdk: Pay 用户付费行为（代表玩家在程序内发生了充值行为）
    // 参数:
    // money: double 类型 付费总金额
    // coin: String类型 虚拟币名称
    // number: 整型 充值的数量
    // price: double 类型 充值虚拟币的现价
    // source: 整型 充值渠道
    public static void umPay(String money, String coin, String number, String price, String source) {
        // All four numeric strings are parsed before anything is logged or sent, so a malformed
        // value throws NumberFormatException and nothing reaches Umeng; for example "6.0", "60",
        // "0.1" and "1" become 6.0, 60, 0.1 and 1.
        double m = Double.parseDouble(money);
        int n = Integer.parseInt(number);
        double pri = Double.parseDouble(price);
        int src = Integer.parseInt(source);
        DebugLog.log(String.format("um-pay: %s money-%f number-%d price-%f source-%d", 
        		coin, m, n, pri, src));
    	UMGameAgent.pay(m, coin, n, pri, src);
    }
    
    /**
     * Sends a custom event with the given name through MobclickAgent, using PocketTank.appContext.
     */
    public static void umOnEvent(String name) {
    	DebugLog.log("um-onevent: " + name);
    	MobclickAgent.onEvent(PocketTank.appContext, name);
    }
    
    public PocketTank getBwActivity() {
        return bwActivity;
    }

    public void setBwActivity(PocketTank bwActivity) {
        this.bwActivity = bwActivity;
    }

    public Activity getPayActivity() {
        return payActivity;
    }

    /**
     * PayActivity passes itself here in onCreate and null in onDestroy.
     */
    public void setPayActivity(Activity payActivity) {
        this.payActivity = payActivity;
    }

    public static void makeToast(String text) {
        instance().showToast(text);
    }

    /**
     * Returns the stored table itself, not a copy.
     */
    public Hashtable getData() {
        return data;
    }
    
}
