/*
 * Mutable record of a player's level, title, totals, medals, rank, icon, description, active flag,
 * name and score.
 */
package com.rendabex.sdk;

public class PlayerInfo{
	public int level;
 	public String title;
 	public int total;
 	public int medal;
 	public int rank;
 	public String iconUrl;
 	public String description;
 	public boolean active;

	public String name; 
	public int score; 
}
