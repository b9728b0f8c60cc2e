/*
 * Reports SIM-card facts through public TelephonyManager calls and through reflection on hidden
 * platform classes. ServiceManager lookups detect a second phone service and fetch a per-slot
 * subscriber ID, while SystemProperties reads give each slot's state as an int code. canSendSms
 * combines these: a ready slot whose subscriber ID matches one of three prefixes is enough, and
 * otherwise the answer comes from SdkUtil.hasUsableSim. Each reflective method swallows exceptions
 * and falls back to false, null or 0, so a caller cannot tell a failed lookup from an absent card.
 */
package cn.telvebex.sdk.sms;

import android.content.Context;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.telvebex.sdk.util.SdkUtil;

import java.lang.reflect.Method;

public final class SimUtil
{
    private SimUtil()
    {
    }

    /**
     * 是否双卡手机
     */
    public static boolean isDualSim()
    {
        // ServiceManager.getService is a hidden static method, so it is reached by reflection and
        // invoked with a null receiver; any exception on the way lands in the empty catch and the
        // result is false.
        try
        {
            // 获取ServiceManager类
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            // 获取ServiceManager的getService方法
            Method getService = serviceManagerClass.getDeclaredMethod("getService", new Class[]{String.class});
            getService.setAccessible(true);
            // 判断双SIM卡：检查phone与phone2服务是否都存在
            Object oRemote = getService.invoke(null, "phone");
            Object oRemote2 = getService.invoke(null, "phone2");
            // Both binder lookups must return non-null, so a device that exposes only "phone"
            // counts as single-SIM.
            if (oRemote != null && oRemote2 != null)
            {
                return true;
            }
        }
        catch (Exception e)
        {
        }
        return false;
    }

    /**
     * Reads the default TelephonyManager, whatever the slot.
     */
    public static String getDeviceId(Context context)
    {
        // There is no null check on getSystemService; getDeviceId also throws SecurityException
        // when the app lacks the phone-state permission.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * Reads the default subscription's ID, unlike getSubscriberIdForSlot, which picks a service by
     * slot number.
     */
    public static String getSubscriberId(Context context)
    {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
    }

    /**
     * Slot 1 is looked up as "iphonesubinfo2" and, if that returns null, as "iphonesubinfo1";
     * every other simId, negatives included, maps to "iphonesubinfo". For example, simId 0 queries
     * only "iphonesubinfo", while simId 1 may query two services.
     */
    public static String getSubscriberIdForSlot(int simId)
    {
        final String iphonesubinfo;
        if (simId == 1)
        {
            iphonesubinfo = "iphonesubinfo2";
        }
        else
        {
            iphonesubinfo = "iphonesubinfo";
        }
        try
        {
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getService = serviceManagerClass.getDeclaredMethod("getService", new Class[]{String.class});
            getService.setAccessible(true);
            //得到远程Service的引用
            Object oRemoteService = getService.invoke(null, iphonesubinfo);
            if (oRemoteService == null && simId == 1)
            {
                oRemoteService = getService.invoke(null, "iphonesubinfo1");
            }
            // 调用远程Service相应的方法
            if (oRemoteService != null)
            {

                // The raw binder is wrapped into an IPhoneSubInfo proxy through the hidden
                // Stub.asInterface, and getSubscriberId is then called on that proxy; a non-String
                // result would throw ClassCastException, which the catch below absorbs.
                Class<?> stubClass = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
                Method asInterface = stubClass.getDeclaredMethod("asInterface", new Class[]{IBinder.class});
                asInterface.setAccessible(true);
                Object iPhoneSubInfoProxy = asInterface.invoke(null, oRemoteService);
                Method method = iPhoneSubInfoProxy.getClass().getMethod("getSubscriberId");
                return (String) method.invoke(iPhoneSubInfoProxy);
            }
        }
        catch (Exception e)
        {
        }
        // Reached both when no service was found and after any reflective failure.
        return null;
    }

    /**
     * 获取第一张卡的状态.返回 0 未知状态. 1 无卡状态. 2 PIN码锁定状态. 3 PUK码锁定状态.
     * 4 系统锁定状态. 5 就绪状态.
     */
    public static int getSimState()
    {
        return getSimStateProperty("gsm.sim.state");
    }

    /**
     * 获取第二张卡的状态.返回 0 未知状态. 1 无卡状态. 2 PIN码锁定状态. 3 PUK码锁定状态.
     * 4 系统锁定状态. 5 就绪状态.
     */
    public static int getSecondSimState()
    {
        // Two property names are tried for the second slot: "gsm.sim.state_2" first, and
        // "gsm.sim.state_1" only when that yields 0, which covers an unset, unreadable or
        // unrecognised value.
        int state = getSimStateProperty("gsm.sim.state_2");
        if (state == 0)
        {
            state = getSimStateProperty("gsm.sim.state_1");
        }
        return state;
    }

    /**
     * Maps a system property value to the codes in the javadocs above. Only the text before the
     * first comma counts, so "READY,ABSENT" yields 5. Null, unrecognised text and any reflection
     * failure all give 0.
     */
    private static int getSimStateProperty(String sysProp)
    {
        try
        {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getDeclaredMethod("get", new Class[]{String.class});
            get.setAccessible(true);
            String sim_state = (String) get.invoke(null, sysProp);
            if (sim_state != null)
            {
                String[] split = sim_state.split(",");
                sim_state = split[0];

            }
            if ("ABSENT".equals(sim_state))
            {
                // 没插入sim卡
                return 1;
            }
            else if ("PIN_REQUIRED".equals(sim_state))
            {
                return 2;
            }
            else if ("PUK_REQUIRED".equals(sim_state))
            {
                return 3;
            }
            else if ("NETWORK_LOCKED".equals(sim_state))
            {
                return 4;
            }
            else if ("READY".equals(sim_state))
            {
                // 准备好了
                return 5;
            }
            else
            {
                return 0;
            }
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * 第一张SIM卡是否准备好了
     */
    public static boolean isSimReady()
    {
        return getSimState() == 5;
    }

    /**
     * 第二张SIM卡是否准备好了
     */
    public static boolean isSecondSimReady()
    {
        return getSecondSimState() == 5;
    }

    /**
     * 是否中移动运营商
     */
    public static boolean isChinaMobileOperator(int simId)
    {
        // Returns false whenever getSubscriberIdForSlot returned null, which includes every case
        // where its lookup threw.
        String subscriberId = SimUtil.getSubscriberIdForSlot(simId);
        // TextUtils.isEmpty covers both null and ""; the three codes are the operator's MCC and MNC,
        // the first five digits of the ID.
        if (!TextUtils.isEmpty(subscriberId) && (subscriberId.startsWith("46000") || subscriberId.startsWith("46002") || subscriberId.startsWith("46007")))
        {
            return true;
        }
        return false;
    }

    /**
     * 双卡手机中任一张中移动卡就绪即可,否则交由SdkUtil判断
     */
    public static boolean canSendSms(Context context)
    {
        // Because && short-circuits, a slot's state is read only after its prefix matches. For
        // example, a slot 0 ID starting "46001" fails the prefix test, so isSimReady is never
        // called for it and slot 1 is checked next.
        if (SimUtil.isDualSim())
        {
            if ((SimUtil.isChinaMobileOperator(0) && SimUtil.isSimReady()) || (SimUtil.isChinaMobileOperator(1) && SimUtil.isSecondSimReady()))
            {
                return true;
            }
            else
            {
                return SdkUtil.hasUsableSim(context);
            }
        }
        else
        {
            return SdkUtil.hasUsableSim(context);
        }
    }
}
