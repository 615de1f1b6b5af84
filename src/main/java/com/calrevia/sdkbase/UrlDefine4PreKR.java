/*
 * Supplies the endpoint addresses for the UrlDefine contract, building most of them by appending a
 * fixed path to one shared base address, so changing that one constant moves them all together.
 */
package com.calrevia.sdkbase;

public class UrlDefine4PreKR implements UrlDefine 
{
	/**
	 * Base prefix for every endpoint below except unBindUrl and webviweUrl, which return their own
	 * values.
	 */
	private static final String DOMAIN = "https://gateway-staging.example";
	/**
	 * 登录
	 */
	@Override
	public String loginUrl()
	{
		return DOMAIN + "/sdk/login";
	}
	
	/**
	 * 协议
	 */
	@Override
	public String aggrementUrl() 
	{
		return DOMAIN + "/#/protocol?type=1";
	}

	/**
	 * 内购
	 */
	@Override
	public String verifyPurchaseUrl() 
	{
		return DOMAIN + "/sdk/pay-check";
	}

	@Override
	public String bindUrl()
	{
		return DOMAIN + "/sdk/bind";
	}

	@Override
	public String unBindUrl() 
	{
		return "";
	}

	@Override
	public String switchUrl() 
	{
		return DOMAIN + "/sdk/switch";
	}

	@Override
	public String userInfoUrl()
	{
		return DOMAIN + "/sdk/user/info";
	}

	@Override
	public String getOrderUrl() 
	{
		return DOMAIN + "/sdk/pay-create";
	}

	@Override
	public String webviweUrl() 
	{
		return "https://portal.example";
	}
}
