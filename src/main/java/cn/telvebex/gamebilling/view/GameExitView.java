/*
 * Shows a full-screen, two-stage exit prompt. It first asks whether to quit and then, unless
 * exitDirectly is set, whether to visit more games before quitting. handleTouch hit-tests touches:
 * a press marks the button and repaints, and a release queues a delayed message to ExitHandler.
 * The handler either flips the shared static moreGameAsk flag or finishes the activity, notifies
 * the GameExitCallback and calls GameInterface.exitApp. drawContent reads the same flag to pick
 * which buttons and question image to draw, so that flag alone decides the current stage.
 */
package cn.telvebex.gamebilling.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import cn.telvebex.gamebilling.api.GameInterface;

public class GameExitView extends View {
    /**
     * Passed as the last drawImage argument for the centred background and question images; the
     * buttons pass 96 there instead.
     */
    private static final int DRAW_ALPHA = 80;
    /**
     * The negative button ids double as Message.what codes for ExitHandler, which keeps them apart
     * from 0. setPressedButton uses 0 to mean no highlight, and sleep(long) sends 0 as a code that
     * handleMessage ignores.
     */
    private static final int BUTTON_YES = -21;
    private static final int BUTTON_NO = -22;
    private static final int BUTTON_EXIT = -23;
    private static final int BUTTON_OK = -24;
    private static final int BUTTON_NONE = -25;

    private BitmapLoader yesButton;
    private BitmapLoader yesHighlight;
    private BitmapLoader noButton;
    private BitmapLoader noHighlight;
    private BitmapLoader okButton;
    private BitmapLoader okHighlight;
    private BitmapLoader exitButton;
    private BitmapLoader exitHighlight;
    /**
     * Holds one of the BUTTON_ ids, or 0 for none; drawContent compares it against each button to
     * swap in the highlight image.
     */
    private int pressedButton;
    private BitmapLoader exitAskImage;
    private BitmapLoader moreAskImage;
    private BitmapLoader backgroundImage;
    private ExitHandler exitHandler;
    private Activity activity;
    private int screenWidth;
    private int screenHeight;
    private GameInterface.GameExitCallback exitCallback;
    private Bitmap buffer;
    private GameCanvas gameCanvas;
    /**
     * When true, confirming the first question skips the more-games stage and exits at once.
     */
    private boolean exitDirectly;
    /**
     * Base gap to the screen edges and extra touch slop around each button, in pixels, scaled once
     * in init by OpeningAnimation.sRatio.
     */
    private int margin = 10;

    /**
     * Static, so the current stage is shared by every instance, and every constructor overwrites
     * it through init.
     */
    private static boolean moreGameAsk = false;

    public GameExitView(Activity activity, GameInterface.GameExitCallback exitCallback) {
        super(activity);
        init(activity, false, false, exitCallback);
    }

    public GameExitView(Activity activity, boolean exitDirectly, GameInterface.GameExitCallback exitCallback) {
        super(activity);
        init(activity, exitDirectly, false, exitCallback);
    }

    public GameExitView(Activity activity, boolean exitDirectly, boolean moreAsk, GameInterface.GameExitCallback exitCallback) {
        super(activity);
        init(activity, exitDirectly, moreAsk, exitCallback);
    }

    /**
     * BitmapLoader's static activity is assigned before loadImages runs, because loadImages
     * fetches every image through BitmapLoader.load.
     */
    private void init(Activity activity, boolean exitDirectly, boolean moreAsk, GameInterface.GameExitCallback exitCallback) {
        this.activity = activity;
        BitmapLoader.activity = activity;
        this.exitDirectly = exitDirectly;
        setMoreGameAsk(moreAsk);
        this.exitCallback = exitCallback;
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        // The default Display's width and height size both the layout and the offscreen buffer
        // made in onDraw.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // 放大显示时预留底部空间
        if(OpeningAnimation.sRatio > 1){
        	// With sRatio 1.5 and a 1280-pixel-high display, the layout uses 1230 pixels, which
        	// moves the bottom button row up by 50.
        	screenHeight -= 50;
        }
        
        // The result is truncated to int: an sRatio of 1.5 gives a margin of 15, and 1.25 gives
        // 12.
        margin = (int) (margin * OpeningAnimation.sRatio);
        loadImages(activity);
    }

    /**
     * Built in loadImages with no explicit Looper, so it runs on the thread that built the view.
     * Clicks are acted on here rather than in the touch callback, which lets the highlight stay
     * visible for the release delay first.
     */
    class ExitHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BUTTON_NO) {
                // Resetting the flag makes the next prompt start again at the quit question.
                setMoreGameAsk(false);

                if (exitCallback != null) {
                    exitCallback.onCancelExit();
                }

            } else if (msg.what == BUTTON_YES) {
                if (exitDirectly) {
                    // Re-enters this handler with BUTTON_EXIT instead of repeating the exit steps
                    // here.
                    sendEmptyMessage(BUTTON_EXIT);
                } else {
                    setMoreGameAsk(true);
                    // The repaint is queued, and the next onDraw shows the OK and Exit buttons
                    // with the more-games question.
                    postInvalidate();
                }

            } else if (msg.what == BUTTON_OK || msg.what == BUTTON_NONE) {
                setMoreGameAsk(false);
                // BUTTON_NONE, sent when a second-stage release misses both buttons, takes the
                // same path as OK. An empty or null package id selects the first URL, and any
                // other value selects the second.
                if (TextUtils.isEmpty(GameInterface.getPackageId())) {
                    GameInterface.openUrl(activity, "http://games.example/a/?utm=pl2");
                } else {
                    GameInterface.openUrl(activity,
                            "http://games.example/e/action/middle/list.php?dotype=yxwj&classid=5856&qufen=bntc");
                }
                // The activity finishes before the callback and exitApp run, in the same order as
                // the BUTTON_EXIT branch.
                activity.finish();

                if (exitCallback != null) {
                    exitCallback.onConfirmExit();
                }
                GameInterface.exitApp();

            } else if (msg.what == BUTTON_EXIT) {
                setMoreGameAsk(false);
                activity.finish();

                if (exitCallback != null) {
                    exitCallback.onConfirmExit();
                }
                GameInterface.exitApp();
            }
        }

        public void sleep(long delayMillis) {
            // Any pending message with the same code is dropped first, so several releases within
            // the delay collapse into one action.
            this.removeMessages(0);
            sendMessageDelayed(this.obtainMessage(0), delayMillis);
        }

        public void sleep(long delayMillis, int what) {
            this.removeMessages(what);
            sendMessageDelayed(this.obtainMessage(what), delayMillis);
        }
    }

    // 读取所需要的资源
    public void loadImages(Context context) {
        // If a load throws, that image and the ones after it stay null. The handler is still
        // created, because it sits outside the try.
        try {
            yesButton = BitmapLoader
                    .load("/OpeningAnimation/g_yes.png");
            yesHighlight = BitmapLoader
                    .load("/OpeningAnimation/g_yes_hl.png");
            noButton = BitmapLoader
                    .load("/OpeningAnimation/g_no.png");
            noHighlight = BitmapLoader
                    .load("/OpeningAnimation/g_no_hl.png");
            okButton = BitmapLoader
                    .load("/OpeningAnimation/g_ok.png");
            okHighlight = BitmapLoader
                    .load("/OpeningAnimation/g_ok_hl.png");
            exitButton = BitmapLoader
                    .load("/OpeningAnimation/g_exit.png");
            exitHighlight = BitmapLoader
                    .load("/OpeningAnimation/g_exit_hl.png");
            exitAskImage = BitmapLoader
                    .load("/OpeningAnimation/g_exit_ask.png");
            moreAskImage = BitmapLoader
                    .load("/OpeningAnimation/g_more_ask.png");
            backgroundImage = BitmapLoader
                    .load("/OpeningAnimation/g_bg_exit.png");
        } catch (Exception e) {
        }

        exitHandler = new ExitHandler();
    }

    private void clearCanvas(GameCanvas g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // A new screen-sized ARGB_8888 bitmap is allocated on every draw and handed with the
            // real canvas to GameCanvas. Exceptions, such as those from images already freed by
            // destroySplash, are printed rather than propagated.
            buffer = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            gameCanvas = new GameCanvas(canvas, buffer);
            drawContent(gameCanvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void drawContent(GameCanvas g) {
        // Fills the whole layout area with colour 0 before anything is drawn.
        clearCanvas(g);

        // 底部的按钮
        int yBottom = screenHeight - yesButton.getHeight() - margin;
        // Both stages share one bottom row, placed using the Yes image's height. For example, with
        // a screen height of 800, a 60-pixel button and a margin of 10, the row's top is at 730.
        // The left button sits margin in from the left edge, and the right button sits margin in
        // from the right edge.
        if (getMoreGameAsk()) {
            g.drawImage(pressedButton == BUTTON_OK ? okHighlight
                    : okButton, margin, yBottom, 96);
            g.drawImage(pressedButton == BUTTON_EXIT ? exitHighlight
                    : exitButton, screenWidth - exitButton.getWidth() - margin, yBottom, 96);
        } else {
            g.drawImage(pressedButton == BUTTON_YES ? yesHighlight
                    : yesButton, margin, yBottom, 96);
            g.drawImage(pressedButton == BUTTON_NO ? noHighlight
                    : noButton, screenWidth - noButton.getWidth() - margin, yBottom, 96);
        }

        // 中心的背景框
        g.drawImage(backgroundImage, (screenWidth - backgroundImage.getWidth()) / 2,
                (screenHeight - backgroundImage.getHeight()) / 2, DRAW_ALPHA);

        // The question image is drawn after the background so it sits on top. Both images are
        // centred by halving the leftover space on each axis.
        if (getMoreGameAsk()) {
            // 是否进入更多游戏的提问
            g.drawImage(moreAskImage, (screenWidth - moreAskImage.getWidth()) / 2,
                    (screenHeight - moreAskImage.getHeight()) / 2, DRAW_ALPHA);
        } else {
            // 是否退出游戏的提问
            g.drawImage(exitAskImage, (screenWidth - exitAskImage.getWidth()) / 2,
                    (screenHeight - exitAskImage.getHeight()) / 2, DRAW_ALPHA);
        }
    }

    public void setPressedButton(int buttonPressed) {
        this.pressedButton = buttonPressed;
    }

    /**
     * Each hit box is the button's getX/getY bounds grown by margin on every side, so with a
     * margin of 10 a 100x60 button accepts a 120x80 area. A press only highlights and repaints. A
     * release on a button schedules its action 80 ms later, so the highlight can be seen first.
     */
    public void handleTouch(int x, int y, boolean isUp) {
        if (getMoreGameAsk()) {
            // 查看是否按在“是”上面
            if (x >= (okButton.getX() - margin)
                    && x <= (okButton.getX() + okButton
                            .getWidth() + margin)
                    && y >= (okButton.getY() - margin)
                    && y <= (okButton.getY() + okButton
                            .getHeight() + margin)) {
                setPressedButton(BUTTON_OK);
                if (isUp) {
                    exitHandler.sleep(80L, BUTTON_OK);
                } else {
                    postInvalidate();
                }

                // 查看是否按在“否”上面
            } else if (x >= (exitButton.getX() - margin)
                    && x <= (exitButton.getX() + exitButton
                            .getWidth() + margin)
                    && y >= (exitButton.getY() - margin)
                    && y <= (exitButton.getY() + exitButton
                            .getHeight() + margin)) {
                setPressedButton(BUTTON_EXIT);
                if (isUp) {
                    exitHandler.sleep(80L, BUTTON_EXIT);
                } else {
                    postInvalidate();
                }
            } else {
                // In the more-games stage, a release outside both buttons still sends BUTTON_NONE
                // with no delay, and the handler treats it like OK.
                setPressedButton(0);
                if (isUp) {
                    exitHandler.sleep(0L, BUTTON_NONE);
                } else {
                    postInvalidate();
                }
            }
        } else {
            // 查看是否按在“是”上面
            if (x >= (yesButton.getX() - margin)
                    && x <= (yesButton.getX() + yesButton
                            .getWidth() + margin)
                    && y >= (yesButton.getY() - margin)
                    && y <= (yesButton.getY() + yesButton
                            .getHeight() + margin)) {
                setPressedButton(BUTTON_YES);
                if (isUp) {
                    exitHandler.sleep(80L, BUTTON_YES);
                } else {
                    postInvalidate();
                }

                // 查看是否按在“否”上面
            } else if (x >= (noButton.getX() - margin)
                    && x <= (noButton.getX() + noButton
                            .getWidth() + margin)
                    && y >= (noButton.getY() - margin)
                    && y <= (noButton.getY() + noButton
                            .getHeight() + margin)) {
                setPressedButton(BUTTON_NO);
                if (isUp) {
                    exitHandler.sleep(80L, BUTTON_NO);
                } else {
                    postInvalidate();
                }
            } else {
                // In the quit stage, a miss only clears the highlight, even on release, and no
                // message is sent.
                setPressedButton(0);
                postInvalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Only press and release are handled and moves are ignored, so sliding off a button keeps
        // its highlight until the release is hit-tested.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下的情况
                handleTouch(x, y, false);
                break;
            case MotionEvent.ACTION_UP:
                handleTouch(x, y, true);
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view,
        // including ACTION_UP after ACTION_DOWN.
        return true;
    }

    /**
     * Each image is recycled only if it was loaded, and the buffer only if it is not already
     * recycled. Nulling the fields afterwards means a second call skips them all. System.gc runs
     * in finally, even when recycling throws.
     */
    public void destroySplash() {
        try {
            if (yesButton != null) {
                yesButton.recycle();
            }
            if (yesHighlight != null) {
                yesHighlight.recycle();
            }
            if (noButton != null) {
                noButton.recycle();
            }
            if (noHighlight != null) {
                noHighlight.recycle();
            }
            if (okButton != null) {
                okButton.recycle();
            }
            if (okHighlight != null) {
                okHighlight.recycle();
            }
            if (exitButton != null) {
                exitButton.recycle();
            }
            if (exitHighlight != null) {
                exitHighlight.recycle();
            }
            if (exitAskImage != null) {
                exitAskImage.recycle();
            }
            if (moreAskImage != null) {
                moreAskImage.recycle();
            }
            if (backgroundImage != null) {
                backgroundImage.recycle();
            }
            if (buffer != null && !buffer.isRecycled()) {
                buffer.recycle();
                buffer = null;
            }

            yesButton = null;
            yesHighlight = null;
            noButton = null;
            noHighlight = null;
            okButton = null;
            okHighlight = null;
            exitButton = null;
            exitHighlight = null;
            exitAskImage = null;
            moreAskImage = null;
            backgroundImage = null;

            gameCanvas = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
    }

    /**
     * Static, so this also changes the stage for every other live GameExitView.
     */
    public static void setMoreGameAsk(boolean moreGameAsk) {
        GameExitView.moreGameAsk = moreGameAsk;
    }

    public static boolean getMoreGameAsk() {
        return moreGameAsk;
    }
}
