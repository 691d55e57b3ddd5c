/*
 * Callback that receives the CommonResultInfo of an API request.
 */
package com.selnorio.dev.ui.util;

import cn.taldeno.core.bean.common.CommonResultInfo;

/**
 * 接口请求回调方法
 *
 */
public interface CommonCallbackListener {

	public void callback(CommonResultInfo result);
}
