package com.selnorio.dev.model;

import cn.taldeno.core.bean.BaseBean;

public class ProjectInfo extends BaseBean
{
	/**
	 * These are the values project_isok takes. An unset project_isok is 0, which equals
	 * PROJECT_BRING_NO_NEED as long as these fields keep their values.
	 */
	public static int PROJECT_BRING_NEED = 1;// 城市公司默认1其它公司0
	public static int PROJECT_BRING_NO_NEED = 0;
	
	private String prject_id;
	private String prject_name;
	private int project_isok;// 城市公司默认1其它公司0
	
	/**
	 * @return the prject_id
	 */
	public String getPrject_id()
	{
		return prject_id;
	}
	
	/**
	 * @param prject_id
	 *            the prject_id to set
	 */
	public void setPrject_id(String prject_id)
	{
		this.prject_id = prject_id;
	}
	
	/**
	 * @return the prject_name
	 */
	public String getPrject_name()
	{
		return prject_name;
	}
	
	/**
	 * @param prject_name
	 *            the prject_name to set
	 */
	public void setPrject_name(String prject_name)
	{
		this.prject_name = prject_name;
	}
	
	/**
	 * @return the project_isok
	 */
	public int getProject_isok()
	{
		return project_isok;
	}
	
	/**
	 * @param project_isok
	 *            the project_isok to set
	 */
	public void setProject_isok(int project_isok)
	{
		this.project_isok = project_isok;
	}
	
}
