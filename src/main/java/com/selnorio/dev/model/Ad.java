package com.selnorio.dev.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * Advertisement entry. ad_type is expected to hold TYPE_URL or TYPE_HOUSE_DETAIL. Nothing here
 * checks it, and an ad_type that is never set stays 0, which matches neither constant.
 */
public class Ad extends BaseBean
{
	
	/**
	 * These are the values compared against ad_type; keep them in step with the field's own
	 * comment.
	 */
	public static final int TYPE_URL = 1;// 网页地址
	public static final int TYPE_HOUSE_DETAIL = 2;// 楼盘详情，需要加载楼盘id
	
	private String ad_title;
	private String pic;
	private String ad_url;
	private int ad_type;// 1为网页地址,2为楼盘详情，需要加载楼盘id
	private String related;
	
	/**
	 * @return the ad_title
	 */
	public String getAd_title()
	{
		return ad_title;
	}
	
	/**
	 * @param ad_title
	 *            the ad_title to set
	 */
	public void setAd_title(String ad_title)
	{
		this.ad_title = ad_title;
	}
	
	/**
	 * @return the pic
	 */
	public String getPic()
	{
		return pic;
	}
	
	/**
	 * @param pic
	 *            the pic to set
	 */
	public void setPic(String pic)
	{
		this.pic = pic;
	}
	
	/**
	 * @return the ad_url
	 */
	public String getAd_url()
	{
		return ad_url;
	}
	
	/**
	 * @param ad_url
	 *            the ad_url to set
	 */
	public void setAd_url(String ad_url)
	{
		this.ad_url = ad_url;
	}
	
	/**
	 * @return the related
	 */
	public String getRelated()
	{
		return related;
	}
	
	/**
	 * @param related
	 *            the related to set
	 */
	public void setRelated(String related)
	{
		this.related = related;
	}
	
	/**
	 * @return the ad_type
	 */
	public int getAd_type()
	{
		return ad_type;
	}
	
	/**
	 * @param ad_type
	 *            the ad_type to set
	 */
	public void setAd_type(int ad_type)
	{
		this.ad_type = ad_type;
	}
	
}
