/*
 * Forwards the event screens' requests to four DAOs that are created once in the constructor and
 * reused for every call. Callbacks and handlers go to the DAO unchanged. Apart from forwarding, a
 * method adds at most the current user id or the fixed type 2.
 */
package com.lorroren.ma.ui.event;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.CommentPO;
import com.lorroren.ma.domain.EventDetailPO;
import com.lorroren.ma.domain.EventPO;
import com.lorroren.ma.domain.ImageVO;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.CommentDao;
import com.lorroren.ma.domain.db.EventDao;
import com.lorroren.ma.domain.db.ImageListDao;
import com.lorroren.ma.domain.db.UserInfoDao;

import java.util.List;

public class EventPresenter {
    private EventDao eventDao;
    private ImageListDao imageListDao;
    private CommentDao commentDao;
    private UserInfoDao userInfoDao;
    public EventPresenter(){
        eventDao = new EventDao();
        imageListDao = new ImageListDao();
        commentDao = new CommentDao();
        userInfoDao = new UserInfoDao();
    }
    public void getEventList(String lastEventId, CallBack<List<EventPO>> callBack){
        eventDao.getEventList(lastEventId,callBack);
    }

    public void getEventDetail(String currentEventID,CallBack<List<EventDetailPO>> callBack){
        eventDao.getEventDetail(currentEventID,callBack);
    }

    public void getCurrentUserInfo(CallBack<UserInfoPO> callBack){
        // The current user id is read from AppCache at call time, not when the presenter is
        // created.
        userInfoDao.getUserInfo(AppCache.getInstance().getCurrentUserId(), callBack);
    }

    /**
     * userIds may hold one id or several joined by "|", as the detail screen sends them.
     */
    public void getOtherCurUserInfo(String userIds, CallBack<List<UserInfoPO>> callBack){
        userInfoDao.getUsersInfo(userIds, callBack);
    }

    public void joinQuitEvent(String currentEventID,HttpHandler handler){
        eventDao.joinQuitEvent(currentEventID, handler);
    }

    public void addEventView(String currentEventId,Parameter parameter,HttpHandler handler){
        eventDao.addEventView(currentEventId, parameter, handler);
    }

    public void getEventImages(String currentEventId,CallBack<List<ImageVO>> callBack){
        // Images and comments of an event are both requested with type 2, the same value the
        // detail screen gives CommentActivity as OPT_TYPE.
        imageListDao.getByOptId(currentEventId, 2, callBack);
    }

    public void getEventCommentList(String LastCommentId,String currentEventId, CallBack<List<CommentPO>> callBack){
        // LastCommentId is the paging cursor; a null value asks for the first page.
        commentDao.getCommentList(LastCommentId, currentEventId, 2, callBack);
    }
}
