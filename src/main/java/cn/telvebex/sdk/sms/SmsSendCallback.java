/*
 * Receives the SMS sent-status broadcast for one message and races it against a timeout posted as
 * this Runnable; whichever comes first unregisters the receiver and reports, and the other one is
 * ignored.
 */
package cn.telvebex.sdk.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 短信发送结果的回调：接收发送状态广播，超时未收到则回调onTimeout
 */
public abstract class SmsSendCallback extends BroadcastReceiver implements Runnable
{
    private final Context context;

    /**
     * Set by SmsSender.send before the receiver is registered.
     */
    String number;

    String text;

    private boolean done;

    public SmsSendCallback(Context context)
    {
        this.context = context;
    }

    public abstract void onSendSuccess(String number, String text);

    public abstract void onSendFailure(String number, String text);

    public abstract void onTimeout();

    /**
     * Returns true only on the first call, so exactly one of the three callbacks fires and
     * unregisterReceiver runs once.
     */
    private boolean finish()
    {
        if (done) return false;
        done = true;
        context.unregisterReceiver(this);
        return true;
    }

    @Override
    public void onReceive(Context c, Intent intent)
    {
        if (!finish()) return;
        // RESULT_OK is the code the platform sets when the message left the device; any error code
        // counts as failure.
        if (getResultCode() == Activity.RESULT_OK)
            onSendSuccess(number, text);
        else
            onSendFailure(number, text);
    }

    // 超时
    @Override
    public void run()
    {
        if (finish()) onTimeout();
    }
}
