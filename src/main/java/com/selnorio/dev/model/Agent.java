package com.selnorio.dev.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * One entry of customer.getAgentList. userid is what Client.c_agentuserid holds and what
 * customer.fp receives as agent_userid; username is what Client.c_agentusername shows. pinyin
 * (the name spelt in pinyin) gives the letter under which the agent is listed.
 */
public class Agent extends BaseBean
{
	private int userid;
	private String username;
	private String phone;
	private String pinyin;
	
	public int getUserid()
	{
		return userid;
	}
	
	public String getUsername()
	{
		return username;
	}
	
	public String getPhone()
	{
		return phone;
	}
	
	/**
	 * @return the upper-case first letter of pinyin (or of username when pinyin is empty), or "#"
	 *         when that is not a letter A-Z
	 */
	public String getLetter()
	{
		String s = (pinyin != null && pinyin.length() > 0) ? pinyin : username;
		if (s != null && s.length() > 0) {
			char c = Character.toUpperCase(s.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
		}
		return "#";
	}
}
