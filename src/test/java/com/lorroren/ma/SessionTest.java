package com.lorroren.ma;

import com.lorroren.ma.domain.LookOnTaskPO;
import com.lorroren.ma.domain.db.EasemobGroupInfoDao;
import com.lorroren.ma.domain.db.LookOnTaskDao;
import com.lorroren.ma.service.ClearService;
import com.lorroren.ma.ui.base.BasePresenter;
import com.lorroren.ma.ui.login.LoginActivity;
import com.lorroren.ma.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** J31 clear service and the forced re-login that a code 100 reply brings. */
public class SessionTest extends MATestBase {

    @Test
    public void clearServiceLeavesOutOfTimeSpectatedGroups() {
        loginToMain("13800000001", "123456");
        final List<Boolean> joined = new ArrayList<>();
        new EasemobGroupInfoDao().joinEasemobGroup("eg20002", new com.lorroren.ma.domain.db.CallBack<Boolean>() {
            public void onSuccess(Boolean b) { joined.add(b); }
            public void onFail(com.lorroren.ma.base.MAException e) { }
        });
        waitFor(() -> !joined.isEmpty());
        LookOnTaskPO old = new LookOnTaskPO("20002", "eg20002");
        old.setLookTime(System.currentTimeMillis() - 7 * 3600 * 1000L);
        old.save();
        new LookOnTaskDao().saveTaskInfo("20004", "eg20004");

        Robolectric.buildService(ClearService.class).create().startCommand(0, 1);
        waitFor(() -> LookOnTaskPO.count(LookOnTaskPO.class) == 1);
        assertEquals("20004", LookOnTaskPO.first(LookOnTaskPO.class).getTaskId());
    }

    @Test
    public void expiredSessionBringsLoginBack() {
        MainActivity main = loginToMain("13800000001", "123456");
        AppCache.getInstance().setCurrentUserAk("expired");
        new BasePresenter() {
        }.obtainMyJoinAllOfGoing();
        awaitStarted(main, LoginActivity.class);
        assertEquals(main.getString(R.string.need_login_again), lastToast());
    }
}
