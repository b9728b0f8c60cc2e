/*
 * Sends a text through SmsManager with a sent-status PendingIntent and, when a callback is given,
 * registers it for that status and schedules its timeout on the main thread.
 */
package cn.telvebex.sdk.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

/**
 * 通过系统短信发送计费短信
 */
public class SmsSender
{
    private static final String ACTION_SENT = "cn.telvebex.sdk.sms.SENT";

    /**
     * Counter that makes each send's action unique: the first send uses ACTION_SENT + "1", the
     * next one "2".
     */
    private static int requestCode;

    public static void send(Context context, String number, String text, SmsSendCallback callback, int timeout)
    {
        // 每条短信一个动作，结果只送到它自己的回调
        String action = ACTION_SENT + (++requestCode);
        // setPackage keeps the status broadcast inside this app.
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(action).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        if (callback != null)
        {
            callback.number = number;
            callback.text = text;
            context.registerReceiver(callback, new IntentFilter(action));
            // timeout is in milliseconds; if no status has arrived by then, the callback's run
            // reports onTimeout.
            new Handler(Looper.getMainLooper()).postDelayed(callback, timeout);
        }
        SmsManager.getDefault().sendTextMessage(number, null, text, sentIntent, null);
    }
}
