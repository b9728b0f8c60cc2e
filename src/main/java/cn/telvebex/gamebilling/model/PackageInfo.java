/*
 * One channel package entry, either created by the XML parser through the no-argument constructor
 * or built directly from an id and a name.
 */
package cn.telvebex.gamebilling.model;

import cn.telvebex.sdk.xml.CommonXmlType;

/**
 * 渠道包信息，ChPkgs.xml的元素
 */
public class PackageInfo
{
	private String packageId;

	private String packageName;

	private String channelId;

	private String aliasChannelId;

	/**
	 * Required by the parser, which instantiates the class with newInstance before it sets any
	 * fields.
	 */
	public PackageInfo()
	{
	}

	/**
	 * channelId and aliasChannelId stay null with this constructor.
	 */
	public PackageInfo(String packageId, String packageName)
	{
		this.packageId = packageId;
		this.packageName = packageName;
	}

	public static CommonXmlType getXmlType()
	{
		return new CommonXmlType("PackageInfo", PackageInfo.class);
	}

	public String getPackageId()
	{
		return packageId;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public String getChannelId()
	{
		return channelId;
	}

	public String getAliasChannelId()
	{
		return aliasChannelId;
	}
}
