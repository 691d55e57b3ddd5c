/*
 * A bean for a login reply: a result code, a msg text and the User in data, each with a getter and
 * a setter.
 */
package com.selnorio.dev.model;

import cn.taldeno.core.bean.BaseBean;

public class LoginResultInfo extends BaseBean
{
	private int result;
	private String msg;
	private User data;
	
	public int getResult()
	{
		return result;
	}
	
	public void setResult(int result)
	{
		this.result = result;
	}
	
	public String getMsg()
	{
		return msg;
	}
	
	public void setMsg(String msg)
	{
		this.msg = msg;
	}
	
	public User getData()
	{
		return data;
	}
	
	public void setData(User data)
	{
		this.data = data;
	}
	
}
