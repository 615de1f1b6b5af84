/*
 * Wraps a server reply shaped as code, message and data, parsing it once in the constructor and
 * exposing the fields plus helpers that classify the code; toString returns the raw reply.
 */
package com.calrevia.sdkbase.define;

import com.calrevia.sdkbase.util.JoyLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK返回Http数据默认解析类
 * 
 */
public class HttpDataEntity
{
	public static final int NETWORK_ERROR = -1;
	public static final int SUCCESS = 200;
	public static final int NOT_LOGGED_IN = 8000;
	public static final int TOKEN_EXPIRED = 8001;
	public final static int TOKEN_EMPTY = 8002;
	public final static int PARMETERS = 8003;
	public final static int TOKEN_PARSE = 8004;
	public final static int DB_INSERT = 8005;
	public final static int ACCOUNT_HAS_BIND = 8006;
	public final static int	ACCOUNT_OR_PWD = 8007;
	public final static int	DB_DELETE = 8008;
	public final static int	ACCESS_DENIED = 8009;
	public final static int SERVER_REJECTED = 20001;

	/**
	 * Stays NETWORK_ERROR whenever the reply isn't JSON or has no integer code, so such replies
	 * read as network failures through isNetworkError.
	 */
	private int code = NETWORK_ERROR;
	private String message = "";
	private String data = "";
	private String originalString = "";
	
	public HttpDataEntity(String str)
	{
		this.originalString = str;
		try
		{
			JSONObject jo = new JSONObject(str);
			this.code = jo.getInt("code");
			this.message = jo.getString("message");
			// On Android, getString coerces the value to text, so a nested object or array arrives
			// as its JSON string for the caller to parse again.
			this.data = jo.getString("data");
		}
		catch (JSONException e)
		{
			JoyLogger.e(HttpDataEntity.class,"",e);
		}
	}
	
	/**
	 * 是否为token错误
	 * @return
	 */
	public boolean isTokenError()
	{
		// True only for the listed authentication-related codes; for example 8001 (TOKEN_EXPIRED)
		// gives true, while 8006 (ACCOUNT_HAS_BIND) and the default -1 give false.
		if (this.code == NOT_LOGGED_IN ||
			this.code == TOKEN_EXPIRED ||
			this.code == TOKEN_EMPTY ||
			this.code == TOKEN_PARSE ||
			this.code == ACCESS_DENIED ||
			this.code == SERVER_REJECTED ||
			this.code == ACCESS_DENIED)
			return true;
		
		return false;
	}
	
	/**
	 * 是否为网络连接错误
	 * @return
	 */
	public boolean isNetworkError()
	{
		return this.code == NETWORK_ERROR;
	}
	
	/**
	 * 获取错误码
	 * @return
	 */
    public int getCode()
	{
		return this.code;
	}
    
    /**
     * 获取错误信息
     * @return
     */
    public String getMessage()
	{
		return this.message;
	}
	
    /**
     * 获取成功或失败返回的实际匹配数据
     * @return
     */
    public String getData()
	{
		return this.data;
	}
    
    @Override
	public String toString()
	{
		return this.originalString;
	}
}
