/*
 * Sends the phone field under "loginName" and verifyType under its own name. verifyType is an int,
 * so the no-argument constructor still sends it, as "0".
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

public class PhoneCodeReq extends BaseReq {

	@HttpParamKV(key = "loginName")
	private String phone;

	@HttpParamKV(key = "verifyType")
	private int verifyType;

	public PhoneCodeReq() {
	}

    public PhoneCodeReq(String phone, int verifyType) {
        this.phone = phone;
        this.verifyType = verifyType;
    }

    public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getVerifyType() {
		return verifyType;
	}

	public void setVerifyType(int verifyType) {
		this.verifyType = verifyType;
	}

}
