/*
 * Customer progress status codes, with a label lookup and a mapping to a progress step from 1 to
 * 5. Codes 1 to 15 come in five groups of three, and getStep places a code by comparing it with
 * each group's last code. The negative codes and 101 to 103 are separate states that getStep keeps
 * on step 1.
 */
package com.selnorio.dev.constant;

import cn.taldeno.core.bean.BaseBean;

public class Status extends BaseBean {
    public static int STATUS_APPLY = -3;
    public static int STATUS_INVALIDATE = -2;
    public static int STATUS_UN_REG = -1;

    public static int STATUS_REG = 1;
    public static int STATUS_REG_UN_CHECKED = 2;
    public static int STATUS_REG_CHECKED = 3;

    public static int STATUS_DATE = 4;
    public static int STATUS_DATE_INVALITE = 5;
    public static int STATUS_DATE_VALITE = 6;

    public static int STATUS_PRE_BUY = 7;
    public static int STATUS_PRE_BUY_INVALIDATE = 8;
    public static int STATUS_PRE_BUY_VALIDATE = 9;

    public static int STATUS_BUY = 10;
    public static int STATUS_BUY_INVALIDATE = 11;
    public static int STATUS_BUY_VALIDATE = 12;

    public static int STATUS_DONE = 13;
    public static int STATUS_DONE_INVALIDATE = 14;
    public static int STATUS_DONE_VALIDATE = 15;

    //分配状态
    public static int STATUS_UN_ARRANGEMENT = 101;
    public static int STATUS_ARRANGEMENT = 102;
    public static int STATUS_DATE_REG = 103;

    public static String getStatusDesc(int status) {
        // Codes with no match, for example 0 or 16, return the empty string.
        String string = "";
        if (status == STATUS_UN_REG) {
            string = "未报备";
        } else if (status == STATUS_REG) {
            string = "已报备";
        } else if (status == STATUS_REG_CHECKED) {
            string = "已接收";
        } else if (status == STATUS_REG_UN_CHECKED) {
            string = "审核未通过";
        } else if (status == STATUS_DATE) {
            string = "预约到访";
        } else if (status == STATUS_DATE_INVALITE) {
            string = "到期未到访";
        } else if (status == STATUS_DATE_VALITE) {
            string = "已到访";
        } else if (status == STATUS_PRE_BUY) {
            string = "申请认筹";
        } else if (status == STATUS_PRE_BUY_INVALIDATE) {
            string = "未认筹";
        } else if (status == STATUS_PRE_BUY_VALIDATE) {
            string = "已认筹";
        } else if (status == STATUS_BUY) {
            string = "申请成交";
        } else if (status == STATUS_BUY_INVALIDATE) {
            string = "未成交";
        } else if (status == STATUS_BUY_VALIDATE) {
            string = "已成交";
        } else if (status == STATUS_DONE) {
            string = "申请结佣";
        } else if (status == STATUS_DONE_INVALIDATE) {
            string = "结佣未通过";
        } else if (status == STATUS_DONE_VALIDATE) {
            string = "已结佣";
        } else if (status == STATUS_INVALIDATE) {
            string = "无效客户";
        } else if (status == STATUS_APPLY) {
            string = "我的申诉";
        } else if (status == STATUS_UN_ARRANGEMENT) {
            string = "未分配";
        } else if (status == STATUS_ARRANGEMENT) {
            string = "已分配";
        } else if (status == STATUS_DATE_REG) {
            string = "已到访登记";
        }

        return string;
    }

    public static int getStep(int status) {
	// Codes up to 3, including the negative ones, stay on step 1, and so do codes above 15 such as
	// 101 to 103. Example: 8 is above 3 and above 6 but at most 9, so it gets step 3.
	int step = 1;
	if (status > STATUS_REG_CHECKED) {
	    if (status <= STATUS_DATE_VALITE) {
		step = 2;
	    } else if (status <= STATUS_PRE_BUY_VALIDATE) {
		step = 3;
	    } else if (status <= STATUS_BUY_VALIDATE) {
		step = 4;
	    } else if (status <= STATUS_DONE_VALIDATE) {
		step = 5;
	    }
	}
	return step;
    }
}
