/*
 * Declares the game hall operations: server queries that return parsed SDK reader or request
 * objects, game and challenge flows started from an Activity with charge and retry callbacks, and
 * score submission. The PreCheck type that createPreCheck returns is the one sendChallenge and
 * acceptBattle take. The MessageBox from getMessages is the one BaseXmlReader fills from the
 * userinfo of each reply.
 */
package com.norvavel.rendabex.apis;

import android.app.Activity;

import com.rendabex.sdk.BindPhoneResult;
import com.rendabex.sdk.ActionCallback;
import com.rendabex.sdk.BillTransactionRequest;
import com.rendabex.sdk.StandingsRequest;
import com.rendabex.sdk.ChargeCompleteCallback;
import com.rendabex.sdk.CouponInfoReader;
import com.rendabex.sdk.CreditRequest;
import com.rendabex.sdk.UleCardInfoRequest;
import com.rendabex.sdk.GameDownListReader;
import com.rendabex.sdk.GetBattleListMoreRequest;
import com.rendabex.sdk.HistoryPrizeReader;
import com.rendabex.sdk.MedalStatusResponse;
import com.rendabex.sdk.MoreProductListReader;
import com.rendabex.sdk.PlayerInfo;
import com.rendabex.sdk.RetryCallback;
import com.rendabex.sdk.SubmitGoldCouponRequest;
import com.norvavel.rendabex.apis.cmds.GetPrizeInfo;
import com.norvavel.rendabex.apis.cmds.PreCheck;
import com.norvavel.rendabex.model.BattleInfo;
import com.norvavel.rendabex.model.Game;
import com.norvavel.rendabex.model.MessageBox;
import com.norvavel.rendabex.ui.AbsView;

import java.util.List;

public interface GameHallService {

    	/**
    	 * These queries return their results directly as SDK objects rather than through
    	 * callbacks.
    	 */
    	public MedalStatusResponse queryMedalStatus(String mobile);
    	public CreditRequest queryStandings(String battleId, String score, String time);
    	public CouponInfoReader getMyCoupons();
    	public HistoryPrizeReader getPrizeHistory(int issue);
    	public GetBattleListMoreRequest getBattleListMore();
    	
    	public boolean recoverPassword(String mobile);
    	public void startSingleGame(Activity parent);
		/**
		 * check is a PreCheck, such as the one createPreCheck builds from gold and fg costs.
		 */
		public void sendChallenge(Activity parent, String text, List<String> users,
				ActionCallback callback, String from, PreCheck check);
		
		/**
		 * startGame reports through a ChargeCompleteCallback and a RetryCallback. showDialog
		 * instead takes a ResultCallback of BindPhoneResult plus four currency strings.
		 */
		public void startGame(Activity parent, String battleId, int battleType, int vid, String from,
				ChargeCompleteCallback ChargeCompleteCallback, RetryCallback retryCallback, boolean isChallenge);
		public void showDialog(Activity parent, String battleId,
				int battleType, int vid, String from,
				AbsView.ResultCallback<BindPhoneResult> ChargeCompleteCallback,
				RetryCallback retryCallback, boolean isChallenge, String currency1,
				String currency2, String currency3, String currency4);
		/**
		 * Inside an implementation, the parameter named SystemConst obscures the SystemConst
		 * class. Its constants must therefore be reached by their full package name there.
		 */
		public void startChallengeWithBeans(Activity parent, String battleId,
				int battleType, int vid, String from,
				ChargeCompleteCallback ChargeCompleteCallback,
				RetryCallback retryCallback, boolean isChallenge, String SystemConst,
				String message, int beans);
		public void startChallengeWithProps(Activity parent, String battleId,
				int battleType, int vid, String from,
				ChargeCompleteCallback ChargeCompleteCallback,
				RetryCallback retryCallback, boolean isChallenge,
				int props);
     	
    	public String getUserId();
    	public SubmitGoldCouponRequest submitGoldCoupon(String code, String pzid, int type, int num);
    	public void acceptBattle(Activity activity, BattleInfo battle,
			String from, PreCheck check);
    	public BillTransactionRequest getChallengeList(String mobile, int medals);
    	public UleCardInfoRequest getUleCardInfo();
    	public Game getGamehallInfo();
        public StandingsRequest getStanding(String from);
		
		public MoreProductListReader getMoreProductList(int page, String from);
		/**
		 * Returns the cmds reader GetPrizeInfo, whose constructor already captures the current
		 * user id.
		 */
		public GetPrizeInfo getPrizeInfo(String cardType);
		public GameDownListReader getGameDownList(int labelId, int pageIndex);
		public BattleInfo getBattleInfo(String battleId);
		public MessageBox getMessages();
		/**
		 * The two costs, gold and fg, become the PreCheck that the challenge and accept methods
		 * take.
		 */
		public PreCheck createPreCheck(int cost_gold, int cost_fg);
		public PlayerInfo getHallInfo();
		public String getWeeklyPrize();
		public void submitScore(Activity activity, int score, String time);
		public void submitBattleScore(Activity activity, int score, String time);
    	
}
