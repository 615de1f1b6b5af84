package com.calrevia.sdkbase.define;

import android.app.Activity;
import android.content.Intent;

/**
 * 定义支付处理接口，该接口在不同的渠道有不同的实现
 */
public interface Payment
{
	
	/**
	 * 支付SDK初始化
     * @param activity  Joyyou框架activity句柄
	 * @param parameter 渠道相关参数
	 */
	void init(Activity activity, String parameter);
	
	/**
	 * 支付状态监听回调
	 * @param activity 活动句柄
     * @param requestCode 请求码，渠道内定义
     * @param resultCode 返回码，渠道内定义
     * @param data 返回数据，渠道内定义
	 */
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	/**
	 * 重新连接到Service函数
	 * @param activity 活动句柄
	 */
	void reConnect(Activity activity);
	
	/**
	 * 请求商品
     * @param activity 活动句柄
	 * @param productId 商品ID
	 */
	void purchase(Activity activity, String productId, String extData);

	/**
	 * 请求商品
	 * @param activity 活动句柄
	 * @param productId 商品ID
	 */
	void purchase(Activity activity, String productId, int qty, String channel, String extData);
	
	/**
	 * 重新验证未确认的订单
	 */
	void reVerifyPurchas();

	/**
	 * 向渠道发送数据
	 * @param type 数值类型
	 * @param extData 数值内容
	 */
	void sendExtData(Activity activity, String type, String extData);

	/**
	 * 析构函数
	 */
	void onDestroy();	
}
