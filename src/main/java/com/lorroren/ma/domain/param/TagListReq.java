/*
 * Sends tagType together with recurse. The one-argument constructor sets recurse to Recurse.YES
 * (1), and the other constructor takes it as given. Both fields are ints, so both always appear in
 * the parameter map.
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

public class TagListReq extends BaseReq {

	@HttpParamKV(key = "tagType")
	private int tagType;

	@HttpParamKV(key = "recurse")
	private int recurse;

	public TagListReq(int tagType) {
		this(tagType, Recurse.YES);
	}

	public TagListReq(int tagType, int recurse) {
		this.tagType = tagType;
		this.recurse = recurse;
	}

	public int getTagType() {
		return tagType;
	}

	public void setTagType(int tagType) {
		this.tagType = tagType;
	}

	public int getRecurse() {
		return recurse;
	}

	public void setRecurse(int recurse) {
		this.recurse = recurse;
	}

	public interface Recurse {
		int YES = 1;
		int NO = 2;
	}
}
