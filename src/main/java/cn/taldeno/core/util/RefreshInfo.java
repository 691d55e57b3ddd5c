package cn.taldeno.core.util;

import cn.taldeno.core.constant.CorePreferences;

/**
 * Paging state of a list: refresh true loads the first page again, false the next one; page is
 * the page asked for, avgpage the page size.
 */
public class RefreshInfo {

	public boolean refresh;
	public int page;
	private int avgpage = CorePreferences.avgpage;

	public int getAvgpage() {
		return avgpage;
	}

	public void setAvgpage(int avgpage) {
		this.avgpage = avgpage;
	}
}
