package com.calrevia.sdkbase.define;

import android.app.Activity;
import android.content.Intent;

/**
 * SDK父类，需要接收Activity返回结果的SDK继承此类
 */
public abstract class AbstractActivity extends AbstractSDKBase
{
	/**
	 * 在Activity.onActivityResult函数中调用此函数
	 */
	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
