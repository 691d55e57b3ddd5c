package com.selnorio.dev.model;

/**
 * One entry of SelectPopWindow: the key the caller acts on and the name shown.
 */
public class SelectItem
{
	private String key;
	private String name;
	
	public SelectItem(String key, String name)
	{
		this.key = key;
		this.name = name;
	}
	
	public String getKey()
	{
		return key;
	}
	
	public String getName()
	{
		return name;
	}
	
}
