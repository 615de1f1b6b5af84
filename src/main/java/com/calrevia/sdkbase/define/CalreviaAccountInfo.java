/*
 * Parses an account JSON string into typed fields plus a list of nested channel bindings, and
 * keeps the raw text so toString returns exactly what was passed in. Each nested channel object is
 * serialized again and handed to ChannelInfo, which parses it the same way. Parse failures are
 * logged, not thrown, so a caller can get back an object whose later fields still hold their
 * defaults.
 */
package com.calrevia.sdkbase.define;

import com.calrevia.sdkbase.util.JoyLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据封装类
 */
public class CalreviaAccountInfo
{
	private String originalString;
	
	private int accountID;											//帐号ID
	private String accountName;										//显示的帐号名称
	private String email;											//邮箱地址
	private int channelID;											//渠道ID
	private boolean isGuest;		 								//是否游客
	private List<ChannelInfo> channelList;							//已绑定渠道

    /**
     * 构造函数
     * @param json
     */
    public CalreviaAccountInfo(String json)
    {
        this.originalString = json;

		// getInt, getString and getBoolean throw on a missing or mistyped key, which skips every
		// field after it; for example, if email is absent, channelID stays 0, isGuest stays false
		// and channelList stays null.
		try {
			JSONObject obj = new JSONObject(json);
			this.accountID = obj.getInt("account_id");
			this.accountName = obj.getString("account_name");
			this.email = obj.getString("email");
			this.channelID = obj.getInt("channel_id");
			this.isGuest = obj.getBoolean("is_guest");

			JSONArray array = obj.getJSONArray("channels");
			channelList = new ArrayList<ChannelInfo>();
			for(int i=0;i<array.length();i++)
			{
				JSONObject jo = array.getJSONObject(i);
				// Each element is turned back into a string so ChannelInfo can reuse its
				// string-parsing constructor.
				channelList.add(new ChannelInfo(jo.toString()));
			}
		} catch (JSONException e) {
			JoyLogger.e(CalreviaAccountInfo.class,"CalreviaAccountInfo()",e);
		}
    }

    /**
     * 帐号渠道绑定信息
     */
	public static class ChannelInfo
	{
		public String channelName;									//渠道名称
		public String userName;										//显示名称
		public boolean isBind;										//是否为绑定
		public int channelID;										//渠道类型
			
		public ChannelInfo(String json)
		{
			try {
				JSONObject obj = new JSONObject(json);
				this.channelID = obj.getInt("channel_id");
				this.channelName = obj.getString("channel_name");
				this.userName = obj.getString("user_name");
				this.isBind = obj.getBoolean("is_bind");
			} catch (JSONException e) {
				JoyLogger.e(ChannelInfo.class,"ChannelInfo()",e);
			}
		}
	}
	
	@Override
	public String toString()
	{
		return this.originalString;
	}
	
	public String getAccountName()
	{
		return this.accountName;
	}
	
	public String getEmail()
	{
		return this.email;
	}
	
	public int getChannelID()
	{
		return this.channelID;
	}
	
	public boolean isGuest()
	{
		return this.isGuest;
	}
	
	public List<ChannelInfo> getChannelList()
	{
		return this.channelList;
	}
}
