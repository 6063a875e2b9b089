package com.lorroren.ma.domain.param;

/**
 * RPC请求基本响应类
 */
public class BaseResp {
}
