/*
 * Serializable record describing another game's listing: name, image, size, rating, download
 * address and count, and price.
 */
package com.norvavel.rendabex.model;

import java.io.Serializable;

public class OtherGameValue implements Serializable{

	private static final long serialVersionUID = -6168034262691737060L;
	public int otherGameValueID;
	public String otherGameValueName;
	public String otherGameValueImg; // 图片
	public String otherGameValueSize;
	public String otherGameValueSysinfo;
	public String otherGameValueStar;// 星级
	public String otherGameValueDownUrl;
	public String otherGameValueDownCount;
	// 是否免费
	public boolean otherGameValueisfree;
	public String otherGameValueprice;
	public int otherGameValueSort;
	public int otherGameValueLength;
	/**
	 * downstate starts as the string "0". Every other field keeps its Java default value.
	 */
	public String downstate = "0";
}
