/*
 * Checks session upkeep against StubServer. ClearService must remove stale spectated tasks, and an
 * unaccepted access key must bring back the login screen with a toast. Joining or leaving an
 * unknown chat group must be refused, and a request must fail while the app is marked logged out.
 */
package com.lorroren.ma;

import com.android.volley.toolbox.RequestFuture;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.LookOnTaskPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.EasemobGroupInfoDao;
import com.lorroren.ma.domain.db.LookOnTaskDao;
import com.lorroren.ma.service.ClearService;
import com.lorroren.ma.ui.base.BasePresenter;
import com.lorroren.ma.ui.login.LoginActivity;
import com.lorroren.ma.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import bolts.Task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J31 clear service and the forced re-login that a code 100 reply brings. */
public class SessionTest extends MATestBase {

    @Test
    public void clearServiceLeavesOutOfTimeSpectatedGroups() {
        loginToMain("13800000001", "123456");
        final List<Boolean> joined = new ArrayList<>();
        // The old task's group is joined first, so the clear service has a group to leave.
        new EasemobGroupInfoDao().joinEasemobGroup("eg20002", new com.lorroren.ma.domain.db.CallBack<Boolean>() {
            public void onSuccess(Boolean b) { joined.add(b); }
            public void onFail(com.lorroren.ma.base.MAException e) { }
        });
        waitFor(() -> !joined.isEmpty());
        LookOnTaskPO old = new LookOnTaskPO("20002", "eg20002");
        // Seven hours in the past; the test expects this row to be removed and 20004, saved
        // afterwards, to be kept.
        old.setLookTime(System.currentTimeMillis() - 7 * 3600 * 1000L);
        old.save();
        new LookOnTaskDao().saveTaskInfo("20004", "eg20004");

        // Started by hand because Robolectric does not run services on its own.
        Robolectric.buildService(ClearService.class).create().startCommand(0, 1);
        waitFor(() -> LookOnTaskPO.count(LookOnTaskPO.class) == 1);
        assertEquals("20004", LookOnTaskPO.first(LookOnTaskPO.class).getTaskId());
    }

    @Test
    public void expiredSessionBringsLoginBack() {
        MainActivity main = loginToMain("13800000001", "123456");
        // An access key the server does not accept, so the reply to the next request forces a new
        // login.
        AppCache.getInstance().setCurrentUserAk("expired");
        // An empty anonymous subclass is enough to issue the request from the presenter.
        new BasePresenter() {
        }.obtainMyJoinAllOfGoing();
        awaitStarted(main, LoginActivity.class);
        assertEquals(main.getString(R.string.need_login_again), lastToast());
    }

    @Test
    public void joiningOrLeavingAnUnknownChatGroupIsRefused() {
        login("13800000001", "123456");
        final List<String> failed = new ArrayList<>();
        CallBack<Boolean> callBack = new CallBack<Boolean>() {
            public void onSuccess(Boolean b) { failed.add("ok"); }
            public void onFail(MAException e) { failed.add(e.getMessage()); }
        };
        new EasemobGroupInfoDao().joinEasemobGroup("eg29999", callBack);
        new EasemobGroupInfoDao().exitEasemobGroup("eg29999", callBack);
        // Both failures land in one list; their order does not matter because each carries the
        // same message.
        waitFor(() -> failed.size() == 2);
        assertEquals(Arrays.asList("群组不存在", "群组不存在"), failed);
    }

    @Test
    public void waitingRequestFailsWhileLoggedOut() throws Exception {
        // Runs on a background thread because RequestFuture.get blocks; the logged-out flag is set
        // before the request is made.
        Task<MAResponse> tags = Task.callInBackground(() -> {
            MAApplication.getInstance().setLoginOut(true);
            RequestFuture<MAResponse> future = RequestFuture.newFuture();
            HttpLoader.getInstance().obtainTags("t", new Parameter(), future);
            return future.get();
        });
        assertTrue(tags.waitForCompletion(5, TimeUnit.SECONDS));
        // Faulted means future.get threw instead of returning a reply.
        assertTrue(tags.isFaulted());
    }
}
