/*
 * Request that looks up user details by a key whose kind is chosen by queryType. There is no
 * no-argument constructor, so both values must be given at creation.
 */
package com.lorroren.ma.domain.param;

import com.lorroren.ma.base.http.HttpParamKV;

public class UserDetailReq extends BaseReq {
    /**
     * Sent under the key loginNames whichever query type is used.
     */
    @HttpParamKV(key = "loginNames")
    private String queryKey;

    @HttpParamKV(key = "type")
    private int queryType;

    public UserDetailReq(String queryKey, int queryType){
        this.queryKey = queryKey;
        this.queryType = queryType;
    }

    public String getQueryKey() {
        return queryKey;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    /**
     * Allowed values for queryType.
     */
    public static interface  QueryType{
        public static final int ID = 1;
        public static final int TEL = 2;
    }
}
