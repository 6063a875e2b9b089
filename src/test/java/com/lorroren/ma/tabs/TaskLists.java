/*
 * Helpers that read and drive the task list screens through their views, as a user would. Each
 * takes the page's root view and finds the PullToRefreshListView by id. The inner ListView's
 * adapter is unwrapped from the HeaderViewListAdapter to reach the TaskListAdapter. Gestures are
 * sent as touch events, popups are read from Robolectric's record of the latest one, and filter
 * needs that popup open first.
 */
package com.lorroren.ma.tabs;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorroren.ma.R;
import com.lorroren.ma.ui.adapter.TaskListAdapter;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the task list screens show, read as a person sees it. */
final class TaskLists {

    static ListView list(View page) {
        return ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    static PullToRefreshListView refreshable(View page) {
        return (PullToRefreshListView) page.findViewById(R.id.pull_refresh_list);
    }

    static TaskListAdapter tasks(View page) {
        // The cast holds only while the ListView wraps its adapter for headers; the wrapped
        // adapter holds the tasks alone.
        return (TaskListAdapter) ((HeaderViewListAdapter) list(page).getAdapter()).getWrappedAdapter();
    }

    static List<String> ids(TaskListAdapter tasks) {
        List<String> ids = new ArrayList<>();
        // Header rows are excluded because the count comes from the task adapter.
        for (int i = 0; i < tasks.getCount(); i++) {
            ids.add(tasks.getItem(i).getTaskId());
        }
        return ids;
    }

    /** 在列表顶部往下拉再松手 */
    static void pullDown(View page) {
        PullToRefreshListView ptr = refreshable(page);
        long t = SystemClock.uptimeMillis();
        // The swipe runs from y 100 to 1000 in steps of 20: a DOWN, 44 MOVEs and an UP, 46 events
        // in all at x 100, with event time rising by the distance moved.
        for (int y = 100; y <= 1000; y += 20) {
            int action = y == 100 ? MotionEvent.ACTION_DOWN : y == 1000 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, action, 100, y, 0));
        }
    }

    /** 滚到最后一行后松手 */
    static void scrollToEnd(View page) {
        ListView list = list(page);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The last task row's position counts the headers, e.g. 1 header plus 6 tasks gives
        // position 6.
        list.setSelection(adapter.getHeadersCount() + adapter.getWrappedAdapter().getCount() - 1);
        // The main looper runs for 100 ms so the selection is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The scroll-idle state is reported directly, as if the scroll had ended on its own.
        refreshable(page).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static PopupWindow popup() {
        // This is the latest popup shown anywhere in the application, not only on this page.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** 点标题栏右侧的“筛选”，再点弹出菜单中的一项 */
    static void filter(Activity a, int itemId) {
        a.findViewById(R.id.ma_banner_right_layout).performClick();
        // The menu item is looked up inside the popup that the banner click just opened.
        popup().getContentView().findViewById(itemId).performClick();
    }
}
