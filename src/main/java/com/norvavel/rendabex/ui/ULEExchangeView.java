/*
 * Builds a scrollable card exchange page inside a ViewFlipper from a MailCardExchangeResult, and
 * wires its buttons to backend services. One instance lives in VIEW. init must bind the game
 * activity and the flipper before showExchange runs, because showExchange builds every view from
 * scratch, adds the page to the flipper and flips to it. The exchange button checks the typed
 * medal count against medalCount and, if the check passes, runs the service call through
 * loadWithMessage with a CoinExchangeCallback that holds the balance views and the input. The
 * password link and the embedded web page make their own requests, and CountdownTask can lock a
 * TextView for a number of seconds while showing the time left.
 */
package com.norvavel.rendabex.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rendabex.sdk.BillTransactionRequest;
import com.rendabex.sdk.CoinExchangeCallback;
import com.rendabex.sdk.MailCardExchangeResult;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.model.MailCard;

/**
 * 构造函数使用了private修饰，该类不能通过new来实例化
 */
public class ULEExchangeView extends AbsView {
	/**
	 * Label prefixes; showExchange appends the matching value from the result to each, e.g.
	 * ULE_CARDID followed by the card id.
	 */
	private final static String TITLE = "我要兑换";
	private final static String ULE_CARDID = "邮乐卡号:";
	private final static String ULE_CARDMONEY = "邮乐卡余额:";
	private final static String MEDAL_BALANCE = "剩余金牌数:";
	private final static String EXCHANGE_LABLE = "需要兑换的金牌数:";

	/**
	 * Created eagerly, and the constructor is private, so init and getInstance only ever hand out
	 * this one object.
	 */
	private static ULEExchangeView VIEW = new ULEExchangeView();
	/**
	 * Upper limit for the exchange click, read each time the button is pressed. setMedalCount can
	 * therefore change the limit for later clicks without rebuilding the page.
	 */
	private int medalCount = 0;

	private ULEExchangeView() {
	}

	@Override   
	public String getTitle() {
		// Returns empty because the visible heading comes from createTitleView(TITLE) inside
		// showExchange.
		return "";
	}

	/**
	 * 初始化项目
	 */
	public synchronized static ULEExchangeView init(RendaBex game, ViewFlipper flipper) {
		// Rebinding on every call means the singleton always builds with the latest activity and
		// flipper; showExchange dereferences both.
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}

	/**
	 * 显示邮乐卡兑换界面
	 */
	public void showExchange(final MailCardExchangeResult result) {
		reset();

		// Stored before any view is built, so the click limit starts equal to the balance the page
		// shows.
		medalCount = result.getMedalBalance();

		LinearLayout layout = createLayout(-1, -1, 1);

		// One params object is shared by every row and container below, so changing it changes
		// them all.
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER_VERTICAL;

		// 背景透明
		game.getResources().getDrawable(android.R.drawable.editbox_background).setAlpha(0);
		View titleView = createTitleView(TITLE);

		ScrollView sv = createScrollView();

		// Rows are added to this container later in a fixed order: card id, card balance, daily
		// rate, medal balance, label, input row, then the partner section.
		LinearLayout ViewContainer = new LinearLayout(game);
		ViewContainer.setOrientation(LinearLayout.VERTICAL);
		ViewContainer.setLayoutParams(textParams);
		ViewContainer.setPadding(0, 0, 0, Global.PADDING_GLOBAL * 2);

		LinearLayout uleCardLayout = new LinearLayout(game);
		uleCardLayout.setLayoutParams(textParams);
		uleCardLayout.setOrientation(LinearLayout.VERTICAL);
		TextView uleCardId = new TextView(game);
		uleCardId.setText(ULE_CARDID + result.getUleCardId());
		uleCardId.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_00);
		uleCardId.setTextSize(18.0f);
		uleCardId.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL,
				Global.PADDING_GLOBAL - Global.PADDING_GLOBAL,
				Global.PADDING_GLOBAL);
		uleCardLayout.addView(uleCardId);

		LinearLayout uleCardMoneyLayout = new LinearLayout(game);
		uleCardMoneyLayout.setLayoutParams(textParams);
		uleCardMoneyLayout.setOrientation(LinearLayout.VERTICAL);
		// Declared final so the exchange click listener can capture it and pass it to
		// CoinExchangeCallback; medalBalance and medalInput are final for the same reason.
		final TextView uleCardMoney = new TextView(game);
		uleCardMoney.setText(ULE_CARDMONEY + result.getUleCardBalance() + "元");
		uleCardMoney.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_11);
		uleCardMoney.setTextSize(18.0f);
		uleCardMoney.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL,
				Global.PADDING_GLOBAL - Global.PADDING_GLOBAL,
				Global.PADDING_GLOBAL);
		uleCardMoneyLayout.addView(uleCardMoney);

		LinearLayout dailyBlocksLayout = new LinearLayout(game);
		dailyBlocksLayout.setLayoutParams(textParams);
		dailyBlocksLayout.setOrientation(LinearLayout.VERTICAL);
		TextView dailyBlocks = new TextView(game);
		// Combines two result values, e.g. getDailyBlocks 10 and getExchangeAmount 5 give a line
		// saying 10 medals exchange for 5 yuan today.
		dailyBlocks.setText("今日" + result.getDailyBlocks() + "块金牌可兑换" + result.getExchangeAmount() + "元邮乐卡");
		dailyBlocks.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_00);
		dailyBlocks.setTextSize(18.0f);
		dailyBlocks.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL,
				Global.PADDING_GLOBAL - Global.PADDING_GLOBAL,
				Global.PADDING_GLOBAL);
		dailyBlocksLayout.addView(dailyBlocks);

		LinearLayout medalBalancelayout = new LinearLayout(game);
		medalBalancelayout.setLayoutParams(textParams);
		medalBalancelayout.setOrientation(LinearLayout.VERTICAL);
		final TextView medalBalance = new TextView(game);
		medalBalance.setText(MEDAL_BALANCE + result.getMedalBalance());
		medalBalance.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_11);
		medalBalance.setTextSize(18.0f);
		medalBalance.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL,
				Global.PADDING_GLOBAL - Global.PADDING_GLOBAL,
				Global.PADDING_GLOBAL);
		medalBalancelayout.addView(medalBalance);

		LinearLayout lableLayout = new LinearLayout(game);
		lableLayout.setLayoutParams(textParams);
		lableLayout.setOrientation(LinearLayout.VERTICAL);
		final TextView medalExchange = new TextView(game);
		medalExchange.setText(EXCHANGE_LABLE);
		medalExchange.setPadding(0, Global.PADDING_GLOBAL, 0, 0);
		medalExchange.setTextSize(18.0f);
		medalExchange.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL,
				Global.PADDING_GLOBAL - Global.PADDING_GLOBAL,
				Global.PADDING_GLOBAL);
		lableLayout.addView(medalExchange);

		LinearLayout exchangeView = new LinearLayout(game);
		exchangeView.setLayoutParams(textParams);
		exchangeView.setOrientation(LinearLayout.HORIZONTAL);
		exchangeView.setGravity(Gravity.CENTER_VERTICAL);
		exchangeView.setPadding(Global.PADDING_GLOBAL, 0,
				Global.PADDING_GLOBAL, 0);
		final EditText medalInput = new EditText(game);
		// Weight 1.0 lets the input take all width the button leaves over, keeping the button at
		// the right end of the row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		params.gravity = Gravity.CENTER_VERTICAL;
		medalInput.setLayoutParams(params);
		medalInput.setInputType(InputType.TYPE_CLASS_NUMBER);

		InputFilter[] filter = new InputFilter[1];
		// Caps typed length at the number of digits in the balance, e.g. a balance of 350 allows 3
		// digits, so 999 can still be typed and is left for the amount check in the click handler.
		filter[0] = new InputFilter.LengthFilter(String.valueOf(
				result.getMedalBalance()).length());
		medalInput.setFilters(filter);

		Button exchangeBtn = new Button(game);
		exchangeBtn.setText("兑换");
		Global.setButtonStyle(exchangeBtn);
		
		exchangeBtn.setOnClickListener(new View.OnClickListener() {

			// Captured when the page is built, so every click exchanges against this result's
			// card.
			private String cardId = result.getUleCardId();

			@Override
			public void onClick(View v) {

				String message = medalInput.getText().toString().trim();
				// 0 medals exchange nothing, so it is asked for again like an empty field.
				if (TextUtils.isEmpty(message) || message.matches("0+")) {
					showToast("请输入需要兑换的金牌数");
				} else {
					final int amount = Integer.valueOf(message);
					// Worked case with medalCount 350: input 400 shows the over-limit toast, while
					// 200 or 350 starts the request.
					if (amount <= medalCount) {
						loadWithMessage("邮乐卡兑换中...", new ResultSupplier<BillTransactionRequest>() {
							@Override
							public BillTransactionRequest get() {
								// Runs inside loadWithMessage's supplier with the captured card id
								// and amount. The callback gets the card balance view, medal
								// balance view and input field along with the response.
								return Apis.getInstance().getGamehallService().getChallengeList(cardId, amount);
							}
						}, new CoinExchangeCallback(ULEExchangeView.this, uleCardMoney, medalBalance, medalInput));
					} else {
						showToast("兑换超标");
					}
				}
			}
		});

		exchangeView.addView(medalInput);
		exchangeView.addView(exchangeBtn);

		LinearLayout ulePartnerLayout = new LinearLayout(game);
		ulePartnerLayout.setLayoutParams(textParams);
		ulePartnerLayout.setOrientation(LinearLayout.VERTICAL);
		ulePartnerLayout.setPadding(0, Global.PADDING_GLOBAL * 2, 0, 0);
		// 邮乐Logo栏
		LinearLayout bonusLayout = new LinearLayout(game);
		bonusLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		bonusLayout.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_BTN);
		bonusLayout.setOrientation(LinearLayout.HORIZONTAL);
		bonusLayout.setGravity(Gravity.CENTER);

		ImageView ulelogo = new ImageView(game);
		ulelogo.setClickable(false);
		ulelogo.setImageDrawable(Global.ULEEXCHANGEVIEW_ULE_LOGO);

		Button ulelogoText = new Button(game);
		ulelogoText.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_BTN);
		ulelogoText.setText("到邮乐挑选商品");
		ulelogoText.setTextSize(17.0f);
		ulelogoText.getPaint().setFakeBoldText(true);
		ulelogoText.setClickable(false);

		bonusLayout.addView(ulelogo);
		bonusLayout.addView(ulelogoText);

		// 邮乐商品栏
		LinearLayout mallLayout = new LinearLayout(game);
		mallLayout.setLayoutParams(textParams);
		mallLayout.setOrientation(LinearLayout.VERTICAL);
		mallLayout.setBackgroundColor(Color.LTGRAY);

		TextView mallText = new TextView(game);
		String hotProduct = "<u>邮乐热销商品</u>";
		mallText.setText(Html.fromHtml(hotProduct));
		mallText.setTextColor(Color.RED);
		mallText.setPadding(0, Global.PADDING_GLOBAL, 0, 0);
		mallText.setPadding(Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL, 0);
		mallText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the mall page outside the app via an ACTION_VIEW intent with the BROWSABLE
				// category, so a browser handles it rather than this activity.
				Intent intent = new Intent();  
		        intent.setData(Uri.parse("http://m.ule.com.cn"));  
		        intent.setAction("android.intent.action.VIEW");  
		        intent.addCategory(Intent.CATEGORY_BROWSABLE);  
		        game.startActivity(intent);
			}
			
		});
		mallLayout.addView(mallText);

		// 密码按钮
		final TextView uleCardPwdRebate = new TextView(game);
		TableLayout.LayoutParams uleCardPwdLayout = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
		uleCardPwdLayout.setMargins(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0);
		uleCardPwdRebate.setLayoutParams(uleCardPwdLayout);
		uleCardPwdRebate.setTextSize(18.0f);
		String text = "<u>取回邮乐卡密码</u>";
		uleCardPwdRebate.setText(Html.fromHtml(text));
		uleCardPwdRebate.setOnClickListener(new View.OnClickListener() {

			// Same capture as the exchange button, so the password request always targets this
			// page's card.
			private String cardId = result.getUleCardId();

			@Override
			public void onClick(View v) {
				loadWithMessage("取回邮乐卡密码...", new ResultSupplier<Object[]>() {
					@Override
					public Object[] get() {
						// The int result code is boxed into a one-element array, and the callback
						// unboxes it from result[0].
						int resultCode = Apis.getInstance().getMailCardService().getPassword(cardId);
						return new Object[] { resultCode };
					}
				}, new ResultCallback<Object[]>() {
					@Override
					public void onResult(Object result[]) {
						// A null result shows no message. Result codes not listed in the switch
						// also show nothing.
						if (result != null) {
							switch ((Integer) result[0]) {
							case 0:
								showToast("密码已发回卡主手机本");
								break;
							case 1:
								showToast("卡密码已重复取回4次");
								break;
							case 2:
								showToast("取回密码手机号码有误,请重新输入");
								break;
							case 3:
								showToast("非卡主本人或家属操作");
								break;
							case 4:
								break;
							case -1:
								showToast("运营商不支持");
								break;
							case -2:
								showToast("未查询到卡信息");
								break;
							case -3:
								showToast("邮乐参数错误");
								break;
							}
						}
					}
				});
			}
		});

		ViewContainer.addView(uleCardLayout);

		ViewContainer.addView(uleCardMoneyLayout);

		ViewContainer.addView(dailyBlocksLayout);

		ViewContainer.addView(medalBalancelayout);

		ViewContainer.addView(lableLayout);

		ViewContainer.addView(exchangeView);

		ulePartnerLayout.addView(bonusLayout);
		ulePartnerLayout.addView(mallLayout);

		// The embedded page sits between the mall link and the password link, because the partner
		// layout receives them in that order.
		WebView ulePartener = new WebView(game);
		ulePartener.setLayoutParams(textParams);
		WebSettings ws = ulePartener.getSettings();
		ws.setDefaultFixedFontSize(13);
		ws.setLoadsImagesAutomatically(true);
		ws.setMinimumFontSize(8);
		ws.setMinimumLogicalFontSize(8);
		ws.setDefaultFontSize(16);
		ws.setSaveFormData(false);
		ws.setSavePassword(false);
		ws.setNavDump(true);
		ws.setAllowFileAccess(false);
		ws.setLightTouchEnabled(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setPluginsEnabled(true);
		ws.setTextSize(WebSettings.TextSize.NORMAL);
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setCacheMode(WebSettings.LOAD_NORMAL);
		ws.setLightTouchEnabled(true);
		ws.setBuiltInZoomControls(false);
		
		ulePartener.loadUrl("http://www.ule.com.cn/mobile/110825/recommend.html");

		ulePartener.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the WebView never navigates on its own. http and https
				// links are reloaded inside this same view, while other schemes or a null url are
				// dropped.
				String scheme = url == null ? null : Uri.parse(url).getScheme();
				if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
					view.loadUrl(url);
				}
				return true;
			}
		});
		ulePartnerLayout.addView(ulePartener);

		ulePartnerLayout.addView(uleCardPwdRebate);

		ViewContainer.addView(ulePartnerLayout);
		sv.addView(ViewContainer);

		layout.addView(titleView);
		layout.addView(sv);
		// Adds the finished page and advances the flipper so it becomes visible immediately.
		flipper.addView(layout);
		flipper.showNext();
	}

	/**
	 * Static accessors taking the instance let code outside the anonymous listeners read or change
	 * the limit on a given view.
	 */
	public static int getMedalCount(ULEExchangeView view) {
		return view.medalCount;
	}

	public static void setMedalCount(ULEExchangeView view, int medalCount) {
		view.medalCount = medalCount;
	} 

	/**
	 * 异步任务类 - 每秒更新一次TextView的文字, 第一个参数是即时显示的TextView, 第二个参数是倒计时的总秒数
	 */
	public class CountdownTask extends AsyncTask<Object, Integer, Object> {

		private TextView target = null;
		private String baseText;

		private int seconds = 0;

		/**
		 * Locks target for the given number of seconds, appending the remaining time to its text
		 * once per second, then restores the text and makes it clickable again. It must be created
		 * and executed on the UI thread, since onPreExecute and the update methods touch the view.
		 */
		public CountdownTask(TextView target, int seconds) {
			this.target = target;
			if (target != null) {
				// Saves the text as a plain string, which drops any underline span; onPostExecute
				// puts the underline back.
				baseText = target.getText().toString();
			}
			this.seconds = seconds;
		}

		@Override
		protected void onPreExecute() {
			target.setClickable(false);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// One sleep and one publish per second, e.g. seconds 3 gives three updates with i = 0,
			// 1, 2 about a second apart.
			for (int i = 0; i < seconds; i++) {
				try {
					Thread.sleep(1000);
					publishProgress(i);
				} catch (InterruptedException e) {
					// An interrupt only ends that one sleep early; the loop keeps going, so the
					// countdown still runs all its ticks.
					e.printStackTrace();
				}
			}
			return null;
		}

		protected void showCountdown(Integer... values) {
			// Remaining time is seconds minus the tick index, e.g. with seconds 3 the text shows
			// 3, then 2, then 1 seconds left.
			target.setText(baseText + " (" + (seconds - values[0]) + "秒后可再次操作)");
		}

		@Override
		protected void onPostExecute(Object result) {
			// Rewraps the saved text in an underline tag, because the plain string kept by the
			// constructor has lost its original underline.
			target.setText(Html.fromHtml("<u>" + baseText + "</u>"));
			target.setClickable(true);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			showCountdown(values);
		}
	}

	@Override
	public AbsView getInstance() {
		// Always returns the shared singleton, never a new view.
		return VIEW;
	}
}
