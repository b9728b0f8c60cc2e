/*
 * Root object that the XML parser builds from ChPkgs.xml: getXmlType supplies the tag-to-class
 * entry to register, and the parser fills packageInfos by reflection.
 */
package cn.telvebex.gamebilling.config;

import cn.telvebex.gamebilling.model.PackageInfo;
import cn.telvebex.sdk.xml.CommonXmlType;

import java.util.List;

/**
 * 渠道包配置，ChPkgs.xml的根元素
 */
public class ChannelPackages
{
	private List<PackageInfo> packageInfos;

	public static CommonXmlType getXmlType()
	{
		return new CommonXmlType("ChannelPackages", ChannelPackages.class);
	}

	public List<PackageInfo> getPackageInfos()
	{
		return packageInfos;
	}
}
