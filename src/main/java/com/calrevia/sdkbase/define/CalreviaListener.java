/*
 * Groups the result codes and callback interfaces the SDK uses to report login, account switching,
 * purchase, sharing, binding, order creation and account lookup outcomes. Most callbacks take a
 * ResultDefine plus a message, while GetOrderListener instead receives a raw int error and the
 * parsed HttpDataEntity.
 */
package com.calrevia.sdkbase.define;

public class CalreviaListener
{
	/**
	 * 返回码定义
	 */
	public enum ResultDefine
	{
		/**
		 * The numeric codes are set explicitly and jump from 3 to 1001, so value() and ordinal()
		 * differ after SDKLoginError; map an int back by comparing value(), not by indexing.
		 */
		SUCCESS(0),
		ERROR(1),
		CANCER(2),
		SDKLoginError(3),
		VERIFY_PURCHASE_ERROR(1001),
		NETWORK_ERROR(1002),
		SKUS_DETAILS_LIST_EMTPY(1003),
		ONESTORE_NEED_LOGIN(2001);

		private final int value;

		ResultDefine(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}
	
	/**
	 * 登录结果回调定义
	 */
	public interface LoginListener
	{
		/**
		 * 返回结果
		 * @param result 状态码
		 * @param msg 消息
		 */
		void onComplete(ResultDefine result, String msg);	
	}

	/**
	 * 帐号切换后产生的回调
	 */
	public interface SwitchListener
	{
		/**
		 * 返回结果
		 * @param result 状态码
		 * @param msg 消息
		 */
		void onComplete(ResultDefine result, String msg);
	}

	/**
	 * SDK回调定义
	 */
	public interface SDKFuncListener
	{
		void loginCallback(LoginDataEntity loginData);		//SDK登录回调
		void shareCallback(ResultDefine result, String msg);	//SDK分享回调
	}

	
	/**
	 * 支付结果响应定义
	 */
	public interface PurchaseListener
	{
		void onComplete(ResultDefine result, String msg);	
	}

	public interface ShareListener
	{
		void onComplete(ResultDefine result, String msg);
	}
	
	/**
	 * 获取到的订单命令
	 */
	public interface GetOrderListener
	{
		void onComplete(int error, String msg, HttpDataEntity data);
	}
	
	/**
	 * 绑定帐号结果回调函数
	 */
	public interface BindListener
	{
		void onComplete(ResultDefine result, String msg);
	}
	
	/**
	 * 获取帐号信息消息返回
	 */
	public interface GetAccountInfoListener
	{
		void onComplete(ResultDefine result, String msg);
	}
}
