/*
 * Records one ticket's id, number, draw time, amount, multiplier and state, with the ST_ constants
 * naming the state values.
 */
package com.norvavel.rendabex.model;

public class Ticket {
	public static final int ST_INCOMING = 0;
	public static final int ST_WIN = 1;
	public static final int ST_LOSE = 2;
	
	public String ticketId;
	
	public int state;
	
	public String drawTime;
	
	public String number;
	
	public int amount;
	
	public int multiplier;
}
