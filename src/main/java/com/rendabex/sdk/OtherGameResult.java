/*
 * Plain data holder for a count, a message and a list of OtherGameValue entries.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.model.OtherGameValue;

import java.util.List;

public class OtherGameResult {
	public int count;
	public String message;
	public List<OtherGameValue> otherGames;
}
