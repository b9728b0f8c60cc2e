/*
 * Shows a read-only profile page in the shared ViewFlipper, with one labelled row per User value
 * and a 修改 button that opens ProfileEditView for the same user. The singleton is prepared through
 * getInstance(game, flipper), which sets the activity and flipper that showProfile and the row
 * helpers build with, so that call must come first. Most rows come from makeRow, which pairs a
 * size-20 label with a size-16 value; the tom豆 row is built by hand so its value fills the
 * remaining width.
 */
package com.norvavel.rendabex.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.model.User;

public class ProfileView extends AbsView {

	/** QQ号 */
	private static final String LABEL_QQ = "QQ号:        ";
	/** 手机号 */
	private static final String LABEL_MOBILE = "手机号:    ";
	/** 住址 */
	private static final String LABEL_ADDRESS = "住址:        ";
	/** 总积分 */
	private static final String LABEL_TOTAL_SCORE = "总积分:    ";
	/** tom豆 */
	public static final String LABEL_GOLD = "tom豆:    ";
	/** 金牌数 */
	public static final String LABEL_MEDAL = "金牌数:    ";
	/** 性别 */
	private static final String LABEL_SEX = "性别:        ";
	/** 年龄 */
	private static final String LABEL_AGE = "年龄:        ";
	/** 等级 */
	private static final String LABEL_LEVEL = "等级:        ";
	/** 昵称 */
	private static final String LABEL_NICK = "昵称:        ";
	private static final String TITLE_PROFILE = "我的个人资料";
	private static final String TOP_PROFILE = "个人资料";
	private static final String BTN_MODIFY = " 修  改 ";

	/**
	 * Shared instance; each static getInstance call overwrites its game and flipper.
	 */
	private static ProfileView VIEW = new ProfileView();

	private ProfileView() {
	}

	public static synchronized ProfileView getInstance(RendaBex game, ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}
	
	/**
	 * Creates a TextView in game's context with the given text and size; game must already be set
	 * through getInstance.
	 */
	public TextView makeTextView(String p_text, int size){
        TextView view = new TextView(game);
        view.setText(p_text);
        view.setTextSize(size);
        return view;
	}
	
	/**
	 * Returns a full-width horizontal row with PADDING_GLOBAL/3 above and below, holding the label
	 * at size 20 and then the value at size 16. Neither view has a fixed width, so the trailing
	 * spaces in the LABEL_ constants are what line the values up.
	 */
	public LinearLayout makeRow(String p_key, String p_value){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        params.setMargins(0, Global.PADDING_GLOBAL/3, 0, Global.PADDING_GLOBAL/3);
        
        LinearLayout v = new LinearLayout(game);
    	v.setOrientation(LinearLayout.HORIZONTAL);
    	v.setLayoutParams(params);
    	v.addView(makeTextView(p_key,20));
    	v.addView(makeTextView(p_value,16));
    	return v;
	}

	public void showProfile(final User user) {
		
		reset();

		LinearLayout layout = createLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		View mainTitle = createTitleView("个人资料");

        LinearLayout.LayoutParams topTitleParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        topTitleParams.setMargins(Global.PADDING_GLOBAL/2, Global.PADDING_GLOBAL/4, Global.PADDING_GLOBAL/2, Global.PADDING_GLOBAL/4);
        TextView titleTV = new TextView(game);
        titleTV.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_HEAD);
        titleTV.setText(TITLE_PROFILE);
        titleTV.setTextColor(Color.WHITE);
        titleTV.setGravity(Gravity.CENTER_VERTICAL);
        titleTV.setPadding(Global.PADDING_GLOBAL/2, Global.PADDING_GLOBAL/4, Global.PADDING_GLOBAL/2, Global.PADDING_GLOBAL/4);
        
        LinearLayout.LayoutParams profileParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        profileParams.setMargins(Global.PADDING_GLOBAL/2, Global.PADDING_GLOBAL/4, Global.PADDING_GLOBAL/2, Global.PADDING_GLOBAL/4);
        
        
        RelativeLayout profileLayout = new RelativeLayout(game);
        profileLayout.setLayoutParams(profileParams);
        
        
        //info
        LinearLayout infoLayout = new LinearLayout(game);
        infoLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        // Nickname and level come straight from name and levelName.
        infoLayout.addView(makeRow(LABEL_NICK,user.name));
        infoLayout.addView(makeRow(LABEL_LEVEL,user.levelName));
        
        // Built without makeRow, so this row has no vertical margins, and its value view gets
        // weight 1 to fill the rest of the row.
        LinearLayout layout_tom_gold = new LinearLayout(game);
        layout_tom_gold.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        layout_tom_gold.setOrientation(LinearLayout.HORIZONTAL);
        layout_tom_gold.addView(makeTextView(LABEL_GOLD,20));
        
        TextView goldText = makeTextView(user.level+"",16);
        layout_tom_gold.addView(goldText);
        
        // Set after addView, so these weighted params replace the default ones the row gave the
        // child.
        goldText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1));
        
        infoLayout.addView(layout_tom_gold);
        
        // 金牌数 shows user.score and 总积分 shows totalScore. The age row is filled from userId and the
        // address row from avatar, the same fields ProfileEditView reads and writes.
        infoLayout.addView(makeRow(LABEL_MEDAL,user.score+""));
        infoLayout.addView(makeRow(LABEL_TOTAL_SCORE,user.totalScore));
        infoLayout.addView(makeRow(LABEL_MOBILE, user.mobile));
        
        infoLayout.addView(makeRow(LABEL_AGE,user.userId));
        // Sex is shown through user.getSex() rather than the raw code that ProfileEditView
        // compares with "1" and "2".
        infoLayout.addView(makeRow(LABEL_SEX,user.getSex()));
        
        infoLayout.addView(makeRow(LABEL_ADDRESS,user.avatar));
        infoLayout.addView(makeRow(LABEL_QQ,user.qq));
    	//info

        TextView btnOK = new TextView(game);
        btnOK.setText(BTN_MODIFY);
        btnOK.setGravity(Gravity.CENTER_VERTICAL);
        btnOK.setTextSize(17);	
        btnOK.setTextColor(Color.WHITE);
        btnOK.setBackgroundResource(Global.RENDABEX_BTN_BG_R);
        btnOK.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        
        // The params passed here replace the ones set on btnOK above, centring the button
        // horizontally at the bottom of the info column.
        infoLayout.addView(btnOK, layoutParam);
        
        
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Editing starts from the same User object this page displays.
            	open(ProfileEditView.class, false, user);
            }
        });
        
        // Only infoLayout goes into the scroll view, so the two title views stay fixed while the
        // rows and button scroll.
        ScrollView scrollView = new ScrollView(game);
        scrollView.setPadding(Global.PADDING_GLOBAL / 2, 0, 0,0);
        scrollView.addView(infoLayout);

        
        LinearLayout layout2 = new LinearLayout(game);
        layout2.setPadding(Global.PADDING_GLOBAL/2, Global.PADDING_GLOBAL/4, Global.PADDING_GLOBAL/2,Global.PADDING_GLOBAL/4);
        layout2.setOrientation(LinearLayout.VERTICAL);
        layout2.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_DOWN);
        
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params2.setMargins(Global.PADDING_GLOBAL / 2,0, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
        
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, 0);
        
        layout2.addView(scrollView);
        
        layout.addView(mainTitle);
        layout.addView(titleTV, titleParams);
        layout.addView(layout2, params2);

		flipper.addView(layout);
		flipper.showPrevious();
	}

	@Override
	public String getPageId() {
		// The page id this view reports; ProfileEditView reports an empty one.
		return "p05";
	}

	/**
	 * Returns the shared instance without touching game or flipper, unlike the static getInstance.
	 */
	@Override
	public AbsView getInstance() {
		return VIEW;
	}
}
