package com.selnorio.dev.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * The type of Client.c_log. Nothing reads its contents (the detail screen shows Client.c_oplog), so
 * it holds no fields; it only lets a Client with a c_log entry be copied and passed as an extra.
 */
public class LogData extends BaseBean
{
}
