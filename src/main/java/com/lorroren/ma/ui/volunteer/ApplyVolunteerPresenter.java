/*
 * Thin layer between the volunteer application screen and its data sources. The two tag loads read
 * local tag records by type through TagInfoDao and report back through the given callback.
 * Submission forwards the request to the shared HttpLoader.
 */
package com.lorroren.ma.ui.volunteer;

import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.TagInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.TagInfoDao;
import com.lorroren.ma.domain.param.ApplyVolunteerReq;
import com.lorroren.ma.ui.base.BasePresenter;
import com.lorroren.ma.utils.Constants;

import java.util.List;

public class ApplyVolunteerPresenter extends BasePresenter {
    private TagInfoDao tagInfoDao;

    public ApplyVolunteerPresenter(){
        tagInfoDao = new TagInfoDao();
    }

    /**
     * Skill tags, which the activity displays as the selectable tags.
     */
    public void getInterestTags(CallBack<List<TagInfoPO>> callBack){
        tagInfoDao.getTags(Constants.TagType.TAG_SKILL,callBack);
    }

    public void getOrganizationTags(CallBack<List<TagInfoPO>> callBack){
        tagInfoDao.getTags(Constants.TagType.TAG_ORG,callBack);
    }

    /**
     * Sends the request with an empty Parameter; the handler receives the success or failure.
     */
    public void applyVolunteer(ApplyVolunteerReq volunteerReq, HttpHandler handler) {
        HttpLoader.getInstance().applyVolunteer(volunteerReq,new Parameter(),handler);
    }
}
