package com.selnorio.dev.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * Counts per shop, keyed by shopname. The three int fields read 0 when never set, so a zero count
 * looks the same as a missing one.
 */
public class AgentCountInfo extends BaseBean
{
	private String shopname;
	private int bbdata;
	private int dfdata;
	private int cjdata;
	
	/**
	 * @return the shopname
	 */
	public String getShopname()
	{
		return shopname;
	}
	
	/**
	 * @param shopname the shopname to set
	 */
	public void setShopname(String shopname)
	{
		this.shopname = shopname;
	}
	
	/**
	 * @return the bbdata
	 */
	public int getBbdata()
	{
		return bbdata;
	}
	
	/**
	 * @param bbdata the bbdata to set
	 */
	public void setBbdata(int bbdata)
	{
		this.bbdata = bbdata;
	}
	
	/**
	 * @return the dfdata
	 */
	public int getDfdata()
	{
		return dfdata;
	}
	
	/**
	 * @param dfdata the dfdata to set
	 */
	public void setDfdata(int dfdata)
	{
		this.dfdata = dfdata;
	}
	
	/**
	 * @return the cjdata
	 */
	public int getCjdata()
	{
		return cjdata;
	}
	
	/**
	 * @param cjdata the cjdata to set
	 */
	public void setCjdata(int cjdata)
	{
		this.cjdata = cjdata;
	}
	
}
