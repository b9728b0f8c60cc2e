/*
 * Thin drawing helper over an Android Canvas: one shared Paint serves colour fills, while each
 * image draw uses its own Paint for opacity and stores the position on the image.
 */
package cn.telvebex.gamebilling.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 在画布上绘制，图片按给定的不透明度（百分比）绘制并记录位置
 */
public class GameCanvas
{
    private final Canvas canvas;

    private final Paint paint = new Paint();

    public GameCanvas(Canvas canvas, Bitmap buffer)
    {
        this.canvas = canvas;
    }

    public void setColor(int color)
    {
        paint.setColor(color);
    }

    public void fillRect(int x, int y, int w, int h)
    {
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    public void drawImage(BitmapLoader image, int x, int y, int alpha)
    {
        image.x = x;
        image.y = y;
        Paint p = new Paint();
        // Converts a percentage to the 0 to 255 alpha range: 50 gives 50*255/100 = 127, and 100
        // gives 255.
        p.setAlpha(alpha * 255 / 100);
        canvas.drawBitmap(image.getBitmap(), x, y, p);
    }
}
