package com.lorroren.ma.domain.param;

/**
 * 登录、注册的返回结果
 */
public class LoginRegisterResp extends BaseResp {

    /**
     * 访问令牌，之后的请求都带上
     */
    private String ak;
    private String userId;
    /**
     * 志愿者状态 -1,1:不是志愿者 2:个人志愿者 3:组织志愿者
     */
    private int volunteerState;
    /**
     * 登录名和密码（md5），由客户端在登录成功后填入
     */
    private String loginName;
    private String password;

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getVolunteerState() {
        return volunteerState;
    }

    public void setVolunteerState(int volunteerState) {
        this.volunteerState = volunteerState;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
