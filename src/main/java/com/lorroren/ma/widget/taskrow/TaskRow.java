/*
 * Renders one task as a row in a task list and turns taps on its parts into task actions: opening
 * details, sharing, chatting with the task's contact, joining or leaving, and viewing its images.
 * A subclass supplies the layout through onInflateView during construction and adds its own
 * lookups and binding in onFindViewById and onSetUpView. setUpView is called for each bind and
 * runs the shared binding, then the subclass hook, then the click listeners. Distance, images and
 * members are computed or fetched only when the task has none yet, and are stored on task objects
 * so later binds reuse them. Joining and leaving go through a confirmation dialog and
 * TaskMemberDao, then update the adapter's item, notify the TaskClickListener and post a
 * SystemEvent on EventBus.
 */
package com.lorroren.ma.widget.taskrow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.lorroren.ma.AppCache;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.NoDoubleClickListener;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.domain.ImageVO;
import com.lorroren.ma.domain.TaskInfoPO;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.ImageListDao;
import com.lorroren.ma.domain.db.TaskMemberDao;
import com.lorroren.ma.domain.db.UserInfoDao;
import com.lorroren.ma.domain.param.TaskViewReq;
import com.lorroren.ma.msg.SystemEvent;
import com.lorroren.ma.ui.adapter.TaskListAdapter;
import com.lorroren.ma.ui.chat.ChatActivity;
import com.lorroren.ma.ui.volunteer.ApplyVolunteerActivity;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.DateTimeUtils;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;
import com.lorroren.ma.utils.transformations.BorderTransformation;
import com.lorroren.ma.utils.transformations.BorderedCircleTransform;
import com.lorroren.ma.widget.MAAlertDialog;
import com.lorroren.ma.widget.photoview.PhotoView;
import com.lorroren.ma.widget.popzoomgalley.PopZoomGallery;
import com.lorroren.ma.widget.popzoomgalley.ZoomGalleryAdapter;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class TaskRow extends LinearLayout {

    protected Context mContext;
    protected Activity activity;
    /**
     * Adapter whose item at position receives the computed distance and the join flag; its getItem
     * must return a TaskInfoPO, because both paths cast the result.
     */
    protected BaseAdapter adapter;
    /**
     * The task and list position currently shown; setUpView replaces both, and click handlers read
     * the fields when tapped, not when the listener was created.
     */
    protected TaskInfoPO taskInfo;
    protected int position;
    /**
     * Set only by setUpView; the detail, share and join paths call it without a null check, so a
     * row must be bound before those taps can work.
     */
    protected TaskListAdapter.TaskClickListener taskClickListener;
    protected LayoutInflater inflater;

    protected ImageView mIvPublishHeader;
    protected TextView mTvPublishName;
    protected TextView mTvPublishTag;
    protected TextView mTvPublishTime;
    protected LinearLayout mLlLocation;
    protected TextView mTvLostLocInfo;
    protected TextView mTvSeekTag;
    protected LinearLayout mLlSeekInfo;
    protected TextView mTvTaskState;
    protected LinearLayout mLlLostImageList;
    protected TextView mTvHostValue;
    protected TextView mTvShare;
    protected TextView mTvMsgTo;
    public TextView mTvJoinTo;
    protected LinearLayout mLlVolunteerInfo;
    protected TextView mTvVolunteerItem;
    protected LinearLayout mLlVolunteerList;

    /**
     * Distance formats used by distanceMsg: one decimal place for kilometres, whole numbers for
     * metres.
     */
    private DecimalFormat disKM = new DecimalFormat("##0.0");
    private DecimalFormat disM = new DecimalFormat("##0");

    private int volunteerSize;
    /**
     * One LayoutParams instance is shared by every avatar view that showMembers adds, 25dp square
     * with a 5dp right margin.
     */
    private LinearLayout.LayoutParams volunteerLayoutParams;
    private int lostObjImageSize;
    /**
     * Also shared by every thumbnail view that showImgs adds, 67dp square with the same 5dp right
     * margin.
     */
    private LinearLayout.LayoutParams lostObjImageLayoutParams;
    private int publishAvatarSize;
    protected ImageListDao imageListDao;
    protected TaskMemberDao taskMemberDao;
    protected UserInfoDao userInfoDao;

    /**
     * Builds the view tree inside the constructor through initView, so the subclass's
     * onInflateView and onFindViewById run before any of the subclass's own field initializers
     * have run.
     */
    public TaskRow(Context context, TaskInfoPO taskInfo, int position, final BaseAdapter
            adapter) {
        super(context);
        this.mContext = context;
        // The cast requires an Activity; any other Context type makes this constructor throw
        // ClassCastException.
        this.activity = (Activity) context;
        this.taskInfo = taskInfo;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        // The dp sizes are converted to pixels once per row: 25dp member avatars, 67dp image
        // thumbnails and a 45dp publisher avatar.
        volunteerSize = ToolUtils.dp2px(mContext, 25);
        int size5 = ToolUtils.dp2px(mContext, 5);
        volunteerLayoutParams = new LinearLayout.LayoutParams(volunteerSize, volunteerSize);
        volunteerLayoutParams.setMargins(0, 0, size5, 0);
        lostObjImageSize = ToolUtils.dp2px(mContext, 67);
        lostObjImageLayoutParams = new LinearLayout.LayoutParams(lostObjImageSize, lostObjImageSize);
        lostObjImageLayoutParams.setMargins(0, 0, size5, 0);

        publishAvatarSize = ToolUtils.dp2px(mContext, 45);
        imageListDao = new ImageListDao();
        taskMemberDao = new TaskMemberDao();
        userInfoDao = new UserInfoDao();

        initView();
    }

    private void initView() {
        // onInflateView must add the layout to this row first, because every findViewById below
        // searches inside it; an id missing from that layout leaves its field null.
        onInflateView();

        mIvPublishHeader = (ImageView) findViewById(R.id.iv_publish_header);
        mTvPublishName = (TextView) findViewById(R.id.tv_publish_name);
        mTvPublishTag = (TextView) findViewById(R.id.tv_publish_tag);
        mTvPublishTime = (TextView) findViewById(R.id.tv_publish_time);
        mLlLocation = (LinearLayout) findViewById(R.id.ll_location);
        mTvLostLocInfo = (TextView) findViewById(R.id.tv_lost_location);
        mTvSeekTag = (TextView) findViewById(R.id.tv_seek_tag);
        mLlSeekInfo = (LinearLayout) findViewById(R.id.ll_seek_info);
        mTvTaskState = (TextView) findViewById(R.id.tv_task_state);
        mLlLostImageList = (LinearLayout) findViewById(R.id.ll_lost_image_info);
        mTvHostValue = (TextView) findViewById(R.id.tv_hot_value);
        mTvShare = (TextView) findViewById(R.id.tv_share);
        mTvMsgTo = (TextView) findViewById(R.id.tv_msg_to);
        mTvJoinTo = (TextView) findViewById(R.id.tv_join_to);
        mLlVolunteerInfo = (LinearLayout) findViewById(R.id.ll_volunteer_info);
        mTvVolunteerItem = (TextView) findViewById(R.id.tv_volunteer_item);
        mLlVolunteerList = (LinearLayout) findViewById(R.id.ll_volunteer_list);

        // Runs after the shared views are found, so a subclass can rely on them while finding its
        // own views.
        onFindViewById();
    }

    /**
     * Binds the row to a task each time it is shown, including when it is reused for another
     * position. The order matters: shared fields first, then subclass binding, then click
     * listeners, which need taskClickListener to be stored before any tap arrives.
     */
    public void setUpView(TaskInfoPO taskInfo, int position, TaskListAdapter.TaskClickListener taskClickListener) {
        this.taskInfo = taskInfo;
        this.position = position;
        this.taskClickListener = taskClickListener;

        setUpBaseView();
        onSetUpView();
        setClickListener();
    }


    /**
     * Fills the shared part of the row from taskInfo and starts any pending image and member
     * lookups. The result of each lookup is applied to the views only if the row still shows the
     * same task object.
     */
    private void setUpBaseView() {
        // With an avatar key, the URL asks the server for a 45dp-square image, which is then
        // resized and given a white border; without a key, the default square avatar is shown.
        if (StringUtils.isNotBlank(taskInfo.getPublishAvatar())) {
            Picasso.with(mContext)
                    .load(HttpLoader.getInstance().getImgFullUrl(taskInfo.getPublishAvatar(), publishAvatarSize, publishAvatarSize))
                    .placeholder(R.mipmap.avatar_default_square)
                    .resize(publishAvatarSize, publishAvatarSize)
                    .transform(new BorderTransformation(Constants.BORDER_SIZE, Constants.RADIUS_SIZE, Color.WHITE))
                    .error(R.mipmap.avatar_default_square)
                    .into(mIvPublishHeader);
        } else {
            Picasso.with(mContext)
                    .load(R.mipmap.avatar_default_square)
                    .into(mIvPublishHeader);
        }

        mTvPublishName.setText(StringUtils.trim(taskInfo.getPublishName()));

        if (StringUtils.isNotBlank(taskInfo.getTaskMarkName())) {
            mTvPublishTag.setText(taskInfo.getTaskMarkName());
            mTvPublishTag.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tag's space in the layout when the task has no
            // mark name.
            mTvPublishTag.setVisibility(INVISIBLE);
        }

        mTvPublishTime.setText(DateTimeUtils.howLongAgo(taskInfo.getPublishTime()));

        // A null stored distance means it was never computed. It is then calculated from the
        // current location and written to the adapter's item at position, -1 included, so the next
        // bind of that item skips the calculation.
        float meterDistance = taskInfo.getDistance() == null ? calculateLineDistance(new LatLng(taskInfo.getLat(), taskInfo.getLon()))
                : taskInfo.getDistance();
        if (taskInfo.getDistance() == null) {
            ((TaskInfoPO) adapter.getItem(position)).setDistance(meterDistance);
        }
        // -1 is the value calculateLineDistance returns for an unknown location, and the whole
        // location strip is hidden in that case.
        if (meterDistance != -1f) {
            mLlLocation.setVisibility(View.VISIBLE);
            mTvLostLocInfo.setText(distanceMsg(meterDistance));
        } else {
            mLlLocation.setVisibility(View.GONE);
        }

        mTvSeekTag.setText(taskInfo.getTagText());
        if (taskInfo.getImgs() != null) {
            showImgs(taskInfo.getImgs());
        } else {
            // Images are loaded lazily and stored on the task they were looked up for, and shown
            // only if this row still shows that task. A non-null list, even an empty one, then
            // skips the lookup on the next bind. A failed lookup also stores an empty list, so it
            // is not retried.
            final TaskInfoPO imgTask = taskInfo;
            imageListDao.getByOptId(taskInfo.getTaskId(), 1, new CallBack<List<ImageVO>>() {
                @Override
                public void onSuccess(List<ImageVO> object) {
                    List<String> imgs = new ArrayList<>();
                    for (ImageVO po : object) {
                        imgs.add(po.getUrl());
                    }
                    imgTask.setImgs(imgs);
                    if (imgTask == taskInfo) showImgs(imgs);
                }

                @Override
                public void onFail(MAException e) {
                    imgTask.setImgs(new ArrayList<String>());
                    if (imgTask == taskInfo) showImgs(null);
                }
            });
        }

        int taskState = this.taskInfo.getTaskState();
        // Membership is read from AppCache by task id, not from the task object.
        boolean isJoin = AppCache.getInstance().isJoinTheTask(this.taskInfo.getTaskId());
        int stateResId;
        boolean isShowMembers;
        // A going task offers cancel or take part, depending on whether the current user has
        // already joined, and shows its members.
        if (taskState == Constants.TaskState.GOING) {
            stateResId = R.string.task_going;
            mTvJoinTo.setTextColor(mContext.getResources().getColor(R.color.text_fa5d39));
            mTvJoinTo.setText(isJoin ? R.string.cancel : R.string.take_part_in);
            mTvTaskState.setTextColor(mContext.getResources().getColor(R.color.text_fa5d39));
            mTvVolunteerItem.setText(R.string.join_volunteer_item);
            isShowMembers = true;
        } else if (taskState == Constants.TaskState.COMPLETED) {
            // A completed task shows the completed text on the join button in grey and lists its
            // members under the joined heading.
            stateResId = R.string.task_completed;
            mTvJoinTo.setTextColor(mContext.getResources().getColor(R.color.grey_51));
            mTvJoinTo.setText(stateResId);
            mTvTaskState.setTextColor(mContext.getResources().getColor(R.color.text_black));
            mTvVolunteerItem.setText(R.string.joined_volunteer_item);
            isShowMembers = true;
        } else {
            // Any other state shows take part in grey and hides the members panel; itemClick later
            // answers a join tap with a not-started toast.
            stateResId = R.string.task_un_start;
            mTvJoinTo.setTextColor(mContext.getResources().getColor(R.color.grey_51));
            mTvJoinTo.setText(R.string.take_part_in);
            mTvTaskState.setTextColor(mContext.getResources().getColor(R.color.text_black));
            mTvVolunteerItem.setText(R.string.join_volunteer_item);
            isShowMembers = false;
        }
        mTvTaskState.setText(stateResId);
        // Unlike the other tap targets, the join listener is set here rather than in
        // setClickListener; it reads position at tap time.
        mTvJoinTo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                itemClick(EventType.ITEM_JOIN_STATUS, position);
            }
        });

        //热值
        mTvHostValue.setText(StringUtils.ValueToEmpty(this.taskInfo.getHot()));
        // Members are shown only for going and completed tasks, so no member lookup is started for
        // any other state.
        if (isShowMembers) {
            mLlVolunteerInfo.setVisibility(View.VISIBLE);
            if (taskInfo.getMembers() != null) {
                showMembers(taskInfo.getMembers());
            } else {
                // Members are stored on the task they were looked up for, and shown only if this
                // row still shows that task.
                final TaskInfoPO memberTask = taskInfo;
                userInfoDao.getMemberList(taskInfo.getTaskId(), new CallBack<List<UserInfoPO>>() {
                    @Override
                    public void onSuccess(List<UserInfoPO> object) {
                        if (object != null) {
                            List<UserInfoPO> users = new ArrayList<>();
                            int count = 0;
                            // Keeps only APP_USER members and stops once five are collected, so at
                            // most five are stored; for example, eight members of whom six are app
                            // users give the first five app users in list order.
                            for (UserInfoPO user : object) {
                                if (count >= 5) {
                                    break;
                                }
                                if (user.getRegType() == Constants.UserRegType.APP_USER) {
                                    users.add(user);
                                    count++;
                                }
                            }
                            if (users.size() > 5) {
                                List<UserInfoPO> shows = users.subList(0, 5);
                                memberTask.setMembers(users);
                                if (memberTask == taskInfo) showMembers(shows);
                            } else {
                                memberTask.setMembers(users);
                                if (memberTask == taskInfo) showMembers(users);
                            }

                        } else {
                            // A null result is stored as an empty list, so the next bind does not
                            // fetch it again.
                            memberTask.setMembers(new ArrayList<UserInfoPO>());
                        }
                    }

                    @Override
                    public void onFail(MAException e) {
                        // A failed fetch also stores an empty list, so it is not retried, and
                        // hides the volunteer panel through showMembers(null).
                        memberTask.setMembers(new ArrayList<UserInfoPO>());
                        if (memberTask == taskInfo) showMembers(null);
                    }
                });
            }
        } else {
            mLlVolunteerInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the avatar strip with up to five round avatars; a sixth member adds the more item
     * instead and ends the loop. For example, 7 members give 5 avatars plus the more item, while
     * exactly 5 give 5 avatars and no more item.
     */
    private void showMembers(List<UserInfoPO> members) {
        // An empty list hides the whole volunteer panel, heading included, not just the avatar
        // strip.
        if (members == null || members.size() == 0) {
            mLlVolunteerInfo.setVisibility(View.GONE);
            return;
        }
        int count = 0;
        // Old avatars are removed first because a reused row still holds the views from its
        // previous bind.
        mLlVolunteerList.removeAllViews();
        mLlVolunteerList.setOrientation(HORIZONTAL);
        for (UserInfoPO po : members) {
            if (count > 4) {
                mLlVolunteerList.addView(inflater.inflate(R.layout.item_volunteer_more, null));
                break;
            }
            ImageView joinerMember = new ImageView(mContext);
            joinerMember.setLayoutParams(volunteerLayoutParams);
            if (StringUtils.isNotBlank(po.getAvatar())) {
                Picasso.with(mContext)
                        .load(HttpLoader.getInstance().getImgFullUrl(po.getAvatar(), volunteerSize, volunteerSize))
                        .resize(volunteerSize, volunteerSize)
                        .placeholder(R.mipmap.avatar_default)
                        .transform(new BorderedCircleTransform(Constants.BORDER_SIZE, Color.WHITE))
                        .error(R.mipmap.avatar_default)
                        .into(joinerMember);
            } else {
                Picasso.with(mContext)
                        .load(R.mipmap.avatar_default)
                        .resize(volunteerSize, volunteerSize)
                        .into(joinerMember);
            }
            mLlVolunteerList.addView(joinerMember);
            count++;
        }
    }

    /**
     * Shows at most four thumbnails, since the loop stops once count passes 3; for example, six
     * URLs give four 67dp images. Null or empty hides the strip, and unlike showMembers nothing
     * marks the images left out.
     */
    private void showImgs(List<String> imgs) {
        if (imgs == null || imgs.size() == 0) {
            mLlLostImageList.setVisibility(GONE);
            return;
        }
        mLlLostImageList.setVisibility(VISIBLE);
        mLlLostImageList.removeAllViews();
        int count = 0;
        for (String img : imgs) {
            if (count > 3) {
                break;
            }
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(lostObjImageLayoutParams);
            if (StringUtils.isNotBlank(img)) {
                Picasso.with(mContext)
                        .load(HttpLoader.getInstance().getImgFullUrl(img, lostObjImageSize, lostObjImageSize))
                        .placeholder(R.mipmap.ease_default_image)
                        .resize(lostObjImageSize, lostObjImageSize)
                        .transform(new BorderTransformation(Constants.BORDER_SIZE, Constants.RADIUS_SIZE, Color.WHITE))
                        .error(R.mipmap.ease_default_image)
                        .into(imageView);
            } else {
                // A blank URL still takes a slot and shows the bordered default image in it.
                Picasso.with(mContext)
                        .load(R.mipmap.ease_default_image)
                        .transform(new BorderTransformation(Constants.BORDER_SIZE, Constants.RADIUS_SIZE, Color.WHITE))
                        .resize(lostObjImageSize, lostObjImageSize)
                        .into(imageView);
            }
            mLlLostImageList.addView(imageView);
            count++;
        }
    }

    /**
     * Must inflate the subclass's layout into this row; it is called from the TaskRow constructor.
     */
    protected abstract void onInflateView();

    /**
     * Subclass binding, called by setUpView after the shared fields are filled and before the
     * click listeners are set.
     */
    protected abstract void onSetUpView();

    /**
     * Called from the constructor once the shared views have been found.
     */
    protected abstract void onFindViewById();

    protected abstract void onUpdateView();

    /**
     * Dispatches a tap by its type. A completed task only gets a toast for every type, including
     * share and image viewing. itemPosition is the list position passed on to the listener and to
     * the dialog callbacks.
     */
    private void itemClick(EventType type, int itemPosition) {
        String taskId = taskInfo.getTaskId();
        int taskState = taskInfo.getTaskState();
        boolean isJoinTask = AppCache.getInstance().isJoinTheTask(taskId);
        if (taskState == Constants.TaskState.COMPLETED) {
            MAApplication.toast(R.string.task_completed);
        } else {
            switch (type) {
                case ITEM_CLICK:
                    // The view count is increased on the server before the state check, so it is
                    // sent even when no detail page opens.
                    HttpLoader.getInstance().incViewNum(new TaskViewReq(taskId));
                    // Only these three states open details. COMPLETED is already excluded at this
                    // point, so any other state does nothing beyond the view count.
                    if (taskState == Constants.TaskState.GOING || taskState == Constants.TaskState.NEW_CREATE || taskState == Constants.TaskState.PUBLISHING) {
                        taskClickListener.gotoTaskDetail(taskId, itemPosition, isJoinTask, taskState);
                    }
                    break;
                case ITEM_SHARE:
                    taskClickListener.onClickShare(taskId, itemPosition);
                    break;
                case ITEM_MSG:
                    // Messaging needs a started task, a contact who is not the current user, and
                    // membership. A non-member is first offered to join, and the chat opens after
                    // a successful join.
                    if (taskState == Constants.TaskState.NEW_CREATE || taskState == Constants.TaskState.PUBLISHING) {
                        MAApplication.toast(R.string.task_is_not_start);
                    } else {
                        String linkman = taskInfo.getLinkman();
                        if (StringUtils.isBlank(linkman)) {
                            MAApplication.toast(R.string.linkman_null);
                        } else if (StringUtils.equals(linkman, AppCache.getInstance().getCurrentUserId())) {
                            MAApplication.toast(R.string.cant_talk_with_self);
                        } else {
                            if (AppCache.getInstance().isJoinTheTask(taskId)) {
                                Intent intent = new Intent(mContext, ChatActivity.class);
                                intent.putExtra(Constants.ExtraKey.USER_ID, ToolUtils.toEasemobId(linkman));
                                intent.putExtra(Constants.ExtraKey.CHAT_TYPE, Constants.ChatType.SINGLE);
                                mContext.startActivity(intent);
                            } else {
                                alertAskJoin(taskId, Constants.TaskOptType.JOIN, EventType.ITEM_MSG, itemPosition);
                            }
                        }
                    }
                    break;
                case ITEM_JOIN_STATUS:
                    if (isJoinTask) {
                        if (StringUtils.equals(AppCache.getInstance().getCurrentUserId(), taskInfo.getLinkman())) {
                            // The task's contact cannot leave their own task; this dialog only
                            // informs, and its listener does nothing.
                            new MAAlertDialog(mContext, R.string.alert_warn, R.string.linkman_can_not_cancel_task, null, false, false, new MAAlertDialog.AlertDialogListener() {
                                @Override
                                public void onResult(boolean confirmed, Bundle exArgs) {

                                }
                            }).resetOkText(mContext.getString(R.string.confirm))
                                    .show();
                        } else {
                            // Other members leave through the same confirm-and-call path used for
                            // joining, with EXIT as the operation.
                            alertAskJoin(taskId, Constants.TaskOptType.EXIT, EventType.ITEM_JOIN_STATUS, itemPosition);
                        }
                    } else {
                        // A user who has not joined can join only a started task.
                        if (taskState == Constants.TaskState.NEW_CREATE || taskState == Constants.TaskState.PUBLISHING) {
                            MAApplication.toast(R.string.task_is_not_start);
                        } else {
                            alertAskJoin(taskId, Constants.TaskOptType.JOIN, EventType.ITEM_JOIN_STATUS, itemPosition);
                        }
                    }
                    break;
                case ITEM_LOST_IMG:
                    // Shows the images already stored on taskInfo; each full image is loaded
                    // without the size parameters used for thumbnails.
                    PopZoomGallery popZoomGallery = new PopZoomGallery(mContext, taskInfo.getImgs(), new ZoomGalleryAdapter.ZoomGalleryInstantiateItem() {
                        @Override
                        public void onItemInstantiate(ViewGroup container, int position, PhotoView iamgeView, String curImgUrl) {
                            // NO_CACHE makes Picasso skip its memory-cache lookup, so each page
                            // loads its image again instead of reusing a cached copy.
                            Picasso.with(mContext)
                                    .load(HttpLoader.getInstance().getImgFullUrl(curImgUrl))
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_CACHE)
                                    .placeholder(R.mipmap.ease_default_image)
                                    .error(R.mipmap.ease_default_image)
                                    .into(iamgeView);

                        }
                    });
                    popZoomGallery.showPop(mLlLostImageList, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Confirms a join or exit and then performs it. A non-volunteer is only asked to apply as a
     * volunteer, and the requested operation is not carried out. curTaskId, optType, type and
     * position are captured for the callbacks.
     */
    private void alertAskJoin(final String curTaskId, final int optType, final EventType type, final int position) {
        if (!AppCache.getInstance().isVolunteer()) {
            new MAAlertDialog(mContext, R.string.alert_ask_is_become_volunteer, null, true,
                    new MAAlertDialog.AlertDialogListener() {
                        @Override
                        public void onResult(boolean confirmed, Bundle exArgs) {
                            if (confirmed) {
                                mContext.startActivity(new Intent(mContext, ApplyVolunteerActivity.class));
                            }
                        }
                    })
                    .show();
        } else {
            // Read before the dialog is shown; the success handler uses this earlier value to
            // decide between leave and join, and passes it on to sendTaskStatus.
            final boolean isJoin = AppCache.getInstance().isJoinTheTask(taskInfo.getTaskId());
            // EXIT is the default question; for JOIN, the current membership chooses between the
            // join-more question and the plain join question.
            int msgRes = R.string.alert_ask_is_exit_task;
            if (optType == Constants.TaskOptType.JOIN) {
                if (isJoin) {
                    msgRes = R.string.alert_ask_is_join_more;
                } else {
                    msgRes = R.string.alert_ask_is_join;
                }
            }
            new MAAlertDialog(mContext, msgRes, null, true,
                    new MAAlertDialog.AlertDialogListener() {
                        @Override
                        public void onResult(boolean confirmed, Bundle exArgs) {
                            if (confirmed) {
                                // The server call carries the current user id, and nothing changes
                                // locally until it succeeds.
                                taskMemberDao.turnoverTask(AppCache.getInstance().getCurrentUserId(), curTaskId, optType, new CallBack<String>() {
                                    @Override
                                    public void onSuccess(String object) {
                                        // From the join button, the adapter item's join flag is
                                        // flipped and a matching SystemEvent is posted; a new join
                                        // also opens the task's detail page.
                                        if (type == EventType.ITEM_JOIN_STATUS) {
                                            if (isJoin) {
                                                ((TaskInfoPO) adapter.getItem(position)).setCurUserIsJoin(false);
                                                EventBus.getDefault().post(new SystemEvent(Constants.SysMsgType.MA_USER_EXIT_TASK, curTaskId));
                                            } else {
                                                ((TaskInfoPO) adapter.getItem(position)).setCurUserIsJoin(true);
                                                taskClickListener.gotoTaskDetail(curTaskId, position, true, taskInfo.getTaskState());
                                                EventBus.getDefault().post(new SystemEvent(Constants.SysMsgType.MA_USER_JOIN_TASK, curTaskId));
                                            }
                                            // sendTaskStatus receives the membership from before
                                            // the change, so true here means the user has just
                                            // left.
                                            taskClickListener.sendTaskStatus(position, isJoin);
                                        } else if (type == EventType.ITEM_MSG) {
                                            // From the message path, a successful join leads
                                            // straight into the chat with the task's contact.
                                            Intent intent = new Intent(mContext, ChatActivity.class);
                                            intent.putExtra(Constants.ExtraKey.USER_ID, ToolUtils.toEasemobId(taskInfo.getLinkman()));
                                            intent.putExtra(Constants.ExtraKey.CHAT_TYPE, Constants.ChatType.SINGLE);
                                            mContext.startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onFail(MAException e) {
                                        // A failure only shows the exception message; the join
                                        // flag and the events stay untouched.
                                        MAApplication.toast(e.getMessage());
                                    }
                                });
                            }
                        }
                    }
            )
                    .resetOkText(mContext.getString(R.string.ma_yes))
                    .resetCancelText(mContext.getString(R.string.ma_no))
                    .show();
        }

    }

    // Returns -1 when the current location or the task location is unknown
    private float calculateLineDistance(LatLng endPoint) {
        LatLng startLatLng = AppCache.getInstance().getCurLatLng();
        // For ordinary numbers, Math.max(x, 0.01) <= 0.01 holds when x is at most 0.01, so the
        // task point counts as known if its latitude or longitude is above 0.01. For example, (0,
        // 0) gives -1, while (30.5, 120.2) gives an AMapUtils distance in metres; a missing
        // current location also gives -1.
        if (startLatLng != null && endPoint != null &&
                (!(Math.max(endPoint.latitude, 0.01) <= 0.01) || !(Math.max(endPoint.longitude, 0.01) <= 0.01))) {
            return AMapUtils.calculateLineDistance(startLatLng, endPoint);
        } else {
            return -1f;
        }
    }

    /**
     * Puts a metre distance into the task_distance_to_you string through String.format. Below 1000
     * it uses whole metres, so 850.6 gives 851m; from 1000 up it uses kilometres with one decimal,
     * so 1234 gives 1.2Km and exactly 1000 gives 1.0Km. The decimal separator follows the default
     * locale.
     */
    private String distanceMsg(float meterDis) {
        String disTxt = MAApplication.getInstance().getString(R.string.task_distance_to_you);
        String dis;
        if (Float.compare(meterDis, 1000f) < 0) {
            dis = disM.format(meterDis) + "m";
        } else {
            dis = disKM.format(meterDis / 1000) + "Km";
        }
        return String.format(disTxt, dis);
    }

    /**
     * Wires the remaining tap targets. It is called on every bind, so each call replaces the
     * previous listeners, and each handler reads position when tapped.
     */
    private void setClickListener() {

        mLlLostImageList.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                itemClick(EventType.ITEM_LOST_IMG, position);
            }
        });

        mLlSeekInfo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                itemClick(EventType.ITEM_CLICK, position);
            }
        });

        mTvShare.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                itemClick(EventType.ITEM_SHARE, position);
            }
        });

        mTvMsgTo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                itemClick(EventType.ITEM_MSG, position);
            }
        });

    }

    /**
     * Tap kinds handled by itemClick: ITEM_CLICK from the seek-info area, ITEM_SHARE from share,
     * ITEM_MSG from the message button, ITEM_JOIN_STATUS from the join button and ITEM_LOST_IMG
     * from the image strip.
     */
    public enum EventType {
        ITEM_CLICK,
        ITEM_SHARE,
        ITEM_MSG,
        ITEM_JOIN_STATUS,
        ITEM_LOST_IMG
    }

}
