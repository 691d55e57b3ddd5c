package com.selnorio.dev.model;

import cn.taldeno.core.bean.BaseBean;

import java.util.List;

public class User extends BaseBean
{
	private String userid;
	private String phone;
	private int roleid;
	private String city;
	private List<ProjectInfo> projectinfo;
	
	public String getUserid()
	{
		return userid;
	}
	
	public void setUserid(String userid)
	{
		this.userid = userid;
	}
	
	public String getPhone()
	{
		return phone;
	}
	
	public void setPhone(String phone)
	{
		this.phone = phone;
	}
	
	public int getRoleid()
	{
		return roleid;
	}
	
	public void setRoleid(int roleid)
	{
		this.roleid = roleid;
	}
	
	public String getCity()
	{
		return city;
	}
	
	public void setCity(String city)
	{
		this.city = city;
	}
	
	public List<ProjectInfo> getProjectinfo()
	{
		return projectinfo;
	}
	
	public void setProjectinfo(List<ProjectInfo> projectinfo)
	{
		this.projectinfo = projectinfo;
	}
	
}
