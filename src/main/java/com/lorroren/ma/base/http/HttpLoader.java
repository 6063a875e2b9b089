/*
 * Singleton that turns each app operation into a POST request. The constructor picks base URL
 * prefixes once, from the configured server type. Each endpoint method then writes prefix plus
 * path constant into the caller's Parameter, usually adds a request object, and hands it to the
 * inherited setPostRequest. Callers either pass an HttpHandler for callbacks, or a tag and a
 * Volley RequestFuture to wait on. The same prefixes also build image and share links, and
 * addRequest queues ready-made requests through HttpRequestManager under a tag.
 */
package com.lorroren.ma.base.http;

import com.android.volley.toolbox.RequestFuture;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.logger.Logger;
import com.lorroren.ma.domain.param.ActiveTrackListReq;
import com.lorroren.ma.domain.param.ApplyVolunteerReq;
import com.lorroren.ma.domain.param.BaseReq;
import com.lorroren.ma.domain.param.BaseSafeCloudReq;
import com.lorroren.ma.domain.param.CommentReq;
import com.lorroren.ma.domain.param.EasemobInfoReq;
import com.lorroren.ma.domain.param.EditMyPasswordReq;
import com.lorroren.ma.domain.param.EventDetailReq;
import com.lorroren.ma.domain.param.EventReq;
import com.lorroren.ma.domain.param.FeedbackReq;
import com.lorroren.ma.domain.param.GroupDetailReq;
import com.lorroren.ma.domain.param.GroupMemberReq;
import com.lorroren.ma.domain.param.HistoryTrackListReq;
import com.lorroren.ma.domain.param.ImageListReq;
import com.lorroren.ma.domain.param.JoinQuitEventReq;
import com.lorroren.ma.domain.param.LoginRegisterReq;
import com.lorroren.ma.domain.param.NewsDetailReq;
import com.lorroren.ma.domain.param.NewsReq;
import com.lorroren.ma.domain.param.PhoneCodeReq;
import com.lorroren.ma.domain.param.RankReq;
import com.lorroren.ma.domain.param.TagListReq;
import com.lorroren.ma.domain.param.TaskMemberOptReq;
import com.lorroren.ma.domain.param.TaskMemberReq;
import com.lorroren.ma.domain.param.TaskReq;
import com.lorroren.ma.domain.param.TaskViewReq;
import com.lorroren.ma.domain.param.UpdateUserInfoReq;
import com.lorroren.ma.domain.param.UploadClientPoiReq;
import com.lorroren.ma.domain.param.UserDetailReq;
import com.lorroren.ma.domain.param.ViewEventReq;
import com.lorroren.ma.domain.param.ViewNewsReq;
import com.lorroren.ma.domain.param.WriteCommentReq;
import com.lorroren.ma.utils.Constants;

public class HttpLoader extends IHttpLoader {

    private static final String TAG = "HttpLoader";
    public static final String REG_PROTOCOL = "http://app.example/pinganhuzhu/reg-protocol.html";

    /**
     * Base host, read only inside the DEV and CUSTOM branches to compose the other prefixes; it
     * stays empty for the other server types.
     */
    private String serverAddr = "";
    /**
     * Prefix for most endpoint methods; each appends its path constant directly, so the prefix
     * itself ends with a slash.
     */
    private String httpUrlPrefix = "";
    /**
     * Image host prefix for getImgFullUrl; it ends with a slash, so the stored image path is
     * appended as is.
     */
    private String imageUrlPrefix = "";
    /**
     * File-service prefix, used only by getQiniuToken and obtainSysConfigValue.
     */
    private String fileosUrlPrefix = "";
    /**
     * Full share page address; getShareFullUrl appends its query string to it.
     */
    private String shareUrlPrefix = "";
    /**
     * Prefix for the group, group-member, user-position and active-track calls.
     */
    private String safeCloudPrefix = "";


    /**
     * Runs once, on the first getInstance call. The server type is read only here, so changing it
     * later does not move the existing instance to other hosts.
     */
    private HttpLoader() {
        int serverType = MAApplication.getInstance().getServerType();
        switch (serverType) {
            // In this mode every prefix except images and share is built from serverAddr, so one
            // host value moves them all together.
            case Constants.ServerType.DEV:
                //测试公云
                serverAddr = "http://203.0.113.10:8080";
                imageUrlPrefix = "http://img-test.example/";
                httpUrlPrefix = serverAddr + "/commonweal/";
                safeCloudPrefix = serverAddr + "/safecloud/";
                fileosUrlPrefix = serverAddr + "/fileos/";
                shareUrlPrefix = "http://203.0.113.10:8090/commonwealshare/index.html";

                break;
            // Business calls and safe-cloud/file calls go to different hosts in this mode, so each
            // prefix is written out in full.
            case Constants.ServerType.ALPHA:
                //测试私云
                imageUrlPrefix = "http://img-test.example/";
                httpUrlPrefix = "http://203.0.113.10:8090/commonweal/";
                safeCloudPrefix = "http://203.0.113.20:8080/safecloud/";
                fileosUrlPrefix = "http://203.0.113.20:8080/fileos/";
                shareUrlPrefix = "http://203.0.113.10:8090/commonwealshare/index.html";
                break;
            case Constants.ServerType.RELEASE:
                //正式公云
                imageUrlPrefix = "http://img-pro.example/";
                httpUrlPrefix = "http://203.0.113.30/commonweal/";
                safeCloudPrefix = "http://203.0.113.30/safecloud/";
                fileosUrlPrefix = "http://203.0.113.40:8080/fileos/";
                shareUrlPrefix = "http://share.example/commonwealshare/index.html";
                break;
            // The meta-data value is cast to String, so a non-string value throws
            // ClassCastException; if getMetaData returns null, every prefix starts with the text
            // null.
            case Constants.ServerType.CUSTOM:
                //自定义服务器，地址取自清单的 MA_SERVER_ADDR
                serverAddr = (String) MAApplication.getInstance().getMetaData("MA_SERVER_ADDR");
                imageUrlPrefix = serverAddr + "/img/";
                httpUrlPrefix = serverAddr + "/commonweal/";
                safeCloudPrefix = serverAddr + "/safecloud/";
                fileosUrlPrefix = serverAddr + "/fileos/";
                shareUrlPrefix = serverAddr + "/commonwealshare/index.html";
                break;
            // An unknown server type leaves all prefixes empty, so each URL becomes just the bare
            // path constant or image path.
            default:
                break;
        }
        // Logger is set up with TAG once, when the singleton is created.
        Logger.init(TAG);
    }

    /**
     * Holder idiom: the JVM builds INSTANCE when this nested class is first loaded, which happens
     * on the first getInstance call, giving lazy construction that is thread-safe without locking.
     */
    private static class HttpLoaderHolder {
        private static final HttpLoader INSTANCE = new HttpLoader();
    }

    public static HttpLoader getInstance() {
        return HttpLoaderHolder.INSTANCE;
    }

    /**
     * Example: id "42" and type 3 give shareUrlPrefix + "?id=42&type=3"; id is appended as given,
     * without URL encoding.
     */
    public String getShareFullUrl(String id, int type) {
        StringBuilder sb = new StringBuilder(shareUrlPrefix);
        sb.append("?id=").append(id).append("&type=").append(type);
        return sb.toString();
    }

    /**
     * Implements the superclass's logging hook by passing the throwable and message to Logger.e.
     */
    @Override
    void showLog(String exceptionMsg, Throwable reason) {

        Logger.e(reason, exceptionMsg);
    }

    /**
     * Plain image URL: delegates with zero width and height, so no resize suffix is added.
     */
    public String getImgFullUrl(String imgUrl) {

        return getImgFullUrl(imgUrl, 0, 0);
    }

    public String getImgFullUrl(String imgUrl, int w, int h) {

        return getImgFullUrl(imgUrl, w, h, false);
    }

    /**
     * Example: "a.jpg", 100, 80, true gives imageUrlPrefix + "a.jpg-gray?imageView2/1/w/100/h/80".
     * The gray suffix goes on the path, ahead of the query string.
     */
    public String getImgFullUrl(String imgUrl, int w, int h, boolean isGray) {

        StringBuffer sb = new StringBuffer(256);
        sb.append(imageUrlPrefix).append(imgUrl);

        if (isGray) {

            sb.append("-gray");
        }
        // Both sides must be positive. If either is zero or negative, no resize query is added,
        // which is what the two shorter overloads rely on.
        if (w > 0 && h > 0) {

            sb.append("?imageView2/1/w/").append(w).append("/h/").append(h);
        }

        return sb.toString();
    }

    /**
     * The netHandler string becomes the request tag, so HttpRequestManager.cancelAll with the same
     * string cancels this request.
     */
    public void addRequest(MARequest mar, String netHandler) {
        HttpRequestManager.addRequest(mar, netHandler);
    }

    // 发起获取手机验证码的请求
    public void obtainPhoneCode(PhoneCodeReq phoneCodeReq, Parameter param, HttpHandler httpHandler) {

        // Every handler-style method below keeps this order: set the URL from a prefix and path
        // constant, add the request object, then post with the handler.
        param.addRequestUrl(httpUrlPrefix+GET_PHONE_CODE);
        param.addReqParam(phoneCodeReq);

        setPostRequest(param, httpHandler);
    }
    /**
     * Registration, login and password reset all take a LoginRegisterReq and differ only in the
     * path constant.
     */
    public void registerUser(LoginRegisterReq registerReq, Parameter param, HttpHandler httpHandler) {

        param.addRequestUrl(httpUrlPrefix+REGISTER_USER);
        param.addReqParam(registerReq);

        setPostRequest(param, httpHandler);
    }

    public void attemptLogin(LoginRegisterReq loginReq, Parameter param, HttpHandler httpHandler) {

        param.addRequestUrl(httpUrlPrefix+ATTEMPT_LOGIN);
        param.addReqParam(loginReq);

        setPostRequest(param, httpHandler);
    }
    public void restUserPwd(LoginRegisterReq restPwdReq, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(httpUrlPrefix+REST_PWD);
        param.addReqParam(restPwdReq);

        setPostRequest(param, httpHandler);
    }

    /**
     * Many calls come in two forms; this form adds a request object and reports through the
     * handler.
     */
    public void obtainUserDetail(UserDetailReq userDetailReq, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(httpUrlPrefix+GET_USER_DETAIL);
        param.addReqParam(userDetailReq);

        setPostRequest(param, httpHandler);
    }

    /**
     * Future form: no request object is added here, so the caller must already have filled param.
     * The tag goes to setPostRequest, and the caller reads the result from future.
     */
    public void obtainUserDetail(String tag, Parameter param, RequestFuture future) {
        param.addRequestUrl(httpUrlPrefix+GET_USER_DETAIL);

        setPostRequest(tag, param, future);
    }

    public void updateUserInfo(UpdateUserInfoReq updateUserInfoReq, Parameter param, HttpHandler httpHandler) {

        param.addRequestUrl(httpUrlPrefix+UPDATE_USER_INFO);
        param.addReqParam(updateUserInfoReq);

        setPostRequest(param, httpHandler);
    }

    /**
     * Tag list, in the same handler and future pair as user detail.
     */
    public void obtainTags(TagListReq tagListReq, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(httpUrlPrefix+GET_TAG_LIST);
        param.addReqParam(tagListReq);

        setPostRequest(param, httpHandler);
    }

    public void obtainTags(String tag, Parameter param, RequestFuture future) {
        param.addRequestUrl(httpUrlPrefix+GET_TAG_LIST);

        setPostRequest(tag, param, future);
    }

    /**
     * Advice, platform and police lists all take a TaskReq and differ only in the path constant.
     */
    public void obtainAdviceList(TaskReq taskReq, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(httpUrlPrefix+GET_ADVICE_LIST);
        param.addReqParam(taskReq);

        setPostRequest(param, httpHandler);
    }

    public void obtainAdviceList(String tag,Parameter param, RequestFuture future) {
        param.addRequestUrl(httpUrlPrefix+GET_ADVICE_LIST);

        setPostRequest(tag, param, future);
    }

    public void obtainPlatformList(TaskReq taskReq, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(httpUrlPrefix+GET_PLATFORM_LIST);
        param.addReqParam(taskReq);

        setPostRequest(param, httpHandler);
    }

    public void obtainPlatformList(String tag, Parameter param, RequestFuture future) {
        param.addRequestUrl(httpUrlPrefix+GET_PLATFORM_LIST);

        setPostRequest(tag, param, future);
    }

    public void obtainPoliceList(TaskReq taskReq, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(httpUrlPrefix+GET_POLICE_LIST);
        param.addReqParam(taskReq);

        setPostRequest(param, httpHandler);
    }

    public void obtainPoliceList(String tag, Parameter param, RequestFuture future) {
        param.addRequestUrl(httpUrlPrefix+GET_POLICE_LIST);

        setPostRequest(tag, param, future);
    }

    /**
     * Main task list; the my-task and nearby variants take the same TaskReq but use other paths.
     */
    public void obtainTaskList(TaskReq taskReq, Parameter param, HttpHandler httpHandler) {

        param.addRequestUrl(httpUrlPrefix+GET_MAIN_LIST);
        param.addReqParam(taskReq);

        setPostRequest(param, httpHandler);
    }

    public void obtainTaskList(String tag, Parameter param, RequestFuture future) {
        param.addRequestUrl(httpUrlPrefix+GET_MAIN_LIST);

        setPostRequest(tag, param, future);
    }


    public void obtainTaskDetailInfo(TaskReq taskReq, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(httpUrlPrefix+GET_TASK_DETAIL_INFO); // 获取任务单详细信息
        param.addReqParam(taskReq);

        setPostRequest(param, httpHandler);
    }

    /**
     * The caller's param must already hold the task identifiers, since nothing is added here
     * besides the URL.
     */
    public void obtainTaskDetailInfo(String tag, Parameter param, RequestFuture future) {
        param.addRequestUrl(httpUrlPrefix+GET_TASK_DETAIL_INFO);

        setPostRequest(tag, param, future);
    }

    // 获取我的任务
    public void obtainMyTaskList(TaskReq taskReq, Parameter param, HttpHandler httpHandler) {

        param.addRequestUrl(httpUrlPrefix+GET_MY_TASK_LIST);
        param.addReqParam(taskReq);

        setPostRequest(param, httpHandler);
    }

    public void obtainMyTaskList(String tag, Parameter param, RequestFuture future) {
        param.addRequestUrl(httpUrlPrefix+GET_MY_TASK_LIST);

        setPostRequest(tag, param, future);
    }

    /**
     * Nearby tasks have only the handler form; this path has no future overload.
     */
    public void obtainNearbyTaskList(TaskReq taskReq, Parameter param, HttpHandler httpHandler) {

        param.addRequestUrl(httpUrlPrefix+GET_TASK_PAGE_LIST);
        param.addReqParam(taskReq);

        setPostRequest(param, httpHandler);
    }

    /**
     * Member list of a task, in handler and future forms.
     */
    public void obtainTaskMemberList(TaskMemberReq req, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(httpUrlPrefix+GET_MEMBER_LIST);
        param.addReqParam(req);
        setPostRequest(param, httpHandler);
    }

    public void obtainTaskMemberList(String tag, Parameter param, RequestFuture future) {
        param.addRequestUrl(httpUrlPrefix+GET_MEMBER_LIST);
        setPostRequest(tag, param, future);
    }

    /**
     * Fire-and-forget: builds its own Parameter and passes a handler that ignores both outcomes,
     * so callers see neither result nor error.
     */
    public void incViewNum(TaskViewReq taskViewReq) {
        Parameter param = new Parameter();
        param.addReqParam(taskViewReq);
        param.addRequestUrl(httpUrlPrefix+INC_VIEW_TASK_NUM);
        setPostRequest(param, new HttpHandler() {
            @Override
            public void success(MAResponse response) {

            }

            @Override
            public void fail(MAException ex) {

            }
        });
    }

    /**
     * Image list; the future form below again leaves the request fields to the caller's param.
     */
    public void obtainImageList(ImageListReq req, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(httpUrlPrefix+GET_IMAGE_LIST);
        param.addReqParam(req);

        setPostRequest(param, httpHandler);
    }

    public void obtainImageList(String tag, Parameter param, RequestFuture future) {
        param.addRequestUrl(httpUrlPrefix+GET_IMAGE_LIST);
        setPostRequest(tag, param, future);
    }

    /**
     * From here on, the group and chat calls use safeCloudPrefix instead of httpUrlPrefix.
     */
    public void obtainEasemobGroups(EasemobInfoReq req, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(safeCloudPrefix+FIND_EASEMOB_GROUP);
        param.addReqParam(req);

        setPostRequest(param, httpHandler);
    }

    public void obtainEasemobGroups(String tag, Parameter param, RequestFuture future) {
        param.addRequestUrl(safeCloudPrefix+FIND_EASEMOB_GROUP);
        setPostRequest(tag, param, future);
    }

    public void obtainGroupDetail(GroupDetailReq req, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(safeCloudPrefix+GET_GROUP_DETAIL);
        param.addReqParam(req);

        setPostRequest(param, httpHandler);
    }

    public void obtainGroupDetail(String tag, Parameter param, RequestFuture future) {
        param.addRequestUrl(safeCloudPrefix+GET_GROUP_DETAIL);
        setPostRequest(tag, param, future);
    }

    public void obtainGroupMember(GroupMemberReq req, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(safeCloudPrefix+GET_GROUP_MEMBER);
        param.addReqParam(req);

        setPostRequest(param, httpHandler);
    }

    public void obtainGroupMember(String tag, Parameter param, RequestFuture future) {
        param.addRequestUrl(safeCloudPrefix+GET_GROUP_MEMBER);
        setPostRequest(tag, param, future);
    }

    /**
     * Finding, joining and leaving group users all take EasemobInfoReq and differ only in the path
     * constant; these three have no future form.
     */
    public void obtainEasemobUsers(EasemobInfoReq req, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(safeCloudPrefix+FIND_EASEMOB_GROUP_USER);
        param.addReqParam(req);

        setPostRequest(param, httpHandler);
    }

    public void joinEasemobGroups(EasemobInfoReq req, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(safeCloudPrefix+ADD_EASEMOB_GROUP_USER);
        param.addReqParam(req);

        setPostRequest(param, httpHandler);
    }

    public void exitEasemobGroups(EasemobInfoReq req, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(safeCloudPrefix+OPT_EASEMOB_GROUP_USER);
        param.addReqParam(req);

        setPostRequest(param, httpHandler);
    }

    /**
     * Position upload goes to the safe-cloud host, like the active-track query below.
     */
    public void uploadClientPoi(UploadClientPoiReq req, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(safeCloudPrefix+UPLOAD_CLIENT_POI);
        param.addReqParam(req);

        setPostRequest(param, httpHandler);
    }

    /**
     * Active tracks come from safeCloudPrefix while history tracks use httpUrlPrefix, so in the
     * ALPHA setup the two queries reach different hosts.
     */
    public void obtainActiveTrackList(ActiveTrackListReq req, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(safeCloudPrefix+FIND_ACTIVE_TRACK_LIST);
        param.addReqParam(req);
        setPostRequest(param, httpHandler);
    }

    public void obtainHistoryTrackList(HistoryTrackListReq req, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(httpUrlPrefix+FIND_HISTORY_TRACK_LIST);
        param.addReqParam(req);
        setPostRequest(param, httpHandler);
    }

    public void obtainHistoryTrackList(String tag, Parameter param, RequestFuture future) {
        param.addRequestUrl(httpUrlPrefix+FIND_HISTORY_TRACK_LIST);
        setPostRequest(tag, param, future);
    }

    /**
     * Volunteer application, password change and feedback are handler-only posts to httpUrlPrefix.
     */
    public void applyVolunteer(ApplyVolunteerReq applyVolunteerReq, Parameter param, HttpHandler httpHandler) {

        param.addRequestUrl(httpUrlPrefix+APPLY_VOLUNTEER);
        param.addReqParam(applyVolunteerReq);

        setPostRequest(param, httpHandler);
    }
    public void editMyPassword(EditMyPasswordReq editMyPasswordReq, Parameter param, HttpHandler httpHandler) {

        param.addRequestUrl(httpUrlPrefix+EDIT_PWD);
        param.addReqParam(editMyPasswordReq);

        setPostRequest(param, httpHandler);
    }
    public void submitFeedback(FeedbackReq feedbackReq, Parameter param, HttpHandler httpHandler) {

        param.addRequestUrl(httpUrlPrefix+SUBMIT_FEEDBACK);
        param.addReqParam(feedbackReq);

        setPostRequest(param, httpHandler);
    }
    public void turnoverTask(TaskMemberOptReq req, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(httpUrlPrefix+JOIN_QUIT_TASK);
        param.addReqParam(req);
        setPostRequest(param, httpHandler);
    }

    /**
     * Token request to the file service; it carries only a fresh BaseReq, with no caller-supplied
     * fields.
     */
    public void getQiniuToken(Parameter param, HttpHandler httpHandler) {

        param.addRequestUrl(fileosUrlPrefix+GET_QN_TOKEN);
        param.addReqParam(new BaseReq());
        setPostRequest(param, httpHandler);

    }

    /**
     * Builds its own Parameter. The keys string is added as a plain parameter alongside a
     * BaseSafeCloudReq, while the URL uses the file-service prefix.
     */
    public void obtainSysConfigValue(String keys, HttpHandler httpHandler) {
        Parameter param = new Parameter();

        param.addRequestUrl(fileosUrlPrefix+GET_SYS_VALUE);
        param.addParam("keys", keys);
        param.addReqParam(new BaseSafeCloudReq());
        setPostRequest(param, httpHandler);

    }

    /**
     * Adds only a default BaseReq; any other fields must already be in the caller's param.
     */
    public void obtainBoastList(Parameter param, HttpHandler httpHandler) {

        param.addRequestUrl(httpUrlPrefix+GET_BROAD_LIST);
        param.addReqParam(new BaseReq());
        setPostRequest(param, httpHandler);
    }

    /**
     * Creates its own Parameter, so callers cannot add extra fields to this request.
     */
    public void obtainMyRank(HttpHandler httpHandler) {
        Parameter param = new Parameter();

        param.addRequestUrl(httpUrlPrefix+GET_MY_RANK);
        param.addReqParam(new BaseReq());
        setPostRequest(param, httpHandler);
    }

    public void obtainRankList(RankReq req, Parameter param, HttpHandler httpHandler) {

        param.addRequestUrl(httpUrlPrefix+GET_RANK_LIST);
        param.addReqParam(req);
        setPostRequest(param, httpHandler);
    }

    /**
     * The news, comment and event calls below all use httpUrlPrefix and have handler forms only.
     */
    public void obtainNewsList(NewsReq req, Parameter param, HttpHandler httpHandler) {

        param.addRequestUrl(httpUrlPrefix+GET_NEWS_LIST);
        param.addReqParam(req);
        setPostRequest(param, httpHandler);
    }

    public void obtainNewsDetail(NewsDetailReq req, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(httpUrlPrefix+GET_NEWS_DETAIL);
        param.addReqParam(req);
        setPostRequest(param, httpHandler);
    }

    /**
     * Records a news view; unlike incViewNum, the caller supplies both the Parameter and the
     * handler.
     */
    public void addNewsView(ViewNewsReq req, Parameter param, HttpHandler httpHandler) {

        param.addRequestUrl(httpUrlPrefix+VIEW_NEWS);
        param.addReqParam(req);
        setPostRequest(param, httpHandler);
    }
    public void obtainCommentList(CommentReq req, Parameter param, HttpHandler httpHandler) {

        param.addRequestUrl(httpUrlPrefix+GET_COMMENT_LIST);
        param.addReqParam(req);
        setPostRequest(param, httpHandler);
    }
    public void submitComment(WriteCommentReq req, Parameter param, HttpHandler httpHandler) {

        param.addRequestUrl(httpUrlPrefix+SUBMIT_COMMENT_WRITE);
        param.addReqParam(req);
        setPostRequest(param, httpHandler);
    }

    public void obtainEventList(EventReq req, Parameter param, HttpHandler httpHandler) {

        param.addRequestUrl(httpUrlPrefix+GET_EVENT_LIST);
        param.addReqParam(req);
        setPostRequest(param, httpHandler);
    }

    public void obtainEventDetail(EventDetailReq req, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(httpUrlPrefix+GET_EVENT_DETAIL);
        param.addReqParam(req);
        setPostRequest(param, httpHandler);
    }
    public void joinQuitEvent(JoinQuitEventReq req, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(httpUrlPrefix+JOIN_QUIT_EVENT);
        param.addReqParam(req);
        setPostRequest(param, httpHandler);
    }
    /**
     * Event counterpart of addNewsView.
     */
    public void addEventView(ViewEventReq req, Parameter param, HttpHandler httpHandler) {
        param.addRequestUrl(httpUrlPrefix+VIEW_EVENT);
        param.addReqParam(req);
        setPostRequest(param, httpHandler);

    }


}
