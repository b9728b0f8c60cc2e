/*
 * Static map from tag to CommonXmlType that SdkUtil.parseElement consults.
 */
package cn.telvebex.sdk.xml;

import java.util.HashMap;
import java.util.Map;

/**
 * 已注册的xml类型，按元素名查找
 */
public class XmlTypeRegistry
{
	private static final Map<String, CommonXmlType> types = new HashMap<String, CommonXmlType>();

	public static void register(CommonXmlType type)
	{
		// Registering the same tag again replaces the earlier entry; find returns null for unknown
		// tags.
		types.put(type.tag, type);
	}

	public static CommonXmlType find(String tag)
	{
		return types.get(tag);
	}
}
