package com.selnorio.dev.model;

import cn.taldeno.core.util.store.SharedPreferencesDTO;

import java.util.List;

// 案场助手 客户详情
public class Client extends SharedPreferencesDTO<Client>
{
	/**
	 * Identity in isSame is c_id alone, so two copies of one client may differ in every other
	 * field.
	 */
	private String c_id;
	private int c_agentuserid;
	private String c_agentusername;
	private String c_realestate_shop;
	private String c_realestate_user_name;
	private String c_realestate_user_credit;
	private String c_name;
	private String c_phone;
	private String c_phone2;
	private String c_desc;
	private String c_prjname;
	private int c_isread;
	private LogData c_log;
	private int c_status;// 客户状态01-背景调查，02-3分钟考试，03-弹框考试，04-在库，05-分配，06-带看，07-认筹，08-认购
	/**
	 * Holds a text form next to c_status. Nothing in this class keeps the two consistent.
	 */
	private String c_statusdesc;
	private int sex;// 0 男
	private String c_buy_status;
	private String c_buy_zongjia;
	private String c_buy_quyu;
	private String c_buy_huxing;
	
	private String c_addtime;
	
	private int c_xypj;
	private int c_visittime;
	
	/**
	 * c_oplog and c_log stay null until set, so callers must check them before use.
	 */
	private List<OpLogInfo> c_oplog;
	
	/**
	 * @return the c_id
	 */
	public String getC_id()
	{
		return c_id;
	}
	
	/**
	 * @param c_id
	 *            the c_id to set
	 */
	public void setC_id(String c_id)
	{
		this.c_id = c_id;
	}
	
	/**
	 * @return the c_name
	 */
	public String getC_name()
	{
		return c_name;
	}
	
	/**
	 * @param c_name
	 *            the c_name to set
	 */
	public void setC_name(String c_name)
	{
		this.c_name = c_name;
	}
	
	/**
	 * @return the c_phone
	 */
	public String getC_phone()
	{
		return c_phone;
	}
	
	/**
	 * @param c_phone
	 *            the c_phone to set
	 */
	public void setC_phone(String c_phone)
	{
		this.c_phone = c_phone;
	}
	
	/**
	 * @return the c_desc
	 */
	public String getC_desc()
	{
		return c_desc;
	}
	
	/**
	 * @param c_desc
	 *            the c_desc to set
	 */
	public void setC_desc(String c_desc)
	{
		this.c_desc = c_desc;
	}
	
	/**
	 * @return the c_isread
	 */
	public int getC_isread()
	{
		return c_isread;
	}
	
	/**
	 * @param c_isread
	 *            the c_isread to set
	 */
	public void setC_isread(int c_isread)
	{
		this.c_isread = c_isread;
	}
	
	/**
	 * @return the c_prjname
	 */
	public String getC_prjname()
	{
		return c_prjname;
	}
	
	/**
	 * @param c_prjname
	 *            the c_prjname to set
	 */
	public void setC_prjname(String c_prjname)
	{
		this.c_prjname = c_prjname;
	}
	
	@Override
	public boolean isSame(Client o)
	{
		// o's c_id is the receiver of equals. A null c_id on o throws NullPointerException, while
		// a null c_id on this returns false. A null o also throws.
		String aId = o.getC_id();
		String bId = this.getC_id();
		return aId.equals(bId);
	}
	
	/**
	 * @return the c_phone2
	 */
	public String getC_phone2()
	{
		return c_phone2;
	}
	
	/**
	 * @param c_phone2
	 *            the c_phone2 to set
	 */
	public void setC_phone2(String c_phone2)
	{
		this.c_phone2 = c_phone2;
	}
	
	/**
	 * @return the c_log
	 */
	public LogData getC_log()
	{
		return c_log;
	}
	
	/**
	 * @param c_log
	 *            the c_log to set
	 */
	public void setC_log(LogData c_log)
	{
		this.c_log = c_log;
	}
	
	/**
	 * @return the c_status
	 */
	public int getC_status()
	{
		return c_status;
	}
	
	/**
	 * @param c_status
	 *            the c_status to set
	 */
	public void setC_status(int c_status)
	{
		this.c_status = c_status;
	}
	
	/**
	 * @return the sex
	 */
	public int getSex()
	{
		return sex;
	}
	
	/**
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(int sex)
	{
		this.sex = sex;
	}
	
	/**
	 * @return the c_buy_status
	 */
	public String getC_buy_status()
	{
		return c_buy_status;
	}
	
	/**
	 * @param c_buy_status
	 *            the c_buy_status to set
	 */
	public void setC_buy_status(String c_buy_status)
	{
		this.c_buy_status = c_buy_status;
	}
	
	/**
	 * @return the c_buy_zongjia
	 */
	public String getC_buy_zongjia()
	{
		return c_buy_zongjia;
	}
	
	/**
	 * @param c_buy_zongjia
	 *            the c_buy_zongjia to set
	 */
	public void setC_buy_zongjia(String c_buy_zongjia)
	{
		this.c_buy_zongjia = c_buy_zongjia;
	}
	
	/**
	 * @return the c_buy_quyu
	 */
	public String getC_buy_quyu()
	{
		return c_buy_quyu;
	}
	
	/**
	 * @param c_buy_quyu
	 *            the c_buy_quyu to set
	 */
	public void setC_buy_quyu(String c_buy_quyu)
	{
		this.c_buy_quyu = c_buy_quyu;
	}
	
	/**
	 * @return the c_buy_huxing
	 */
	public String getC_buy_huxing()
	{
		return c_buy_huxing;
	}
	
	/**
	 * @param c_buy_huxing
	 *            the c_buy_huxing to set
	 */
	public void setC_buy_huxing(String c_buy_huxing)
	{
		this.c_buy_huxing = c_buy_huxing;
	}
	
	/**
	 * @return the c_statusdesc
	 */
	public String getC_statusdesc()
	{
		return c_statusdesc;
	}
	
	/**
	 * @param c_statusdesc
	 *            the c_statusdesc to set
	 */
	public void setC_statusdesc(String c_statusdesc)
	{
		this.c_statusdesc = c_statusdesc;
	}
	
	/**
	 * @return the c_addtime
	 */
	public String getC_addtime()
	{
		return c_addtime;
	}
	
	/**
	 * @param c_addtime
	 *            the c_addtime to set
	 */
	public void setC_addtime(String c_addtime)
	{
		this.c_addtime = c_addtime;
	}
	
	/**
	 * @return the phone with its last two characters masked
	 */
	public String getEncryPhone()
	{
		// Replaces the last two characters with "**". For example, "12345678" becomes "123456**",
		// and a two-character phone becomes just "**". A phone shorter than two characters throws
		// StringIndexOutOfBoundsException, and a null phone throws NullPointerException.
		return c_phone.substring(0,
						c_phone.length() - 2)
						+ "**";
	}
	
	/**
	 * @return the c_agentuserid
	 */
	public int getC_agentuserid()
	{
		return c_agentuserid;
	}
	
	/**
	 * @param c_agentuserid
	 *            the c_agentuserid to set
	 */
	public void setC_agentuserid(int c_agentuserid)
	{
		this.c_agentuserid = c_agentuserid;
	}
	
	/**
	 * @return the c_agentusername
	 */
	public String getC_agentusername()
	{
		return c_agentusername;
	}
	
	/**
	 * @param c_agentusername
	 *            the c_agentusername to set
	 */
	public void setC_agentusername(String c_agentusername)
	{
		this.c_agentusername = c_agentusername;
	}
	
	/**
	 * @return the c_realestate_shop
	 */
	public String getC_realestate_shop()
	{
		return c_realestate_shop;
	}
	
	/**
	 * @param c_realestate_shop
	 *            the c_realestate_shop to set
	 */
	public void setC_realestate_shop(String c_realestate_shop)
	{
		this.c_realestate_shop = c_realestate_shop;
	}
	
	/**
	 * @return the c_realestate_user_name
	 */
	public String getC_realestate_user_name()
	{
		return c_realestate_user_name;
	}
	
	/**
	 * @param c_realestate_user_name
	 *            the c_realestate_user_name to set
	 */
	public void setC_realestate_user_name(String c_realestate_user_name)
	{
		this.c_realestate_user_name = c_realestate_user_name;
	}
	
	/**
	 * @return the c_realestate_user_credit
	 */
	public String getC_realestate_user_credit()
	{
		return c_realestate_user_credit;
	}
	
	/**
	 * @param c_realestate_user_credit
	 *            the c_realestate_user_credit to set
	 */
	public void setC_realestate_user_credit(String c_realestate_user_credit)
	{
		this.c_realestate_user_credit = c_realestate_user_credit;
	}
	
	/**
	 * @return the c_oplog
	 */
	public List<OpLogInfo> getC_oplog()
	{
		return c_oplog;
	}
	
	/**
	 * @param c_oplog
	 *            the c_oplog to set
	 */
	public void setC_oplog(List<OpLogInfo> c_oplog)
	{
		this.c_oplog = c_oplog;
	}
	
	/**
	 * @return the c_xypj
	 */
	public int getC_xypj()
	{
		return c_xypj;
	}
	
	/**
	 * @param c_xypj
	 *            the c_xypj to set
	 */
	public void setC_xypj(int c_xypj)
	{
		this.c_xypj = c_xypj;
	}
	
	/**
	 * @return the c_visittime
	 */
	public int getC_visittime()
	{
		return c_visittime;
	}
	
	/**
	 * @param c_visittime
	 *            the c_visittime to set
	 */
	public void setC_visittime(int c_visittime)
	{
		this.c_visittime = c_visittime;
	}
}
