/*
 * Holds a user's profile and game statistics. Its natural ordering puts friends first.
 */
package com.norvavel.rendabex.model;

import com.rendabex.sdk.ValueParser;

import java.util.List;

public class User implements Comparable {
	private static final String[] SEX_ARR = new String[]{"保密","女","男"};
	private static final String ISFRIEND = "1";
	public String userId;
	public String qq;
	public String sex;
	public String overseas;
	public String mobile;
	public String phone;
	public String name;
	public String school;
	public String company;
	public String totalScore;
	public String levelName;
	public String remark;
	
	public List<Ticket> outgoingTickets;
	public List<Ticket> incomingTickets;
	public int score;
	public int winCount;
	public int loseCount;
	public int level;
	
	public boolean isFriend;
	public String avatar;
	
	/**
	 * sex goes through ValueParser.toInt with default 0, and the result indexes SEX_ARR, so only
	 * the values 0 to 2 yield a label.
	 */
	public String getSex() {
		return SEX_ARR[ValueParser.toInt(sex, 0)];
	}

	/**
	 * Only the exact string "1" marks a friend. Null or any other value clears the flag.
	 */
	public void setFriend(String s) {
		if(ISFRIEND.equals(s))
			isFriend=true;
		else
			isFriend=false;
	}

	@Override
	public int compareTo(Object other) {
		return compareByFriend((User)other);
	}
	
	//good friends first
	public int compareByFriend(User another){
		if(this.isFriend==another.isFriend)
			return 0;
		return this.isFriend?-1:1;
	}
}
