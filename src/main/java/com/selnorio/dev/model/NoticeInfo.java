/*
 * A bean for one notice: an int id, a title, a url, addtime as text, and content, each with a
 * getter and a setter. Unlike News, id is an int, so it stays 0 until set.
 */
package com.selnorio.dev.model;

import cn.taldeno.core.bean.BaseBean;

public class NoticeInfo extends BaseBean
{
	private int id;
	private String title;
	private String url;
	private String addtime;
	private String content;
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public String getAddtime()
	{
		return addtime;
	}
	
	public void setAddtime(String addtime)
	{
		this.addtime = addtime;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public void setContent(String content)
	{
		this.content = content;
	}
	
}
