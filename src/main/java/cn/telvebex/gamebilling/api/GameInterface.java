/*
 * Drives in-game billing from one static instance: initializeApp parses the encoded charge,
 * charge-point and channel-package assets. It then installs the main handler on the UI thread and
 * starts an asynchronous network check. That check may trigger a device upload and, for
 * unactivated, unordered packaged games, an order query and forced billing of the first charge
 * point. Requests pass canBill before launching BillingActivity or building a BillingView, and
 * results go to a static BillingCallback. Activation, order and install flags live in the
 * "game_active" preferences, keyed by device id. releaseResources tears down timers, receiver,
 * handler and activities, after which static entry points return early.
 */
package cn.telvebex.gamebilling.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.telvebex.gamebilling.activity.BillingActivity;
import cn.telvebex.gamebilling.activity.GameDialogActivity;
import cn.telvebex.gamebilling.activity.GameExitActivity;
import cn.telvebex.gamebilling.config.ChannelPackages;
import cn.telvebex.gamebilling.config.ConsumeCodeInfo;
import cn.telvebex.gamebilling.model.Charge;
import cn.telvebex.gamebilling.model.ChargePoint;
import cn.telvebex.gamebilling.model.PackageInfo;
import cn.telvebex.gamebilling.net.BillingClient;
import cn.telvebex.gamebilling.net.BillingRequest;
import cn.telvebex.gamebilling.view.BillingView;
import cn.telvebex.gamebilling.view.OpeningAnimation;
import cn.telvebex.sdk.network.HttpTask;
import cn.telvebex.sdk.network.NetworkChangeReceiver;
import cn.telvebex.sdk.network.NetworkUtil;
import cn.telvebex.sdk.sms.SimUtil;
import cn.telvebex.sdk.util.CodecUtil;
import cn.telvebex.sdk.util.DataPacker;
import cn.telvebex.sdk.util.ResourceUtil;
import cn.telvebex.sdk.util.SdkBase;
import cn.telvebex.sdk.util.SdkUtil;
import cn.telvebex.sdk.util.network.NetworkType;
import cn.telvebex.sdk.xml.CommonXmlType;
import cn.telvebex.sdk.xml.XmlTypeRegistry;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameInterface extends SdkBase
{
    /**
     * Passed as both arguments to the BillingClient that setupNetwork creates on the UI thread.
     */
    private static final String CLIENT_ID = "cmgc.emag";

    /**
     * The marker that getActivateFlag compares against, ignoring case, after decoding the stored
     * preference value; setActivateFlag writes it hex-encoded for an activated charge point.
     */
    private static final String ACTIVE_VALUE = "cmgc_ch";

    /**
     * Written by setActivateFlag for a deactivated charge point; any stored value other than
     * ACTIVE_VALUE reads back as not activated.
     */
    private static final String INACTIVE_VALUE = "cmgc_sh";

    /**
     * Implemented by callers of getBillingView and handed to the BillingView it builds, which
     * reports billing outcomes through it.
     */
    public static interface BillingViewCallBack
    {
        public abstract void onBillingSuccess();

        public abstract void onBillingFinish();

        public abstract void onUserOperError(int error);

        public abstract void onUserOperCancel();
    }

    public static interface AnimationCompleteCallback
    {
        public abstract void onAnimationCompleted(boolean canBilling);
    }

    /**
     * Held in the static billingCallback slot; the forced SDK billing and the delayed first
     * billing both route cancel and failure to app exit through their implementations.
     */
    public static interface BillingCallback
    {
        public abstract void onBillingSuccess();

        public abstract void onBillingFail();

        public abstract void onUserOperCancel();
    }

    /**
     * Stored per instance by exit and setAppExitCallback; forced billing calls onConfirmExit and
     * then exitApp when the user cancels or the billing fails.
     */
    public static interface GameExitCallback
    {
        public abstract void onConfirmExit();

        public abstract void onCancelExit();
    }

    /**
     * The single live instance, replaced on every initializeApp call and nulled by
     * releaseResources; nearly every static method returns early or false while it is null.
     */
    private static GameInterface instance;

    /**
     * Static, so it survives releaseResources and instance replacement; only its own setter and
     * getter touch it here.
     */
    private static boolean musicEnabled;

    private String gameName;

    private String cpName;

    private String cpTel;

    /**
     * Parsed from Charge.xml or ChargeCMGC.xml; when null, initializeApp throws and
     * uploadDeviceInfo does nothing.
     */
    private Charge charge;

    /**
     * Parsed from ConsumeCodeInfo.xml; the first entry's consume code fixes firstBillingIndex, and
     * the "-2" index expands to every entry.
     */
    private List<ChargePoint> chargePoints;

    /**
     * Created only inside the UI-thread runnable of setupNetwork, so makeRequest needs that
     * runnable to have run first.
     */
    private BillingClient client;

    /**
     * Guards the once-only full device report in uploadDeviceInfo(Activity).
     */
    private boolean hasUploadDeviceInfo;

    /**
     * Static and shared by all billing flows; the three-argument doBilling overload leaves
     * whatever callback was set last in place.
     */
    private static BillingCallback billingCallback;

    private GameExitCallback exitCallback;

    /**
     * The activity passed to initializeApp; releaseResources finishes it if it is still running.
     */
    private Activity firstActivity;

    /**
     * Static map from charge index to a result code; getBillingResult removes the entry it reads.
     */
    private static Map<String, Integer> billingResults = new HashMap<String, Integer>();

    /**
     * Last accepted billing time per index, in milliseconds, which isMoreTimeBilling compares
     * against its 30-second window.
     */
    private Map<String, Long> lastBilling = new HashMap<String, Long>();

    /**
     * Shared by the order-check timer and the delayed first-billing timer; each schedules only
     * while this is null, so at most one runs per instance.
     */
    private Timer timerForBilling;

    /**
     * Last three characters of the first charge point's consume code, for example "042" for a code
     * ending in 042.
     */
    private String firstBillingIndex;

    /**
     * Set to !needNetwork in setupNetwork and to true once a definite order result is saved; the
     * order-check timer polls it every tick.
     */
    private boolean hasGotRO;

    /**
     * Attempt counter shared by getRO and submitSta, capping each chain at three requests;
     * saveRoResult resets it between the two chains.
     */
    private int roRequestCount = 0;

    /**
     * Counts order-check timer ticks that found no order result yet; the fifth miss stops the
     * timer.
     */
    private int billingCount = 0;

    /**
     * True while a billing started by startBillingWithCallback is pending, which lets canBill pass
     * it even for packaged games.
     */
    private boolean needDoBillingBySDK = false;

    /**
     * Activities that releaseResources finishes and clears; initializeApp empties it before
     * anything else is registered.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    /**
     * Parsed channel-package entries that findCurPkgInfo searches by channel id.
     */
    private List<PackageInfo> packageInfos;

    /**
     * Cache for resolvePackageInfo; once set, the package is never resolved again for this
     * instance.
     */
    private PackageInfo curPkgInfo;

    /**
     * Only wraps the SdkBase constructor; initializeApp still calls initialize(activity) right
     * after creating the instance.
     */
    public GameInterface(Activity activity)
    {
        super(activity);
    }

    // 读取计费配置，优先Charge.xml，没有则读取ChargeCMGC.xml
    private static Charge readChargeConfig(Context context)
    {
        // An empty result, including a missing asset, falls through to the second file name.
        String content = SdkUtil.readAsset(context, "Charge.xml");
        if (TextUtils.isEmpty(content))
        {
            content = SdkUtil.readAsset(context, "ChargeCMGC.xml");
        }
        try
        {
            // The asset is encoded, so it is decoded with CodecUtil first; bare ampersands are
            // then escaped so the XML parser accepts the text.
            byte[] data = CodecUtil.decodeToBytes(content);
            Object o = SdkUtil.parseXml(new String(data).replace("&", "&amp;").getBytes("UTF-8"));
            // Any root that is not a Charge, and any exception, yields null, which makes
            // initializeApp throw.
            return o instanceof Charge ? (Charge) o : null;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    // 读取计费点（消费码）配置
    private static List<ChargePoint> readChargePoints(Context context)
    {
        // Unlike the other two configs, this asset is parsed as plain UTF-8 text with no decoding
        // step.
        String content = SdkUtil.readAsset(context, "ConsumeCodeInfo.xml");
        try
        {
            Object o = SdkUtil.parseXml(content.getBytes("UTF-8"));
            // Returns null rather than an empty list for a wrong root;
            // setFirstBillingIndexFromCharge then throws.
            return o instanceof ConsumeCodeInfo ? ((ConsumeCodeInfo) o).getChargePoints() : null;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    // 读取渠道包信息配置
    private static List<PackageInfo> readPackageInfos(Context context)
    {
        String content = SdkUtil.readAsset(context, "OpeningAnimation/ChPkgs.xml");
        try
        {
            // Decoded in two steps: the asset text is a hex string, turned into bytes, decoded by
            // CodecUtil, and re-encoded as UTF-8 for parsing.
            Object o = SdkUtil.parseXml(CodecUtil.decodeToString(CodecUtil.hexStringToBytes(content))
                    .getBytes("UTF-8"));
            // A null here is tolerated, because resolvePackageInfo falls back to the package id
            // and name in the string resources.
            return o instanceof ChannelPackages ? ((ChannelPackages) o).getPackageInfos() : null;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    // 注册xml解析过程中会用到的类型
    private static void registerSdkTypes()
    {
        // Runs first in initializeApp, before any read method parses XML, so the parsed roots can
        // come back as these types.
        XmlTypeRegistry.register(Charge.getXmlType());
        XmlTypeRegistry.register(ChargePoint.getXmlType());
        XmlTypeRegistry.register(ConsumeCodeInfo.getXmlType());
        XmlTypeRegistry.register(PackageInfo.getXmlType());
        XmlTypeRegistry.register(ChannelPackages.getXmlType());
        XmlTypeRegistry.register(CommonXmlType.getXmlType());
    }

    /**
     * Must be called with an Activity before any other static entry point, because almost all of
     * them return early while getInstance() is null. It throws RuntimeException when the charge
     * config or the charge points are missing, or when the first consume code is shorter than
     * three characters.
     */
    public static void initializeApp(final Activity activity, String gameName, String cpName,
            String cpTel)
    {
        // 注册类型
        registerSdkTypes();
        // 加载字符串资源
        ResourceUtil.loadStrings(activity);
        // Each call builds a fresh instance, so timers, callbacks and cached package info from an
        // earlier instance are not carried over.
        instance = new GameInterface(activity);
        instance.initialize(activity);
        instance.setFirstActivity(activity);
        // The opening-animation screen ratio is computed once per process, only while its static
        // value is still 0.
        if (OpeningAnimation.sRatio == 0)
            new OpeningAnimation(activity).initRatio(SdkUtil.getScreenInfo());
        // 先清除一次
        getInstance().getActivities().clear();
        // 注册监听器
        getInstance().registerReceiver();

        getInstance().setGameName(gameName);
        getInstance().setCpName(cpName);
        getInstance().setCpTel(cpTel);
        // The readers rely on registerSdkTypes above; their null results are checked only after
        // the first billing index has been derived.
        getInstance().setCharge(readChargeConfig(activity));
        getInstance().setChargePoints(readChargePoints(activity));
        getInstance().setPackageInfos(readPackageInfos(activity));

        // This second registration is a no-op, because registerReceiver returns when
        // networkReceiver is already set.
        getInstance().registerReceiver();

        // 由首个计费点消费码的最后3位确定首个计费点索引
        getInstance().setFirstBillingIndexFromCharge();

        // 安装标志，没有则保存
        if (TextUtils.isEmpty(getInstallFlag()))
            saveInstallFlag();
        // 计费配置和计费点必须存在
        if (getInstance().getCharge() != null && getInstance().getChargePoints() != null
                && !getInstance().getChargePoints().isEmpty())
        {
            // 包编号
            String packageId = getPackageId();
            // 首个计费点是否已激活
            boolean isOld = getActivateFlag(getInstance().getFirstBillingIndex());
            // 是包、未激活且无订购关系时，需要联网获取订购关系
            boolean needNetwork = TextUtils.isEmpty(packageId) ? false : !isOld && !isOrdered();
            // 初始化网络模块
            setupNetwork(activity, needNetwork);
        }
        else
        {
            // Reached only when charge is null, since a null or empty charge-point list already
            // threw in setFirstBillingIndexFromCharge.
            throw new RuntimeException("Cannot find billing information");
        }
    }

    // 网络初始化在UI线程进行
    private static void setupNetwork(final Activity activity, final boolean needNetwork)
    {
        // When no network check is needed, the order result is treated as already obtained, so the
        // handler's order query never fires.
        getInstance().setHasGotRO(!needNetwork);
        if (needNetwork)
        {
            // Both branches create the Handler inside runOnUiThread so it binds to the main
            // looper; it must exist before checkNetworkAsync starts, because the worker thread
            // posts to getMainHandler().
            activity.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    // 检查订购关系的计时器
                    getInstance().startOrderCheckTimer();
                    // 设置一个静态的Handler，UI线程使用
                    setMainHandler(new Handler()
                    {

                        @Override
                        public void handleMessage(Message msg)
                        {
                            // 失败为-1
                            if (msg.what == -1)
                            {
                                // A failed check shows dialog type 1, which showBillingDialog
                                // suppresses unless this is an unactivated, unordered package.
                                showBillingDialog(1);
                            }
                            else
                            {
                                // 上传设备信息
                                getInstance().uploadDeviceInfo(activity);
                                // 未激活、无订购关系且未获取过订购关系时，按网络类型处理
                                boolean isOld = getActivateFlag(getInstance().getFirstBillingIndex());
                                // Re-checked here because an order result may have been saved
                                // between setupNetwork and the check finishing.
                                if (!isOld && !isOrdered() && !getInstance().hasGotRO())
                                {
                                    // 检测网络类型
                                    NetworkType networkType = getCurrentNetwork();
                                    // Only CMWAP issues the order query; on Wi-Fi the handler
                                    // turns Wi-Fi off instead of querying, and any other type
                                    // prompts the user to open a network.
                                    if (NetworkType.CMWAP == networkType)
                                    {
                                        // 查询订购关系
                                        getInstance().getRO();
                                    }
                                    else if (NetworkType.WIFI == networkType)
                                    {
                                        // 关闭WIFI
                                        WifiManager wm = (WifiManager) activity
                                                .getSystemService(Context.WIFI_SERVICE);
                                        if (wm.isWifiEnabled()) wm.setWifiEnabled(false);
                                    }
                                    else
                                    {
                                        // 提示打开网络
                                        NetworkUtil.promptOpenNetwork(activity);
                                    }
                                }
                            }
                        }

                    });

                    // Created after the handler, so both exist before the asynchronous check can
                    // report back.
                    getInstance().setClient(new BillingClient(CLIENT_ID, CLIENT_ID));
                    // Enables the receiver that initializeApp registered; getNetworkReceiver comes
                    // from SdkBase.
                    getInstance().getNetworkReceiver().setEnabled(true);
                    // 异步检查网络
                    checkNetworkAsync();
                }
            });
        }
        else
        {
            activity.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    // 设置一个静态的Handler，UI线程使用
                    setMainHandler(new Handler()
                    {

                        @Override
                        public void handleMessage(Message msg)
                        {
                            // In this branch a failed check is ignored, and success only triggers
                            // the once-only device report.
                            if (msg.what == -1)
                            {
                                // 网络检查失败，什么也不做
                                return;
                            }
                            else
                            {
                                // 上传设备信息
                                getInstance().uploadDeviceInfo(activity);
                            }
                        }

                    });

                    // Same order as the other branch: handler first, then client, receiver and
                    // network check.
                    getInstance().setClient(new BillingClient(CLIENT_ID, CLIENT_ID));
                    getInstance().getNetworkReceiver().setEnabled(true);
                    // 异步检查网络
                    checkNetworkAsync();
                }
            });
        }
    }

    private static void checkNetworkAsync()
    {
        new Thread()
        {

            @Override
            public void run()
            {
                // checkNetwork runs on a new thread, off the UI thread; its result reaches the
                // main handler as what 0 for success and -1 for failure.
                if (getInstance().checkNetwork())
                    getMainHandler().sendEmptyMessage(0);
                else
                    getMainHandler().sendEmptyMessage(-1);
            }

        }.start();
    }

    public void getRO()
    {
        // 包编号
        final String gameId = getPackageId();
        // A null or empty package id means a non-packaged game, which has no order query.
        if (getInstance() == null || TextUtils.isEmpty(gameId)) return;
        // Requires the proxy to be in use, no result yet and fewer than three attempts; the count
        // rises before each request, so a failing chain runs with counts 1, 2 and 3, and the third
        // failure closes the network.
        if (isUseProxy() && !hasGotRO() && roRequestCount < 3)
        {
            roRequestCount++;
            SdkUtil.logInfo("Network", "Fetch order relationship.");
            Charge.requestOrderRelation("http://portal.example/gamecms/wap/item1/client", gameId,
                    new Charge.ResponseListener()
            {

                @Override
                public void onFailure(String error)
                {
                    SdkUtil.logInfo("Network", "Get order relationship through wap fail:" + error);
                    // The counter was already raised for this attempt, so 3 here means this was
                    // the last permitted request.
                    if (roRequestCount >= 3)
                    {
                        NetworkUtil.closeNetwork(appContext);
                    }
                    else
                    {
                        // 请求次数受限，不会死循环
                        getRO();
                    }
                }

                @Override
                public void onSuccess(String response)
                {
                    // An empty body counts as a failed attempt and re-enters the retry logic; only
                    // a body containing the true or false marker built from this package id is a
                    // definite answer, and anything else is also retried as a failure.
                    if (TextUtils.isEmpty(response))
                    {
                        onFailure("Http result is null when try to verify order relationship...");
                        return;
                    }
                    // 响应中包含 cmcc_emag_包编号_true 或 cmcc_emag_包编号_false
                    if (response.contains("cmcc_emag_" + gameId + "_true"))
                        saveRoResult(true);
                    else if (response.contains("cmcc_emag_" + gameId + "_false"))
                        saveRoResult(false);
                    else
                        onFailure("Http result is null when try to verify game player... and result is:"
                                + response);
                }

            });
        }
    }

    /**
     * Records a definite answer: marks the result as obtained, persists RO_YES or RO_NO, then
     * resets the shared counter to 0 so submitSta starts with its own three attempts.
     */
    private void saveRoResult(boolean result)
    {
        setHasGotRO(true);
        saveRoState(result ? "RO_YES" : "RO_NO");
        // 重置请求次数
        roRequestCount = 0;
        submitSta();
    }

    /**
     * Sends one follow-up request after the order result, retrying up to three times on the shared
     * counter. Every outcome ends with the network closed: at once after the third failure, or
     * five seconds after a success.
     */
    private void submitSta()
    {
        if (roRequestCount >= 3) return;
        roRequestCount++;
        Charge.request(
                "http://portal.example/gamecms/wap/game/fairy/210222244000?qufen=azzjbn",
                new Charge.ResponseListener()
                {

                    @Override
                    public void onFailure(String error)
                    {
                        SdkUtil.logInfo("GameBilling", "Submit sta request fail:" + error);
                        if (roRequestCount >= 3)
                        {
                            NetworkUtil.closeNetwork(appContext);
                        }
                        else
                        {
                            // 请求次数受限，不会死循环
                            submitSta();
                        }
                    }

                    @Override
                    public void onSuccess(String result)
                    {
                        // The delayed close is posted to the main handler, so it runs on the UI
                        // thread and needs the handler still set, that is, before
                        // releaseResources.
                        SdkUtil.logInfo("GameBilling", "Submit sta request success:" + result);
                        // 延时5秒再处理网络
                        getMainHandler().postDelayed(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                NetworkUtil.closeNetwork(appContext);
                            }

                        }, 5000L);
                    }

                });
    }

    /**
     * Polls for the order result that getRO stores and, when it comes back RO_NO, starts SDK
     * billing of the first charge point; cancelling or failing that billing ends the app. Nothing
     * is scheduled for activated, non-packaged or already ordered games.
     */
    private void startOrderCheckTimer()
    {
        if (getActivateFlag(getFirstBillingIndex()))
        {
            SdkUtil.logInfo("GameBilling", "Has been activated...");
            return;
        }

        if (TextUtils.isEmpty(getPackageId()))
        {
            SdkUtil.logInfo("GameBilling", "This is not a packaged game, do not need start timer...");
            return;
        }

        if (isOrdered())
        {
            SdkUtil.logInfo("GameBilling", "The current user is existing order relationship, don't need start timer...");
            return;
        }

        SdkUtil.logInfo("GameBilling", "Has start checking order relationship timer...");
        // timerForBilling is also used by the delayed first-billing timer, so whichever is
        // scheduled first blocks the other.
        if (getTimerForBilling() != null) return;
        setTimerForBilling(new Timer());
        // The first tick comes after 30 seconds, then one every 5 seconds, on the Timer's own
        // thread rather than the UI thread.
        getTimerForBilling().schedule(new TimerTask()
        {

            @Override
            public void run()
            {
                // Once a result is known the timer stops itself before acting, so forced billing
                // starts at most once per timer.
                if (hasGotRO())
                {
                    getTimerForBilling().cancel();
                    setTimerForBilling(null);
                    // A stored RO_YES or an unknown state falls through to the log-only branch.
                    if ("RO_NO".equals(getRoState()))
                    {
                        SdkUtil.logInfo("GameBilling", "Current user is not exist order relationship...");
                        // 没有订购关系，由SDK发起计费
                        startBillingWithCallback(true, false, getInstance().getFirstBillingIndex(),
                                new BillingCallback()
                                {

                                    @Override
                                    public void onUserOperCancel()
                                    {
                                        // Clearing the flag first keeps later user-started billing
                                        // subject to the usual package checks in canBill.
                                        getInstance().setNeedDoBillingBySDK(false);
                                        if (getInstance().getExitCallback() != null)
                                        {
                                            getInstance().getExitCallback().onConfirmExit();
                                            exitApp();
                                        }
                                        else
                                        {
                                            // 如果无退出接口，直接杀进程！
                                            killApp(true);
                                        }
                                    }

                                    @Override
                                    public void onBillingSuccess()
                                    {
                                        // Success only clears the flag; the game keeps running.
                                        getInstance().setNeedDoBillingBySDK(false);
                                    }

                                    @Override
                                    public void onBillingFail()
                                    {
                                        // Failure is handled exactly like a cancel, so it also
                                        // ends the app.
                                        onUserOperCancel();
                                    }
                                });
                    }
                    else
                    {
                        SdkUtil.logInfo("GameBilling", "Do nothing when verify package RO by cmwap failure...");
                    }
                }
                else
                {
                    // Losing the network stops polling for good and shows dialog type 1; Wi-Fi is
                    // closed first only when it is the network in use.
                    if (!SdkUtil.isNetworkAvailable(appContext))
                    {
                        // 网络不可用：停止计时器并弹出提示
                        if (isUseWiFi()) NetworkUtil.closeNetwork(appContext);
                        getTimerForBilling().cancel();
                        setTimerForBilling(null);
                        showBillingDialog(1);
                        return;
                    }
                    // Ticks see counts 0 to 4 at about 30, 35, 40, 45 and 50 seconds; the tick
                    // that sees 4 cancels the timer, still logs, and raises the count to 5.
                    if (getBillingCount() == 4)
                    {
                        SdkUtil.logInfo("GameBilling", "Check order relationship by wap failure...");
                        getTimerForBilling().cancel();
                        setTimerForBilling(null);
                    }
                    SdkUtil.logInfo("GameBilling", "Try verify order relationship and times is=" + billingCount);
                    billingCount++;
                }
            }

        }, 30000L, 5000L);
    }

    /**
     * Opens GameDialogActivity with the given type, but only for an unactivated, unordered
     * packaged game while both the instance and a context exist.
     */
    private static void showBillingDialog(int dialog)
    {
        if (getInstance() == null || getContext() == null
                || TextUtils.isEmpty(getPackageId())
                || getActivateFlag(getInstance().getFirstBillingIndex()) || isOrdered()) return;
        Intent intent = new Intent(getContext(), GameDialogActivity.class);
        intent.putExtra(GameDialogActivity.KEY_DIALOG_TYPE, dialog);
        getContext().startActivity(intent);
    }

    // 保存订购关系，非包的情况不保存
    private static void saveRoState(String state)
    {
        // The key joins the package id and the device id, and both key and state are hex-encoded
        // with CodecUtil; if UTF-8 encoding failed, the raw strings would be stored instead.
        Context context = getContext();
        String packageId = getPackageId();
        if (getInstance() == null || context == null || TextUtils.isEmpty(packageId)) return;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String key = packageId + "_" + tm.getDeviceId();
        try
        {
            key = CodecUtil.encodeToHex(key.getBytes("UTF-8"));
            state = CodecUtil.encodeToHex(state.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("game_active", Context.MODE_PRIVATE).edit();
        editor.putString(key, state);
        // commit writes synchronously; its boolean result is ignored.
        editor.commit();
    }

    private static String getRoState()
    {
        String packageId = getPackageId();
        // Non-packaged games and missing entries both read as the "RO_UNKOWN" string, which
        // isOrdered treats as not ordered.
        if (getContext() == null || TextUtils.isEmpty(packageId)) return "RO_UNKOWN";
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        String key = packageId + "_" + tm.getDeviceId();
        try
        {
            key = CodecUtil.encodeToHex(key.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        String result = getContext()
                .getSharedPreferences("game_active", Context.MODE_PRIVATE).getString(
                        key, null);
        if (TextUtils.isEmpty(result)) return "RO_UNKOWN";
        // Reverses the hex and CodecUtil encoding that saveRoState applied.
        return CodecUtil.decodeToString(CodecUtil.hexStringToBytes(result));
    }

    public static boolean isOrdered()
    {
        // Only RO_YES, compared ignoring case, counts; RO_NO and the unknown state both give
        // false.
        return "RO_YES".equalsIgnoreCase(getRoState());
    }

    // 按计费配置中的渠道号查找对应的包信息
    private static PackageInfo findCurPkgInfo()
    {
        // Matches the charge config's channel id against each entry's channel id or alias id; the
        // first match wins, and null covers no charge, no channel id or no entries.
        if (getInstance() == null || getInstance().getCharge() == null) return null;
        String index = getInstance().getCharge().getChannelId();
        if (TextUtils.isEmpty(index)) return null;
        List<PackageInfo> pkgs = getInstance().getPackageInfos();
        if (pkgs == null || pkgs.isEmpty()) return null;
        for (PackageInfo pkg : pkgs)
            if (index.equals(pkg.getChannelId()) || index.equals(pkg.getAliasChannelId())) return pkg;
        return null;
    }

    private static PackageInfo resolvePackageInfo()
    {
        // The resource strings are read on every call, even when the cached value is returned.
        String packageId = ResourceUtil.getString("gc_billing_package_id");
        String packageName = ResourceUtil.getString("gc_billing_package_name");
        if (getInstance() == null) return null;
        // 已经确定过包信息，直接使用
        if (getInstance().getCurPkgInfo() != null) return getInstance().getCurPkgInfo();
        // 从渠道包配置中查找
        PackageInfo pkg = findCurPkgInfo();
        // Whichever source wins is cached in curPkgInfo, including the resource fallback, so later
        // changes to the channel config have no effect on this instance.
        if (pkg != null)
        {
            getInstance().setCurPkgInfo(pkg);
            return getInstance().getCurPkgInfo();
        }
        // 没有找到，则使用字符串资源中配置的包信息
        getInstance().setCurPkgInfo(new PackageInfo(packageId, packageName));
        return getInstance().getCurPkgInfo();
    }

    /**
     * <p>
     * 描述：获取包ID
     * </p>
     * 
     * @return 包ID
     */
    public static String getPackageId()
    {
        // An empty or null id is how this class recognises a non-packaged game in canBill, getRO,
        // the timers and the dialogs.
        PackageInfo pkg = resolvePackageInfo();
        return pkg != null ? pkg.getPackageId() : null;
    }

    /**
     * <p>
     * 描述：获取包名称
     * </p>
     * 
     * @return 包名称
     */
    public static String getPackageName()
    {
        // Uses the same resolution and caching as getPackageId.
        PackageInfo pkg = resolvePackageInfo();
        return pkg != null ? pkg.getPackageName() : null;
    }

    /**
     * <p>
     * 描述：初始化，并在延时后对首个计费点发起计费
     * </p>
     * 
     * @param activity 第一个Activity
     * @param gameName 游戏名称
     * @param cpName CP名称
     * @param cpTel CP电话
     * @param firstBillingDelay 首次计费延时（单位：毫秒）
     */
    public static void initializeApp(Activity activity, String gameName, String cpName,
            String cpTel, int firstBillingDelay)
    {
        // Runs the full initialization first, so the same exceptions apply.
        initializeApp(activity, gameName, cpName, cpTel);
        final String index = getInstance().getFirstBillingIndex();
        boolean active = getActivateFlag(index);
        // 已激活、已订购或是包时，不进行首次计费
        if (active || isOrdered() || !TextUtils.isEmpty(getPackageId())) return;
        // Skipped if this instance already holds a timer.
        if (getInstance().getTimerForBilling() == null)
        {
            getInstance().setTimerForBilling(new Timer());
            // One-shot: fires once after firstBillingDelay milliseconds, then cancels its task and
            // clears the shared field so another timer can be scheduled.
            getInstance().getTimerForBilling().schedule(new TimerTask()
            {

                @Override
                public void run()
                {
                    // Shows the confirm step and is not a repeat billing; canBill still applies,
                    // so an already activated index ends with a toast and no callback.
                    doBilling(true, false, index, new BillingCallback()
                    {

                        @Override
                        public void onUserOperCancel()
                        {
                            // Cancel is routed to onBillingFail, so declining the first billing
                            // exits the game.
                            onBillingFail();
                        }

                        @Override
                        public void onBillingSuccess()
                        {
                        }

                        @Override
                        public void onBillingFail()
                        {
                            if (getInstance().getExitCallback() != null)
                            {
                                getInstance().getExitCallback().onConfirmExit();
                                exitApp();
                            }
                            else
                            {
                                // 如果无退出接口，直接杀进程！
                                activity.finish();
                                // Without an exit callback, the activity passed to this overload
                                // is finished before the process is killed.
                                killApp(true);
                            }
                        }

                    });
                    // Cancels this task only; clearing the field afterwards lets
                    // getTimerForBilling report that no timer is held.
                    cancel();
                    getInstance().setTimerForBilling(null);
                }

            }, firstBillingDelay);
        }
    }

    /**
     * Derives firstBillingIndex from the last three characters of the first consume code, for
     * example "005" from a code ending in 1005; a missing list or a code under three characters
     * throws.
     */
    private void setFirstBillingIndexFromCharge()
    {
        List<ChargePoint> chargePoints = getInstance().getChargePoints();
        if (chargePoints == null || chargePoints.isEmpty())
            throw new RuntimeException(
                    "Cannot find charge information, be sure that your game have add a avail config file.");
        String codeValue = chargePoints.get(0).getConsumeCode();
        if (TextUtils.isEmpty(codeValue) || codeValue.length() < 3)
            throw new RuntimeException("Cannot find available billing code.");
        setFirstBillingIndex(codeValue.substring(codeValue.length() - 3));
    }

    /**
     * Decides whether billing of the given indexes may proceed. A repeat request skips every
     * check; if every index is already activated, a toast is shown and false is returned.
     * SDK-started billing and non-packaged games then pass. A packaged game passes only when no
     * order exists and the request is not just the first index.
     */
    private static boolean canBill(boolean isDialogTipUser, String... indexs)
    {
        // Null or empty index lists are rejected before anything else, so callers cannot bill
        // without an index.
        if (getInstance() == null || indexs == null || indexs.length == 0)
            return false;
        if (isDialogTipUser) return true;
        boolean active = true;
        // Each index is looked up as given, so the "-2" all-points marker is checked under that
        // literal index rather than expanded.
        for (String index : indexs)
        {
            if (!getActivateFlag(index))
            {
                active = false;
                break;
            }
        }
        // 所有计费点都已激活，提示后不再计费
        if (active)
        {
            SdkUtil.showToast(getContext(), ResourceUtil.getStringId("gc_billing_ok_history"));
            return false;
        }
        // 由SDK发起的计费或不是包，都能进行计费流程
        if (getInstance().isNeedDoBillingBySDK() || TextUtils.isEmpty(getPackageId()))
        {
            return true;
        }
        // At this point active is false. For example, with a packaged, unordered game whose first
        // index is "001", {"001"} gives false, while {"002"} or {"001","002"} gives true.
        boolean ordered = isOrdered();
        // 是否只传入了首个计费点
        boolean isFirstBillingIndex = !active && !ordered && indexs.length == 1
                && indexs[0].equals(getInstance().getFirstBillingIndex());
        // 是包时，未订购且不是首个计费点才计费
        return !active && !ordered && !isFirstBillingIndex;
    }

    /**
     * Builds the BillingActivity intent after canBill passes, carrying the indexes, a billing type
     * and the repeat flag.
     */
    private static void startBillingActivity(boolean isShowConfrimTip,
            boolean isDialogTipUser, String... indexs)
    {
        if (getInstance() == null || getContext() == null) return;
        // 是否能够接着往下计费
        if (!canBill(isDialogTipUser, indexs)) return;
        String firstBillingIndex = getInstance().getFirstBillingIndex();
        Intent intent = new Intent();
        if (indexs == null || indexs.length == 0)
            intent.putExtra(BillingActivity.KEY_INDEX, firstBillingIndex);
        else
        {
            // "-2" expands to the last three characters of every consume code; the array keeps one
            // slot per charge point, so codes shorter than three leave null slots at its end.
            if (indexs.length == 1 && "-2".equals(indexs[0]))
            {
                // "-2"表示所有计费点，从计费点中获取
                List<ChargePoint> chargePoints = getInstance().getChargePoints();
                String[] tmp = new String[chargePoints.size()];
                int i = 0;
                for (ChargePoint chargePoint : chargePoints)
                {
                    String codeValue = chargePoint.getConsumeCode();
                    if (!TextUtils.isEmpty(codeValue) && codeValue.length() >= 3)
                        tmp[i++] = codeValue.substring(codeValue.length() - 3);
                }
                intent.putExtra(BillingActivity.KEY_INDEX, tmp);
            }
            else
                intent.putExtra(BillingActivity.KEY_INDEX, indexs);
        }
        // Type 0 means the confirm step is shown; otherwise it is 1 when a proxy is in use and 2
        // when not.
        int type = isShowConfrimTip ? 0 : isUseProxy() ? 1 : 2;
        intent.putExtra(BillingActivity.KEY_BILLING_TYPE, type);
        intent.putExtra(BillingActivity.KEY_IS_REPEATED, isDialogTipUser);
        // setClassName with this app's own package name targets BillingActivity explicitly.
        intent.setClassName(getContext().getPackageName(), BillingActivity.class.getName());
        getContext().startActivity(intent);
    }

    /**
     * <p>
     * 描述：计费
     * </p>
     * 
     * @param isShowConfrimTip 是否显示计费确认框
     * @param isDialogTipUser 是否重复计费
     * @param index 计费点编号
     * @param callback 回调
     */
    public static void doBilling(boolean isShowConfrimTip, boolean isDialogTipUser,
            String index, BillingCallback callback)
    {
        // The callback goes into the shared static slot before launching, so any later launch
        // replaces it.
        setBillingCallback(callback);
        startBillingActivity(isShowConfrimTip, isDialogTipUser, index);
    }
    
    // 回调接口后传
    public static void doBilling(BillingCallback callback, boolean isDialogTipUser,
            String... indexs)
    {
        // Varargs form of the call above that always shows the confirm step.
        setBillingCallback(callback);
        startBillingActivity(true, isDialogTipUser, indexs);
    }

    public static void doBilling(boolean isShowConfrimTip, boolean isDialogTipUser,
            String index)
    {
        // Keeps whatever callback a previous call stored.
        startBillingActivity(isShowConfrimTip, isDialogTipUser, index);
    }

    // 由SDK发起的计费
    private static void startBillingWithCallback(boolean isShowConfrimTip,
            boolean isDialogTipUser, String index, BillingCallback callback)
    {
        // The flag lets canBill pass even the first index of a packaged game; the callback passed
        // in is responsible for clearing it.
        getInstance().setNeedDoBillingBySDK(true);
        doBilling(isShowConfrimTip, isDialogTipUser, index, callback);
    }

    /**
     * <p>
     * 描述：创建一个嵌入式的计费View
     * </p>
     * 
     * @param activity 当前的界面
     * @param type 计费类型
     * @param isDialogTipUser 是否重复计费
     * @param callback 回调函数
     * @param indexs 计费编号
     * @return 返回一个计费的View，不能计费时返回null
     */
    public static BillingView getBillingView(Activity activity, int type,
            boolean isDialogTipUser, BillingViewCallBack callback, String... indexs)
    {
        // Uses the same gate as startBillingActivity, so null means canBill refused, possibly
        // after a toast.
        if (!canBill(isDialogTipUser, indexs)) return null;
        // 获取横竖屏方向
        boolean isPortrait = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        // 不能发短信或指定了1、2时，按当前网络选择计费方式
        if (type == 0 && !SimUtil.canSendSms(activity) || type == 1 || type == 2)
        {
            if (NetworkType.CMWAP.equals(getCurrentNetwork()))
                type = 1;
            else
                type = 2;
        }
        BillingView billingView = new BillingView(activity, type, isDialogTipUser);
        // 注册回调
        billingView.setCallback(callback);
        // Same "-2" expansion as in startBillingActivity, with the same trailing null slots;
        // indexs is non-null here because canBill rejected null.
        if (indexs.length == 1 && "-2".equals(indexs[0]))
        {
            // "-2"表示所有计费点，从计费点中获取
            List<ChargePoint> chargePoints = getInstance().getChargePoints();
            String[] tmp = new String[chargePoints.size()];
            int i = 0;
            for (ChargePoint chargePoint : chargePoints)
            {
                String codeValue = chargePoint.getConsumeCode();
                if (!TextUtils.isEmpty(codeValue) && codeValue.length() >= 3)
                    tmp[i++] = codeValue.substring(codeValue.length() - 3);
            }
            billingView.startBilling(isPortrait, tmp);
        }
        else
            billingView.startBilling(isPortrait, indexs);
        // Layout params are set after startBilling, and the view fills its container.
        billingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return billingView;
    }

    /**
     * <p>
     * 描述：是否已经激活
     * </p>
     * 
     * @param index 计费点编号
     * @return 是否激活，true表示已经激活
     */
    public static boolean getActivateFlag(String index)
    {
        // Keys are "active_flag_" plus the index plus the device id, hex-encoded; a missing
        // context or entry reads as not activated.
        Context context = getContext();
        if (context == null) return false;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String key = "active_flag_" + index + "_" + tm.getDeviceId();
        try
        {
            key = CodecUtil.encodeToHex(key.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        String result = context
                .getSharedPreferences("game_active", Context.MODE_PRIVATE).getString(
                        key, null);
        if (TextUtils.isEmpty(result)) return false;
        // Decoding reverses setActivateFlag; only ACTIVE_VALUE, ignoring case, counts as
        // activated.
        return ACTIVE_VALUE.equalsIgnoreCase(CodecUtil.decodeToString(CodecUtil.hexStringToBytes(result)));
    }

    /**
     * <p>
     * 描述：激活
     * </p>
     * 
     * @param index 计费点编号
     * @param active 激活标记。true表示激活
     */
    public static void setActivateFlag(String index, boolean active)
    {
        Context context = getContext();
        if (context == null) return;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String key = "active_flag_" + index + "_" + tm.getDeviceId();
        // Stored hex-encoded, like its key, in the same "game_active" file as the order state and
        // the install flag.
        String value = active ? ACTIVE_VALUE : INACTIVE_VALUE;
        try
        {
            key = CodecUtil.encodeToHex(key.getBytes("UTF-8"));
            value = CodecUtil.encodeToHex(value.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("game_active", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    // 安装标志
    private static void saveInstallFlag()
    {
        Context context = getContext();
        if (context == null) return;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Unlike the other entries, key and value are stored unencoded; the value is six random
        // digits, and initializeApp writes it only when none exists yet.
        String key = "install_flag__" + tm.getDeviceId();
        SharedPreferences.Editor editor = context.getSharedPreferences("game_active", Context.MODE_PRIVATE).edit();
        editor.putString(key, getInstance().randomDigits(6));
        editor.commit();
    }

    private static String getInstallFlag()
    {
        Context context = getContext();
        if (context == null) return null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null when absent; uploadDeviceInfo sends the value unchanged.
        String key = "install_flag__" + tm.getDeviceId();
        return context
                .getSharedPreferences("game_active", Context.MODE_PRIVATE).getString(
                        key, null);
    }

    // 拼接所有计费点的计费次数标记串，格式为 消费码:次数|消费码:次数
    private static String buildCounterFlags()
    {
        Context context = getContext();
        if (context == null) return null;
        List<ChargePoint> chargePoints = getInstance().getChargePoints();
        if (chargePoints == null || chargePoints.isEmpty()) return null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SharedPreferences sp = context.getSharedPreferences("game_active", Context.MODE_PRIVATE);
        StringBuilder flag = new StringBuilder();
        for (ChargePoint chargePoint : chargePoints)
        {
            if (chargePoint == null) continue;
            String imei = TextUtils.isEmpty(tm.getDeviceId()) ? "" : tm.getDeviceId();
            // The key joins "counter_flag_", the device id or "", and the consume code with
            // underscores; a missing entry counts as "0".
            String key = SdkUtil.format(
                    "{0}_{1}_{2}", "counter_flag_", imei, chargePoint.getConsumeCode());
            String value = sp.getString(key, "0");
            flag.append(SdkUtil.format("{0}:{1}|", new String[] { chargePoint.getConsumeCode(), value }));
        }
        // Drops the trailing separator, so codes A and B with counts 2 and none give "A:2|B:0"; a
        // list of only null entries gives "".
        if (flag.length() > 0) flag.deleteCharAt(flag.length() - 1);
        return flag.toString();
    }

    /**
     * Results live in a static map, so they survive instance replacement until releaseResources
     * clears them.
     */
    public static void setBillingResult(String index, int result)
    {
        try
        {
            billingResults.put(index, result);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    public static int getBillingResult(String index)
    {
        try
        {
            // Reading consumes the entry, so a second call for the same index returns 0, the same
            // value as no result.
            if (billingResults.containsKey(index))
            {
                int result = billingResults.get(index);
                billingResults.remove(index);
                return result;
            }
            return 0;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isMoreTimeBilling(String index)
    {
        if (getInstance() == null || getInstance().getLastBilling() == null) return false;
        Map<String, Long> last = getInstance().getLastBilling();
        // key不存在
        if (!last.containsKey(index))
        {
            // The first call for an index records the current time and allows billing.
            last.put(index, System.currentTimeMillis());
            return false;
        }
        // 距上次计费不超过30秒，提示并拒绝
        if ((System.currentTimeMillis() - last.get(index)) <= 30 * 1000L)
        {
            // The stored time is not refreshed on rejection, so the window runs from the last
            // accepted call: accepted at 0 s, rejected at 20 s, accepted again at 31 s, which
            // restarts the window.
            SdkUtil.showToast(getContext(), ResourceUtil.getStringId("gc_billing_more_time_error"));
            return true;
        }
        // 超过30秒，记录本次计费时间
        last.put(index, System.currentTimeMillis());
        return false;
    }

    public static void removeBillingKey(String index)
    {
        // Clearing the stored time lets the next isMoreTimeBilling call for that index pass as a
        // first call.
        if (getInstance() == null || getInstance().getLastBilling() == null) return;
        Map<String, Long> last = getInstance().getLastBilling();
        if (last.containsKey(index)) last.remove(index);
    }

    public static void removeBillingKey(List<String> indexs)
    {
        // indexs must not be null; each entry is removed the same way as in the single-index
        // overload.
        if (getInstance() == null || getInstance().getLastBilling() == null) return;
        Map<String, Long> last = getInstance().getLastBilling();
        for (String index : indexs)
            if (last.containsKey(index)) last.remove(index);
    }

    public static void viewMoreGames(Context context)
    {
        // Goes through openUrl, so it fails quietly when the stock browser component is missing.
        openUrl(context, "http://portal.example/a/?utm=pl3");
    }

    public final void makeRequest(BillingRequest req)
    {
        sendRequest(req);
    }

    private void sendRequest(BillingRequest req)
    {
        // Failures are reported through req.onError with a localized message and never reach the
        // client; both no network and more than one active network are refused.
        if (!SdkUtil.isNetworkAvailable(appContext))
        {
            req.onError(getContext().getString(ResourceUtil.getStringId("gc_billing_check_network")));
            return;
        }
        else if (SdkUtil.isMultiNetwork(appContext))
        {
            req.onError(getContext().getString(
                    ResourceUtil.getStringId("gc_billing_network_multi")));
            return;
        }
        // getClient stays null until the UI-thread runnable in setupNetwork has run.
        getClient().makeRequest(req);
    }

    public static void openUrl(Context context, String url)
    {
        if (context == null) return;
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // The component pins the stock browser activity; if it is absent, startActivity throws
            // and the exception is only logged, with no other browser tried.
            intent.setComponent(new ComponentName(
                    "com.android.browser", "com.android.browser.BrowserActivity"));
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void exit(boolean showCustomDialog, GameExitCallback callback)
    {
        if (getInstance() == null || getContext() == null) return;
        // The callback is stored on the instance before GameExitActivity starts; showCustomDialog
        // travels as KEY_NO_CONFIRM_UI.
        getInstance().setExitCallback(callback);
        Intent intent = new Intent(getContext(), GameExitActivity.class);
        intent.putExtra(GameExitActivity.KEY_NO_CONFIRM_UI, showCustomDialog);
        getContext().startActivity(intent);
    }

    public static void exit(GameExitCallback callback)
    {
        // Passes false, so the default confirm UI is requested.
        exit(false, callback);
    }

    public static void exit()
    {
        // Needs only a context, not an instance, and passes no callback; the activity gets
        // KEY_EXIT_DIRECTLY instead.
        if (getContext() == null) return;
        Intent intent = new Intent();
        intent.putExtra(GameExitActivity.KEY_EXIT_DIRECTLY, true);
        intent.setClassName(getContext().getPackageName(), GameExitActivity.class.getName());
        getContext().startActivity(intent);
    }

    public static void exitApp()
    {
        // After one run getInstance() is null, so a second call returns at once.
        if (getInstance() == null) return;
        getInstance().releaseResources();
    }

    public static void killApp(boolean reset)
    {
        exitApp();
        // Both paths run exitApp first; reset exits through System.exit after asking for
        // finalizers to run on exit, otherwise the process is killed by its own pid.
        if (reset)
        {
            System.runFinalizersOnExit(true);
            System.exit(0);
        }
        else
            android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Order matters: the receiver is unregistered while getContext() is still set, activities are
     * finished, and only then are context, handler, callback and instance cleared. An exception is
     * only logged, so a failure partway leaves the later fields set.
     */
    private void releaseResources()
    {
        try
        {
            billingResults.clear();
            getLastBilling().clear();
            if (getTimerForBilling() != null)
            {
                getTimerForBilling().cancel();
                setTimerForBilling(null);
            }
            unRegisterReceiver();
            if (getFirstActivity() != null && !getFirstActivity().isFinishing())
            {
                // 第一个Activity也要结束的
                getFirstActivity().finish();
                setFirstActivity(null);
            }
            for (Activity activity : activities)
                activity.finish();
            activities.clear();
            setAppContext(null);
            setMainHandler(null);
            setBillingCallback(null);
            setInstance(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void registerReceiver()
    {
        // Registered on the application context, so it is not tied to any single activity; the
        // null check turns repeat calls into no-ops.
        if (networkReceiver == null && getContext() != null)
        {
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            networkReceiver = new NetworkChangeReceiver();
            getContext().getApplicationContext().registerReceiver(networkReceiver, filter);
        }
    }

    public void unRegisterReceiver()
    {
        // Needs a context, so after setAppContext(null) it does nothing.
        if (networkReceiver != null && getContext() != null)
        {
            getContext().getApplicationContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Builds the fifteen-field device report and posts it through uploadLog. It is reached from
     * the main handler after a successful network check, so the WebView used for the user agent is
     * built on the UI thread.
     */
    public void uploadDeviceInfo(Activity activity)
    {
        if (getInstance() == null) return;
        if (isHasUploadDeviceInfo()) return;
        if (charge == null) return;
        int screenWidth = 0;
        int screenHeight = 0;
        if (activity != null)
        {
            Display display = activity.getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
            // 宽取较小值，高取较大值
            if (screenWidth > screenHeight)
            {
                // The width takes the smaller side and the height the larger, so a 1280x720
                // landscape display gives "720_1280".
                screenWidth = display.getHeight();
                screenHeight = display.getWidth();
            }
        }
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        String networkType = getCurrentNetwork() + "";
        // DEFAULT flags make the Base64 text wrap lines and end with a newline.
        String fixUA = android.util.Base64.encodeToString(
                new WebView(getContext()).getSettings().getUserAgentString().getBytes(),
                android.util.Base64.DEFAULT);
        String channelId = charge.getChannelId();
        String ccpaGameId = getInstance().getGameName();
        String imei = tm.getDeviceId();
        String imsi = tm.getSubscriberId();
        String resolution = screenWidth + "_" + screenHeight;
        String deviceId = getDeviceId(false);
        // The SDK version, "0" and the full device id, separated by spaces.
        String hardwareVersion = charge.getSdkVersion() + " " + "0" + " " + deviceId;
        // 首次安装标志
        String installFlag = getInstallFlag();
        // 计费次数标记
        String counterFlags = buildCounterFlags();
        // If formatting throws, the empty description is still uploaded.
        String description = "";
        try
        {
            // 字段顺序不能打乱
            description = SdkUtil
                    .format(
                    "{0},{1},{2},{3},{4},{5},{6},{7},{8},{9},{10},{11},{12},{13},{14}",
                    imei, imsi, installFlag, Build.MANUFACTURER, Build.MODEL,
                    Build.VERSION.RELEASE, resolution, networkType, fixUA, charge.getAppId(), channelId,
                    ccpaGameId, hardwareVersion, counterFlags, deviceId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        uploadLog(description);
    }

    /**
     * Sends a per-consume-code report of seven comma-joined fields; unlike the Activity version,
     * it has no once-only guard.
     */
    public void uploadDeviceInfo(String consumeCode)
    {
        if (getInstance() == null) return;
        if (charge == null) return;
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        String networkType = getCurrentNetwork() + "";
        String imei = tm.getDeviceId();
        String imsi = tm.getSubscriberId();
        String gameSerialNumber = getInstance().getGameName();
        String channelSerialNumber = charge.getCpCode();
        String partnerSerialNumber = charge.getChannelId();
        String description = "";
        try
        {
            description = SdkUtil.format(
                    "{0},{1},{2},{3},{4},{5},{6}", networkType, imei, imsi,
                    gameSerialNumber, channelSerialNumber,
                    partnerSerialNumber, consumeCode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        uploadLog(description);
    }

    /**
     * Tries the telephony device id, then the Wi-Fi MAC without colons, then the serial number,
     * then ANDROID_ID; any failure or empty result ends at the nine-character placeholder.
     */
    public static String getDeviceId(boolean isShort)
    {
        String id = "@@@@@@@@@";
        Context context = getContext();
        if (context == null) return id;
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            // Only this telephony id is hashed with md5; the fallbacks are returned as read.
            id = tm.getDeviceId();
            // 依次尝试IMEI、MAC地址、序列号、ANDROID_ID
            if (TextUtils.isEmpty(id))
            {
                id = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
                if (!TextUtils.isEmpty(id)) id = id.replace(":", "");
                if (TextUtils.isEmpty(id))
                {
                    id = SdkUtil.getSerialNumber();
                    if (TextUtils.isEmpty(id))
                    {
                        id = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        if (TextUtils.isEmpty(id)) id = "@@@@@@@@@";
                    }
                }
            }
            else
                id = SdkUtil.md5(id);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            id = "@@@@@@@@@";
        }
        finally
        {
            // A return in finally overrides the normal return: with isShort, any id longer than
            // nine characters becomes the placeholder, for example a twelve-character MAC without
            // colons.
            if (isShort && id.length() > 9) return "@@@@@@@@@";
        }
        return id;
    }

    // 上传日志
    private void uploadLog(String description)
    {
        try
        {
            // Six fresh random digits go into the query string of every request; the body is the
            // description packed by DataPacker under "GameLog".
            HttpTask request = new HttpTask("http://log.example/charging/log/accessGameLog?random="
                    + randomDigits(6));
            request.setRequestMethod("POST");
            request.setBody(new DataPacker("GameLog")
                    .pack(description.getBytes()));
            request.addHeader("content-type", "text/html");
            // Errors while building or starting the request are only logged, and the caller gets
            // no result.
            request.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 生成指定位数的随机数字串
    private String randomDigits(int count)
    {
        // Each digit is drawn from 0 to 9 independently, so leading zeros occur and the string
        // always has exactly count characters, for example "040915".
        Random random = new Random();
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < count; i++)
            str.append(String.valueOf(random.nextInt(10)));
        return str.toString();
    }

    public void setExitCallback(GameExitCallback exitCallback)
    {
        this.exitCallback = exitCallback;
    }

    public static void setAppExitCallback(GameExitCallback exitCallback)
    {
        // Does nothing before initializeApp or after releaseResources.
        if (getInstance() != null)
            getInstance().setExitCallback(exitCallback);
    }

    public GameExitCallback getExitCallback()
    {
        return exitCallback;
    }

    public static final GameInterface getInstance()
    {
        // Null before initializeApp and after releaseResources.
        return instance;
    }

    public static final void setInstance(GameInterface gi)
    {
        instance = gi;
    }

    public final void setGameName(String name)
    {
        gameName = name;
    }

    public final String getGameName()
    {
        return gameName;
    }

    public final void setCpName(String name)
    {
        cpName = name;
    }

    public final String getCpName()
    {
        return cpName;
    }

    public final void setCpTel(String tel)
    {
        cpTel = tel;
    }

    public final String getCpTel()
    {
        return cpTel;
    }

    public final void setCharge(Charge charge)
    {
        this.charge = charge;
    }

    public final Charge getCharge()
    {
        return charge;
    }

    public final void setChargePoints(List<ChargePoint> chargePoints)
    {
        this.chargePoints = chargePoints;
    }

    public final List<ChargePoint> getChargePoints()
    {
        return chargePoints;
    }

    public void setClient(BillingClient client)
    {
        this.client = client;
    }

    public BillingClient getClient()
    {
        return client;
    }

    public void setHasUploadDeviceInfo(boolean hasUploadDeviceInfo)
    {
        this.hasUploadDeviceInfo = hasUploadDeviceInfo;
    }

    public boolean isHasUploadDeviceInfo()
    {
        return hasUploadDeviceInfo;
    }

    public static void setBillingCallback(BillingCallback billingCallback)
    {
        // Static, so the callback outlives instance replacement until releaseResources sets it to
        // null.
        GameInterface.billingCallback = billingCallback;
    }

    public static BillingCallback getBillingCallback()
    {
        return billingCallback;
    }

    public void setFirstActivity(Activity firstActivity)
    {
        this.firstActivity = firstActivity;
    }

    public Activity getFirstActivity()
    {
        return firstActivity;
    }

    public void setTimerForBilling(Timer timerForBilling)
    {
        this.timerForBilling = timerForBilling;
    }

    public Timer getTimerForBilling()
    {
        return timerForBilling;
    }

    public static void setMusicEnabled(boolean musicEnabled)
    {
        GameInterface.musicEnabled = musicEnabled;
    }

    public static boolean isMusicEnabled()
    {
        return musicEnabled;
    }

    public void setHasGotRO(boolean hasGotRO)
    {
        this.hasGotRO = hasGotRO;
    }

    public boolean hasGotRO()
    {
        return hasGotRO;
    }

    public Map<String, Long> getLastBilling()
    {
        // Returns the live map, so changes made by callers affect isMoreTimeBilling directly.
        return lastBilling;
    }

    public void setLastBilling(Map<String, Long> lastBilling)
    {
        // A null map makes isMoreTimeBilling return false and removeBillingKey do nothing.
        this.lastBilling = lastBilling;
    }

    public void setFirstBillingIndex(String firstBillingIndex)
    {
        this.firstBillingIndex = firstBillingIndex;
    }

    public String getFirstBillingIndex()
    {
        return firstBillingIndex;
    }

    public void setBillingCount(int billingCount)
    {
        this.billingCount = billingCount;
    }

    public int getBillingCount()
    {
        return billingCount;
    }

    public void setNeedDoBillingBySDK(boolean needDoBillingBySDK)
    {
        // Set by startBillingWithCallback and cleared by the callbacks of the forced order-check
        // billing.
        this.needDoBillingBySDK = needDoBillingBySDK;
    }

    public boolean isNeedDoBillingBySDK()
    {
        return needDoBillingBySDK;
    }

    public void setActivities(List<Activity> activities)
    {
        // The list passed in is the one releaseResources finishes and clears.
        this.activities = activities;
    }

    public List<Activity> getActivities()
    {
        return activities;
    }

    public List<PackageInfo> getPackageInfos()
    {
        return packageInfos;
    }

    public void setPackageInfos(List<PackageInfo> packageInfos)
    {
        this.packageInfos = packageInfos;
    }

    public void setCurPkgInfo(PackageInfo pkgInfo)
    {
        // Setting null makes the next resolvePackageInfo call look the package up again.
        this.curPkgInfo = pkgInfo;
    }

    public PackageInfo getCurPkgInfo()
    {
        return curPkgInfo;
    }

}
