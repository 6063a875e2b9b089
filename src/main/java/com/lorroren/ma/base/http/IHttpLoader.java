/*
 * Base for loaders that send form requests through Volley: a subclass builds a Parameter, sets one
 * of the relative endpoint paths below as its URL, and passes it to one of two setPostRequest
 * overloads. Both overloads refuse the request when the parameter is null, its URL is blank, or
 * the app is flagged as logged out and the request is not marked as a login request. The future
 * overload queues under a tag for a caller that blocks on get(). The handler overload wraps the
 * reply in listeners that turn a logged-out code into a failure and clear the app's login state.
 * Subclasses supply the logging used for refused requests.
 */
package com.lorroren.ma.base.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.lorroren.ma.AppCache;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;

public abstract class IHttpLoader {

    /**
     * These paths are relative and getFullUrl returns the stored string unchanged as the Volley
     * URL, so any server address must be joined on before addRequestUrl is called.
     */
    protected final static String FIND_HISTORY_TRACK_LIST = "track/getTaskHistoryList.action";

    protected final static String FIND_ACTIVE_TRACK_LIST = "track/findActiveTrackList.action";

    // 用户登录
    protected final static String ATTEMPT_LOGIN = "account/login.action";
    // 用户注册
    protected final static String REGISTER_USER = "account/register.action";
    // 找回密码
    protected final static String REST_PWD = "account/resetPwd.action";
    // 修改密码
    protected final static String EDIT_PWD = "account/changePwd.action";
    // apply for volunteer
    protected final static String APPLY_VOLUNTEER = "volunteer/apply.action";

    // get volunteer phone code
    protected final static String GET_PHONE_CODE = "verify/getCode.action";

    // 广播列表
    protected final static String GET_BROAD_LIST = "broadcast/getList.action";
    // 留言列表
    protected final static String GET_COMMENT_LIST = "comment/getPageList.action";
    // 七牛 Token
    protected final static String GET_QN_TOKEN = "qnUpload/getToken.action";

    protected final static String GET_TAG_LIST = "tag/getList.action";

    protected final static String GET_MAIN_LIST = "task/getMainPageList.action";
    //任务分页列表
    protected final static String GET_TASK_PAGE_LIST = "task/getTaskPageList.action";
    //新闻列表
    protected final static String GET_NEWS_LIST = "news/getPageList.action";
    //新闻详情
    protected final static String GET_NEWS_DETAIL = "news/getDetail.action";
    //阅读新闻
    protected final static String VIEW_NEWS = "news/view.action";

    // 获取系统配置值
    protected final static String GET_SYS_VALUE = "systemConfig/findSystemValueByKey.action";

    protected final static String UPLOAD_CLIENT_POI = "track/uploadClientPositioning.action";
    //查询成员列表
    protected final static String GET_MEMBER_LIST = "task/getMemberList.action";

    /**
     * 查看志愿者任务详细信息
     */
    protected final static String GET_TASK_DETAIL_INFO = "task/getDetail.action";
    /**
     * 查看我的任务列表条数
     */
    protected final static String GET_MY_TASK_LIST = "task/getMyPageList.action";

    protected final static String GET_USER_DETAIL = "user/getDetail.action";
    //勋章信息
    protected final static String GET_PLATFORM_LIST = "task/getPlatformList.action";
    //完成任务，请求建议分页列表
    protected final static String GET_ADVICE_LIST = "task/getAdviceList.action";
    // 加入|退出任务
    protected final static String JOIN_QUIT_TASK = "task/joinQuit.action";
    //获取活动列表
    protected final static String GET_EVENT_LIST = "activity/getPageList.action";
    //加入｜退出活动
    protected final static String JOIN_QUIT_EVENT = "activity/joinQuit.action";
    //阅读活动
    protected final static String VIEW_EVENT = "activity/view.action";
    // 获取环信群
    protected final static String FIND_EASEMOB_GROUP = "easemob/findEasemobGroups.action";
    // 查询单个环信群成员
    protected final static String FIND_EASEMOB_GROUP_USER = "easemob/findEasemobUsers.action";
    // 添加环信群用户
    protected final static String ADD_EASEMOB_GROUP_USER = "easemob/addEasemobGroupUser.action";
    // 操作环信群用户(加入|退出)
    protected final static String OPT_EASEMOB_GROUP_USER = "easemob/delEasemobGroupUser.action";
    // 获取群详情
    protected final static String GET_GROUP_DETAIL = "friendgroup/getGroup.action";
    // 获取群成员列表
    protected final static String GET_GROUP_MEMBER = "friendgroup/findgroupMemberListV3.action";
    // 工卡等级信息
    protected static final String GET_MY_RANK = "point/getMyRank.action";
    // 工卡捐赠排行榜
    protected static final String GET_RANK_LIST = "point/getRankPageList.action";
    // 查询 活动详情
    protected static final String GET_EVENT_DETAIL = "activity/getDetail.action";
    // 获取图片列表
    protected static final String GET_IMAGE_LIST = "image/getImgList.action";

    protected static final String GET_POLICE_LIST = "task/getPoliceList.action";
    // 浏览量
    protected static final String INC_VIEW_TASK_NUM = "task/view.action";
    //用户反馈
    protected static final String SUBMIT_FEEDBACK = "feedback/submit.action";
    //更新用户信息 头像 和 昵称
    protected static final String UPDATE_USER_INFO = "user/update.action";

    protected static final String SUBMIT_COMMENT_WRITE = "comment/write.action";


    /**
     * Queues the request with the future as both listener and error listener, so the caller's
     * get() returns the parsed response or throws the Volley error. On a guard failure nothing is
     * queued and the future is failed with a VolleyError, so get() throws instead of waiting.
     */
    protected void setPostRequest(String tag, Parameter param, RequestFuture<MAResponse> future) {
        // The null check must come first because the later checks call methods on param.
        if (param == null) {
            showLog("@@@@@@@@@@@@@@==http request param is can't NULL==@@@@@@@@@@@@@@", null);
            future.onErrorResponse(new VolleyError("http request param is can't NULL"));
            return;
        } else if (StringUtils.isBlank(param.getFullUrl())) {
            showLog("@@@@@@@@@@@@@@==http request url is can't NULL==@@@@@@@@@@@@@@", null);
            future.onErrorResponse(new VolleyError("http request url is can't NULL"));
            return;
        } else if (!param.isLoginRequest() && MAApplication.getInstance().isLoginOut()) {
            showLog("====future=======have login out, pls login again!"+param.getFullUrl(), null);
            future.onErrorResponse(new VolleyError("have login out, pls login again!"));
            return;
        }

        MARequest request = new MARequest(param, future, future);
        // The tag is handed to HttpRequestManager with the request; the handler overload below
        // queues without one.
        HttpRequestManager.addRequest(request, tag);
    }

    /**
     * Unlike the future overload, a refused request here only logs and returns, so the handler
     * gets neither success nor fail and the caller is never told.
     */
    protected void setPostRequest(Parameter param, final HttpHandler handler) {
        if (param == null) {
            showLog("@@@@@@@@@@@@@@==http request param is can't NULL==@@@@@@@@@@@@@@", null);
            return;
        } else if (StringUtils.isBlank(param.getFullUrl())) {
            showLog("@@@@@@@@@@@@@@==http request url is can't NULL==@@@@@@@@@@@@@@", null);
            return;
        } else if (!param.isLoginRequest() && MAApplication.getInstance().isLoginOut()) {
            showLog("===post========have login out, pls login again! "+param.getFullUrl(), null);
            return;
        }

        MARequest request = new MARequest(param, new Response.Listener<MAResponse>() {
            @Override
            public void onResponse(MAResponse response) {
                // MARequest delivers null when the body was blank or not valid JSON; an empty
                // MAResponse is put in its place so the switch can read code, and the handler
                // receives that empty object rather than null.
                if(response == null) {
                    response = new MAResponse();
                }
                switch (response.code) {
                   // Setting the logged-out flag makes both overloads refuse every later non-login
                   // request; the cached login state is cleared and the handler fails with the
                   // localized need-login message.
                   case Constants.Code.LOGIN_OUT:
                       MAApplication.getInstance().setLoginOut(true);
                       AppCache.getInstance().setHaveLogin(false);
                        if (handler != null) {
                            handler.fail(new MAException(MAApplication.getContext().getString(R.string.need_login_again)));
                        }
                        break;
                    default:
                        // Every other code, including server-side error codes, goes to success, so
                        // the handler must check response.code itself.
                        if (handler != null) {
                            handler.success(response);
                        }
                        break;
               }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport and timeout errors become a fail carrying the localized network
                // message; only error.getCause() is kept, not the VolleyError itself.
                if (handler != null) {
                    handler.fail(new MAException(MAApplication.getContext().getString(R.string.network_fail), error.getCause()));
                }
            }
        });
        HttpRequestManager.addRequest(request);
    }

    /**
     * Called with a null throwable for each refused request; it is package-private, so
     * implementations must live in this package.
     */
    abstract void showLog(String msg, Throwable e);
}
