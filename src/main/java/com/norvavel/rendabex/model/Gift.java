/*
 * Describes one prize with its cost and medal values. Winners are collected as inner GiftWinner
 * records that addWinner appends.
 */
package com.norvavel.rendabex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Gift implements Serializable {
	private static final long serialVersionUID = 4784312818993187302L;
	
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_BIGPRIZE = 1;
	public int amount;
	public int id;
	public String name;
	public int type;
	
	public int lottery_medal;
	public int exchange_medal;
	public int lottery_cost;
	public String pzDesc;
	public List<String> winids;
	
	public List<GiftWinner> winners;
	
	/**
	 * The winners list is created on the first call, so it stays null for a gift with no winners.
	 * Repeated calls append duplicate entries rather than merging them.
	 */
	public void addWinner(String winner, int prizeIndex, int round)
	{
		if (winners == null ) {
			winners = new ArrayList<GiftWinner>();
		}
		winners.add( new GiftWinner(winner, prizeIndex, round));
	}
	
	
	public class GiftWinner {
		public String winnerName;
		public int prizeIndex;
		public int round;
		
		
		public GiftWinner(String winnerName, int prizeIndex, int round)
		{
			this.winnerName = winnerName;
			this.prizeIndex = prizeIndex;
			this.round = round;
		}
	} 
	
}
