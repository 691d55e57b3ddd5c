package com.selnorio.dev.model;

import cn.taldeno.core.bean.BaseBean;

public class Photo extends BaseBean
{
	private String p_name;
	private String p_thumb;
	private String p_url;
	
	public Photo()
	{
		
	}
	
	/**
	 * Sets only the name and the full URL. p_thumb stays null until setP_thumb is called, as do
	 * all fields after the no-argument constructor.
	 */
	public Photo(String p_name, String p_url)
	{
		this.p_name = p_name;
		this.p_url = p_url;
	}
	
	/**
	 * @return the p_name
	 */
	public String getP_name()
	{
		return p_name;
	}
	
	/**
	 * @param p_name
	 *            the p_name to set
	 */
	public void setP_name(String p_name)
	{
		this.p_name = p_name;
	}
	
	/**
	 * @return the p_thumb
	 */
	public String getP_thumb()
	{
		return p_thumb;
	}
	
	/**
	 * @param p_thumb
	 *            the p_thumb to set
	 */
	public void setP_thumb(String p_thumb)
	{
		this.p_thumb = p_thumb;
	}
	
	/**
	 * @return the p_url
	 */
	public String getP_url()
	{
		return p_url;
	}
	
	/**
	 * @param p_url
	 *            the p_url to set
	 */
	public void setP_url(String p_url)
	{
		this.p_url = p_url;
	}
	
}
