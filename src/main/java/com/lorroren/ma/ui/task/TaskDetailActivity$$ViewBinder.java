/*
 * Binds the map, chat-window and task-action views of TaskDetailActivity to its fields and wires
 * their clicks to handler methods on the activity. Each id is looked up as a required view, so
 * bind fails, naming the field or method, when the layout lacks one, and castView checks the
 * declared widget type. Some ids, such as the join-task container, get both a field and a click
 * handler, while the last four get only a handler and are never stored. unbind nulls every field
 * set here and leaves the listeners in place.
 */
package com.lorroren.ma.ui.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps.MapView;
import com.lorroren.ma.R;

public class TaskDetailActivity$$ViewBinder<T extends TaskDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each listener is attached to the view found just
    // before it, so lookup, cast and setOnClickListener must stay together in each group.
    View view;
    view = finder.findRequiredView(source, R.id.ll_top, "field 'llTop'");
    target.llTop = finder.<LinearLayout>castView(view, R.id.ll_top, "field 'llTop'");
    view = finder.findRequiredView(source, R.id.map_view, "field 'mapView'");
    // MapView comes from the AMap SDK; the cast fails if the layout declares a different class for
    // map_view.
    target.mapView = finder.<MapView>castView(view, R.id.map_view, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.rl_max_chat_window, "field 'rlMaxChatWindow'");
    target.rlMaxChatWindow = finder.<RelativeLayout>castView(view, R.id.rl_max_chat_window, "field 'rlMaxChatWindow'");
    view = finder.findRequiredView(source, R.id.rl_map_view, "field 'rlMapView'");
    target.rlMapView = finder.<RelativeLayout>castView(view, R.id.rl_map_view, "field 'rlMapView'");
    view = finder.findRequiredView(source, R.id.iv_full_screen, "field 'mIvFullScreen' and method 'onClickFullScreenOrNomall'");
    target.mIvFullScreen = finder.<ImageView>castView(view, R.id.iv_full_screen, "field 'mIvFullScreen'");
    // Every listener here is a DebouncingOnClickListener, which drops further taps on any such
    // listener until the next frame, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFullScreenOrNomall();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_history_show, "field 'mIvHistoryShow' and method 'onClickShowHistoryLine'");
    target.mIvHistoryShow = finder.<ImageView>castView(view, R.id.iv_history_show, "field 'mIvHistoryShow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickShowHistoryLine();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_communication, "field 'rlCommunication'");
    target.rlCommunication = finder.<RelativeLayout>castView(view, R.id.rl_communication, "field 'rlCommunication'");
    view = finder.findRequiredView(source, R.id.ll_opt_item, "field 'llOptItem'");
    target.llOptItem = finder.<LinearLayout>castView(view, R.id.ll_opt_item, "field 'llOptItem'");
    // The avatar image also serves as a button that calls onClickLoserAvatar.
    view = finder.findRequiredView(source, R.id.iv_loser_avatar, "field 'mIvLoserAvatar' and method 'onClickLoserAvatar'");
    target.mIvLoserAvatar = finder.<ImageView>castView(view, R.id.iv_loser_avatar, "field 'mIvLoserAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLoserAvatar();
      }
    });
    // The tappable container and its label are separate: clicks land on ll_join_task, while
    // tv_is_join is bound as mTvJoinTask with no listener.
    view = finder.findRequiredView(source, R.id.ll_join_task, "field 'mLlJoinTask' and method 'onClickJoinOrCancelTask'");
    target.mLlJoinTask = finder.<LinearLayout>castView(view, R.id.ll_join_task, "field 'mLlJoinTask'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickJoinOrCancelTask();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_is_join, "field 'mTvJoinTask'");
    target.mTvJoinTask = finder.<TextView>castView(view, R.id.tv_is_join, "field 'mTvJoinTask'");
    // The refresh, locate-myself, group-switch and call views each map one id to one field and one
    // no-argument handler on the activity.
    view = finder.findRequiredView(source, R.id.iv_map_refresh, "field 'mIvRefreshMap' and method 'onClickMapRefresh'");
    target.mIvRefreshMap = finder.<ImageView>castView(view, R.id.iv_map_refresh, "field 'mIvRefreshMap'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMapRefresh();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_loc_myself, "field 'mIvLocMySelf' and method 'onClickLocMySelf'");
    target.mIvLocMySelf = finder.<ImageView>castView(view, R.id.iv_loc_myself, "field 'mIvLocMySelf'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLocMySelf();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_switch_group, "field 'mLlSwitchGroup' and method 'onClickSwitchGroup'");
    target.mLlSwitchGroup = finder.<LinearLayout>castView(view, R.id.ll_switch_group, "field 'mLlSwitchGroup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSwitchGroup();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_call_phone, "field 'mLlCallPhone' and method 'onClickCallPhone'");
    target.mLlCallPhone = finder.<LinearLayout>castView(view, R.id.ll_call_phone, "field 'mLlCallPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCallPhone();
      }
    });
    // The full-screen chat title is bound without a listener.
    view = finder.findRequiredView(source, R.id.tv_full_screen_title, "field 'mTalkFullTitle'");
    target.mTalkFullTitle = finder.<TextView>castView(view, R.id.tv_full_screen_title, "field 'mTalkFullTitle'");
    // From here on only handlers are bound: these views get no field, so unbind has nothing to
    // clear for them, yet a missing id still makes bind fail.
    view = finder.findRequiredView(source, R.id.iv_exit_chat_full_screen, "method 'onClickExitChatFull'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickExitChatFull();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_send_pic, "method 'onClickSendPic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSendPic();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_send_location, "method 'onClickSendLoc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSendLoc();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_group_member, "method 'onClickShowGroupMember'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickShowGroupMember();
      }
    });
  }

  /**
   * Clears the sixteen view fields so the activity stops holding them after unbinding; the
   * listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.llTop = null;
    target.mapView = null;
    target.rlMaxChatWindow = null;
    target.rlMapView = null;
    target.mIvFullScreen = null;
    target.mIvHistoryShow = null;
    target.rlCommunication = null;
    target.llOptItem = null;
    target.mIvLoserAvatar = null;
    target.mLlJoinTask = null;
    target.mTvJoinTask = null;
    target.mIvRefreshMap = null;
    target.mIvLocMySelf = null;
    target.mLlSwitchGroup = null;
    target.mLlCallPhone = null;
    target.mTalkFullTitle = null;
  }
}
