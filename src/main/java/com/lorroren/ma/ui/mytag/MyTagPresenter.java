/*
 * Fetches the data for the tag screen and saves the user's choice. Hobby tags come from TagInfoDao
 * by tag type. The current user's tags come from the user record looked up with the id held in
 * AppCache. Saving sends the joined ids through HttpLoader as an update-user-info request. Each
 * method reports back only through the caller's CallBack.
 */
package com.lorroren.ma.ui.mytag;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.TagInfoPO;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.TagInfoDao;
import com.lorroren.ma.domain.db.UserInfoDao;
import com.lorroren.ma.domain.param.UpdateUserInfoReq;
import com.lorroren.ma.ui.base.BasePresenter;
import com.lorroren.ma.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class MyTagPresenter extends BasePresenter{

    private TagInfoDao tagInfoDao = new TagInfoDao();
    private UserInfoDao userInfoDao = new UserInfoDao();

    /**
     * 获取爱好标签
     * @param callBack
     */
    public void getHobbyTags(CallBack<List<TagInfoPO>> callBack) {
        // 1: 爱好标签类型
        tagInfoDao.getTags(Constants.TagType.TAG_HOBBY, callBack);
    }

    /**
     * 获取当前用户的标签
     * @param callBack
     */
    public void getCurUserTags(final CallBack<List<TagInfoPO>> callBack) {
        userInfoDao.getUserInfo(AppCache.getInstance().getCurrentUserId(), new CallBack<UserInfoPO>() {
            @Override
            public void onSuccess(UserInfoPO object) {
                // A user with null or empty tags yields an empty list, so on success the caller
                // never gets null and can loop over the result directly.
                if(object.getTags() != null && object.getTags().size() > 0){
                    callBack.onSuccess(object.getTags());
                }else{
                    callBack.onSuccess(new ArrayList<TagInfoPO>());
                }
            }

            @Override
            public void onFail(MAException e) {
                // DAO failures are passed through unchanged.
                callBack.onFail(e);
            }
        });

    }

    /**
     * 保存设置的标签
     * @param tagIds
     * @param callBack
     */
    public void saveMyTag(String tagIds, final CallBack<String> callBack) {
        UpdateUserInfoReq req  = new UpdateUserInfoReq();
        req.setTags(tagIds);
        HttpLoader.getInstance().updateUserInfo(req, new Parameter(), new HttpHandler() {
            @Override
            public void success(MAResponse response) {
                // A response that arrives but carries a non-success state becomes onFail, with the
                // server's message wrapped in an MAException. On success the server's message goes
                // to onSuccess, and the activity shows it as a toast.
                if (response.getState() == Constants.Status.SUCCESS) {
                    callBack.onSuccess(response.getMessage());
                } else {
                    callBack.onFail(new MAException(response.getMessage()));
                }
            }

            @Override
            public void fail(MAException ex) {
                callBack.onFail(ex);
            }
        });
    }
}
