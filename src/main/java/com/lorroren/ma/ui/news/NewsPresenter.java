/*
 * Gives the news screens one object for their data calls. The constructor creates one DAO of each
 * kind, and every method makes a single DAO call with its callback and adds no logic, so results
 * come back only through the callbacks. NewsActivity and NewsDetailActivity each create their own
 * instance.
 */
package com.lorroren.ma.ui.news;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.CommentPO;
import com.lorroren.ma.domain.ImageVO;
import com.lorroren.ma.domain.NewsDetailPO;
import com.lorroren.ma.domain.NewsPO;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.CommentDao;
import com.lorroren.ma.domain.db.ImageListDao;
import com.lorroren.ma.domain.db.NewsDao;
import com.lorroren.ma.domain.db.UserInfoDao;

import java.util.List;

public class NewsPresenter {

    private NewsDao newsDao;
    private ImageListDao imageListDao;
    private UserInfoDao userInfoDao;
    private CommentDao commentDao;

    public NewsPresenter(){
        newsDao=new NewsDao();
        imageListDao=new ImageListDao();
        userInfoDao=new UserInfoDao();
        commentDao=new CommentDao();
    }

    public void getNewsList(String lastNewsID,CallBack<List<NewsPO>> callBack){
        newsDao.getNewList(lastNewsID, callBack);
    }

    public void getNewsDetail(String currentNewsID,CallBack<List<NewsDetailPO>> callBack){
        newsDao.getNewsDetail(currentNewsID,callBack);
    }

    public void getOtherCurUserInfo(String userIds,CallBack<List<UserInfoPO>> callBack){
        userInfoDao.getUsersInfo(userIds, callBack);
    }

    public void getCurrentUserInfo(CallBack<UserInfoPO> callBack){
        // Reads the current user id from AppCache at call time, so the profile belongs to
        // whichever user AppCache holds at that moment.
        userInfoDao.getUserInfo(AppCache.getInstance().getCurrentUserId(),callBack);
    }

    public void addNewView(String currentNewsId, Parameter parameter, HttpHandler handler) {
        newsDao.addNewsVIew(currentNewsId, parameter, handler);
    }

    public void getNewsImages(String currentNewsId, CallBack<List<ImageVO>> callBack) {
        imageListDao.getByOptId(currentNewsId, 3, callBack);
    }

    /**
     * NewsDetailActivity passes null for the first page and the last shown comment id after that.
     * The type code is the same 3 that is used for images.
     */
    public void getNewsCommentList(String LastCommentId, String currentNewsId, CallBack<List<CommentPO>> callBack) {
        commentDao.getCommentList(LastCommentId, currentNewsId, 3, callBack);
    }
}
