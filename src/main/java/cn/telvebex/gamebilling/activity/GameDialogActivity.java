/*
 * Shows a full-screen white message dialog built entirely in code. onCreate scales padding and
 * margin by OpeningAnimation.sRatio, fills the message from the Intent's dialog type, then builds
 * a portrait or landscape layout according to the current orientation. Portrait stacks header
 * images, the message and a button bar vertically. Landscape puts the message on the left and the
 * images plus the button bar on the right. The visible button and the back key both only finish
 * the activity, and onDestroy then calls GameInterface.killApp(true), so every way out of this
 * dialog ends in that call.
 */
package cn.telvebex.gamebilling.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.view.BitmapLoader;
import cn.telvebex.gamebilling.view.OpeningAnimation;
import cn.telvebex.sdk.util.ResourceUtil;
import cn.telvebex.sdk.util.SdkUtil;

/**
 * Desc：游戏对话框
 */
public class GameDialogActivity extends Activity
{
    /**
     * Intent extra read in onCreate; only DIALOG_TYPE_NETWORK_ERROR produces a message.
     */
    public static final String KEY_DIALOG_TYPE = "DIALOG_TYPE";
    public static final int DIALOG_TYPE_NETWORK_ERROR = 1;
    public static final String KEY_SMS_ADDRESS = "KEY_SMS_ADDRESS";

    /**
     * Applied in sp units by createMessageView.
     */
    private static final int TEXT_SIZE = 18;

    /**
     * Unscaled pixel values; scaleDimensions multiplies them once, so it must run before any
     * layout reads them.
     */
    private int padding = 5;
    private int margin = 20;

    /**
     * Stays 0 when the extra is absent or unrecognized; message then stays null and the TextView
     * shows empty text.
     */
    private int dialogType = 0;

    /**
     * Both buttons only finish the activity; clearButton is created hidden.
     */
    private Button sureButton;
    private Button clearButton;

    private String message;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle(ResourceUtil.getString("gc_billing_title"));
        // Runs before the layouts are built, because they read padding and margin.
        scaleDimensions();

        if (getIntent() != null)
        {
            dialogType = getIntent().getIntExtra(KEY_DIALOG_TYPE, 0);
            if (dialogType == DIALOG_TYPE_NETWORK_ERROR)
            {
                // The raw template string is formatted with the game's package name from
                // GameInterface.
                message = SdkUtil.format(ResourceUtil.getRawString("gc_billing_error_network"), GameInterface.getPackageName());
            }
        }

        // 根据横竖屏调整布局
        int orientation = getResources().getConfiguration().orientation;
        // Every orientation other than landscape, including undefined, gets the portrait layout.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            buildLandscapeLayout();
        else
            buildPortraitLayout();
    }

    private void buildPortraitLayout()
    {
        // 创建根布局.
        LinearLayout root = new LinearLayout(this);
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(Color.WHITE);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, 0, padding, 0);
        root.addView(createPortraitLogo());

        // 显示文字信息
        LinearLayout newContainer = new LinearLayout(this);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the message area take all leftover height, which pushes the button bar to
        // the bottom.
        containerParams.weight = 1;
        newContainer.setLayoutParams(containerParams);
        newContainer.addView(createMessageView(message, false));
        root.addView(newContainer);
        // 创建按钮显示
        root.addView(buildButtonBar());
        setContentView(root);

    }

    private void buildLandscapeLayout()
    {
        // 创建根布局.
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setPadding(padding, 0, padding, 0);
        rootLayout.setGravity(Gravity.CENTER);
        // 左边的内容
        LinearLayout left = new LinearLayout(this);
        LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the message column take the remaining width, while the right column keeps
        // its content width.
        leftLayoutParams.weight = 1;
        left.setLayoutParams(leftLayoutParams);
        left.setOrientation(LinearLayout.VERTICAL);
        left.setGravity(Gravity.CENTER_VERTICAL);
        left.addView(createMessageView(message, false));

        // 右边的内容
        LinearLayout right = new LinearLayout(this);
        right.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        right.setOrientation(LinearLayout.VERTICAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        right.addView(createLandscapeLogo());

        rootLayout.addView(left);
        rootLayout.addView(right);
        setContentView(rootLayout);
    }

    private void scaleDimensions()
    {
        // The cast truncates: with a ratio of 1.5, padding becomes 7 (from 7.5) and margin becomes
        // 30.
        this.padding = (int) (this.padding * OpeningAnimation.sRatio);
        this.margin = (int) (this.margin * OpeningAnimation.sRatio);
    }

    private LinearLayout buildButtonBar()
    {
        LinearLayout container = new LinearLayout(this);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.gravity = Gravity.CENTER;
        // Weight 0 keeps the bar at its wrapped height instead of sharing leftover space.
        barParams.weight = 0;
        barParams.setMargins(padding, padding, padding, padding);
        container.setLayoutParams(barParams);
        container.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only a left margin, which spaces the clear button from the sure button; the sure button
        // keeps default params.
        buttonParams.setMargins(margin, 0, 0, 0);

        sureButton = new Button(this);
        sureButton.setText(ResourceUtil.getString("gc_billing_dialog_sure_space"));
        sureButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        clearButton = new Button(this);
        clearButton.setText(ResourceUtil.getString("gc_billing_dialog_clear_space"));
        clearButton.setLayoutParams(buttonParams);
        // GONE takes no layout space, so the centered bar shows only the sure button.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        container.addView(sureButton);
        container.addView(clearButton);

        return container;
    }

    /**
     * Both callers pass false, so the text sits at the top-left, offset by the left and top
     * padding.
     */
    private TextView createMessageView(String text, boolean isCenterInParent)
    {
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.setMargins(padding, padding, 0, 0);
        if (isCenterInParent)
            messageParams.gravity = Gravity.CENTER;
        TextView messageView = new TextView(this);
        messageView.setLayoutParams(messageParams);
        messageView.setText(text);
        // Adds 10 pixels between lines while keeping the normal line height (multiplier 1).
        messageView.setLineSpacing(10, 1);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        messageView.setTextColor(Color.BLACK);
        return messageView;
    }

    private LinearLayout createPortraitLogo()
    {
        LinearLayout.LayoutParams header_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(header_params);

        LinearLayout logoContainer = new LinearLayout(this);
        // header_params is the same object already given to container, so these margins apply to
        // both containers.
        header_params.setMargins(0, padding, 0, padding);
        logoContainer.setLayoutParams(header_params);
        logoContainer.setGravity(Gravity.CENTER);

        ImageView logoView = null;
        ImageView titleView = null;
        ImageView dividerView = null;

        // All three bitmaps load before any view is added, so a load failure leaves the header
        // empty and the dialog appears without images.
        try
        {
            BitmapLoader logoBitmap = BitmapLoader.load(this, "/OpeningAnimation/g_logo_cmcc.png");
            BitmapLoader bannerBitmap = BitmapLoader.load(this, "/OpeningAnimation/g_cmcc_title.png");
            BitmapLoader dividerBitmap = BitmapLoader.load(this, "/OpeningAnimation/g_divider.png");

            logoView = new ImageView(this);
            logoView.setImageBitmap(logoBitmap.getBitmap());

            titleView = new ImageView(this);
            titleView.setImageBitmap(bannerBitmap.getBitmap());

            dividerView = new ImageView(this);
            dividerView.setImageBitmap(dividerBitmap.getBitmap());

            logoContainer.addView(logoView);
            logoContainer.addView(titleView);
            container.addView(logoContainer);
            container.addView(dividerView);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return container;
    }

    /**
     * In landscape the button bar lives inside this column under the logo and title, because
     * buildLandscapeLayout adds no bar of its own. If an image fails to load, the buttons are
     * missing too, and only the back key remains to close the dialog.
     */
    private LinearLayout createLandscapeLogo()
    {
        LinearLayout.LayoutParams header_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout logoContainer = new LinearLayout(this);
        logoContainer.setLayoutParams(header_params);
        logoContainer.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams container_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(container_params);
        container.setGravity(Gravity.CENTER);

        ImageView logoView = null;
        ImageView titleView = null;
        ImageView dividerView = null;

        try
        {
            BitmapLoader logoBitmap = BitmapLoader.load(this, "/OpeningAnimation/g_logo_cmcc.png");
            BitmapLoader bannerBitmap = BitmapLoader.load(this, "/OpeningAnimation/g_cmcc_title.png");
            BitmapLoader dividerBitmap = BitmapLoader.load(this, "/OpeningAnimation/g_divider_land.png");

            logoView = new ImageView(this);
            logoView.setImageBitmap(logoBitmap.getBitmap());

            titleView = new ImageView(this);
            titleView.setImageBitmap(bannerBitmap.getBitmap());

            dividerView = new ImageView(this);
            dividerView.setImageBitmap(dividerBitmap.getBitmap());

            container.addView(logoView);
            container.addView(titleView);
            container.addView(buildButtonBar());

            // The landscape divider is added first, so it sits to the left of the logo column.
            logoContainer.addView(dividerView);
            logoContainer.addView(container);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return logoContainer;
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Runs on every destroy, so leaving this dialog by button or back always ends in
        // killApp(true).
        GameInterface.killApp(true);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back finishes just like the sure button, and the event still goes on to the default
            // handling.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
