/*
 * Volley HurlStack subclass that opens every connection through OkHttp's OkUrlFactory, so requests
 * travel over the given OkHttpClient while HurlStack still builds the request and reads the
 * response.
 */
package com.lorroren.ma.base.http;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 使用OkHttp作为Volley的网络传输层
 */
public class OkHttpStack extends HurlStack {

    private final OkUrlFactory mFactory;

    public OkHttpStack(OkHttpClient client) {
        // Fails at construction instead of on the first request.
        if (client == null) {
            throw new NullPointerException("Client must not be null.");
        }
        mFactory = new OkUrlFactory(client);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return mFactory.open(url);
    }
}
