/*
 * Wraps a bitmap decoded from the assets folder together with the x and y at which GameCanvas last
 * drew it.
 */
package cn.telvebex.gamebilling.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从assets读取的图片，记录最后一次绘制的位置
 */
public class BitmapLoader
{
    /**
     * Must be set before the one-argument load is used, since that overload passes it on.
     */
    public static Activity activity;

    private Bitmap bitmap;

    /**
     * Written by GameCanvas.drawImage on every draw.
     */
    int x;

    int y;

    public static BitmapLoader load(Activity activity, String path) throws IOException
    {
        // Asset paths are relative, so a leading slash is removed: "/a/b.png" opens "a/b.png".
        InputStream in = activity.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
        BitmapLoader loader = new BitmapLoader();
        loader.bitmap = BitmapFactory.decodeStream(in);
        in.close();
        // BitmapFactory returns null for undecodable data; this turns that into an IOException, so
        // a loader is never returned without a bitmap.
        if (loader.bitmap == null) throw new IOException("Cannot decode " + path);
        return loader;
    }

    public static BitmapLoader load(String path) throws IOException
    {
        return load(activity, path);
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public int getWidth()
    {
        return bitmap.getWidth();
    }

    public int getHeight()
    {
        return bitmap.getHeight();
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public void recycle()
    {
        bitmap.recycle();
    }
}
