/*
 * Integer method codes using the same numbering as Volley's Request.Method, passed straight to the
 * Request constructor through Parameter.getMethod.
 */
package com.lorroren.ma.base.http;

public interface Method {
	/**
	 * Supported request methods.
	 */
	public static final int GET = 0;
	public static final int POST = 1;
	public static final int PUT = 2;
	public static final int DELETE = 3;
	public static final int HEAD = 4;
	public static final int OPTIONS = 5;
	public static final int TRACE = 6;
    public static final int PATCH = 7;
    /**
     * MIN_VALUE and MAX_VALUE bound the codes Parameter.getMethod accepts.
     */
    public static final int MIN_VALUE = GET;
    public static final int MAX_VALUE = PATCH;
}
