/*
 * One charge point parsed from XML; its price is kept as text and converted only when asked.
 */
package cn.telvebex.gamebilling.model;

import cn.telvebex.sdk.xml.CommonXmlType;

/**
 * 计费点：消费码（后3位为计费点编号）、名称和价格（分）
 */
public class ChargePoint
{
	private String consumeCode;

	private String name;

	private String price;

	public static CommonXmlType getXmlType()
	{
		return new CommonXmlType("ChargePoint", ChargePoint.class);
	}

	public String getConsumeCode()
	{
		return consumeCode;
	}

	public String getName()
	{
		return name;
	}

	public String getPrice()
	{
		return price;
	}

	public int getPriceValue()
	{
		// Surrounding whitespace is tolerated, so " 600 " gives 600; non-numeric text throws
		// NumberFormatException and a null price throws NullPointerException.
		return Integer.parseInt(price.trim());
	}
}
