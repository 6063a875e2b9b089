package com.lorroren.ma.tabs;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorroren.ma.R;
import com.lorroren.ma.ui.adapter.TaskListAdapter;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the task list screens show, read as a person sees it. */
final class TaskLists {

    static ListView list(View page) {
        return ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    static TaskListAdapter tasks(View page) {
        return (TaskListAdapter) ((HeaderViewListAdapter) list(page).getAdapter()).getWrappedAdapter();
    }

    static List<String> ids(TaskListAdapter tasks) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < tasks.getCount(); i++) {
            ids.add(tasks.getItem(i).getTaskId());
        }
        return ids;
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** 点标题栏右侧的“筛选”，再点弹出菜单中的一项 */
    static void filter(Activity a, int itemId) {
        a.findViewById(R.id.ma_banner_right_layout).performClick();
        popup().getContentView().findViewById(itemId).performClick();
    }
}
