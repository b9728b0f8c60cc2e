/*
 * Root object the XML parser builds from ConsumeCodeInfo.xml once getXmlType's entry is
 * registered; chargePoints is filled by reflection from the child element of the same name.
 */
package cn.telvebex.gamebilling.config;

import cn.telvebex.gamebilling.model.ChargePoint;
import cn.telvebex.sdk.xml.CommonXmlType;

import java.util.List;

/**
 * 计费点配置，ConsumeCodeInfo.xml的根元素
 */
public class ConsumeCodeInfo
{
	private List<ChargePoint> chargePoints;

	public static CommonXmlType getXmlType()
	{
		return new CommonXmlType("ConsumeCodeInfo", ConsumeCodeInfo.class);
	}

	public List<ChargePoint> getChargePoints()
	{
		return chargePoints;
	}
}
