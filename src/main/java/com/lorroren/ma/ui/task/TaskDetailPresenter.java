/*
 * Presenter for a task's detail screen that passes requests to several data-access objects and
 * hands the results back through callbacks. Most methods delegate in one line, but three reshape
 * results first: image records become URL strings, history tracks become a map of member id to map
 * points, and a linked group's member ids are joined and resolved to user records in a second
 * request. The DAOs declared here are created in the constructor, so each presenter instance has
 * its own set.
 */
package com.lorroren.ma.ui.task;

import com.amap.api.maps.model.LatLng;
import com.lorroren.ma.AppCache;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.domain.ActiveTrackPO;
import com.lorroren.ma.domain.EasemobGroupInfoPO;
import com.lorroren.ma.domain.HistoryTrackVO;
import com.lorroren.ma.domain.ImageVO;
import com.lorroren.ma.domain.TaskInfoPO;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.db.ActiveTrackDao;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.CallBackData;
import com.lorroren.ma.domain.db.EasemobGroupInfoDao;
import com.lorroren.ma.domain.db.GroupInfoDao;
import com.lorroren.ma.domain.db.ImageListDao;
import com.lorroren.ma.domain.db.LookOnTaskDao;
import com.lorroren.ma.domain.db.TaskMemberDao;
import com.lorroren.ma.domain.db.UserInfoDao;
import com.lorroren.ma.domain.param.HistoryTrackListReq;
import com.lorroren.ma.domain.param.TrackVO;
import com.lorroren.ma.ui.base.BasePresenter;
import com.lorroren.ma.utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskDetailPresenter extends BasePresenter {
    private TaskMemberDao taskMemberDao;
    private UserInfoDao userInfoDao;
    private ImageListDao imageListDao;
    private ActiveTrackDao activeTrackDao;
    private EasemobGroupInfoDao easemobGroupInfoDao;
    private LookOnTaskDao lookOnTaskDao;
    private GroupInfoDao groupInfoDao;
	private ITaskDetailView taskDetailView;
	
	public TaskDetailPresenter(ITaskDetailView view){
        this.taskDetailView = view;
		this.easemobGroupInfoDao = new EasemobGroupInfoDao();
        this.taskMemberDao = new TaskMemberDao();
        this.activeTrackDao = new ActiveTrackDao();
        this.userInfoDao = new UserInfoDao();
        this.imageListDao = new ImageListDao();
        this.lookOnTaskDao = new LookOnTaskDao();
        this.groupInfoDao = new GroupInfoDao();
	}

	public void getEasemobGroupInfo(String taskId,final CallBack<List<EasemobGroupInfoPO>> callBack){
		// The DAO takes its arguments in swapped order, callback first and task id second.
		easemobGroupInfoDao.getEasemobGroupInfo(callBack,taskId);
	}
	
	public void joinEasemobGroup(String easemobGroupId,CallBack<Boolean> callBack){
		easemobGroupInfoDao.joinEasemobGroup(easemobGroupId,callBack);
	}
	
	public void exitEasemobGroup(String easemobGroupId,CallBack<Boolean> callBack){
		easemobGroupInfoDao.exitEasemobGroup(easemobGroupId,callBack);
	}

    public void saveLookOnTaskInfo(String taskId, String easemobId) {
        // There is no callback, so neither a result nor a failure of saveTaskInfo reaches the
        // caller.
        lookOnTaskDao.saveTaskInfo(taskId, easemobId);
    }

    /**
     * 获取任务详情
     */
    public void getTaskDetailInfo(String taskId, CallBack<TaskInfoPO> callBack) {
        taskInfoDao.getTaskDetailInfo(taskId, callBack);
    }

    /**
     * 参加或退出任务
     */
    public void joinOrExitTask(String taskId, int optType, CallBack<String> callBack) {
        // The acting user is always the current user from AppCache, so callers pass only the task
        // and the operation type.
        String userId = AppCache.getInstance().getCurrentUserId();
        taskMemberDao.turnoverTask(userId, taskId, optType, callBack);
    }

    public void getTaskImageList(String taskId, final CallBack<List<String>> callBack){
        // Fetches image records for the task id with the fixed second argument 1, then keeps only
        // each record's URL in the original order; failures are forwarded unchanged.
        imageListDao.getByOptId(taskId, 1, new CallBack<List<ImageVO>>(){
            public void onSuccess(List<ImageVO> object){
                List<String> imgs = new ArrayList<>();
                for(ImageVO po : object){
                    imgs.add(po.getUrl());
                }
                callBack.onSuccess(imgs);
            }

            public void onFail(MAException e){
                callBack.onFail(e);
            }
        });
    }

    public void getActiveTrackList(Set<String> memberIds, CallBack<List<ActiveTrackPO>> callBack) {
        activeTrackDao.getActiveTrackList(memberIds, callBack);
    }

    public void getHistoryTrackList(String taskId, final CallBackData<Map<String, List<LatLng>>> callBackData) {
        HistoryTrackListReq req = new HistoryTrackListReq(taskId);
        activeTrackDao.getHistoryTrackList(req, new CallBack<List<HistoryTrackVO>>() {
            @Override
            public void onSuccess(List<HistoryTrackVO> object) {
                // Maps guardian id to that member's ordered points; if two records share a
                // guardian id, the later one replaces the earlier entry.
                Map<String, List<LatLng>> ret = new HashMap<String, List<LatLng>>();
                for (HistoryTrackVO vo : object) {
                    List<LatLng> tracks = new ArrayList<>();
                    // A record with no track list still gets an entry mapped to an empty list, so
                    // every guardian id in the response appears as a key.
                    if (vo.getTracks() == null) {
                        ret.put(vo.getGuardianId(), tracks);
                        continue;
                    }
                    long lat = 0, lng = 0;
                    for (TrackVO track : vo.getTracks()) {
                        if (lng == track.getLon() && lat == track.getLat()) {
                            continue;
                        }
                        // LatLng takes latitude first and longitude second, which is the order
                        // used here.
                        tracks.add(new LatLng(track.getLat(), track.getLon()));
                    }
                    ret.put(vo.getGuardianId(), tracks);
                }
                callBackData.onResult(ret);
            }

            @Override
            public void onFail(MAException e) {
                // Failure never reaches the caller as an error: it gets an empty map, the same
                // result as a task with no history.
                callBackData.onResult(new HashMap<String, List<LatLng>>());
            }
        });
    }

    public void getGroupMemberInfo(String taskId,CallBack<List<UserInfoPO>> callBack){
        userInfoDao.getMemberList(taskId, callBack);
    }
    
    public void getLinkGroupMemberInfo(String linkGroupId, final CallBack<List<UserInfoPO>> callBack) {
        groupInfoDao.getGroupMember(linkGroupId, new CallBack<List<String>>(){
            public void onSuccess(List<String> object){
                // Member ids are joined with "|" into one string, which getUsersInfo receives as a
                // single argument.
                String ids = ToolUtils.listToString(object, "|");
                // When the joined string is empty, the second request is skipped and the caller
                // gets an empty list.
                if (ids.length() == 0) {
                	callBack.onSuccess(new ArrayList<UserInfoPO>());
                } else {
                	// Both outcomes of the second request go straight to the caller's callback, so
                	// the caller sees a single result for the two-step lookup.
                	userInfoDao.getUsersInfo(ids, new CallBack<List<UserInfoPO>>(){
                		public void onSuccess(List<UserInfoPO> object){
                      	  	callBack.onSuccess(object);
                      	}
                    
                  	    public void onFail(MAException e){
                            callBack.onFail(e);
                        }
                	});
                }
            }
            
            public void onFail(MAException e){
                callBack.onFail(e);
            }
		});
    }
}
