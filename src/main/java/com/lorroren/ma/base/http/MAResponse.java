/*
 * Holds the server's common reply envelope. Callers check state and code, and getData turns the
 * result JSON text into a typed object with fastjson.
 */
package com.lorroren.ma.base.http;

import com.alibaba.fastjson.JSON;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;

/**
 * 服务器统一返回格式 {code, state, message, result}
 */
public class MAResponse {

    /**
     * 100：登录失效，需要重新登录；未返回时为UNDEFINED
     */
    public int code = Constants.Code.UNDEFINED;

    /**
     * 0：成功，1：业务错误（message为提示信息）；未返回时为UNDEFINED
     */
    private int state = Constants.Status.UNDEFINED;

    /**
     * Text to show the user when state signals a business error.
     */
    private String message;

    /**
     * 业务数据的JSON文本（数组、对象或字符串）
     */
    private String result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * 把result解析成指定的对象，result为空时返回null
     */
    public <T> T getData(Class<T> clz) {
        // A blank result gives null without parsing. Otherwise fastjson binds the text to clz, and
        // malformed JSON makes parseObject throw to the caller.
        return StringUtils.isBlank(result) ? null : JSON.parseObject(result, clz);
    }
}
