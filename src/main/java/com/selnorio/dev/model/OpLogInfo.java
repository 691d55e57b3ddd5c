package com.selnorio.dev.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * One entry of Client.c_oplog. addtime is a String, so sorting or comparing entries depends on its
 * text format rather than on a parsed time.
 */
public class OpLogInfo extends BaseBean
{
	private String addtime;
	private String opusername;
	private String opcontent;
	
	/**
	 * @return the addtime
	 */
	public String getAddtime()
	{
		return addtime;
	}
	
	/**
	 * @param addtime
	 *            the addtime to set
	 */
	public void setAddtime(String addtime)
	{
		this.addtime = addtime;
	}
	
	/**
	 * @return the opusername
	 */
	public String getOpusername()
	{
		return opusername;
	}
	
	/**
	 * @param opusername
	 *            the opusername to set
	 */
	public void setOpusername(String opusername)
	{
		this.opusername = opusername;
	}
	
	/**
	 * @return the opcontent
	 */
	public String getOpcontent()
	{
		return opcontent;
	}
	
	/**
	 * @param opcontent
	 *            the opcontent to set
	 */
	public void setOpcontent(String opcontent)
	{
		this.opcontent = opcontent;
	}
	
}
