/*
 * A bean for one news item, with a getter and a setter per field. Every field, including id and
 * addtime, is kept as text. Comparing two items by id therefore compares strings, so "10" sorts
 * before "9"; callers that need numeric order must parse first.
 */
package com.selnorio.dev.model;

import cn.taldeno.core.bean.BaseBean;

public class News extends BaseBean
{
	private String id;
	private String title;
	private String addtime;
	private String source;
	private String pic;
	private String summary;
	private String content;
	
	public String getId()
	{
		return id;
	}
	
	public void setId(String id)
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
	
	public String getAddtime()
	{
		return addtime;
	}
	
	public void setAddtime(String addtime)
	{
		this.addtime = addtime;
	}
	
	public String getSource()
	{
		return source;
	}
	
	public void setSource(String source)
	{
		this.source = source;
	}
	
	public String getPic()
	{
		return pic;
	}
	
	public void setPic(String pic)
	{
		this.pic = pic;
	}
	
	public String getSummary()
	{
		return summary;
	}
	
	public void setSummary(String summary)
	{
		this.summary = summary;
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
