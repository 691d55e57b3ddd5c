package com.selnorio.dev.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * One chart point per ymd. ymd is kept as a String, so ordering points depends on its text format.
 * Counts left unset read 0.
 */
public class ChartInfo extends BaseBean
{
	private String ymd;
	private int validnum;// 成交 有效
	private int visitnum;// 带看 不到访
	private int trannum;// 30 打卡
	
	/**
	 * @return the ymd
	 */
	public String getYmd()
	{
		return ymd;
	}
	
	/**
	 * @param ymd the ymd to set
	 */
	public void setYmd(String ymd)
	{
		this.ymd = ymd;
	}
	
	/**
	 * @return the validnum
	 */
	public int getValidnum()
	{
		return validnum;
	}
	
	/**
	 * @param validnum the validnum to set
	 */
	public void setValidnum(int validnum)
	{
		this.validnum = validnum;
	}
	
	/**
	 * @return the visitnum
	 */
	public int getVisitnum()
	{
		return visitnum;
	}
	
	/**
	 * @param visitnum the visitnum to set
	 */
	public void setVisitnum(int visitnum)
	{
		this.visitnum = visitnum;
	}
	
	/**
	 * @return the trannum
	 */
	public int getTrannum()
	{
		return trannum;
	}
	
	/**
	 * @param trannum the trannum to set
	 */
	public void setTrannum(int trannum)
	{
		this.trannum = trannum;
	}
	
}
