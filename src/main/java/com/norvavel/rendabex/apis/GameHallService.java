package com.norvavel.rendabex.apis;

import android.app.Activity;

import com.rendabex.sdk.ActionCallback;
import com.rendabex.sdk.BillTransactionRequest;
import com.rendabex.sdk.BonusRequest;
import com.rendabex.sdk.ChargeCompleteCallback;
import com.rendabex.sdk.CouponInfoReader;
import com.rendabex.sdk.CreditRequest;
import com.rendabex.sdk.FriendListRequest;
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

import java.util.List;

public interface GameHallService {

    	public MedalStatusResponse getGameInfo(String uid);
    	public CreditRequest queryStandings(String gameCode, String id, String page);
    	public CouponInfoReader getHistory();
    	public HistoryPrizeReader getPrizeDetail(int type);
    	public GetBattleListMoreRequest getAdConfig();
    	
    	public boolean checkAccount(String uid);
    	public void startSingleGame(Activity parent);
		public void startChallenge(Activity parent, String gameCode, List<String> currentSelectedFriends,
				ActionCallback requestCallback, String from, PreCheck check);
		
		public void startGame(Activity parent, String battleId, int battleType, int vid, String from,
				ChargeCompleteCallback ChargeCompleteCallback, RetryCallback retryCallback, boolean isChallenge);
		public void startChallengeWithPay(Activity parent, String battleId,
				int battleType, int vid, String from,
				ChargeCompleteCallback ChargeCompleteCallback,
				RetryCallback retryCallback, boolean isChallenge, String currency1,
				String currency2, String currency3, String currency4);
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
    	public SubmitGoldCouponRequest queryMatches(String gameCode, String id, int from, int to);
    	public void startBattle(Activity activity, BattleInfo battleNoticeInfo,
			String exitBattleFrom, PreCheck check);
    	public BillTransactionRequest getChallengeList(String id, int type);
    	public FriendListRequest getScoreBoard();
    	public Game getCurrentGame();
        public BonusRequest getStanding(String gameCode);
		
		public MoreProductListReader getRecord(int page, String from);
		public GetPrizeInfo getPrizeInfo(String prizeLevel);
		public GameDownListReader getPageData(int labelId, int pageIndex);
		public BattleInfo getBattleInfo(String state);
		public MessageBox getMessageBox();
		public PreCheck buildPreCheck(int cost_gold, int cost_fg);
		public PlayerInfo getShareInfo();
    	
}
