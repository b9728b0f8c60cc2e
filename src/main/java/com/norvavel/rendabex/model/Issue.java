/*
 * Groups one draw's standard and big prize lists with a list of Ticket objects, a date, an index
 * and an open flag.
 */
package com.norvavel.rendabex.model;

import java.io.Serializable;
import java.util.List;

public class Issue implements Serializable{
	private static final long serialVersionUID = -6921183489862624750L;
	
	public List<Gift> standardPrizes;
	
	public List<Gift> bigPrizes;
	
	public String date;
	
	public String pzDesc;
	
	public int index;
	
	public List<Ticket> myPrizes;
	
	public boolean isOpen;
}
