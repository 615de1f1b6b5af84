package com.calrevia.sdkbase.define;

import android.app.Activity;
import android.content.Context;

import com.calrevia.sdkbase.util.JoyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK父类，子类需实现其抽象函数
 */
public abstract class AbstractSDKBase 
{
	/**
	 * Subclasses fill this list with the function types they support; isTypeDefined only checks
	 * membership.
	 */
	protected List<String> functionList = new ArrayList<String>();
	protected CalreviaListener.SDKFuncListener joyCallback;

	/**
	 * 判断类型是否定义
	 * @param funcType 类型
	 * @return 返回结果
	 */
	public Boolean isTypeDefined(String funcType)
	{
		return functionList.contains(funcType);		
	}
	
	/**
	 * 初始化
	 */
	public void init(String sdkConfig, CalreviaListener.SDKFuncListener callback) 
	{
		// Stores the callback only and ignores sdkConfig; subclasses that override should call
		// this or joyCallback stays null.
		this.joyCallback = callback;
	};
	
	/**
	 * 指定类型发送目标内容
	 * @param type 类型
	 * @param content 数据
	 */
	public abstract void sendStringData(Activity activity, String type, String content);
	
	/**
	 * 指定类型发送目标内容
	 * @param type 类型
	 * @param content 数据
	 */
	public abstract void sendBytesData(Activity activity, String type, byte[] content);
	
	/**
	 * 获取指定类型的配置
	 * @param type 类型
	 * @param defaultValue 默认值
	 */
	public abstract String getSDKConfig(String type,String defaultValue);
	
	/**
	 * 在Activity.onCreate函数中调用此函数，部分SDK需要在OnCreate中初始化
	 * @param activity
	 */
	public abstract void onActivityCreate(Context activity);
	
	/**
	 * Logs under the concrete subclass, so entries show which SDK wrote them.
	 */
	protected void writeLog(String log)
	{
		JoyLogger.i(this.getClass(),log);
	}
	
	protected void writeError(String log)
	{
		JoyLogger.e(this.getClass(), log);
	}
}
