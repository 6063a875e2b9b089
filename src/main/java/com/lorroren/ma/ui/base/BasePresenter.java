/*
 * Base class for presenters that runs login and the data loading that follows it.
 * doSomethingOfLoginSuccess stores the session in AppCache, then runs the tag and user-detail
 * loads in parallel as Bolts tasks. When both have finished, whether they succeeded or failed, it
 * loads the user's ongoing tasks and logs into the Easemob chat server. Ongoing tasks pass from
 * obtainMyJoinAllOfGoing to getEasemobGroupIds, which attaches Easemob group ids, stores the
 * result in AppCache and posts MA_JOIN_TASK_CHANGE. Background loads block on a Volley
 * RequestFuture inside Task.callInBackground and report their outcome through a
 * TaskCompletionSource.
 */
package com.lorroren.ma.ui.base;

import android.util.Log;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.toolbox.RequestFuture;
import com.lorroren.ma.AppCache;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.EasemobGroupInfoPO;
import com.lorroren.ma.domain.EasemobUserInfoPO;
import com.lorroren.ma.domain.JoinGroupInfoVO;
import com.lorroren.ma.domain.TagInfoPO;
import com.lorroren.ma.domain.TaskInfoPO;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.EasemobGroupInfoDao;
import com.lorroren.ma.domain.db.EasemobUserInfoDao;
import com.lorroren.ma.domain.db.GroupInfoDao;
import com.lorroren.ma.domain.db.TagInfoDao;
import com.lorroren.ma.domain.db.TaskInfoDao;
import com.lorroren.ma.domain.param.EasemobInfoReq;
import com.lorroren.ma.domain.param.GroupDetailResp;
import com.lorroren.ma.domain.param.GroupInfoVO;
import com.lorroren.ma.domain.param.LoginRegisterReq;
import com.lorroren.ma.domain.param.LoginRegisterResp;
import com.lorroren.ma.domain.param.TagListReq;
import com.lorroren.ma.domain.param.UserDetailReq;
import com.lorroren.ma.msg.SystemEvent;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;
import com.lorroren.ma.widget.tagview.Tag;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.EasemobHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter {

    /**
     * Protected so subclasses reuse these DAOs; each presenter instance creates its own set in the
     * constructor.
     */
    protected EasemobUserInfoDao easemobUserInfoDao;
    protected TagInfoDao tagInfoDao;
    protected TaskInfoDao taskInfoDao;
    protected EasemobGroupInfoDao easemobGroupInfoDao;
    protected GroupInfoDao groupInfoDao;

    public  BasePresenter()
    {
        this.easemobUserInfoDao = new EasemobUserInfoDao();
        this.tagInfoDao = new TagInfoDao();
        this.taskInfoDao = new TaskInfoDao();
        this.easemobGroupInfoDao = new EasemobGroupInfoDao();
        this.groupInfoDao = new GroupInfoDao();
    }

    /**
     * Builds the login request from the name, password and optType, marks the Parameter as a login
     * request, and leaves the reply to the handler.
     */
    public void attemptLogin(String userName, String pwd,int loginType, HttpHandler handler){
        LoginRegisterReq loginReq = new LoginRegisterReq();
        loginReq.setLoginName(userName);
        loginReq.setPassword(pwd);
        loginReq.setOptType(loginType);
        Parameter params = new Parameter();
        params.setLoginRequest();
        HttpLoader.getInstance().attemptLogin(loginReq,params,handler);
    }

    /**
     * Same as the four-argument overload with loginType 0.
     */
    public void attemptLogin(String userName, String pwd, HttpHandler handler){
        attemptLogin(userName, pwd, 0, handler);
    }

    /**
     * Does nothing when no current user id is cached. Otherwise it reads the stored Easemob
     * credentials from the DAO and logs in with them. A failed DAO lookup is dropped silently, and
     * a failed login is only logged.
     */
    private void loginChatServer(){
        String curUserId = AppCache.getInstance().getCurrentUserId();
        if(!StringUtils.isBlank(curUserId)) {
            easemobUserInfoDao.getEasemobUserInfo(curUserId, new CallBack<EasemobUserInfoPO>() {
                @Override
                public void onSuccess(EasemobUserInfoPO object) {
                    final String username = object.getEasemobId();
                    String userPwd = object.getEasemobPwd();
                    EMChatManager.getInstance().login(username, userPwd, new EMCallBack() {//回调
                        @Override
                        public void onSuccess() {
                            // On login success, the listener setup, group and conversation loading
                            // and profile save run on a new thread instead of the callback's
                            // thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    EasemobHelper.getInstance().setCurrentUserName(username);
                                    EasemobHelper.getInstance().registerGroupAndContactListener();
                                    EMGroupManager.getInstance().loadAllGroups();
                                    EMChatManager.getInstance().loadAllConversations();
                                    // Posted only after conversations are loaded, so receivers of
                                    // the unread-count event see the loaded conversations.
                                    EventBus.getDefault().post(new SystemEvent(Constants.SysMsgType.MA_CHAT_UNREAD_NUM_CHANGE));
                                    // Reads the user info that asyncLoadCurUserInfoData saved;
                                    // doSomethingOfLoginSuccess starts this method only after that
                                    // load has finished.
                                    UserInfoPO po = AppCache.getInstance().getCurUserInfo();
                                    EasemobHelper.getInstance().getUserProfileManager().asyncSaveCurrentUserInfo(po);
                                }
                            }).start();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            Log.d("BasePresenter", "login easemob server fail! code:" + code + ", msg:" + msg);
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }
                    });
                }

                @Override
                public void onFail(MAException e) {

                }
            });
        }
    }



    /**
     * Returns null for null input. Hidden tags are skipped and index counts only the shown ones,
     * so positions stay contiguous: [A shown, B NO_DISPLAY, C shown] gives Tag(0, A) and Tag(1,
     * C).
     */
    public List<Tag> TagInfoPOToTag(List<TagInfoPO> tagInfoPOs){
        List<Tag> tags;
        if(null == tagInfoPOs ){
            tags = null;
        }else{
            tags = new ArrayList<Tag>(tagInfoPOs.size());
            int index = 0;
            for(TagInfoPO tagInfoPO: tagInfoPOs){
                if(tagInfoPO.getShow() == Constants.TagStatus.NO_DISPLAY){
                    continue;
                }
                tags.add(new Tag(index, tagInfoPO.getTagId(), tagInfoPO.getTagName()));
                index ++;
            }
        }
        return tags;
    }


    /**
     * Builds a map of the user's ongoing tasks (type 1, keyed by taskId). For tasks whose linkman
     * is the current user, it adds their linked groups (type 2, keyed by groupId), then hands the
     * map to getEasemobGroupIds. If the task query fails, the cached going-task list is set to
     * null.
     */
    public void obtainMyJoinAllOfGoing(){
        taskInfoDao.obtainMyJoinAllOfGoing(new CallBack<List<TaskInfoPO>>() {
            @Override
            public void onSuccess(List<TaskInfoPO> tasks) {
                final Map<String, JoinGroupInfoVO> myTasks = new HashMap<String, JoinGroupInfoVO>();
                final List<String> linkGroupIds = new ArrayList<String>();
                String curUserId = AppCache.getInstance().getCurrentUserId();
                for(TaskInfoPO po : tasks){
                    JoinGroupInfoVO vo = new JoinGroupInfoVO(po.getTaskId(), po.getTaskTitle(), 1);
                    vo.setLinkGroupId(po.getLinkGroupId());
                    vo.setLinkman(po.getLinkman());
                    myTasks.put(po.getTaskId(), vo);//key -> taskId
                    // Only groups the current user is linkman of are fetched; other tasks keep
                    // just their linkGroupId on the task entry.
                    if(StringUtils.isNotBlank(po.getLinkGroupId())
                            && StringUtils.equals(po.getLinkman(), curUserId)){
                        linkGroupIds.add(po.getLinkGroupId());
                    }
                }

                if(linkGroupIds.size() > 0){
                    groupInfoDao.getGroup(linkGroupIds, new CallBack<List<GroupDetailResp>>() {
                        @Override
                        public void onSuccess(List<GroupDetailResp> object) {
                            for(GroupDetailResp resp : object){
                                GroupInfoVO vo = resp.getResult();
                                // Group entries share the map with task entries, so a groupId
                                // equal to an existing key replaces that entry.
                                myTasks.put(resp.getGroupId(), new JoinGroupInfoVO(resp.getGroupId(), vo.getGroupName(), 2));//key->groupId
                            }
                            getEasemobGroupIds(myTasks);
                        }

                        @Override
                        public void onFail(MAException e) {
                            // A failed group lookup still publishes the task entries, just without
                            // group entries.
                            getEasemobGroupIds(myTasks);
                        }
                    });
                }else{
                    getEasemobGroupIds(myTasks);
                }
            }

            @Override
            public void onFail(MAException e) {
                AppCache.getInstance().setMyGoingTask(null);
            }
        });
    }

    /**
     * The AppCache values are set first, because the loads and chat login started below read the
     * current user id and credentials from the cache.
     */
    public void doSomethingOfLoginSuccess(final LoginRegisterResp loginResp){
        AppCache.getInstance().setCurrentUserAk(loginResp.getAk());
        AppCache.getInstance().setCurrentUserId(loginResp.getUserId());
        AppCache.getInstance().setVolunteerState(loginResp.getVolunteerState());
        AppCache.getInstance().saveLoginKey(loginResp.getLoginName(), loginResp.getPassword());
        AppCache.getInstance().setAutoLogin(true);
        AppCache.getInstance().setHaveLogin(true);
        MAApplication.getInstance().setLoginOut(false);
        List <Task<Void>> tasks = new ArrayList<Task<Void>>();
        tasks.add(asyncLoadTagInfoData());
        tasks.add(asyncLoadCurUserInfoData(loginResp.getUserId()));
        // continueWith, unlike onSuccess, runs even when a load failed, so task loading and chat
        // login still happen after a tag or user-detail error.
        Task.whenAll(tasks).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                obtainMyJoinAllOfGoing();
                loginChatServer();
                return null;
            }
        });

        // Records the sign-in with Umeng analytics right away, without waiting for the loads.
        MobclickAgent.onProfileSignIn(loginResp.getUserId());
    }


    /**
     * Sends every map key (task ids and group ids alike) to the DAO, then sets easemobId on the
     * entries the DAO reports. Example: keys {t1, g1} with one returned row for g1 give only g1 an
     * easemobId, but both entries are cached and the change event is posted. If the DAO fails, the
     * cache is set to null and no event is posted.
     */
    private void getEasemobGroupIds(final Map<String, JoinGroupInfoVO> groups){
        int index = 0;
        // The array is sized to the map, and the loop fills exactly groups.size() slots.
        String[] ids = new String[groups.size()];
        for(String id: groups.keySet()){
            ids[index++] = id;
        }

        easemobGroupInfoDao.getEasemobGroupInfo(new CallBack<List<EasemobGroupInfoPO>>() {
            @Override
            public void onSuccess(List<EasemobGroupInfoPO> object) {
                for(EasemobGroupInfoPO po : object){
                    if(groups.containsKey(po.getGroupId())){
                        groups.get(po.getGroupId()).setEasemobId(po.getEasemobGroupId());
                    }
                }
                AppCache.getInstance().setMyGoingTask(groups.values());
                EventBus.getDefault().post(new SystemEvent(Constants.SysMsgType.MA_JOIN_TASK_CHANGE));
            }

            @Override
            public void onFail(MAException e) {
                AppCache.getInstance().setMyGoingTask(null);
            }
        }, ids);
    }

    /**
     * Works like getEasemobGroupIds but fetches over HTTP. A null or empty map completes at once.
     * A blank result or an empty list also completes successfully, without touching the cache or
     * posting the event.
     */
    private Task<Void> asyncLoadEasemobGroupInfo(final Map<String, JoinGroupInfoVO> groups){
        final TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        if(null == groups || groups.size() == 0){
            tcs.setResult(null);
            return tcs.getTask();
        }

        List<String> lstIds = new ArrayList<String>();
        for(String id: groups.keySet()){
            lstIds.add(id);
        }
        // The keys are joined into one string by ToolUtils.listToString with "|" as the separator,
        // then sent in a single EasemobInfoReq.
        final String ids = ToolUtils.listToString(lstIds, "|");
        Task.callInBackground(new Callable<MAResponse>() {
            @Override
            public MAResponse call() throws Exception {
                RequestFuture<MAResponse> future = RequestFuture.newFuture();
                Parameter params = new Parameter();
                params.addReqParam(new EasemobInfoReq(ids));
                HttpLoader.getInstance().obtainEasemobGroups("basePresenter", params, future);
                // The blocking future.get() runs on a Bolts background thread, not on the caller's
                // thread.
                return future.get();
            }
        }).onSuccess(new Continuation<MAResponse, Void>() {
            @Override
            public Void then(Task<MAResponse> task) throws Exception {
                MAResponse response = task.getResult();
                if(StringUtils.isNotBlank(response.getResult())){
                    List<EasemobGroupInfoPO> object = JSONArray.parseArray(response.getResult(), EasemobGroupInfoPO.class);
                    if(null != object && object.size() > 0){
                        for(EasemobGroupInfoPO po : object){
                            if(groups.containsKey(po.getGroupId())){
                                groups.get(po.getGroupId()).setEasemobId(po.getEasemobGroupId());
                            }
                        }
                        AppCache.getInstance().setMyGoingTask(groups.values());
                        EventBus.getDefault().post(new SystemEvent(Constants.SysMsgType.MA_JOIN_TASK_CHANGE));
                    }
                }
                tcs.setResult(null);
                return null;
            }
        }).continueWith(failOnError(tcs));
        return tcs.getTask();
    }

    /**
     * Fetches all tags (TAG_ALL). A non-empty list replaces both the stored TagInfoPO rows and the
     * AppCache copy. An empty list completes successfully and keeps the existing tags. A blank
     * result fails tcs with the server's message.
     */
    private Task<Void> asyncLoadTagInfoData(){
        final TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        Task.callInBackground(new Callable<MAResponse>() {

            @Override
            public MAResponse call() throws Exception {
                RequestFuture<MAResponse> future = RequestFuture.newFuture();
                Parameter params = new Parameter();
                params.addReqParam(new TagListReq(Constants.TagType.TAG_ALL));
                HttpLoader.getInstance().obtainTags("basePresenter", params, future);
                return future.get();
            }
        }).onSuccess(new Continuation<MAResponse, Void>() {
            @Override
            public Void then(Task<MAResponse> task) throws Exception {
                MAResponse response = task.getResult();
                if (StringUtils.isNotBlank(response.getResult())) {
                    List<TagInfoPO> tags = JSON.parseObject(response.getResult(), new TypeReference<List<TagInfoPO>>(){});
                    if(null != tags && tags.size() > 0){
                        // Deleting before saving drops tags the server no longer returns; doing it
                        // only for a non-empty list keeps an empty reply from wiping the stored
                        // tags.
                        TagInfoPO.deleteAll(TagInfoPO.class);
                        TagInfoPO.saveInTx(tags);
                        AppCache.getInstance().saveTagInfo(tags);
                    }
                    tcs.setResult(null);
                }else{
                    tcs.setError(new Exception(response.getMessage()));
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(failOnError(tcs));
        return tcs.getTask();
    }

    /**
     * Fetches the logged-in user's detail and caches the first user returned. Like the tag load,
     * it fails on a blank result or when the request itself throws.
     */
    private Task<Void> asyncLoadCurUserInfoData(final String userId){
        final TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        Task.callInBackground(new Callable<MAResponse>() {

            @Override
            public MAResponse call() throws Exception {
                RequestFuture<MAResponse> future = RequestFuture.newFuture();
                Parameter params = new Parameter();
                params.addReqParam(new UserDetailReq(userId, UserDetailReq.QueryType.ID));
                HttpLoader.getInstance().obtainUserDetail("basePresenter", params, future);
                return future.get();
            }

        }).onSuccess(new Continuation<MAResponse, Void>() {

            @Override
            public Void then(Task<MAResponse> task) throws Exception {
                MAResponse response = task.getResult();
                if (StringUtils.isNotBlank(response.getResult())) {
                    List<UserInfoPO> users = JSONArray.parseArray(response.getResult(), UserInfoPO.class);
                    // An empty user list still completes successfully, leaving the cached user
                    // info unchanged.
                    if(null != users && users.size() > 0){
                        AppCache.getInstance().saveUserInfo(users.get(0));
                    }
                    tcs.setResult(null);
                }else{
                    tcs.setError(new Exception(response.getMessage()));
                }
                return null;
            }

        }, Task.BACKGROUND_EXECUTOR).continueWith(failOnError(tcs));
        return tcs.getTask();
    }

    /** A request or parse that throws fails tcs too, so callers waiting on it (whenAll) go on. */
    private static Continuation<Void, Void> failOnError(final TaskCompletionSource<Void> tcs) {
        return new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                if (task.isFaulted()) {
                    tcs.trySetError(task.getError());
                }
                return null;
            }
        };
    }

}
