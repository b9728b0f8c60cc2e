/*
 * Holds one battle's state in public fields plus a list of participant entries. addEntry is the
 * only method that fills that list, building one inner BattleEntry per call. The constants give
 * fixed state and type values that callers compare against.
 */
package com.norvavel.rendabex.model;

import java.util.ArrayList;
import java.util.List;

public class BattleInfo {
	public static final String BATTLESTATE_UNKNOWN = "-1";
	public static final String BATTLESTATE_OVER = "00:00:00";
	public static final int BATTLETYPE_INVITE = 0;
	public static final int BATTLETYPE_RECEIVER = 1;
	
	public String battleId;
	public boolean isFinished;
	public List<BattleEntry> entries;
	public int maxPlayers;
	public int playerCount;
	public int currentRound;
	public String opponentName;
	public String opponentAvatar;
	public String opponentId;
	public int battleType;
	public String creatorName;
	public int creatorId;
	public String heroName = "无名英雄";
	public String startTime;
	public String endTime;
	public int winCount;
	public int loseCount;
	
	/**
	 * The list is created on the first call, so entries stays null until a participant is added.
	 * The isOnline argument is stored as the entry's isReady flag.
	 */
	public void addEntry(String userName, boolean isOnline, int score, String avatar) {
		if (entries == null) {
			entries = new ArrayList<BattleEntry>();
		}
		BattleEntry entry = new BattleEntry();
		entry.name = userName;
		entry.isReady = isOnline;
		entry.score = score;
		entry.avatar = avatar;
		entries.add(entry);
	}
	
	public class BattleEntry {
		public String name;
		public boolean isReady;
		public int score;
		public String avatar;
	}
}
