/*
 * Builds and shows a recharge screen where the user types a number of beans, which must be a
 * positive multiple of 200, and confirms it in a dialog. The number is turned into units of 200,
 * priced at 2 per unit, and the unit count and user are handed to ChargeClickListener by the
 * dialog's positive button. One shared instance serves every caller, and getInstance must run
 * before showExchange because it supplies the game and flipper that the screen is built with. The
 * page is pushed onto the flipper, and the cancel button leaves through game.popView.
 */
package com.norvavel.rendabex.ui;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.norvavel.rendabex.ui.Global.PADDING_GLOBAL;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rendabex.sdk.ChargeClickListener;
import com.rendabex.sdk.NoOpClickListener;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.model.User;

public class GoldExchangeView extends AbsView{

	/**
	 * Used as both the screen title and the confirmation dialog's title.
	 */
	private static final String TITLE="充tom豆";
	
	/**
	 * The only instance; the private constructor leaves getInstance as the sole way to reach it.
	 */
	private static GoldExchangeView VIEW=new GoldExchangeView();
	private GoldExchangeView(){
		
	}
	
	/**
	 * Overwrites game and flipper on the shared instance, so every later showExchange uses the
	 * objects from the most recent caller.
	 */
	public static synchronized GoldExchangeView getInstance(RendaBex game, ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;

		return VIEW;
	}
	
	public void showExchange(final User user){
		reset();
		LinearLayout main=createLayout(FILL_PARENT, FILL_PARENT, LinearLayout.VERTICAL);
		LinearLayout.LayoutParams bottomParams=new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
		bottomParams.gravity=Gravity.CENTER_VERTICAL;
		Drawable tBitmapDrawable=game.getResources().getDrawable(android.R.drawable.editbox_background);
		tBitmapDrawable.setAlpha(0);
		View title=createTitleView(TITLE);
		
		//中部主统一局
		LinearLayout middle=new LinearLayout(game);
		middle.setOrientation(LinearLayout.VERTICAL);
		middle.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, FILL_PARENT));
		middle.setPadding(PADDING_GLOBAL, PADDING_GLOBAL, PADDING_GLOBAL, PADDING_GLOBAL);
		TextView levelText=new TextView(game);
		// user.level is shown here as the count of beans the user already holds.
		levelText.setText(new StringBuilder("您目前拥有的tom豆数为").append(user.level).append(",请输入您要充的tom豆数").toString());
		final EditText levelInput=new EditText(game);
		LinearLayout.LayoutParams inputParams=new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
		inputParams.setMargins(0, 30, 0, 0);
		inputParams.gravity=Gravity.CENTER_VERTICAL;
		levelInput.setLayoutParams(inputParams);
		levelInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		levelInput.setHint("请输入要充的tom豆数");
		TextView priceText=new TextView(game);
		priceText.setText("*您输入的tom豆数应为200的整数倍\n\n"+
						 "\n*充200tom豆资费2元，请输入准确的tom豆数");
		TextView msgText=new TextView(game);
		// Weight 1 lets this empty text take the leftover height of the vertical middle layout,
		// which pushes the button row to its bottom.
		LinearLayout.LayoutParams msgParams=new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT,1);
		msgParams.gravity=Gravity.CENTER_VERTICAL;
		msgText.setText("");
		msgText.setLayoutParams(msgParams);
		
		//底部按钮统一局
		LinearLayout bottom=new LinearLayout(game);
		bottom.setLayoutParams(bottomParams);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		bottom.setGravity(Gravity.CENTER);
		Button confirmButton=new Button(game);
		confirmButton.setText("确认");
		confirmButton.setTextSize(24);
		Global.setButtonStyle(confirmButton);
		confirmButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming makes input of only spaces count as empty.
				String levelString=levelInput.getText().toString().trim();
				if(levelString.equals("")){
					showToast("请输入tom豆数量");
					return;
				}
				// A number too long for an int stays 0, and 0 beans buy nothing: both are refused below.
				int exchangeLevel=0;
				try{
					exchangeLevel=Integer.parseInt(levelString);
				}catch(NumberFormatException e){
				}
				// Traced: 600 passes because 600 % 200 is 0; 250 fails because 250 % 200 is 50;
				// "-200" parses to -200 and is refused by the first test.
				if(exchangeLevel<=0||exchangeLevel%200!=0){
					showToast("您输入的tom豆数非法，请输入200的整数倍的tom豆数");
					return;
				}
				// Counts 200-bean units: 600 beans gives 3 units, and the dialog then shows a fee
				// of 3 * 2 = 6.
				int level = exchangeLevel/200; 
				// Nothing is charged until the positive button is pressed, and ChargeClickListener
				// gets the unit count, not the bean count.
				new AlertDialog.Builder(game).setTitle(TITLE).setMessage("充" + exchangeLevel + "tom豆, 资费" + level * 2 + "元")
						.setPositiveButton("确定", new ChargeClickListener(GoldExchangeView.this, level, user))
						.setNegativeButton("取消", new NoOpClickListener(GoldExchangeView.this)).show();
			}
		});
		// An empty 20-pixel-wide view used as a gap between the two buttons.
		View view=new View(game);
		LinearLayout.LayoutParams gapParams=new LinearLayout.LayoutParams(20, WRAP_CONTENT);
		view.setLayoutParams(gapParams);
		Button cancelButton=new Button(game);
		cancelButton.setText("取消");
		cancelButton.setTextSize(24);
		Global.setButtonStyle(cancelButton);
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves the screen without opening the dialog or charging.
				game.popView();
			}
		});
		bottom.addView(confirmButton);
		bottom.addView(view);
		bottom.addView(cancelButton);
		//组装
		middle.addView(levelText);
		middle.addView(levelInput);
		middle.addView(priceText);
		middle.addView(msgText);
		middle.addView(bottom);
		main.addView(title);
		main.addView(middle);
		// The page is added before showNext so that the flip lands on it.
		flipper.addView(main);
		flipper.showNext();
	}
	
	
	@Override
	public String getPageId() {
		
		return "";
	}

	
	@Override
	public AbsView getInstance() {	
		// Hands back the shared instance with whatever game and flipper were set last.
		return VIEW;
	}

}
