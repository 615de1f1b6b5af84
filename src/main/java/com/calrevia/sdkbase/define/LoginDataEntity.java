/*
 * Carries the outcome of a channel SDK login to SDKFuncListener.loginCallback: either a failure
 * result with a message, or success with the user's identifiers. The fields have no setters and
 * default to empty strings, so getters on a failure object return empty text instead of null.
 */
package com.calrevia.sdkbase.define;

/**
 * SDK登录结果封装类
 */
public class LoginDataEntity
{
	
	/**
	 * Has no default, so every constructor sets it; the two success constructors fix it to SUCCESS
	 * with the message "success".
	 */
	private CalreviaListener.ResultDefine result ;//结果
	private String msg = "";					//消息
	private String userID = "";                 //SDK返回的uid
	private String token = "";                  //SDK返回的token
	private String tokenSecret = "";            //SDK返回的tokenSecret
	private String accountName = "";            //SDK返回的昵称
	private String email = "";                  //SDK返回的邮箱地址

	public LoginDataEntity(CalreviaListener.ResultDefine result, String msg)
	{
		this.result = result;
		this.msg = msg;
	}

	public LoginDataEntity(String userID, String token, String accountName, String email)
	{
		this.result = CalreviaListener.ResultDefine.SUCCESS;
		this.msg = "success";
		this.userID = userID;
		this.token = token;
		this.accountName = accountName;
		this.email = email;
	}

	/**
	 * Same as the four-argument form plus tokenSecret, which otherwise stays empty.
	 */
	public LoginDataEntity(String userID, String token, String tokenSecret, String accountName, String email)
	{
		this.result = CalreviaListener.ResultDefine.SUCCESS;
		this.msg = "success";
		this.userID = userID;
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.accountName = accountName;
		this.email = email;
	}

	public CalreviaListener.ResultDefine getResult()
	{
		return this.result;
	}

	public String getMsg()
	{
		return msg;
	}

	public String getUserID()
	{
		return this.userID;
	}

	public String getToken()
	{
		return this.token;
	}

	public String getTokenSecret()
	{
		return this.tokenSecret;
	}

	public String getAccountName()
	{
		return this.accountName;
	}

	public String getEmail()
	{
		return this.email;
	}
}
