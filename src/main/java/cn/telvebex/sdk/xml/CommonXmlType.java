/*
 * Pairs an XML tag with the class the parser instantiates for it.
 */
package cn.telvebex.sdk.xml;

import java.util.ArrayList;

/**
 * 一种xml元素与解析出的类：元素的子元素按名称填入同名字段
 */
public class CommonXmlType
{
	public final String tag;

	public final Class<?> type;

	public CommonXmlType(String tag, Class<?> type)
	{
		this.tag = tag;
		this.type = type;
	}

	// 元素list解析为其子元素的列表
	public static CommonXmlType getXmlType()
	{
		// Lets a list element parse into an ArrayList that collects each child's value in order.
		return new CommonXmlType("list", ArrayList.class);
	}
}
