/*
 * Callback receiving an MAResponse on success or an MAException on failure.
 */
package com.lorroren.ma.base.http;

import com.lorroren.ma.base.MAException;

public interface HttpHandler {

	void success(MAResponse response);

	void fail(MAException ex);

}
