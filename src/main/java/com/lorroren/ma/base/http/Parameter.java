/*
 * Holds one request's settings for MARequest: form fields in params, and the URL, method code and
 * base-parameter flag as strings in reqFeatures, plus cache, retry and timeout values. A new
 * instance defaults to POST, base parameters on, no caching, one retry and a 2500 ms timeout. The
 * feature getters parse the stored strings back and fall back to defaults on missing or bad
 * values.
 */
package com.lorroren.ma.base.http;

import com.lorroren.ma.domain.param.BaseReq;
import com.lorroren.ma.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class Parameter {

	private Map<String, String> reqFeatures = null;
	private Map<String, String> params = null;

	private boolean shouldCache = false; // 是否可以缓存
	private int retryTime = 1; // 最多重试的次数
	private int timeOut = 2500; // 每次超时的时间

    /**
     * 是否为登录请求
     */
    private boolean isLoginRequest = false;

	public Parameter() {
		params = new HashMap<String, String>();
		reqFeatures = new HashMap<String, String>();

		reqFeatures.put(NEED_BASE_PARAM, String.valueOf(1));// 默认添加系统参数
		reqFeatures.put(HTTP_METHOD_TYPE, String.valueOf(Method.POST));

		shouldCache = false;
		retryTime = 1;
		timeOut = 2500;
	}

	/**
	 * Entries from the request object overwrite any fields already present under the same keys.
	 */
	public Parameter addReqParam(BaseReq req) {
		params.putAll(req.trans2Map());
		return this;
	}

	private static final String HTTP_URL = "HTTP_URL";

	public Parameter addRequestUrl(String httpUrl) {
		reqFeatures.put(HTTP_URL, httpUrl);
		return this;
	}

    public void setLoginRequest() {
        this.isLoginRequest = true;
    }

    public boolean isLoginRequest() {
        return this.isLoginRequest;
    }

	public Parameter addParam(String key, String v) {
		params.put(key, v);
		return this;
	}

	public Parameter addParam(String key, int v) {
		params.put(key, String.valueOf(v));
		return this;
	}

	/**
	 * Values are kept as strings, so setMethod stores 1 as "1" and getMethod must parse it back.
	 */
	private void addFeature(String key, String v) {
		reqFeatures.put(key, v);
	}

	public void setMethod(int method) {
		addFeature(HTTP_METHOD_TYPE, String.valueOf(method));
	}

	/**
	 * 是否需要基本参数, 默认需要封装基本参数到请求中
	 */
	public void setNeedBaseParam(boolean need) {
		addFeature(NEED_BASE_PARAM, need ? "1" : "0");
	}

	public void delParam(String key) {
		params.remove(key);
	}

	public void delFeature(String key) {
		reqFeatures.remove(key);
	}

	public void clearParamsAll() {
		params.clear();
	}

	public Map<String, String> getParams() {
		return this.params;
	}

	public String getParamsValue(String key) {
		return params.get(key);
	}

	public Map<String, String> getReqFeatures() {
		return this.reqFeatures;
	}

	public String getReqFeaturesValue(String key) {
		return reqFeatures.get(key);
	}

	public static final String NEED_BASE_PARAM = "NEED_BASE_PARAM";

	// 是否需要基本参数
	public boolean needBaseParam() {
		String v = getReqFeaturesValue(NEED_BASE_PARAM);
		// Only the exact string "0" turns base parameters off; a missing key, blank value, "1" or
		// any other text leaves them on.
		return StringUtils.isNotBlank(v) && StringUtils.equals("0", v) ? false: true;
	}

	public static final String HTTP_METHOD_TYPE = "HTTP_METHOD_TYPE";
	
	public int getMethod() {
		String m = getReqFeaturesValue(HTTP_METHOD_TYPE);
		if(StringUtils.isNotBlank(m)) {
			try {
				int mv = Integer.parseInt(m);
				// A code outside 0 to 7, such as "9", or text that is not a number falls through
				// to POST.
				if(mv >= Method.MIN_VALUE && mv <= Method.MAX_VALUE) {
					return Integer.parseInt(m);
				}
			} catch (Exception e) {}
		}
		return Method.POST;
	}

	public void SetShouldCache(boolean cache) {
		shouldCache = cache;
	}

	public boolean isShouldCache() {
		return shouldCache;
	}

	public int getRetryTime() {
		return retryTime;
	}

	public void setRetryTime(int retryTime) {
		this.retryTime = retryTime;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	/**
	 * Returns null until addRequestUrl is called, which IHttpLoader's blank check treats as a
	 * missing URL.
	 */
	public String getFullUrl() {
		return getReqFeaturesValue(HTTP_URL);
	}
}
