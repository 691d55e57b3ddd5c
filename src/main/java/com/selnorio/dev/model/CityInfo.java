package com.selnorio.dev.model;

import cn.taldeno.core.util.store.SharedPreferencesDTO;

@SuppressWarnings("serial")
public class CityInfo extends SharedPreferencesDTO<CityInfo>
{
	/**
	 * Keep this value fixed so that instances serialized earlier can still be read back.
	 */
	private static final long serialVersionUID = -848818789722791210L;
	private String city_key;
	private String city_name;
	private String city_py;// 添加城市拼音
	private double city_lat;
	private double city_lng;

	public CityInfo()
	{
		

	}
	
	
	/**
	 * @return the city_py
	 */
	public String getCity_py()
	{
		return city_py;
	}


	/**
	 * @param city_py the city_py to set
	 */
	public void setCity_py(String city_py)
	{
		this.city_py = city_py;
	}


	/**
	 * 比较是否是同一个对象
	 */
	@Override
	public boolean isSame(CityInfo o)
	{
		// Identity is city_name alone. This throws NullPointerException if o is null or this
		// city_name is null. A null name on o gives false.
		String bId = o.getCity_name();
		String aId = this.getCity_name();
		return aId.equals(bId);
	}
	
	@Override
	public int hashCode()
	{
		// Hashes the same field equals compares, so the two stay consistent. It throws if
		// city_name is null. Changing city_name while the object sits in a hash collection makes
		// it unfindable.
		return this.city_name.hashCode();
	}
	
	/**
	 * 比较是否相同
	 */
	@Override
	public boolean equals(Object o)
	{
		// The same reference is equal even when city_name is null. Otherwise only city_name is
		// compared, and a null name on this side throws.
		if (this != o)
		{
			if (o == null || !(o instanceof CityInfo))
			{
				return false;
			}
			CityInfo v = (CityInfo) o;
			if (!this.city_name.equals(v.city_name))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * @return the city_key
	 */
	public String getCity_key()
	{
		return city_key;
	}
	
	/**
	 * @param city_key
	 *            the city_key to set
	 */
	public void setCity_key(String city_key)
	{
		this.city_key = city_key;
	}
	
	/**
	 * @return the city_name
	 */
	public String getCity_name()
	{
		return city_name;
	}
	
	/**
	 * @param city_name
	 *            the city_name to set
	 */
	public void setCity_name(String city_name)
	{
		this.city_name = city_name;
	}
	
	/**
	 * @return the city_lat
	 */
	public double getCity_lat()
	{
		return city_lat;
	}
	
	/**
	 * @param city_lat
	 *            the city_lat to set
	 */
	public void setCity_lat(double city_lat)
	{
		this.city_lat = city_lat;
	}
	
	/**
	 * @return the city_lng
	 */
	public double getCity_lng()
	{
		return city_lng;
	}
	
	/**
	 * @param city_lng
	 *            the city_lng to set
	 */
	public void setCity_lng(double city_lng)
	{
		this.city_lng = city_lng;
	}
	
}
