/*
 * Volley request that sends a Parameter's form fields and turns the text reply into an MAResponse
 * with fastjson. The constructor takes method, URL, caching and retry settings from the Parameter;
 * getParams adds the client field when base parameters are enabled; parseNetworkResponse decodes
 * and parses the body; deliverResponse hands the result to the success listener.
 */
package com.lorroren.ma.base.http;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lorroren.ma.base.logger.Logger;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class MARequest extends Request<MAResponse> {
    private static final String TAG = "MARequest";
    private Parameter param;
    private Response.Listener<MAResponse> respListener;

    public MARequest(Parameter param, Response.Listener<MAResponse> respListener, Response.ErrorListener errListener) {
        super(param.getMethod(), param.getFullUrl(), errListener);
        this.setShouldCache(param.isShouldCache());
        // Volley's retry policy adds timeout times the multiplier on each retry, so with the
        // defaults of 2500 ms and one retry the first try waits 2500 ms and the retry 5000 ms.
        this.setRetryPolicy(new DefaultRetryPolicy(param.getTimeOut(), param.getRetryTime(), 1.0f));

        this.param = param;
        this.respListener = respListener;

        Logger.init(TAG);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // The field is written into the Parameter's own map, so it stays there after the request;
        // a repeated call overwrites the same key.
        if (param.needBaseParam()) {
            param.addParam("client", "3");
        }
        return param.getParams();
    }

    @Override
    protected Response<MAResponse> parseNetworkResponse(NetworkResponse response) {
        String retStr;
        try {
            retStr = new String(response.data, Constants.DEFAULT_CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            // If the configured charset name is rejected, the body is decoded with the platform
            // default charset.
            retStr = new String(response.data);
        }

        // 解析 JSON 串
        MAResponse mar = null;
		try {
            // A blank body or a parse exception leaves mar null, which is still returned as a
            // success, so listeners receive null.
            if(StringUtils.isNotBlank(retStr)) {	
                mar = JSON.parseObject(retStr, MAResponse.class);
            }
		} catch (Exception e) {
            Logger.e(e,"JSONStr to Object fail! str: %s", retStr);
		}

        //控制打印 日志
        if(Logger.isDebugEnabled()) {
            Logger.d("the response: %s\n%s?%s", retStr, this.param.getFullUrl(), ToolUtils.MapToStr(this.param.getParams()));
        }

        // Cache headers are parsed so that a request with shouldCache enabled can be stored by
        // Volley's cache.
        return Response.success(mar, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(MAResponse response) {
        if (respListener != null) {
            respListener.onResponse(response);
        }
    }
}
