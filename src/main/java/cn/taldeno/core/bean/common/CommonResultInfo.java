package cn.taldeno.core.bean.common;

import cn.taldeno.core.bean.BaseBean;

/**
 * The answer envelope: result (1 = success), msg, and data kept as its JSON text.
 */
@SuppressWarnings("serial")
public class CommonResultInfo extends BaseBean {

	private int result;
	private String msg;
	private String data;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}
}
