/*
 * Builds a battle detail page on demand and pushes it onto a ViewFlipper. showBattleDetail calls
 * reset, then stacks a title bar above a scroll view. The scroll view holds a header card (hero
 * name, triangle icon, opponent id, apply button) and an info card added by addInfoSection. It
 * then appends the tree to the flipper and advances to it. The apply button asks the game-hall
 * service for a PreCheck and hands it, with the battle, to the Yingzhan dialog. attach must run
 * before showBattleDetail, because game and flipper are read from the shared instance.
 */
package com.norvavel.rendabex.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.PreCheck;
import com.norvavel.rendabex.model.BattleInfo;
import com.norvavel.rendabex.ui.dialog.Yingzhan;

/**
 * Single shared detail page. Every attach call overwrites the game and flipper on this one
 * instance, so the most recent caller's activity and flipper are used by all holders.
 */
public class ReceiverDetailView extends AbsView {

	/**
	 * Created eagerly; attach is the only way callers reach it, since the constructor is private.
	 */
	private static ReceiverDetailView VIEW = new ReceiverDetailView();

	private ReceiverDetailView() {}

	public synchronized static ReceiverDetailView attach(RendaBex game,
			ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}

	@Override
	public String getPageId() {
		return "";
	}

	@Override
	public AbsView getInstance() {
		return VIEW;
	}
	
	/**
	 * info must not be null, because heroName and opponentId are read from it directly below. The
	 * null branch in addInfoSection is therefore never reached through this method.
	 */
	public void showBattleDetail(final BattleInfo info) {
		reset();
		
		/* --> [1] 总布局  */
		LinearLayout mainLayout = createLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,  LinearLayout.VERTICAL);
		// The two cards are wrapped in one panel because a ScrollView accepts only a single direct
		// child.
		LinearLayout panelLayout = new LinearLayout(game);
		panelLayout.setOrientation(LinearLayout.VERTICAL);
		panelLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		panelLayout.setPadding(0, 0, 0, 0);
		
		ScrollView scrollView = createScrollView();
		
		View titleView = createTitleView("\u6218\u4e66\u8be6\u60c5");
		
		/* --> [2]  信息项布局  */
		LinearLayout itemLayout = new LinearLayout(game);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		itemLayout.setBackgroundResource(Global.RENDABEX_LAYOUT_BG);
		
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Integer division: if PADDING_GLOBAL were 10, the side margins would be 5 and the
		// vertical margins 2.
		itemParams.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		itemLayout.setLayoutParams(itemParams);
		// Bottom padding is zero; the space under the card comes from the apply button's bottom
		// margin set below.
		itemLayout.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0);
		// 战书名称
		TextView luName = new TextView(game);
		luName.setText(info.heroName + " :");
		luName.setTextSize(18);
		luName.getPaint().setFakeBoldText(true);
		// 三角图标
		ImageView luImage = new ImageView(game);
		LinearLayout.LayoutParams luParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// These margins are fixed pixel values rather than values derived from Global.
		luParams.setMargins(20, 8, 0, 0);
		luParams.gravity = Gravity.LEFT;
		luImage.setLayoutParams(luParams);
		luImage.setBackgroundDrawable(Global.TRIANGLE);
		// 玩家唯一标识
		TextView idText = new TextView(game);
		idText.setPadding(Global.PADDING_RECEIVEDETAIL_CONTENT, Global.PADDING_RECEIVEDETAIL_CONTENT, Global.PADDING_RECEIVEDETAIL_CONTENT, Global.PADDING_RECEIVEDETAIL_CONTENT);
		idText.setBackgroundColor(0xFFD3D3D3);
		idText.setText(info.opponentId);
		idText.setTextSize(18);
		// 应战按钮
		TextView applyButton = new TextView(game);
		LinearLayout.LayoutParams applyParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// In a vertical LinearLayout, RIGHT gravity pushes only this button to the right edge
		// while the other items stay left-aligned.
		applyParams.gravity = Gravity.RIGHT;
		applyParams.setMargins(0, Global.PADDING_RECEIVEDETAIL_CONTENT * 2, 0, Global.PADDING_RECEIVEDETAIL_CONTENT * 2);
		applyButton.setGravity(Gravity.CENTER);
		applyButton.setLayoutParams(applyParams);
		applyButton.setText(" \u9a6c\u4e0a\u5e94\u6218 ");
		applyButton.setTextSize(18);
		applyButton.setTextColor(Color.WHITE);
		applyButton.setBackgroundResource(Global.RENDABEX_BTN_BG_R);
		// The listener keeps the final info but reads game and flipper from the shared instance at
		// click time, so an attach made after this page was built changes which activity and
		// flipper the dialog gets.
		applyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PreCheck preCheck = Apis.getInstance().getGamehallService().createPreCheck(2, 1);
				// The source passed here is the fixed "c08", whereas the list page passes
				// getFrom().
				Yingzhan.bind(game, flipper).showDialog(info, "c08", preCheck);
			}
			
		});
		
		// 设置信息项布局的子项
		itemLayout.addView(luName);
		itemLayout.addView(luImage);
		itemLayout.addView(idText);
		itemLayout.addView(applyButton);
		
		// 设置整块面板的布局的子项
		panelLayout.addView(itemLayout);
		
		// 添加信息说明布局
		addInfoSection(panelLayout, info);
		
		scrollView.addView(panelLayout);
		
		mainLayout.addView(titleView);
		mainLayout.addView(scrollView);
		
		// showNext moves one child forward, so the new page appears only if the flipper was
		// showing its last child before this add.
		flipper.addView(mainLayout);
		flipper.showNext();
	}
	
	/**
	 * Adds a card with a single text block to the given layout. A null info gives a fixed message;
	 * otherwise the text combines the battle's counts, the price from getPrice(7) and, when
	 * present, the weekly prize.
	 */
	private void addInfoSection(LinearLayout layout, BattleInfo info) {
		LinearLayout infoLayout = new LinearLayout(game);
		infoLayout.setBackgroundResource(Global.RENDABEX_LAYOUT_BG);
		LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		iParams.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		infoLayout.setLayoutParams(iParams);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		// The left padding is double the other sides, which indents the text further than the
		// header card.
		infoLayout.setPadding(Global.PADDING_GLOBAL * 2, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL);
		
		TextView infoView = new TextView(game);
		infoView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		infoView.setTextColor(Color.BLACK);
		infoView.setTextSize(18);
		
		String infoText = "\u8be5\u6218\u5c40\u76ee\u524d\u5df2\u7ecf\u7ed3\u675f...";
		if (info != null) {
			infoText = "\u672c\u6218\u4e66\u5171\u6709\u73a9\u5bb6 " + info.winCount + " \u540d, \u80dc\u8005\u53ef\u83b7\u5f97 " + info.playerCount + "\u5757\u91d1\u724c\n\n\n";
			infoText += "\u5e94\u6218\u9700\u8981\u6d88\u8017 " + Apis.getInstance().getChargeService().getPrice(7) +" \u8c46.\n\n";
			String winInfo = Apis.getInstance().getGamehallService().getWeeklyPrize();
			// A null weekly prize drops that whole paragraph instead of printing an empty heading.
			if (winInfo != null) {
				infoText += "\u672c\u5468\u91d1\u724c\u5927\u5956: \n\n" + winInfo;
			}
		}
		infoView.setText(infoText);
		
		infoLayout.addView(infoView);
		layout.addView(infoLayout);
	}
}
