/*
 * Checked application exception that keeps its message and optional cause in protected fields, as
 * well as in Throwable itself.
 */
package com.lorroren.ma.base;

public class MAException extends  Exception{
	
	protected String exceptionMessage;
	protected Throwable reason;

	public MAException(String exceptionMessage) {
		super(exceptionMessage);
		this.exceptionMessage = exceptionMessage;
	}

	public MAException(String exceptionMessage, Throwable reason) {
		super(exceptionMessage, reason);
		this.exceptionMessage = exceptionMessage;
		this.reason = reason;
	}
	

}
