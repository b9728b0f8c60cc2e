/*
 * Builds and shows the dialog for accepting a battle challenge. showDialog writes a message from
 * the battle info and the player's 豆 count (read from Apis.MYSELF.level). It wraps the view from
 * buildContentView in a ScrollView and adds a continue button when that count covers the price.
 * The continue button and the SMS-payment row both call the same acceptBattle on the game hall
 * service, and only one of them is offered: the button when the balance suffices, the row
 * otherwise. The dialog and that call use the game set through bind, so bind must run before
 * showDialog.
 */
package com.norvavel.rendabex.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rendabex.sdk.AdInfo;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.GetWelcome;
import com.norvavel.rendabex.apis.cmds.PreCheck;
import com.norvavel.rendabex.model.BattleInfo;
import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.Global;

import java.util.HashMap;

/**
 * Single shared instance: every caller gets the same view, and bind() replaces its game and
 * flipper.
 */
public class Yingzhan extends AbsView{
	/**
	 * Created eagerly at class load. bind changes this one object, so every reference sees the
	 * game and flipper from the latest bind.
	 */
	private static Yingzhan VIEW = new Yingzhan();
	
	private Yingzhan() {}
	
	/**
	 * Synchronized on the class so two binds cannot interleave their two field writes. showDialog
	 * and buildContentView are not synchronized and read whichever game was bound last.
	 */
	public static final synchronized Yingzhan bind(RendaBex game,ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;

		return VIEW;
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public AbsView getInstance() {
		// Returns the shared view rather than a new one, so AbsView callers see the state that
		// bind set.
		return VIEW;
	}
	
	
	/**
	 * 
	 * @param battleInfo
	 * @param from
	 * @param precheck  预检查内容
	 */
	public void showDialog(final BattleInfo battleInfo,final String from,final PreCheck precheck){
		// The game set by bind is the dialog's context.
		AlertDialog dialog = new AlertDialog.Builder(game).create();
		dialog.setTitle("应战");
		 
		StringBuffer buffer = new StringBuffer();
		buffer.append("本战书").append(battleInfo.winCount).append("名玩家, 胜利赢");
		buffer.append(battleInfo.playerCount).append("块金牌.").append("\n");
		
		// Apis.MYSELF may be null. In that case the text shows a balance of 0, and canPay below
		// stays false.
		if(Apis.MYSELF !=null ){
			buffer.append("你有"+Apis.MYSELF.level+"豆, 花"+Apis.getInstance().getChargeService().getPrice(7)+"豆去PK,这个可以有!");
		}else{
			buffer.append("你有0豆, 花"+Apis.getInstance().getChargeService().getPrice(7)+"豆去PK,这个可以有!");
		}
		
		boolean canPay = false;
		// canPay needs level to be at least the price: level 10 against price 10 passes, 9 does
		// not. getPrice(7) is queried here again, apart from the call used for the message text.
		if(Apis.MYSELF !=null && Apis.MYSELF.level>=Apis.getInstance().getChargeService().getPrice(7)){
			canPay = true;
		}
		
		ScrollView scrollView = new ScrollView(game);  
		View view = buildContentView(game, buffer.toString(), battleInfo, from, canPay,precheck);
		scrollView.addView(view);
		dialog.setView(scrollView);
		
		// Only a sufficient balance gets the continue button. Otherwise the dialog has no positive
		// button, and the SMS row inside the content is the way forward.
		if(canPay){
			dialog.setButton2(
					"继续",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d,
								int which) {
							// The dialog is cancelled before the accept request starts.
							d.cancel();
							Apis.getInstance().getGamehallService().acceptBattle(game, battleInfo, from,precheck);
						}
					}
				);
		}
		dialog.show();
	}
	
	
	
	/**
	 * 显示界面
	 * @param activity
	 * @param rechInfo
	 * @param battleInfo
	 * @param from 应战来源, e.g. "c08"
	 * @param canPay   是否有余额？
	 * @return
	 */
	public  View buildContentView(final Activity activity,String rechInfo,final BattleInfo battleInfo,final String from,
			
			boolean canPay,final PreCheck precheck
			) {  
		

		// Creates the shared ad map when it is null, so the lookup below cannot hit a null map.
		// This assigns the static field, so the empty map stays for later readers.
		if(GetWelcome.adList==null){
			GetWelcome.adList = new HashMap<String, AdInfo>();
		}
		
		AdInfo ads = GetWelcome.adList.get("p12");
		
	 
 
		// Root column. Only the message text and the payment row are added to it, in that order.
		LinearLayout baseView = new LinearLayout(activity);
		baseView.setOrientation(LinearLayout.VERTICAL); 
		baseView.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				
		// 顶部文字描述信息 开始
		TextView textView = new TextView(activity);
		LayoutParams attribParams = new LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(attribParams);
		textView.setText(rechInfo);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(18);
		textView.setPadding(Global.PADDING_GLOBAL,Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL);
		baseView.addView(textView);
		// end
		
    ////////////////////////////////////////////////////////// 充值入口信息  start
		
		ImageView divView = new ImageView(activity);
		divView.setImageDrawable(Global.DIVIDER);
		divView.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		LinearLayout downlayout = new LinearLayout(activity);
		downlayout.setOrientation(LinearLayout.VERTICAL);
		downlayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		downlayout.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL, Global.PADDING_GLOBAL);
		
		
		TextView buyView = new TextView(activity);
		buyView.setText("短信支付");
		buyView.setTextColor(Global.DIALOG_TEXT_COLOR);
		buyView.setTextSize(20);
		
		TextView titleView = new TextView(activity);
		titleView.setText(">");
		titleView.setTextColor(Global.DIALOG_TEXT_COLOR);
		
		LinearLayout rechargeView = new LinearLayout(activity);
		rechargeView.setOrientation(LinearLayout.HORIZONTAL);
		// -2 is WRAP_CONTENT in Android's LayoutParams.
		LayoutParams p = new LayoutParams(
				LayoutParams.FILL_PARENT, -2);
		rechargeView.setLayoutParams(p);
		// Width -1 (MATCH_PARENT) with weight 1 lets the label take the remaining width. That
		// pushes the '>' marker, with weight 0, to the right edge.
		rechargeView.addView(buyView, new LinearLayout.LayoutParams(-1, -2, 1.0F));
		rechargeView.addView(titleView, new LinearLayout.LayoutParams(-2, -2, 0.0F));
		rechargeView.setPadding(0, Global.PADDING_GLOBAL, 0, 0);
		downlayout.addView(divView);
		downlayout.addView(rechargeView);
		// A click anywhere in the row, divider included, starts acceptBattle. It uses the game
		// from bind, not the activity passed in.
		downlayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Apis.getInstance().getGamehallService().acceptBattle(game, battleInfo, from,precheck);
				
			}
			
		});
		
		
		// Shown only when the balance is short, the opposite of the continue button in showDialog.
		if(canPay){
			downlayout.setVisibility(View.GONE);
		}else{
			downlayout.setVisibility(View.VISIBLE);
		}
		
	/////////////////////////////////////////充值入口信息  end
		
		
		
	/////////////////////////////////////// 广告点我得豆  开始

		LinearLayout view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		view.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL,
				Global.PADDING_GLOBAL, Global.PADDING_GLOBAL);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layout.setPadding(0, Global.PADDING_GLOBAL, 0, 0);
		

		TextView hdTitleView = new TextView(activity);
		hdTitleView.setText(GetWelcome.rechAdvbInfo!=""?GetWelcome.rechAdvbInfo:"点我得豆");
		hdTitleView.setTextColor(Global.DIALOG_TEXT_COLOR);
		hdTitleView.setTextSize(20);

		TextView hdTitleSmall = new TextView(activity);
		hdTitleSmall.setText((GetWelcome.rechAdvsInfo!=""?GetWelcome.rechAdvsInfo:"点击后立即得tom豆\t")+ ">");
		hdTitleSmall.setTextColor(Global.DIALOG_TEXT_COLOR);
		
		layout.addView(hdTitleView, new LinearLayout.LayoutParams(-1, -2, 1.0F));
		layout.addView(hdTitleSmall, new LinearLayout.LayoutParams(-2, -2, 0.0F));
		
		divView = new ImageView(activity);
		divView.setImageDrawable(Global.DIVIDER);
		divView.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		view.addView(divView);
		view.addView(layout);
	////////////////////////////////////////////////////////////// end 点我得豆
		
		
		
		baseView.addView(downlayout);
		// The returned view holds the message text, then the payment row.
		return baseView;
	}
		
	
}
