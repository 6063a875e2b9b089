/*
 * Collects the chat group ids of the current user's ongoing tasks from the app cache. It returns
 * null when the cache gives null; otherwise it returns a new list, which may be empty, in the
 * cache's iteration order. MessageFragment treats null and empty alike.
 */
package com.lorroren.ma.ui.main;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.domain.JoinGroupInfoVO;
import com.lorroren.ma.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MessagePresenter extends BasePresenter {
    public List<String> getMyGoingTaskEasemobIds() {
        Collection<JoinGroupInfoVO> joinGroupInfoVOS = AppCache.getInstance().getMyGoingTask();
        List<String> easemobIds = null;
        if(joinGroupInfoVOS == null){
            easemobIds = null;
        }else{
            easemobIds = new ArrayList<>();
            for(JoinGroupInfoVO po : joinGroupInfoVOS){
                easemobIds.add(po.getEasemobId());
            }
        }
        return easemobIds;
    }
}
