/*
 * Process-wide singleton for the game hall: init records the channel, builds the user client,
 * initialises it and, when online with a user id, requests the welcome text; static fields hold
 * shared player, push and pay-key state.
 */
package com.norvavel.rendabex.apis;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.rendabex.sdk.GameServerClient;
import com.rendabex.sdk.NetworkUtil;
import com.rendabex.sdk.SdkService;
import com.norvavel.rendabex.apis.cmds.GetWelcome;
import com.norvavel.rendabex.apis.cmds.GetWelcomePushInit;
import com.norvavel.rendabex.model.User;

/**
 * Entry of the game hall: holds the context, the services and the current player.
 */
public class Apis {
	public static User MYSELF;
	public static int mFreeCount = 3;
	public static String switch_push = "1";
	public static String OPEN_ID = "";
	public static BroadcastReceiver sendMessage1;
	public static final String MM_Pay_Port = "mm_pay_port";
	public static final String MM_Pay_Command = "mm_pay_command";
	public static final String MDO_Pay_Port = "mdo_pay_port";
	public static final String MDO_Pay_Command = "mdo_pay_command";
	public static final String CT_Pay_Port = "ct_pay_port";
	public static final String CT_Pay_Command = "ct_pay_command";
	public static final String UN_Pay_Port = "un_pay_port";
	public static final String UN_Pay_Command = "un_pay_command";

	private static Apis instance;
	private Context context;
	private SdkService userService;
	private GameHallServiceImpl gamehallService;
	private ChargeServiceImpl chargeService;
	private MailCardService mailCardService;
	private String channelId;
	/**
	 * Stays "0" here, since this class has no setter for it.
	 */
	private String paraValue = "0";
	private String isTomYXJDValue = "0";

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized Apis getInstance() {
		if (instance == null) instance = new Apis();
		return instance;
	}

	public static String getSDKVersion() {
		return SystemConst.VERSION;
	}

	public static String getGreet(Context context) {
		// Prefers GetWelcome's text, then GetWelcomePushInit's, then a fixed default; the context
		// argument is not used.
		if (GetWelcome.welcome != null) return GetWelcome.welcome;
		if (GetWelcomePushInit.welcome != null) return GetWelcomePushInit.welcome;
		return "欢迎来到游戏大厅";
	}

	/**
	 * Logs in (getuidv05) the first time, then fetches the welcome; debug &lt; 0 turns the log off. The hall's
	 * services are made once per application, so a battle under way survives a later init.
	 */
	public void init(Context ctx, int debug, String cpid, String gameId, String channelId, String version, boolean showError) {
		// A negative debug sets L.disable to true; zero or above sets it to false.
		L.disable = debug < 0;
		this.channelId = channelId;
		// Replaced on every init, unlike the services below.
		userService = new GameServerClient(ctx);
		// Compared by reference, so a second init from another activity of the same application
		// keeps the existing services.
		if (context != ctx.getApplicationContext()) {
			context = ctx.getApplicationContext();
			gamehallService = new GameHallServiceImpl(context);
			chargeService = new ChargeServiceImpl();
			mailCardService = new MailCardService();
		}
		userService.initialize(ctx, cpid, gameId, channelId, version, showError);
		// Skipped when offline or when getUserId is empty.
		if (NetworkUtil.isNetworkAvailable(ctx) && userService.getUserId().length() > 0) userService.getWelcome();
	}

	public Context getContext() {
		return context;
	}

	public String getChannelId() {
		return channelId;
	}

	public GameHallService getGamehallService() {
		return gamehallService;
	}

	public SdkService getUserService() {
		return userService;
	}

	public ChargeService getChargeService() {
		return chargeService;
	}

	public MailCardService getMailCardService() {
		return mailCardService;
	}

	public String getParaValue() {
		return paraValue;
	}

	public String getIsTomYXJDValue() {
		return isTomYXJDValue;
	}
}
