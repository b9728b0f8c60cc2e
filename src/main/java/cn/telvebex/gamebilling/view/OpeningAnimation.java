/*
 * Splash view that draws a logo centred on white and, two seconds after construction, reports
 * completion through the callback; it also computes a static UI scale and frees the logo on
 * request.
 */
package cn.telvebex.gamebilling.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import cn.telvebex.gamebilling.api.GameInterface;

/**
 * 开场画面：显示标志，2秒后回调
 */
public class OpeningAnimation extends View
{
    // 界面缩放比例，以320像素宽为1
    public static float sRatio;

    private BitmapLoader logo;

    public OpeningAnimation(Activity activity)
    {
        super(activity);
    }

    public OpeningAnimation(Activity activity, final boolean playSound, boolean isVertical,
            final GameInterface.AnimationCompleteCallback callback)
    {
        super(activity);
        try
        {
            logo = BitmapLoader.load(activity, "/OpeningAnimation/g_logo_cmcc.png");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Runs whether or not the logo loaded, passing playSound through to the callback.
        postDelayed(new Runnable()
        {
            public void run()
            {
                callback.onAnimationCompleted(playSound);
            }
        }, 2000);
    }

    public void initRatio(DisplayMetrics metrics)
    {
        // The shorter screen side divided by 320: a 720x1280 display gives 2.25.
        sRatio = Math.min(metrics.widthPixels, metrics.heightPixels) / 320f;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawColor(Color.WHITE);
        if (logo != null)
            canvas.drawBitmap(logo.getBitmap(), (getWidth() - logo.getWidth()) / 2, (getHeight() - logo.getHeight()) / 2, null);
    }

    public void destroySplash()
    {
        if (logo != null) logo.recycle();
        // Clearing the reference makes later onDraw calls skip the recycled bitmap.
        logo = null;
    }
}
