/*
 * Runs the task tracking page: a map with the lost place or patrol route, other members' latest
 * positions and their history paths, beside a group chat for the task or for a second link group
 * that the linkman can switch to. initData starts asyncGetTaskDetail, which loads the task and
 * then, in parallel, its members, photos, history tracks, chat group ids and link group data. Once
 * all of these settle, the UI thread sets the title, markers and chat fragment and starts a Timer.
 * Each tick sends HANDLER_MSG_REFRESH_MAP to the TaskDetailHandler, and track queries merge
 * positions into activeTracks or linkGroupActiveTracks on a worker thread before sending
 * HANDLER_MSG_DRAW_LINES. The public resetRefreshMapMarker then redraws whichever member, track
 * and marker set isOnTaskDetailPage selects. onPause, onResume and onDestroy stop, restart and
 * release the timer, the location client and the map objects.
 */
package com.lorroren.ma.ui.task;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.android.volley.toolbox.RequestFuture;
import com.lorroren.ma.AppCache;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.GetMarkerIcon;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.NoDoubleClickListener;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.base.logger.Logger;
import com.lorroren.ma.domain.ActiveTrackPO;
import com.lorroren.ma.domain.EasemobGroupInfoPO;
import com.lorroren.ma.domain.HistoryTrackVO;
import com.lorroren.ma.domain.ImageListPO;
import com.lorroren.ma.domain.ImageVO;
import com.lorroren.ma.domain.JoinGroupInfoVO;
import com.lorroren.ma.domain.ScoutsPointVO;
import com.lorroren.ma.domain.TaskInfoPO;
import com.lorroren.ma.domain.TaskMemberPO;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.SysConfigKVDao;
import com.lorroren.ma.domain.param.EasemobInfoReq;
import com.lorroren.ma.domain.param.GroupDetailReq;
import com.lorroren.ma.domain.param.GroupDetailResp;
import com.lorroren.ma.domain.param.GroupMemberReq;
import com.lorroren.ma.domain.param.GroupMemberResp;
import com.lorroren.ma.domain.param.HistoryTrackListReq;
import com.lorroren.ma.domain.param.ImageListReq;
import com.lorroren.ma.domain.param.TaskMemberReq;
import com.lorroren.ma.domain.param.TaskMemberResp;
import com.lorroren.ma.domain.param.TaskReq;
import com.lorroren.ma.domain.param.TrackVO;
import com.lorroren.ma.domain.param.UserDetailReq;
import com.lorroren.ma.msg.ItemChangeEvent;
import com.lorroren.ma.msg.SystemEvent;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.ui.chat.ChatActivity;
import com.lorroren.ma.ui.chatgroup.ChatGroupMemberActivity;
import com.lorroren.ma.ui.handler.LocationRefreshHandler;
import com.lorroren.ma.ui.handler.TaskDetailHandler;
import com.lorroren.ma.ui.volunteer.ApplyVolunteerActivity;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.DateTimeUtils;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;
import com.lorroren.ma.utils.transformations.BorderTransformation;
import com.lorroren.ma.utils.transformations.MapMarkerTransformation;
import com.lorroren.ma.widget.MAAlertDialog;
import com.lorroren.ma.widget.photoview.PhotoView;
import com.lorroren.ma.widget.popzoomgalley.PopZoomGallery;
import com.lorroren.ma.widget.popzoomgalley.ZoomGalleryAdapter;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务详情页：地图跟踪 + 环信群聊
 */
public class TaskDetailActivity extends BaseActivity implements ITaskDetailView, LocationSource, AMapLocationListener {

    /**
     * Request code passed to startActivityForResult by onClickSendPic; onActivityResult sends a
     * photo only when it gets this code together with RESULT_OK.
     */
    protected static final int REQUEST_CODE_CAMERA = 2;

    /**
     * Toggles the chat area in onClickFullScreenOrNomall, and is also the anchor view the photo
     * gallery popup is shown against.
     */
    @Bind(R.id.iv_full_screen)
    ImageView mIvFullScreen;

    /**
     * Top bar that onClickFullScreenOrNomall hides and shows together with the chat area.
     */
    @Bind(R.id.ll_top)
    LinearLayout llTop;
    @Bind(R.id.map_view)
    MapView mapView;
    @Bind(R.id.iv_history_show)
    ImageView mIvHistoryShow;
    @Bind(R.id.tv_full_screen_title)
    TextView mTalkFullTitle;
    /**
     * Lost-person photo thumbnail: made visible when task images arrive, hidden in link group
     * view, and a tap opens the full-screen gallery.
     */
    @Bind(R.id.iv_loser_avatar)
    ImageView mIvLoserAvatar;
    @Bind(R.id.iv_loc_myself)
    ImageView mIvLocMySelf;
    /**
     * Refresh button; its icon switches to the busy image while a track query runs and back in
     * resetRefreshMapMarker.
     */
    @Bind(R.id.iv_map_refresh)
    ImageView mIvRefreshMap;

    /**
     * Join or cancel button; resetJoinStatus sets its label and background colour.
     */
    @Bind(R.id.ll_join_task)
    LinearLayout mLlJoinTask;
    /**
     * The call and switch buttons replace each other: switchLinkGroup shows the switch button to
     * the linkman and the call button to everyone else.
     */
    @Bind(R.id.ll_call_phone)
    LinearLayout mLlCallPhone;
    @Bind(R.id.ll_switch_group)
    LinearLayout mLlSwitchGroup;

    @Bind(R.id.tv_is_join)
    TextView mTvJoinTask;
    @Bind(R.id.ll_opt_item)
    LinearLayout llOptItem;
    @Bind(R.id.rl_communication)
    RelativeLayout rlCommunication;
    @Bind(R.id.rl_max_chat_window)
    RelativeLayout rlMaxChatWindow;
    @Bind(R.id.rl_map_view)
    RelativeLayout rlMapView;

    /**
     * Set to true by the map's loaded callback; it starts false and nothing in this class sets it
     * back.
     */
    private boolean isMapLoaded = false;
    private AMap aMap;
    /**
     * Marker icon size in pixels. It starts at 1 and initData sets it to 25 x 30 dp before the
     * default bitmap or any avatar resize uses it.
     */
    private int markerWidth = 1;
    private int markerHeight = 1;
    /**
     * Default marker picture rendered at markerWidth x markerHeight; new member markers show it
     * until Picasso hands the avatar to GetMarkerIcon.
     */
    private Bitmap defaultMarkerBit;

    private String curUserId;
    /**
     * Task id from the intent; initView finishes the page when it is blank, and every request in
     * the load chain is keyed by it.
     */
    private String curTaskId;
    /**
     * Chat group id used by the fragment and by outgoing location and image messages; it follows
     * isOnTaskDetailPage between the task group and the link group.
     */
    private String curEasemobId;
    /**
     * Created in initData; every join, exit, active-track and chat-group request goes through it.
     */
    private TaskDetailPresenter presenter;
    private boolean isJoinTask = false;      //当前用户是否加入了该任务
    /**
     * Set by SYSTEM_TASK_IS_OVER for this task; onResume then shows the closing dialog instead of
     * restarting the timer.
     */
    private boolean taskIsOver = false;

    /**
     * Task member details keyed by user id, replaced as a whole by asyncGetMemberInfoDetail(ids,
     * false). Its keys are the ids sent to the active-track query, and each member's registration
     * type picks the marker style.
     */
    private Map<String, UserInfoPO> members = new HashMap<>();
    /**
     * Link group member details keyed by user id, replaced as a whole by
     * asyncGetMemberInfoDetail(ids, true); its keys drive the link group track query and marker
     * removal.
     */
    private Map<String, UserInfoPO> linkGroupMemebers = new HashMap<>();
    /**
     * Latest known position per task member other than the current user; entries whose receive or
     * update time is more than an hour old are removed by getTaskActiveTracks and drawLines.
     */
    private Map<String, ActiveTrackPO> activeTracks = new HashMap<>();
    /**
     * Latest known position per link group member; entries are merged without any age check.
     */
    private Map<String, ActiveTrackPO> linkGroupActiveTracks = new HashMap<>();
    /**
     * History path per other member, replaced by asyncGetHistoryTrack and extended by each
     * accepted active position. The current user's own path goes to myHistoryTracks instead.
     */
    private Map<String, List<LatLng>> historyLatLngs = new HashMap<>();
    /**
     * Task member markers keyed by user id; each carries a Bundle from createNewBundle that the
     * click and info window listeners read.
     */
    private Map<String, Marker> mMarkerList = new HashMap<>();
    /**
     * Link group member markers keyed by user id, kept apart from mMarkerList so each view can be
     * hidden as a whole.
     */
    private Map<String, Marker> mLinkGroupMarkerList = new HashMap<>();

    /**
     * Lost-place marker or patrol point markers added by addLostMarker; they are shown only in
     * task view.
     */
    private List<Marker> mTaskPoints = new ArrayList<>();

    /**
     * Reads configuration and intent extras and sets up the map; the data load itself starts later
     * in initData.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_task_detail);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        // Starts from the 60 s default. The config value is in seconds, so "30" gives 30000 ms,
        // and a missing or non-numeric value lands in the empty catch and keeps the default.
        int interval = refreshInterval;
        try {
            interval = Integer.parseInt(SysConfigKVDao.getSysConfigValue(Constants.SysConfigKeys.TASK_REPORT_POI_INTERVAL_NORMAL)) * 1000;
        }catch (Exception e) {
        }
        // A configured 0 or a negative number is ignored, so the timer period stays positive.
        if (interval > 0) {
            refreshInterval = interval;
        }
        curTaskId = getIntent().getStringExtra(Constants.ExtraKey.TASK_ID);
        // linkGroupInfo is the record asyncGetLinkGroupDetail later registers with AppCache; its
        // business type is set once here.
        linkGroupInfo.setBusinessType(2);
        // With IS_LINKMANE_GROUP true the page opens on the link group view, which changes the
        // title, the hidden buttons and the chat id picked after loading.
        isOnTaskDetailPage = !getIntent().getBooleanExtra(Constants.ExtraKey.IS_LINKMANE_GROUP, false);
        // Initial join state from the caller; closePage reports the final value back through
        // ItemChangeEvent.
        isJoinTask = getIntent().getBooleanExtra(Constants.ExtraKey.JOIN_STATUS, false);
        taskState = getIntent().getIntExtra(Constants.ExtraKey.TASK_STATE, Constants.TaskState.GOING);
        // listType and itemPosition stay -1 unless the caller is a list page; closePage posts
        // ItemChangeEvent only when both are set.
        listType = getIntent().getIntExtra(Constants.ExtraKey.LIST_TYPE, -1);
        itemPosition = getIntent().getIntExtra(Constants.ExtraKey.ITEM_POSITION, -1);
        // Without a task id there is nothing to load, so the page finishes before the map is
        // created.
        if (StringUtils.isBlank(curTaskId)) {
            finish();
        } else {
            initAMapView(savedInstanceState);
        }
    }

    /**
     * Builds the default marker bitmap and starts the load chain; curUserId is set here because
     * every merge and marker step compares user ids against it.
     */
    @Override
    protected void initData() {
        presenter = new TaskDetailPresenter(this);
        curUserId = AppCache.getInstance().getCurrentUserId();
        markerWidth = ToolUtils.dp2px(this, 25);
        markerHeight = ToolUtils.dp2px(this, 30);

        // Draws the drawable scaled into a fresh ARGB_8888 bitmap of the marker size, so new
        // markers match the size avatars are later resized to.
        Drawable drawable=getResources().getDrawable(R.mipmap.map_marker_default);
        defaultMarkerBit = Bitmap.createBitmap(markerWidth, markerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(defaultMarkerBit);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        // The returned task is not kept; results reach the page only through the fields the
        // continuations set.
        asyncGetTaskDetail(curTaskId);
    }

    /**
     * 初始化高德GPS
     */
    private void initAMapView(Bundle savedInstanceState) {
        /** 初始化地图控制器对象 */
        mapView.onCreate(savedInstanceState);
        // 可以在此设置AMap的一些属性
        if (aMap == null) {
            // The controller is fetched once; the null check keeps an existing instance.
            aMap = mapView.getMap();
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.track_point));// 设置小蓝点的图标
        myLocationStyle.strokeColor(getResources().getColor(R.color.stroke_blue));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(getResources().getColor(R.color.transparent_blue));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        // Registers this activity as the location source, so the map calls activate when the
        // location layer is enabled and deactivate when it is turned off.
        aMap.setLocationSource(this);// 设置定位监听
        // The page has its own locate button (onClickLocMySelf) and uses pinch zoom in place of
        // the default map buttons.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

        // Lost-place and patrol point markers bounce when tapped; returning false leaves the map's
        // default marker click handling in place.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers without a Bundle are skipped, and marker types other than lost and
                // patrol points fall through the switch without an animation.
                if (marker.getObject() != null) {
                    int markerType = ((Bundle)marker.getObject()).getInt(Constants.ExtraKey.MARKER_TYPE, -1);
                    switch (markerType) {
                        case Constants.MarkerType.LostPoint:
                        case Constants.MarkerType.ScoutsPoint:
                            jumpPoint(marker);
                            break;
                    }
                }
                return false;
            }
        });

        // Builds a custom info window from the marker's Bundle: a member popup with nickname and
        // detail link, a goods point title, or a patrol point address; for any other type
        // popupView stays null.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View popupView = null;
                // Each marker added in this class gets a Bundle right after addMarker; the popup
                // reads its type and text from it.
                final Bundle bundle = (Bundle)marker.getObject();
                int markerType = bundle.getInt(Constants.ExtraKey.MARKER_TYPE, -1);
                if (markerType == Constants.MarkerType.UserPoint) {
                    popupView = LayoutInflater.from(mContext).inflate(R.layout.item_popup_amap_info, null);
                    TextView tvNickName = (TextView)popupView.findViewById(R.id.tv_volunteer_nickname);
                    TextView tvShowDetail = (TextView)popupView.findViewById(R.id.tv_show_volunteer_detail);
                    final String userId = bundle.getString(Constants.ExtraKey.USER_ID);
                    String nickname = bundle.getString(Constants.ExtraKey.NICKNAME);
                    tvNickName.setText(StringUtils.trimToEmpty(nickname));
                    tvShowDetail.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // Only joined users can open a one-to-one chat from the popup; anyone
                            // else gets the join prompt first.
                            if (isJoinTask) {
                                Intent intent = new Intent(mContext, ChatActivity.class);
                                // The member's user id is converted with ToolUtils.toEasemobId
                                // before it is passed as the chat partner.
                                intent.putExtra(Constants.ExtraKey.USER_ID, ToolUtils.toEasemobId(userId));
                                startActivity(intent);
                            } else {
                                alertAskJoin(Constants.TaskOptType.JOIN);
                            }
                        }
                    });
                } else if (markerType == Constants.MarkerType.GoodsPoint){
                    popupView = LayoutInflater.from(mContext).inflate(R.layout.item_popup_amap_goods_point, null);
                    TextView tvScoutTitle = (TextView)popupView.findViewById(R.id.tv_goods_point_title);
                    // Goods points keep their title under the NICKNAME key, while patrol points
                    // keep theirs under ADDRESS.
                    String title = bundle.getString(Constants.ExtraKey.NICKNAME);
                    tvScoutTitle.setText(StringUtils.trimToEmpty(title));
                } else if (markerType == Constants.MarkerType.ScoutsPoint) {
                    popupView = LayoutInflater.from(mContext).inflate(R.layout.item_popup_amap_scout_point, null);
                    TextView tvScoutTitle = (TextView)popupView.findViewById(R.id.tv_scout_point_title);
                    String title = bundle.getString(Constants.ExtraKey.ADDRESS);
                    tvScoutTitle.setText(StringUtils.trimToEmpty(title));
                }
                return popupView;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Returning null here leaves the whole window to getInfoWindow.
                return null;
            }
        });

        // Tapping empty map closes any open info window in all three marker groups, since more
        // than one may be open.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mMarkerList != null) {
                    for (Marker item : mMarkerList.values()) {
                        if (item.isInfoWindowShown()) {
                            item.hideInfoWindow();
                        }
                    }
                }
                if (mTaskPoints != null) {
                    for (Marker item : mTaskPoints) {
                        if (item.isInfoWindowShown()) {
                            item.hideInfoWindow();
                        }
                    }
                }
                if (mLinkGroupMarkerList != null) {
                    for (Marker item : mLinkGroupMarkerList.values()) {
                        if (item.isInfoWindowShown()) {
                            item.hideInfoWindow();
                        }
                    }
                }
            }
        });

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                isMapLoaded = true;
            }
        });
    }

    /**
     * Bounce animation for a tapped marker. The start position is the marker's screen point moved
     * 100 px up and converted back to map coordinates, and a Runnable reposted every 16 ms blends
     * from there to the real position with a BounceInterpolator over 1500 ms.
     */
    public void jumpPoint(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        // The projection is taken once, so the 100 px lift is measured at the zoom in effect when
        // the marker was tapped.
        final Projection proj = aMap.getProjection();
        final LatLng point = marker.getPosition();
        Point startPoint = proj.toScreenLocation(point);
        startPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // elapsed / 1500 maps time onto 0..1, so 750 ms gives an input of 0.5. Reposting
                // stops once the interpolated value reaches its end value of 1.0.
                float t = interpolator.getInterpolation((float) elapsed / 1500);
                // t = 0 puts the marker at startLatLng and t = 1 at its own position, so the
                // animation ends where the marker began.
                double lng = t * point.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * point.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * Back closes the page. The share action does nothing until curTaskInfo has loaded.
     */
    @Override
    public void addListener() {
        setLeftBannerClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setRightTitleBanner(R.string.share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curTaskInfo != null) {
                    String shareTitle = curTaskInfo.getTaskTitle();
                    // The share body is the task title plus a fixed suffix, and the image is the
                    // first lost photo's full url, or empty when there are no photos.
                    String shareBody = shareTitle + getString(R.string.share_task_title);
                    String shareUrl = HttpLoader.getInstance().getShareFullUrl(curTaskId, Constants.ShareType.TASK);
                    String shareImg = "";
                    if (lostImgs != null && lostImgs.size() > 0) {
                        shareImg = HttpLoader.getInstance().getImgFullUrl(lostImgs.get(0));
                    }
                    showOneKeyShare(shareTitle, shareBody, shareUrl, shareImg);
                }
            }
        });
    }

    /**
     * 页面销毁时释放地图标记、轨迹和缓存数据
     */
    private void closePage() {
        // Lets the list page that opened this task update its row with the final join state.
        if (listType != -1 && itemPosition != -1) {
            EventBus.getDefault().post(new ItemChangeEvent(listType, itemPosition, isJoinTask ? Constants.TaskOptType.JOIN : Constants.TaskOptType.EXIT));
        }

        // Stops refresh ticks before the marker maps are emptied.
        if (timer != null) timer.cancel();
        if (mMarkerList != null) {
            for (Marker marker : mMarkerList.values()) {
                // Each marker is destroyed and each map cleared, so no member marker or line
                // survives the page.
                marker.destroy();
            }
            mMarkerList.clear();
        }
        if (mLinkGroupMarkerList != null) {
            for (Marker marker : mLinkGroupMarkerList.values()) {
                marker.destroy();
            }
            mLinkGroupMarkerList.clear();
        }
        if (polylines != null) {
            for (Polyline polyline : polylines.values()) {
                polyline.remove();
            }
            polylines.clear();
        }
        if (historyLatLngs != null) {
            historyLatLngs.clear();
        }
        if (members != null) members.clear();
        for (Marker marker : mTaskPoints) {
            marker.destroy();
        }
        // For a user who has not joined, the presenter gets the task id and the last chat id
        // shown.
        if (!isJoinTask) {
            presenter.saveLookOnTaskInfo(curTaskId, curEasemobId);
        }
    }


    /**
     * Set by the first addLostMarker call, so returning to the task view through
     * onClickSwitchGroup does not add the markers and route a second time.
     */
    private boolean haveAddLostMarker = false;

    /**
     * Draws the task's own places. A patrol task gets its points and the route between them, with
     * the camera fitted to them; any other task gets one lost-place marker or, when it has none, a
     * camera move to the user's position. Needs curTaskInfo.
     */
    public void addLostMarker() {
        haveAddLostMarker = true;
        // Patrol tasks are recognised by their tag id, and their route is a JSON list of points in
        // the path field.
        if (StringUtils.equals(curTaskInfo.getTagId(), Constants.TagId.SCOUTS_ID)) {
            if (StringUtils.isNotBlank(curTaskInfo.getPath())) {
                List<ScoutsPointVO> scouts = JSON.parseObject(curTaskInfo.getPath(), new TypeReference<List<ScoutsPointVO>>(){});
                // A null or empty list returns before anything is drawn, leaving the camera where
                // it is.
                if (scouts == null || scouts.size() == 0) return;
                // Sorting by id fixes the drawing order: points with ids 3, 1, 2 are joined 1 to 2
                // to 3.
                Collections.sort(scouts, new Comparator<ScoutsPointVO>(){
                    @Override
                    public int compare(ScoutsPointVO lhs, ScoutsPointVO rhs) {
                        return lhs.getId() > rhs.getId() ? 1 : lhs.getId() < rhs.getId() ? -1 : 0;
                    }
                });
                List<LatLng> points = new ArrayList<>();
                // The bounds start at the first point and widen with each one; points (30.1,
                // 120.2) and (30.3, 120.1) give south-west (30.1, 120.1) and north-east (30.3,
                // 120.2).
                double minLat = scouts.get(0).getLat();
                double maxLat = scouts.get(0).getLat();
                double minLng = scouts.get(0).getLng();
                double maxLng = scouts.get(0).getLng();
                for (final ScoutsPointVO vo : scouts) {
                    points.add( new LatLng(vo.getLat(), vo.getLng()));
                    minLat = Math.min(minLat, vo.getLat());
                    maxLat = Math.max(maxLat, vo.getLat());
                    minLng = Math.min(minLng, vo.getLng());
                    maxLng = Math.max(maxLng, vo.getLng());
                    // Each marker is added in a Runnable posted to a Handler on this thread's
                    // looper, so it appears after this method returns and is then recorded in
                    // mTaskPoints.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(new LatLng(vo.getLat(), vo.getLng())).anchor(0.5f, 0.5f).title(vo.getDefenseTit()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.track_point));
                            Marker marker = aMap.addMarker(markerOptions);
                            Bundle bundle = new Bundle();
                            bundle.putInt(Constants.ExtraKey.MARKER_TYPE, Constants.MarkerType.ScoutsPoint);
                            bundle.putString(Constants.ExtraKey.ADDRESS, vo.getDefenseTit());
                            marker.setObject(bundle);
                            mTaskPoints.add(marker);
                        }
                    });

                }
                // The user's last fix widens the bounds too, so the camera shows the route and the
                // user together.
                if (latelyLocation != null ) {
                    minLat = Math.min(minLat, latelyLocation.getLatitude());
                    maxLat = Math.max(maxLat, latelyLocation.getLatitude());
                    minLng = Math.min(minLng, latelyLocation.getLongitude());
                    maxLng = Math.max(maxLng, latelyLocation.getLongitude());
                }
                Logger.d("添加巡防点，点数共计：%d个", scouts.size());
                // The route is drawn 20 wide, twice the width of history track lines.
                final PolylineOptions plo = new PolylineOptions().addAll(points).width(20).color(getResources().getColor(R.color.map_scout_line));
                final LatLng southWest = new LatLng(minLat, minLng);
                final LatLng northEast = new LatLng(maxLat, maxLng);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scoutPolyline = aMap.addPolyline(plo);
                        // Fits both corners on screen with 100 px padding.
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(southWest, northEast), 100));
                    }
                });
            }
        } else {
            // lostLatLng is null when the task reported latitude and longitude both 0.
            if (lostLatLng == null) {
                Logger.d("添加任务丢失地点为空");
                moveMapCameraToLocation();
            } else {
                Logger.d("添加任务丢失地点.....");
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        MarkerOptions locMarker = new MarkerOptions();
                        locMarker.position(lostLatLng).title(curTaskInfo.getLostPlace()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_lost_marker));
                        Marker marker = aMap.addMarker(locMarker);
                        Bundle bundle = new Bundle();
                        bundle.putInt(Constants.ExtraKey.MARKER_TYPE, Constants.MarkerType.LostPoint);
                        bundle.putString(Constants.ExtraKey.ADDRESS, curTaskInfo.getLostPlace());
                        marker.setObject(bundle);
                        mTaskPoints.add(marker);
                        // Centers on the lost place at zoom 19 once the marker exists.
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lostLatLng, 19));
                    }
                });
            }
        }
    }

    /**
     * Centers on the last fix at zoom 19; with no fix yet the camera does not move.
     */
    private void moveMapCameraToLocation() {
        if (latelyLocation != null ) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(
                                    latelyLocation.getLatitude()
                                    , latelyLocation.getLongitude())
                            , 19));
                }
            });
        }
    }

    /**
     * 定时刷新地图上的活动Marker标记
     */
    private void initRefreshMapTask() {
        // First refresh after 20 ms, then every refreshInterval; each tick only posts a message,
        // and the handler does the map work. From now on onResume restarts the timer.
        isFirstRun = false;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(HANDLER_MSG_REFRESH_MAP);
            }
        }, 20, refreshInterval);
    }

    /**
     * Creates the chat fragment for easemobId. For a going task the user has not joined, the user
     * is first added to the chat group so its messages can be shown, while the input menu stays
     * hidden until they join.
     */
    private void initEaseUI(final String easemobId) {
        chatFragment = new EaseChatFragment();
        //如果是志愿者，并且没有加入群组 则调用线程加入
        if (taskState == Constants.TaskState.GOING && !isJoinTask) {
            // The presenter call comes first; the chat SDK join runs only from its success
            // callback, and onFail does nothing.
            presenter.joinEasemobGroup(easemobId, new CallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean object) {
                    // The join runs on a new thread away from the UI thread, and conversations are
                    // reloaded even when joining throws.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // 如果是群聊，调用加入群聊
                                EMGroupManager.getInstance().joinGroup(easemobId);
                            } catch (Exception e) {
                                Logger.e(e, "加入环信群组失败");
                            }
                            EMChatManager.getInstance().loadAllConversations();
                        }
                    }).start();
                }

                @Override
                public void onFail(MAException e) {

                }
            });
        }

        Bundle bundle = new Bundle();
        // Sets the join button to the current state before the chat appears.
        resetJoinStatus(isJoinTask);
        bundle.putString(Constants.ExtraKey.USER_ID, easemobId);
        bundle.putInt(Constants.ExtraKey.CHAT_TYPE, Constants.ChatType.GROUP);
        chatFragment.setArguments(bundle);
        // Only the avatar callback acts: tapping another user opens a single chat, and tapping
        // one's own avatar does nothing.
        chatFragment.setChatFragmentListener(new EaseChatFragment.EaseChatFragmentListener() {
            @Override
            public void onSetMessageAttributes(EMMessage message) {

            }

            @Override
            public void onEnterToChatDetails() {

            }

            @Override
            public void onAvatarClick(String username) {
                if (!StringUtils.equals(username, ToolUtils.toEasemobId(curUserId))) {
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra(Constants.ExtraKey.USER_ID, username);
                    intent.putExtra(Constants.ExtraKey.CHAT_TYPE, Constants.ChatType.SINGLE);
                    startActivity(intent);
                }

            }

            @Override
            public boolean onMessageBubbleClick(EMMessage message) {
                return false;
            }

            @Override
            public void onMessageBubbleLongClick(EMMessage message) {

            }

            @Override
            public boolean onExtendMenuItemClick(int itemId, View view) {
                return false;
            }

            @Override
            public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
                return null;
            }
        });
        // The transaction commit is asynchronous, so the fragment's views are not built when this
        // method returns.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_easemob_chat_container, chatFragment).commit();
        // The 800 ms delay runs these calls after the committed fragment has had time to build its
        // input menu; the extend button then switches to full-screen chat once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chatFragment.setChatInputMenuVisibility(isJoinTask);
                chatFragment.setInputMenuExtendClick(new EaseChatInputMenu.ExtendInputMenuClickListener() {
                    @Override
                    public void extendClick() {
                        if (!isFullChat) {
                            isFullChatWindow(true);
                        }
                    }
                });
            }
        }, 800);
    }

    /**
     * True shows the full-screen chat and hides title bar, map and action row; false restores
     * them.
     */
    private void isFullChatWindow(boolean isFull) {
        rlMaxChatWindow.setVisibility(isFull ? View.VISIBLE : View.GONE);
        titleBar.setVisibility(isFull?View.GONE:View.VISIBLE);
        rlMapView.setVisibility(isFull ? View.GONE : View.VISIBLE);
        llOptItem.setVisibility(isFull ? View.GONE : View.VISIBLE);
    }

    /**
     * On the first resume only the map and join button are set, because timer and location start
     * after loading. Later resumes (isFirstRun false) restart the timer with a 200 ms first tick
     * and rebuild the location client that deactivate tore down in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        resetJoinStatus(isJoinTask);
        // A task that ended while the page was hidden gets the closing dialog, and the timer is
        // not restarted.
        if (taskIsOver) {
            showTaskIsOverAndClosePage();
        } else if (!isFirstRun) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(HANDLER_MSG_REFRESH_MAP);
                }
            }, 200, refreshInterval);
            // Reuses the mLocationOption created in activate and restores mListener from the copy
            // saved there, because deactivate set both the client and mListener to null.
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(this);
                /** 设置定位回调监听 */
                mLocationClient.setLocationListener(this);
                //设置为高精度定位模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mLocationOption.setNeedAddress(true);
                //设置是否只定位一次,默认为false
                mLocationOption.setOnceLocation(false);
                //设置是否强制刷新WIFI，默认为强制刷新
                mLocationOption.setWifiActiveScan(true);
                //设置是否允许模拟位置,默认为false，不允许模拟位置
                mLocationOption.setMockEnable(false);
                // 设置定位间隔,单位毫秒,默认为2000ms
                mLocationOption.setInterval(5000);
                mLocationClient.setLocationOption(mLocationOption);
                //此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
                //注意设置合适的定位时间的间隔（最小间隔支持为800ms）,并且在合适时间调用stopLocation()方法来取消定位请求
                // 在定位结束后，在合适的生命周期方法中调用onDestroy()方法
                // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
                //启动定位
                mListener = mSaveLocationChangedListener;
                mLocationClient.startLocation();
            }
        }
    }

    /**
     * Stops location updates through deactivate and cancels the timer, so no fixes or refresh
     * ticks arrive while the page is hidden; timer is set to null so onResume builds a new one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        deactivate();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Keeps the map view's state in step with the activity's saved state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        // Unregisters from EventBus before closePage, so no system event is handled while markers
        // and lines are being released.
        EventBus.getDefault().unregister(this);
        closePage();
    }

    /**
     * Created in initEaseUI and pointed at the other group by resetChatUser when the view
     * switches.
     */
    private EaseChatFragment chatFragment;

    /**
     * Link group data: title from asyncGetLinkGroupInfo and chat id from asyncGetEasemobId.
     */
    private JoinGroupInfoVO linkGroupInfo = new JoinGroupInfoVO();
    /**
     * Null until the detail request succeeds; the click handlers check it and ask the user to
     * wait.
     */
    private TaskInfoPO curTaskInfo;
    /**
     * Null until images load, then a list that may be empty.
     */
    private List<String> lostImgs;
    /**
     * Lost place from the task detail, or null when it has no coordinates.
     */
    private LatLng lostLatLng;
    /**
     * Message codes for handler: a timer tick, and the end of an active-track query, which is sent
     * on success and on failure alike.
     */
    private static final int HANDLER_MSG_REFRESH_MAP = 1;
    private static final int HANDLER_MSG_DRAW_LINES = 2;
    /**
     * Patrol route line, shown and hidden together with mTaskPoints.
     */
    private Polyline scoutPolyline = null;

    /**
     * Periodic refresh timer; null while the page is paused.
     */
    private Timer timer = null;
    /**
     * Gallery popup, created on the first thumbnail tap and reused after that.
     */
    PopZoomGallery popZoomGallery = null;


    /**
     * Task state from the intent; any value other than GOING disables the join button and skips
     * joining the chat group.
     */
    private int taskState = Constants.TaskState.GOING;
    private int listType = -1;          //请求页面跳转过来的时候 页面的类型（我的、任务列表）
    private int itemPosition = -1;      //请求页面跳转过来的时候 列表 item的位置


    /**
     * The current user's own path, set only when the history response includes that user, then
     * grown by onLocationChanged.
     */
    private List<LatLng> myHistoryTracks;
    /**
     * Line for myHistoryTracks, removed and rebuilt whenever the path changes.
     */
    private Polyline myTrackPolyline;
    /**
     * History lines of other users keyed by user id; null until drawLines(true) first runs.
     */
    private Map<String, Polyline> polylines;

    /**
     * Receives the HANDLER_MSG_* codes sent by the timer and the track queries.
     */
    protected final Handler handler = new TaskDetailHandler(this);

    /**
     * Sets the join button: the label reads cancel when clickable is true and join otherwise. The
     * background is the disabled colour when the task is not going or the current user is the
     * linkman, otherwise the cancel or join colour; a joined member of a going task sees "cancel"
     * on the cancel colour.
     */
    private void resetJoinStatus(boolean clickable) {
        if (taskState == Constants.TaskState.GOING) {
            mTvJoinTask.setText(clickable ? R.string.cancel_task : R.string.join_task);
            if (curTaskInfo != null && StringUtils.equals(curTaskInfo.getLinkman(), curUserId)) {
                mLlJoinTask.setBackgroundResource(R.color.task_join_disabled);
            } else {
                mLlJoinTask.setBackgroundResource(clickable ? R.color.task_join_cancel : R.color.task_join);
            }
        } else {
            mLlJoinTask.setBackgroundResource(R.color.task_join_disabled);
        }
    }

    /**
     * Shows the lost-person photos full screen, or a toast when there are none.
     */
    @OnClick(R.id.iv_loser_avatar)
    protected void onClickLoserAvatar() {
        if (lostImgs == null || lostImgs.size() == 0) {
            MAApplication.toast(R.string.ma_no_image_data);
            return;
        }
        if (popZoomGallery == null) {
            // The gallery is built once with the lostImgs list and reused; each page loads its
            // image with Picasso from the full url.
            popZoomGallery = new PopZoomGallery(TaskDetailActivity.this.mContext, lostImgs, new ZoomGalleryAdapter.ZoomGalleryInstantiateItem() {
                @Override
                public void onItemInstantiate(ViewGroup container, int position, PhotoView view, String imgUrl) {
                    Picasso.with(TaskDetailActivity.this.mContext).load(HttpLoader.getInstance().getImgFullUrl(imgUrl)).placeholder(R.mipmap.ease_default_image).into(view);
                }
            });
        }
        popZoomGallery.showPop(mIvFullScreen, 0);
    }

    /**
     * True from a refresh tap until resetRefreshMapMarker, so a second tap in between only shows a
     * wait toast.
     */
    private boolean isRefreshMarker = false;

    /**
     * Manual refresh, also run after a view switch so the newly shown group's positions are
     * fetched at once.
     */
    @OnClick(R.id.iv_map_refresh)
    public void onClickMapRefresh() {
        Logger.d("刷新志愿者轨迹......");
        mIvRefreshMap.setImageResource(R.mipmap.icon_map_refresh_show);
        if (isRefreshMarker) {
            MAApplication.toast(R.string.pls_wait_for_a_minute);
        } else {
            isRefreshMarker = true;
            getActiveTracks();
        }
    }

    /**
     * Centers on the last fix at zoom 19; the button shows its active icon until the posted camera
     * move has run.
     */
    @OnClick(R.id.iv_loc_myself)
    public void onClickLocMySelf() {
        Logger.d("定位到自己的位置");
        if (latelyLocation == null) {
            MAApplication.toast(R.string.pls_wait_for_a_minute);
        } else {
            mIvLocMySelf.setImageResource(R.mipmap.icon_map_loc_myself_show);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(
                                    latelyLocation.getLatitude()
                                    , latelyLocation.getLongitude())
                            , 19));
                    mIvLocMySelf.setImageResource(R.mipmap.icon_map_loc_myself);
                }
            });
        }
    }

    /**
     * Leaves full-screen chat, restores the map layout and hides the keyboard.
     */
    @OnClick(R.id.iv_quit_chat_full)
    public void onClickExitChatFull() {
        isFullChat = false;
        isFullChatWindow(false);
        ToolUtils.hideInput(this);
    }

    /**
     * Ends a refresh cycle: clears the busy flag and icon, then redraws the group in view. Task
     * view shows lost markers, hides link markers, syncs member markers and redraws history (all
     * lines or just the user's own, per haveShowHistoryTrack); link view hides history, lost and
     * task markers and the share button, then syncs link markers.
     */
    public void resetRefreshMapMarker() {
        isRefreshMarker = false;
        mIvRefreshMap.setImageResource(R.mipmap.icon_map_refresh);
        if (isOnTaskDetailPage) {
            showLostMarker(true);
            showLinkGroupMarker(false);
            setRightBannerVisibility(true);
            showTaskMarkerOnMap();
            drawLines(haveShowHistoryTrack);
        } else {
            hideAllHistoryLines();
            showLostMarker(false);
            showTaskMarker(false);
            setRightBannerVisibility(false);
            showLinkGroupMarkerOnMap();
        }
    }

    /**
     * Queries positions for the member set of the view in use.
     */
    private void getActiveTracks() {
        if (isOnTaskDetailPage) {
            getTaskActiveTracks();
        } else {
            getLinkGroupActiveTracks();
        }
    }

    /**
     * Hides history lines without removing them; drawLines later removes and rebuilds them.
     */
    private void hideAllHistoryLines() {
        if (polylines != null) {
            for (Polyline pl : polylines.values()) {
                pl.setVisible(false);
            }
        }
        if (myTrackPolyline != null) {
            myTrackPolyline.setVisible(false);
        }
    }

    /**
     * An open info window is closed before its marker is hidden, so no popup stays over a hidden
     * marker.
     */
    private void showLostMarker(boolean isShow) {
        if (mTaskPoints != null) {
            for (Marker item : mTaskPoints) {
                if (item.isInfoWindowShown()) {
                    item.hideInfoWindow();
                }
                item.setVisible(isShow);
            }
        }
        if (scoutPolyline != null) {
            scoutPolyline.setVisible(isShow);
        }
    }

    private void showTaskMarker(boolean isShow) {
        if (mMarkerList != null) {
            for (Marker item : mMarkerList.values()) {
                if (item.isInfoWindowShown()) {
                    item.hideInfoWindow();
                }
                item.setVisible(isShow);
            }
        }
    }

    private void showLinkGroupMarker(boolean isShow) {
        if (mLinkGroupMarkerList != null) {
            for (Marker item : mLinkGroupMarkerList.values()) {
                if (item.isInfoWindowShown()) {
                    item.hideInfoWindow();
                }
                item.setVisible(isShow);
            }
        }
    }

    /**
     * Asks the presenter for the latest positions of the link group's member ids and merges them
     * on a new thread. The current user is skipped, users already tracked are updated in place,
     * and new entries are added only for link group members, copying avatar and nickname. Unlike
     * the task query there is no one-hour cut-off.
     */
    private void getLinkGroupActiveTracks() {
        presenter.getActiveTrackList(linkGroupMemebers.keySet(), new CallBack<List<ActiveTrackPO>>() {
            @Override
            public void onSuccess(final List<ActiveTrackPO> object) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (ActiveTrackPO track : object) {
                            String userId = track.getUserId();
                            if (StringUtils.equals(curUserId, userId)) {
                                continue;
                            }
                            if (linkGroupActiveTracks.containsKey(userId)) {
                                linkGroupActiveTracks.get(userId).setLat(track.getLat());
                                linkGroupActiveTracks.get(userId).setLon(track.getLon());
                                linkGroupActiveTracks.get(userId).setUpdateTime(DateTimeUtils.strToDate(track.getRcvTime(), Constants.SERVER_DATE_FORMAT));
                            } else if (linkGroupMemebers.containsKey(userId)) {
                                track.setAvatar(linkGroupMemebers.get(userId).getAvatar());
                                track.setNickname(linkGroupMemebers.get(userId).getNickname());
                                track.setUpdateTime(DateTimeUtils.strToDate(track.getRcvTime(), Constants.SERVER_DATE_FORMAT));
                                linkGroupActiveTracks.put(userId, track);
                            }
                        }
                        // Sent on both success and failure, so the handler hears of the query
                        // either way.
                        handler.sendEmptyMessage(HANDLER_MSG_DRAW_LINES);
                    }
                }).start();
            }

            @Override
            public void onFail(MAException e) {
                Logger.d("查找联络人群成员活动轨迹点失败......");
                handler.sendEmptyMessage(HANDLER_MSG_DRAW_LINES);
            }
        });
    }

    /**
     * Same flow for task members, with two extra rules: a position received more than an hour ago
     * removes the user from activeTracks, and once history has loaded each accepted position is
     * appended to that user's history path.
     */
    private void getTaskActiveTracks() {
        presenter.getActiveTrackList(members.keySet(), new CallBack<List<ActiveTrackPO>>() {
            @Override
            public void onSuccess(final List<ActiveTrackPO> object) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (ActiveTrackPO track : object) {
                            String userId = track.getUserId();
                            if (StringUtils.equals(curUserId, userId)) {
                                continue;
                            }
                            //最后接收到的时间超过60分钟的任务需要从集合中删除
                            if (DateTimeUtils.isOver(track.getRcvTime(), Constants.SERVER_DATE_FORMAT, DateTimeUtils.ONE_HOUR)) {
                                // A member whose last position arrived 70 minutes ago loses their
                                // entry, and showTaskMarkerOnMap later removes their marker.
                                activeTracks.remove(userId);
                                continue;
                            }
                            boolean isContains = false;
                            if (activeTracks.containsKey(userId)) {
                                activeTracks.get(userId).setLat(track.getLat());
                                activeTracks.get(userId).setLon(track.getLon());
                                activeTracks.get(userId).setUpdateTime(DateTimeUtils.strToDate(track.getRcvTime(), Constants.SERVER_DATE_FORMAT));
                                isContains = true;
                            } else if (members.containsKey(userId)) {
                                track.setAvatar(members.get(userId).getAvatar());
                                track.setNickname(members.get(userId).getNickname());
                                track.setUpdateTime(DateTimeUtils.strToDate(track.getRcvTime(), Constants.SERVER_DATE_FORMAT));
                                activeTracks.put(userId, track);
                                isContains = true;
                            }
                            // Only tracked users or task members extend history: a user with 3
                            // history points gets a 4th, and a user without history starts a
                            // one-point path.
                            if (isContains) {
                                if (haveLoadHistoryTrack) {
                                    LatLng latLng = new LatLng(track.getLat(), track.getLon());
                                    if (historyLatLngs.containsKey(userId)) {
                                        historyLatLngs.get(userId).add(latLng);
                                    } else {
                                        List<LatLng> latLngs = new ArrayList<LatLng>();
                                        latLngs.add(latLng);
                                        historyLatLngs.put(userId, latLngs);
                                    }
                                }
                            }
                        }
                        Logger.d("还有%d个活跃的用户", activeTracks.size());
                        handler.sendEmptyMessage(HANDLER_MSG_DRAW_LINES);
                    }
                }).start();
            }

            @Override
            public void onFail(MAException e) {
                Logger.d("查找活动轨迹点失败......");
                handler.sendEmptyMessage(HANDLER_MSG_DRAW_LINES);
            }

        });
    }

    /**
     * 画出最新的历史折线
     */
    private void drawLines(boolean isAll) {
        // Does nothing until history has loaded.
        if (haveLoadHistoryTrack) {
            // Other users' old lines are removed on every call, whether or not they are drawn
            // again.
            if (polylines != null) {
                for (Polyline pl : polylines.values()) {
                    pl.setVisible(false);
                    pl.remove();
                }
                polylines.clear();
            }
            // True draws a line for each user who has history and a current active track, dropping
            // tracks not updated for an hour; the own-path line is left as it is. False redraws
            // only the current user's own path.
            if (isAll) {
                if (polylines == null) polylines = new HashMap<>();
                if (activeTracks == null) return;
                for (final String key : historyLatLngs.keySet()) {
                    if (activeTracks.containsKey(key)) {
                        ActiveTrackPO po = activeTracks.get(key);
                        if (DateTimeUtils.isOver(po.getUpdateTime(), DateTimeUtils.ONE_HOUR)) {
                            activeTracks.remove(key);
                            continue;
                        }
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Added in a posted Runnable, so polylines is filled after this
                                // method returns.
                                polylines.put(key, aMap.addPolyline(getNewPolylineOptions(historyLatLngs.get(key))));
                            }
                        });
                    }
                }
            } else {
                if (myTrackPolyline != null) {
                    myTrackPolyline.setVisible(false);
                    myTrackPolyline.remove();
                }
                if (myHistoryTracks != null && myHistoryTracks.size() > 0) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the Runnable, since onLocationChanged may have
                            // drawn a new own-path line in the meantime.
                            if (myTrackPolyline != null) {
                                myTrackPolyline.setVisible(false);
                                myTrackPolyline.remove();
                            }
                            myTrackPolyline = aMap.addPolyline(getNewPolylineOptions(myHistoryTracks));
                        }
                    });
                }
            }
            // Marks the first drawing done for onResume's restart check.
            isFirstRun = false;
        }
    }

    /**
     * Width 10 in the history colour, shared by the user's own path and other members' paths.
     */
    private PolylineOptions getNewPolylineOptions(List<LatLng> latLngs) {
        return new PolylineOptions().addAll(latLngs).width(10).color(getResources().getColor(R.color.map_history_track_line));
    }

    /**
     * 切换聊天区域的显示与隐藏
     */
    @OnClick(R.id.iv_full_screen)
    protected void onClickFullScreenOrNomall() {
        // GONE means the chat is collapsed, so this tap opens it; with the chat shown, a tap hides
        // chat and top bar and switches to the red icon.
        boolean isFull = rlCommunication.getVisibility() == View.GONE;
        rlCommunication.setVisibility(isFull ? View.VISIBLE : View.GONE);
        mIvFullScreen.setImageResource(isFull ? R.mipmap.icon_full_screen : R.mipmap.icon_full_screen_red);
        llTop.setVisibility(isFull ? View.VISIBLE : View.GONE);
    }

    /**
     * Works only after history has loaded; each tap flips between all lines and the user's own
     * path.
     */
    @OnClick(R.id.iv_history_show)
    protected void onClickShowHistoryLine() {
        if (!haveLoadHistoryTrack) {
            MAApplication.toast(R.string.pls_wait_for_a_minute);
        } else {
            haveShowHistoryTrack = !haveShowHistoryTrack;
            mIvHistoryShow.setImageResource(haveShowHistoryTrack ? R.mipmap.icon_map_history_show : R.mipmap.icon_map_history);
            drawLines(haveShowHistoryTrack);
        }

    }

    /**
     * Checks run in order: task going, user joined, phone number present, CALL_PHONE permission
     * granted. ACTION_CALL dials at once, and a refused start is caught and shown as a toast.
     */
    @OnClick(R.id.ll_call_phone)
    protected void onClickCallPhone() {
        if (curTaskInfo != null) {
            if (curTaskInfo.getTaskState() != Constants.TaskState.GOING) {
                MAApplication.toast(R.string.task_is_not_start);
            } else if (!isJoinTask) {
                alertAskJoin(Constants.TaskOptType.JOIN);
            } else if (StringUtils.isBlank(curTaskInfo.getTel())) {
                MAApplication.toast(R.string.linkman_phone_is_null);
            } else if (!ToolUtils.checkPermission(mContext, Manifest.permission.CALL_PHONE)) {
                MAApplication.toast(R.string.pls_open_call_phone_permission);
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // The stored number is trimmed before it goes into the tel: uri.
                intent.setData(Uri.parse("tel:" + StringUtils.trim(curTaskInfo.getTel())));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    MAApplication.toast(R.string.need_call_phone_permission);
                }
            }
        }
    }

    /**
     * Flips between task and link group view. It needs curTaskInfo and chatFragment, which exist
     * once loading has finished; the chat, the title and, the first time, the lost markers follow,
     * and the refresh then fetches positions for the new group.
     */
    @OnClick(R.id.ll_switch_group)
    protected void onClickSwitchGroup() {
        isOnTaskDetailPage = !isOnTaskDetailPage;

        mIvHistoryShow.setVisibility(isOnTaskDetailPage ? View.VISIBLE : View.INVISIBLE);
        mIvLoserAvatar.setVisibility(isOnTaskDetailPage ? View.VISIBLE : View.GONE);

        // Picks the chat id of the view just switched to and points the fragment at it.
        curEasemobId = isOnTaskDetailPage ? curTaskInfo.getEasemobGroupId() : linkGroupInfo.getEasemobId();
        chatFragment.resetChatUser(curEasemobId);
        if (isOnTaskDetailPage) {
            setPageTitle(curTaskInfo.getTaskTitle());
            if (!haveAddLostMarker) addLostMarker();
        } else {
            if (linkGroupInfo != null) {
                setPageTitle(linkGroupInfo.getTitle());
            }
            setRightTitleVisibility(true);
        }
        onClickMapRefresh();
    }

    /**
     * Photo target kept between the camera launch and onActivityResult.
     */
    protected File cameraFile;

    /**
     * Checks run in order: task loaded and going, user joined, SD card present, CAMERA permission
     * granted. The file name is the current chat user plus the current milliseconds plus .jpg, and
     * EXTRA_OUTPUT asks the camera app to write the photo there.
     */
    @OnClick(R.id.ll_send_pic)
    protected void onClickSendPic() {
        if (curTaskInfo == null) {
            MAApplication.toast(R.string.pls_wait_for_a_minute);
        } else if (curTaskInfo.getTaskState() != Constants.TaskState.GOING) {
            MAApplication.toast(R.string.task_is_not_start);
        } else if (!isJoinTask) {
            alertAskJoin(Constants.TaskOptType.JOIN);
        } else if (!EaseCommonUtils.isExitsSdcard()) {
            MAApplication.toast(R.string.sd_card_does_not_exist);
        } else if (!ToolUtils.checkPermission(mContext, Manifest.permission.CAMERA)) {
            MAApplication.toast(R.string.pls_open_camera_permission);
        } else {
            try {
                cameraFile = new File(MAApplication.SDCardPath(), EMChatManager.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
                // Creates the parent folder first, so the camera app has somewhere to write.
                cameraFile.getParentFile().mkdirs();
                Intent startCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                startActivityForResult(startCamera, REQUEST_CODE_CAMERA);
            } catch (Exception e) {
                MAApplication.toast(R.string.walk_up_camera_fail);
            }
        }

    }


    private boolean isOnTaskDetailPage = true;              //是否在中间位置，现在有两个位置，一个是任务群，一个是联络群
    private boolean haveShowHistoryTrack = false;           //是否显示历史轨迹点
    /**
     * Set once history arrives with at least one track; drawLines, the history button and track
     * merges wait for it.
     */
    private boolean haveLoadHistoryTrack = false;
    /**
     * True until the first refresh timer starts or lines are drawn; onResume restarts timer and
     * location only when it is false.
     */
    private boolean isFirstRun = true;

    /**
     * Last successful fix, including ones taken as jumps; used to center the camera, widen bounds
     * and send a location message.
     */
    private AMapLocation latelyLocation = null;

    /**
     * Exposed to other classes through getLocationRefreshHandler.
     */
    private LocationRefreshHandler locationRefreshHandler = new LocationRefreshHandler(this);
    /**
     * Refresh period in milliseconds; 60 s unless initView reads a positive config value.
     */
    private int refreshInterval = 60 * 1000;

    private AMapLocationClient mLocationClient;

    /**
     * Options created in activate and reused when onResume rebuilds the client.
     */
    private AMapLocationClientOption mLocationOption;

    /**
     * The map's callback for the location dot; null while deactivated, and onLocationChanged then
     * ignores fixes.
     */
    private OnLocationChangedListener mListener;
    /**
     * Saved copy onResume uses to restore mListener after deactivate cleared it.
     */
    private OnLocationChangedListener mSaveLocationChangedListener;

    /**
     * Handles system pushes on a background thread, so every UI change goes through runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSysMsgEvent(final SystemEvent event) {
        if (event == null) return;
        switch (event.messageType) {
            case Constants.SysMsgType.MA_USER_INFO_CHANGE:
                // A user who is no longer a volunteer loses joined status.
                if (!AppCache.getInstance().isVolunteer()) {
                    isJoinTask = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetJoinStatus(false);
                        }
                    });
                }
                break;
            case Constants.SysMsgType.SYSTEM_TASK_IS_OVER:
                // optId carries the id of the task that ended.
                if (StringUtils.equals(curTaskId, event.optId)) {
                    taskIsOver = true;
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            showTaskIsOverAndClosePage();
                        }
                    });
                }
                break;
            case Constants.SysMsgType.SYSTEM_TASK_LINKMAN_CHANGE:
                // Here applyId carries the task id and optId the new linkman's user id. The link
                // group is reloaded if one exists, the user is marked joined and, if they are not
                // the new linkman and are viewing the link group, they are switched back to the
                // task view with a notice.
                if (StringUtils.equals(curTaskId, event.applyId)) {
                    if (StringUtils.isNotBlank(curTaskInfo.getLinkGroupId())) {
                        asyncGetLinkGroupDetail(curTaskInfo.getLinkGroupId());
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switchLinkGroup();
                            }
                        });
                    }
                    isJoinTask = true;
                    curTaskInfo.setLinkman(event.optId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetJoinStatus(true);

                            // 如果当前页面不是跟踪任务的界面，强制跳转
                            if (!StringUtils.equals(curUserId, event.optId) && !isOnTaskDetailPage) {
                                onClickSwitchGroup();
                                MAApplication.toast(R.string.your_have_move_out_link_group);
                            }

                        }
                    });
                }
                break;
            case Constants.SysMsgType.SYSTEM_TASK_RELATIONSHIP_CHANGE:
                // Here optId is the task id and applyId the new link group id; only the linkman
                // loads its details.
                if (!StringUtils.equals(curTaskId, event.optId)) break;
                curTaskInfo.setLinkGroupId(event.applyId);
                if (StringUtils.equals(curTaskInfo.getLinkman(), curUserId)) {
                    asyncGetLinkGroupDetail(event.applyId);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Whatever the answer, the dialog closes the page.
     */
    private void showTaskIsOverAndClosePage() {
        new MAAlertDialog(mContext, getString(R.string.current_task_is_over), null, false, false, new MAAlertDialog.AlertDialogListener() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                finish();
            }
        }).resetOkText(getString(R.string.confirm)).show();
    }

    /**
     * 请求 加入或退出
     * @param optType   1 加入，2 退出
     */
    private void alertAskJoin(final int optType) {
        // Join prompts from actions other than the join button use the "join more" wording.
        alertAskJoin(optType, false);
    }


    /**
     * Non-volunteers are offered the volunteer application, and the page closes if they accept.
     * Volunteers get a yes/no prompt with exit wording by default, join wording from the join
     * button and "join more" wording from other actions.
     */
    private void alertAskJoin(final int optType, boolean isJoinBtn) {
        if (!AppCache.getInstance().isVolunteer()) {
            new MAAlertDialog(mContext, R.string.alert_ask_is_become_volunteer, null, true, new MAAlertDialog.AlertDialogListener() {
                @Override
                public void onResult(boolean confirmed, Bundle bundle) {
                    if (confirmed) {
                        startActivity(new Intent(mContext, ApplyVolunteerActivity.class));
                        finish();
                    }
                }
            }).show();
        } else {
            int msg = R.string.alert_ask_is_exit_task;
            if (optType == Constants.TaskOptType.JOIN) {
                if (isJoinBtn) {
                    msg = R.string.alert_ask_is_join;
                } else {
                    msg = R.string.alert_ask_is_join_more;
                }
            }
            new MAAlertDialog(mContext, msg, null, true, new MAAlertDialog.AlertDialogListener() {
                @Override
                public void onResult(boolean confirmed, Bundle bundle) {
                    if (confirmed) {
                        // On yes the presenter joins or exits; success updates isJoinTask, the
                        // button and the chat input, and failure only shows the message.
                        presenter.joinOrExitTask(curTaskId, optType, new CallBack<String>() {
                            @Override
                            public void onSuccess(String object) {
                                isJoinTask = optType == Constants.TaskOptType.JOIN;
                                resetJoinStatus(isJoinTask);
                                chatFragment.setChatInputMenuVisibility(isJoinTask);
                                if (isJoinTask) {
                                    // Joining registers the task in AppCache's going tasks with
                                    // its title, chat group and linkman; exiting removes it.
                                    JoinGroupInfoVO vo = new JoinGroupInfoVO();
                                    vo.setBusinessId(curTaskId);
                                    vo.setBusinessType(1);
                                    vo.setTitle(curTaskInfo.getTaskTitle());
                                    vo.setEasemobId(curTaskInfo.getEasemobGroupId());
                                    vo.setLinkman(curTaskInfo.getLinkman());
                                    AppCache.getInstance().addMyGoingTask(vo);
                                } else {
                                    AppCache.getInstance().removeGoingTask(curTaskId);
                                }
                            }

                            @Override
                            public void onFail(MAException e) {
                                MAApplication.toast(e.getMessage());
                            }
                        });
                    }
                }
            }).resetOkText(mContext.getString(R.string.ma_yes)).resetCancelText(mContext.getString(R.string.ma_no)).show();
        }
    }


    /**
     * Keeps the extend button from reopening full-screen chat; cleared when full chat is left.
     */
    private boolean isFullChat = false;

    /**
     * Only a successful camera result with a file on disk is sent as an image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
                if (cameraFile != null && cameraFile.exists())
                    sendImageMessage(cameraFile.getAbsolutePath());
            }
        }
    }

    /**
     * 发送自己的定位点
     */
    @OnClick(R.id.ll_send_loc)
    protected void onClickSendLoc() {
        // After the usual checks, prompts and then sends the last fix with its address as a group
        // location message to curEasemobId, that is, to whichever group is in view.
        if (curTaskInfo == null) {
            MAApplication.toast(R.string.pls_wait_for_a_minute);
        } else if (curTaskInfo.getTaskState() != Constants.TaskState.GOING) {
            MAApplication.toast(R.string.task_is_not_start);
        } else if (!isJoinTask) {
            alertAskJoin(Constants.TaskOptType.JOIN);
        } else if (latelyLocation == null) {
            MAApplication.toast(R.string.wait_location_result);
        } else {
            new MAAlertDialog(mContext, mContext.getString(R.string.is_share_location_to_group),null, true, new MAAlertDialog.AlertDialogListener() {
                @Override
                public void onResult(boolean confirmed, Bundle bundle) {
                    if (confirmed) {
                        EMMessage message = EMMessage.createLocationSendMessage(
                                latelyLocation.getLatitude()
                                , latelyLocation.getLongitude()
                                , latelyLocation.getAddress()
                                , curEasemobId);
                        message.setChatType(EMMessage.ChatType.GroupChat);
                        sendEasemobMsg(message);
                    }
                }
            }).resetOkText(mContext.getString(R.string.ma_yes)).resetCancelText(mContext.getString(R.string.ma_no)).show();
        }
    }

    /**
     * 组员列表
     */
    @OnClick(R.id.ll_group_member)
    protected void onClickShowGroupMember() {
        // Builds the member list for the group in view and adds the current user when missing. The
        // list goes through the static groupMember field, while the intent carries only the task
        // id and, in task view, the linkman id.
        if (curTaskInfo == null) {
            MAApplication.toast(R.string.pls_wait_for_a_minute);
        } else if (curTaskInfo.getTaskState() != Constants.TaskState.GOING) {
            MAApplication.toast(R.string.task_is_not_start);
        } else if (!isJoinTask) {
            alertAskJoin(Constants.TaskOptType.JOIN);
        } else {
            Intent intent = new Intent(this, ChatGroupMemberActivity.class);
            intent.putExtra(Constants.ExtraKey.TASK_ID, curTaskId);
            List<UserInfoPO> list = new ArrayList<>();
            boolean haveSelf = false;
            if (isOnTaskDetailPage) {
                if (members == null) {
                    MAApplication.toast(R.string.pls_wait_for_a_minute);
                    return;
                }
                for (UserInfoPO user : members.values()) {
                    if (!haveSelf && StringUtils.equals(user.getUserId(), curUserId)) {
                        haveSelf = true;
                    }
                    list.add(user);
                }
                intent.putExtra(Constants.ExtraKey.LINKMANE_ID, curTaskInfo.getLinkman());
            } else {
                if (linkGroupMemebers == null) {
                    MAApplication.toast(R.string.pls_wait_for_a_minute);
                    return;
                }
                for (UserInfoPO user : linkGroupMemebers.values()) {
                    if (!haveSelf && StringUtils.equals(user.getUserId(), curUserId)) {
                        haveSelf = true;
                    }
                    list.add(user);
                }
            }
            if (!haveSelf) list.add(AppCache.getInstance().getCurUserInfo());
            groupMember = list;
            startActivity(intent);
        }
    }

    /**
     * Static hand-off to ChatGroupMemberActivity; it holds the last list built until the next
     * call.
     */
    public static List<UserInfoPO> groupMember = null;
    /**
     * 加入状态
     */
    @OnClick(R.id.ll_join_task)
    protected void onClickJoinOrCancelTask() {
        // Joins or cancels according to the current state; a linkman trying to cancel only gets a
        // warning dialog.
        if (curTaskInfo == null) {
            MAApplication.toast(R.string.pls_wait_for_a_minute);
        } else if (curTaskInfo.getTaskState() != Constants.TaskState.GOING) {
            MAApplication.toast(R.string.task_is_not_start);
        } else {
            int opt = isJoinTask ? Constants.TaskOptType.EXIT : Constants.TaskOptType.JOIN;
            if (opt == Constants.TaskOptType.EXIT && StringUtils.equals(curUserId, curTaskInfo.getLinkman())) {
                new MAAlertDialog(mContext, R.string.alert_warn, R.string.linkman_can_not_cancel_task, null, false, false, new MAAlertDialog.AlertDialogListener() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                    }
                }).resetOkText(mContext.getString(R.string.confirm)).show();
            } else {
                alertAskJoin(opt, true);
            }
        }
    }

    /**
     * 发送消息方法
     */
    private void sendEasemobMsg(EMMessage message) {
        // Sent with no callback, so the send result is not handled here; the fragment's onResume
        // is re-run to refresh its view with the new message.
        EMChatManager.getInstance().sendMessage(message, null);
        chatFragment.onResume();
    }

    /**
     * 发送图片
     */
    private void sendImageMessage(String imagePath) {
        // false sends the image without its original-size copy, addressed to the group in view.
        EMMessage message = EMMessage.createImageSendMessage(imagePath, false, curEasemobId);
        message.setChatType(EMMessage.ChatType.GroupChat);
        sendEasemobMsg(message);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes are ignored while mListener is null, that is after deactivate; failed fixes are
        // only logged.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // A fix more than 100 m from the previous one is treated as a jump and not shown;
                // it still becomes latelyLocation, so a real move is followed from the next fix.
                if (latelyLocation != null &&
                        AMapUtils.calculateLineDistance(
                                new LatLng(latelyLocation.getLatitude(), latelyLocation.getLongitude())
                                , new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())) > 100f) {
                    Logger.d("跳点出现了，不做处理");
                    latelyLocation = aMapLocation;
                } else {
                    // An accepted fix moves the map's location dot.
                    latelyLocation = aMapLocation;
                    mListener.onLocationChanged(aMapLocation);
                    // In link group view the own-path line is taken off the map.
                    if (!isOnTaskDetailPage && myTrackPolyline != null) {
                        myTrackPolyline.setVisible(false);
                        myTrackPolyline.remove();
                    }
                    if (myHistoryTracks != null) {
                        if (myHistoryTracks.size() > 0) {
                            LatLng latLng = myHistoryTracks.get(myHistoryTracks.size()-1);
                            // A fix equal to the last path point returns without a redraw, so two
                            // fixes at (30.0, 120.0) add a single point.
                            if (aMapLocation.getLatitude() == latLng.latitude && aMapLocation.getLongitude() == latLng.longitude ) {
                                return;
                            }
                        }
                        myHistoryTracks.add(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                        if (myTrackPolyline != null) {
                            myTrackPolyline.setVisible(false);
                            myTrackPolyline.remove();
                        }
                        // The line is rebuilt from the whole path but drawn only in task view.
                        if (isOnTaskDetailPage) {
                            myTrackPolyline = aMap.addPolyline(getNewPolylineOptions(myHistoryTracks));
                        }
                    }
                }
            } else {
                Logger.e("AmapErr:定位失败%s:%s", aMapLocation.getErrorCode(), aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Called by the map when the location layer is enabled. It saves the listener twice and
     * creates the client once, with high accuracy, address lookup, continuous fixes every 5 s and
     * mock locations off.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        mSaveLocationChangedListener = onLocationChangedListener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否需要返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置是否只定位一次,默认为false
            mLocationOption.setOnceLocation(false);
            //设置是否强制刷新WIFI，默认为强制刷新
            mLocationOption.setWifiActiveScan(true);
            //设置是否允许模拟位置,默认为false，不允许模拟位置
            mLocationOption.setMockEnable(false);
            // 设置定位间隔,单位毫秒,默认为2000ms
            mLocationOption.setInterval(5 * 1000);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            //注意设置合适的定位时间的间隔（最小间隔支持为800ms）,并且在合适时间调用stopLocation()方法来取消定位请求
            //在定位结束后，在合适的生命周期方法中调用onDestroy()方法
            //在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            // 启动定位
            mLocationClient.startLocation();

        }
    }

    /**
     * Stops and destroys the client and clears mListener; onResume rebuilds both after the first
     * run.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * Gives other classes the handler created for location refresh.
     */
    public Handler getLocationRefreshHandler() {
        return locationRefreshHandler;
    }

    /**
     * Marker payload: position, user id, nickname, avatar and type. GOODS_DEV maps to GoodsPoint
     * and APP_USER to UserPoint, while any other regType gets no type key, so readers see -1.
     */
    private Bundle createNewBundle(ActiveTrackPO trackPoi, int regType) {
        Bundle bundle = new Bundle();
        bundle.putDouble(Constants.ExtraKey.LAT, trackPoi.getLat());
        bundle.putDouble(Constants.ExtraKey.LNG, trackPoi.getLon());
        bundle.putString(Constants.ExtraKey.USER_ID, trackPoi.getUserId());
        bundle.putString(Constants.ExtraKey.NICKNAME, trackPoi.getNickname());
        bundle.putString(Constants.ExtraKey.AVATAR, trackPoi.getAvatar());
        if (regType == Constants.UserRegType.GOODS_DEV) {
            bundle.putInt(Constants.ExtraKey.MARKER_TYPE, Constants.MarkerType.GoodsPoint);
        } else if (regType == Constants.UserRegType.APP_USER) {
            bundle.putInt(Constants.ExtraKey.MARKER_TYPE, Constants.MarkerType.UserPoint);
        }
        return bundle;
    }

    /**
     * 在地图上显示 Marker
     */
    private void showLinkGroupMarkerOnMap() {
        // Syncs link group markers. With no tracks every marker is removed; otherwise markers of
        // users no longer in the link group are removed, the rest are moved and refreshed, and new
        // ones are added. Link group members are always treated as app users.
        if (linkGroupActiveTracks.size() == 0 && mLinkGroupMarkerList != null) {
            for (Marker marker : mLinkGroupMarkerList.values()) {
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                }
                marker.remove();
                marker.destroy();
            }
            mLinkGroupMarkerList.clear();
        } else {
            //需要从地图上删除的标记点
            List<String> delMarkers = new ArrayList<>();
            //先删除不需要显示的点 然后更新 或添加
            Iterator iterator = mLinkGroupMarkerList.values().iterator();
            while (iterator.hasNext()) {
                Marker marker = (Marker)iterator.next();
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                }
                String userId = ((Bundle)marker.getObject()).getString(Constants.ExtraKey.USER_ID);
                if (!linkGroupMemebers.containsKey(userId)) {
                    marker.remove();
                    marker.destroy();
                    delMarkers.add(userId);
                }
            }
            // Ids are collected during the first pass and removed afterwards, so the map is not
            // changed while its values view is being iterated.
            iterator = delMarkers.iterator();
            while (iterator.hasNext()) {
                String id = (String)iterator.next();
                mLinkGroupMarkerList.remove(id);
            }
            int defaultResId = R.mipmap.map_marker_default;
            iterator = linkGroupActiveTracks.values().iterator();
            while (iterator.hasNext()) {
                ActiveTrackPO trackPoi = (ActiveTrackPO)iterator.next();
                String userId = trackPoi.getUserId();
                //如果当前活跃的用户是我，不对该用户做标记处理
                if (StringUtils.equals(curUserId, userId)) {
                    continue;
                }
                int regType = Constants.UserRegType.APP_USER;
                if (mLinkGroupMarkerList.containsKey(userId)) {
                    Marker marker = mLinkGroupMarkerList.get(userId);
                    LatLng newLatLng = new LatLng(trackPoi.getLat(), trackPoi.getLon());
                    marker.setObject(createNewBundle(trackPoi, regType));
                    marker.setPosition(newLatLng);
                    if (!marker.isVisible()) marker.setVisible(true);
                    // For an existing marker the payload and position are replaced and the avatar
                    // icon is loaded again on every sync.
                    Picasso.with(mContext)
                            .load(HttpLoader.getInstance().getImgFullUrl(trackPoi.getAvatar(), markerWidth, markerHeight))
                            .placeholder(defaultResId)
                            .transform(new MapMarkerTransformation(mContext, userId, markerWidth, markerHeight))
                            .error(defaultResId)
                            .resize(markerWidth, markerHeight)
                            .into(new GetMarkerIcon(userId, marker));
                } else {
                    LatLng newLatLng = new LatLng(trackPoi.getLat(), trackPoi.getLon());
                    // Anchored at bottom centre, so the pin's tip sits on the position.
                    MarkerOptions myMarkerOption = new MarkerOptions().anchor(0.5f, 1.0f).position(newLatLng)
                            .title(trackPoi.getNickname())
                            .icon(BitmapDescriptorFactory.fromBitmap(defaultMarkerBit))
                            .draggable(false);
                    Marker marker = aMap.addMarker(myMarkerOption);
                    marker.setObject(createNewBundle(trackPoi, regType));
                    mLinkGroupMarkerList.put(userId, marker);
                    // With no avatar the default resource is loaded and resized in its place.
                    if ( StringUtils.isNotBlank(trackPoi.getAvatar()) ) {
                        Picasso.with(mContext)
                                .load(HttpLoader.getInstance().getImgFullUrl(trackPoi.getAvatar(), markerWidth, markerHeight))
                                .resize(markerWidth, markerHeight)
                                .placeholder(defaultResId)
                                .transform(new MapMarkerTransformation(mContext, userId, markerWidth, markerHeight))
                                .error(defaultResId)
                                .into(new GetMarkerIcon(userId, marker));
                    } else {
                        Picasso.with(mContext)
                                .load(defaultResId)
                                .resize(markerWidth, markerHeight)
                                .into(new GetMarkerIcon(userId, marker));
                    }
                }
            }
        }
    }

    /**
     * 在地图上显示 Marker
     */
    public void showTaskMarkerOnMap() {
        // Syncs task member markers. Markers are removed when their user left activeTracks, hidden
        // when the track is more than an hour old, and created only for GOODS_DEV and APP_USER
        // members: goods devices get the goods icon and users their avatar.
        if (activeTracks.size() == 0 && mMarkerList != null) {
            Logger.d("activeTracks size is zero, clear all marker on the map!");
            for (Marker marker : mMarkerList.values()) {
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                }
                marker.remove();
                marker.destroy();
            }
            mMarkerList.clear();
        } else {
            //需要从地图上删除的标记点
            List<String> delMarkers = new ArrayList<>();
            //先删除不需要显示的点 然后更新 或添加
            Iterator iterator = mMarkerList.values().iterator();
            while (iterator.hasNext()) {
                Marker marker = (Marker)iterator.next();
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                }
                String userId = ((Bundle)marker.getObject()).getString(Constants.ExtraKey.USER_ID);
                if (!activeTracks.containsKey(userId)) {
                    marker.remove();
                    marker.destroy();
                    delMarkers.add(userId);
                }
            }
            iterator = delMarkers.iterator();
            while (iterator.hasNext()) {
                String id = (String)iterator.next();
                mMarkerList.remove(id);
            }
            // Set for each user before use, since any user reaching the loading code has passed
            // the regType switch.
            int defaultResId = 0;
            iterator = activeTracks.values().iterator();
            while (iterator.hasNext()) {
                ActiveTrackPO trackPoi = (ActiveTrackPO)iterator.next();
                String userId = trackPoi.getUserId();
                //如果当前活跃的用户是我，不对该用户做标记处理
                if (StringUtils.equals(curUserId, userId)) {
                    continue;
                }
                if (DateTimeUtils.isOver(trackPoi.getUpdateTime(), DateTimeUtils.ONE_HOUR)) {
                    Marker marker = mMarkerList.get(userId);
                    if (marker != null) {
                        marker.setVisible(false);
                    }
                    continue;
                }
                int regType = Constants.UserRegType.UNDEFINED;
                if (members.containsKey(userId)) {
                    UserInfoPO userInfoPO = members.get(userId);
                    if (userInfoPO != null) {
                        switch (userInfoPO.getRegType()) {
                            case Constants.UserRegType.GOODS_DEV:
                                regType = Constants.UserRegType.GOODS_DEV;
                                defaultResId = R.mipmap.goods_red;
                                break;
                            case Constants.UserRegType.APP_USER:
                                regType = Constants.UserRegType.APP_USER;
                                defaultResId = R.mipmap.map_marker_default;
                                break;
                            default:
                                regType = Constants.UserRegType.UNDEFINED;
                                break;
                        }
                    }
                }
                // Users missing from members, or with any other registration type, get no marker.
                if (regType == Constants.UserRegType.UNDEFINED) continue;

                if (mMarkerList.containsKey(userId)) {
                    Marker marker = mMarkerList.get(userId);
                    LatLng newLatLng = new LatLng(trackPoi.getLat(), trackPoi.getLon());
                    marker.setObject(createNewBundle(trackPoi, regType));
                    marker.setPosition(newLatLng);
                    if (!marker.isVisible()) marker.setVisible(true);
                    // Goods devices show a fixed icon and no avatar.
                    if (regType == Constants.UserRegType.GOODS_DEV) { //商品
                        Picasso.with(mContext).load(defaultResId).into(new GetMarkerIcon(userId, marker));
                    } else {
                        Picasso.with(mContext)
                                .load(HttpLoader.getInstance().getImgFullUrl(trackPoi.getAvatar(), markerWidth, markerHeight))
                                .placeholder(defaultResId)
                                .transform(new MapMarkerTransformation(mContext, userId, markerWidth, markerHeight))
                                .error(defaultResId)
                                .resize(markerWidth, markerHeight)
                                .into(new GetMarkerIcon(userId, marker));

                    }
                } else {
                    LatLng newLatLng = new LatLng(trackPoi.getLat(), trackPoi.getLon());
                    MarkerOptions myMarkerOption = new MarkerOptions().anchor(0.5f, 1.0f).position(newLatLng)
                            .title(trackPoi.getNickname())
                            .icon(BitmapDescriptorFactory.fromBitmap(defaultMarkerBit))
                            .draggable(false);
                    Marker marker = aMap.addMarker(myMarkerOption);
                    marker.setObject(createNewBundle(trackPoi, regType));
                    mMarkerList.put(userId, marker);
                    if (regType == Constants.UserRegType.GOODS_DEV) { //商品
                        Picasso.with(mContext).load(defaultResId).into(new GetMarkerIcon(userId, marker));
                    } else if ( StringUtils.isNotBlank(trackPoi.getAvatar()) ) {
                        Picasso.with(mContext)
                                .load(HttpLoader.getInstance().getImgFullUrl(trackPoi.getAvatar(), markerWidth, markerHeight))
                                .resize(markerWidth, markerHeight)
                                .placeholder(defaultResId)
                                .transform(new MapMarkerTransformation(mContext, userId, markerWidth, markerHeight))
                                .error(defaultResId)
                                .into(new GetMarkerIcon(userId, marker));
                    } else {
                        Picasso.with(mContext)
                                .load(defaultResId)
                                .resize(markerWidth, markerHeight)
                                .into(new GetMarkerIcon(userId, marker));
                    }
                }
            }
        }
    }

    /**
     * The linkman sees the switch button, greyed and not clickable until a link group id exists;
     * others see the call button.
     */
    private void switchLinkGroup() {
        if (StringUtils.equals(curTaskInfo.getLinkman(), curUserId)) {
            if (StringUtils.isBlank(curTaskInfo.getLinkGroupId())) {
                mLlSwitchGroup.setBackgroundResource(R.color.task_join_disabled);
                mLlSwitchGroup.setClickable(false);
            } else {
                mLlSwitchGroup.setBackgroundResource(R.color.grey_ef);
                mLlSwitchGroup.setClickable(true);
            }
            mLlSwitchGroup.setVisibility(View.VISIBLE);
            mLlCallPhone.setVisibility(View.GONE);
        } else {
            mLlSwitchGroup.setVisibility(View.GONE);
            mLlCallPhone.setVisibility(View.VISIBLE);
        }
    }


    /////////////////////////   异步请求方法     /////////////////////////////


    /**
     * 查询任务的历史轨迹
     */
    private Task<Void> asyncGetHistoryTrack(final String taskId) {
        // Loads history tracks with a blocking Volley future on a background worker; the
        // continuation has no executor argument, so it stays off the UI thread.
        final TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        Task.callInBackground(new Callable<MAResponse>() {
            @Override
            public MAResponse call() throws Exception {
                RequestFuture<MAResponse> future = RequestFuture.newFuture();
                Parameter params = new Parameter();
                params.addReqParam(new HistoryTrackListReq(taskId));
                HttpLoader.getInstance().obtainHistoryTrackList(TAG, params, future);
                return future.get();
            }
        }).continueWith(new Continuation<MAResponse, Void>() {
            @Override
            public Void then(Task<MAResponse> task) throws Exception {
                MAResponse response = task.getResult();
                // A failed request or a blank result errors the task, and nothing is parsed.
                if (response == null || StringUtils.isBlank(response.getResult())) {
                    tcs.setError(new Exception(response == null ? null : response.getMessage()));
                    return null;
                }
                List<HistoryTrackVO> htVo = JSONArray.parseArray(response.getResult(), HistoryTrackVO.class);
                // A response with no tracks also errors the task, leaving haveLoadHistoryTrack
                // false so the history button keeps asking the user to wait.
                if (htVo == null || htVo.size() == 0) {
                    tcs.setError(new Exception(response.getMessage()));
                } else {
                    // History is replaced as a whole; the current user's path is kept apart in
                    // myHistoryTracks.
                    historyLatLngs.clear();
                    for (HistoryTrackVO vo : htVo) {
                        List<LatLng> tracks = new ArrayList<>();
                        for (TrackVO t : vo.getTracks()) {
                            tracks.add(new LatLng(t.getLat(), t.getLon()));
                        }
                        if (StringUtils.equals(vo.getGuardianId(), curUserId)) {
                            myHistoryTracks = new ArrayList<>();
                            myHistoryTracks.addAll(tracks);
                        } else {
                            historyLatLngs.put(vo.getGuardianId(), tracks);
                        }
                    }
                    haveLoadHistoryTrack = true;
                    tcs.setResult(null);
                }
                return null;
            }
        });
        return tcs.getTask();
    }

    /**
     * Loads the task, then its dependent data in parallel, then finishes setting up the page on
     * the UI thread.
     */
    private Task<TaskInfoPO> asyncGetTaskDetail(final String taskId) {

        final TaskCompletionSource<TaskInfoPO> tcs = new TaskCompletionSource<>();
        Task.callInBackground(new Callable<MAResponse>() {
            @Override
            public MAResponse call() throws Exception {
                RequestFuture<MAResponse> future = RequestFuture.newFuture();
                TaskReq taskReq = new TaskReq();
                taskReq.setTaskIds(taskId);

                Parameter params = new Parameter();
                params.addReqParam(taskReq);
                HttpLoader.getInstance().obtainTaskDetailInfo(TAG, params, future);
                return future.get();
            }
        }).onSuccess(new Continuation<MAResponse, TaskInfoPO>() {
            // Runs only when the request completed without an exception; the first task in the
            // list is taken.
            @Override
            public TaskInfoPO then(Task<MAResponse> task) throws Exception {
                MAResponse response = task.getResult();
                if (StringUtils.isBlank(response.getResult())) {
                    tcs.setError(new Exception(response.getMessage()));
                }
                List<TaskInfoPO> taskInfos = JSONObject.parseArray(response.getResult(), TaskInfoPO.class);
                if (taskInfos == null || taskInfos.size() == 0) {
                    tcs.setError(new Exception(response.getMessage()));
                } else {
                    curTaskInfo = taskInfos.get(0);
                    // Latitude and longitude both 0 mean the task has no lost place, which
                    // addLostMarker treats as a move to the user's position.
                    if (curTaskInfo.getLat() == 0 && curTaskInfo.getLon() == 0) {
                        lostLatLng = null;
                    } else {
                        lostLatLng = new LatLng(curTaskInfo.getLat(), curTaskInfo.getLon());
                    }
                }
                return curTaskInfo;
            }
        }).continueWithTask(new Continuation<TaskInfoPO, Task<Void>>() {
            @Override
            public Task<Void> then(Task<TaskInfoPO> task) throws Exception {
                // A failed request leaves taskInfo null; the returned task then resolves with null
                // and no further request runs.
                TaskInfoPO taskInfo = task.getResult();
                if (taskInfo == null) {
                    tcs.setResult(null);
                } else {
                    // The chat id lookup covers the task group and the link group in one request.
                    List<Task<Void>> tasks = new ArrayList<>();
                    tasks.add(asyncGetTaskMember(taskInfo.getTaskId()));
                    tasks.add(asyncGetTaskImages(taskInfo.getTaskId()));
                    tasks.add(asyncGetHistoryTrack(taskInfo.getTaskId()));
                    tasks.add(asyncGetEasemobId(taskInfo.getTaskId(), taskInfo.getLinkGroupId()));
                    // Link group members and title are fetched only when the task has a link
                    // group.
                    if (StringUtils.isNotBlank(curTaskInfo.getLinkGroupId())) {
                        tasks.add(asyncGetLinkGroupMember(taskInfo.getLinkGroupId()));
                        tasks.add(asyncGetLinkGroupInfo(taskInfo.getLinkGroupId()));
                    }
                    // whenAll completes even when some requests failed, and continueWithTask runs
                    // regardless, on the UI thread since it touches views.
                    return Task.whenAll(tasks).continueWithTask(new Continuation<Void, Task<Void>>() {
                        @Override
                        public Task<Void> then(Task<Void> task) throws Exception {
                            curEasemobId = isOnTaskDetailPage ? curTaskInfo.getEasemobGroupId() : linkGroupInfo.getEasemobId();
                            // With no chat id (its request failed) the page cannot work and closes.
                            if (StringUtils.isBlank(curEasemobId)) {
                                MAApplication.toast(R.string.network_fail);
                                finish();
                                return null;
                            }
                            String title;
                            if (isOnTaskDetailPage) {
                                title = curTaskInfo.getTaskTitle();
                                addLostMarker();
                            } else {
                                moveMapCameraToLocation();
                                title = linkGroupInfo.getTitle();
                                mIvHistoryShow.setVisibility(View.INVISIBLE);
                                mIvLoserAvatar.setVisibility(View.GONE);
                            }
                            setPageTitle(title);
                            initEaseUI(curEasemobId);
                            switchLinkGroup();
                            // Started last, after members and markers are in place, so the first
                            // tick works on loaded data.
                            initRefreshMapTask();
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
        return tcs.getTask();
    }


    /**
     * Loads a link group's members, title and chat id together, then registers the group with
     * AppCache and updates the switch button on the UI thread.
     */
    private Task<Void> asyncGetLinkGroupDetail(final String linkGroupId) {
        List<Task<Void>> tasks = new ArrayList<>();
        tasks.add(asyncGetLinkGroupMember(linkGroupId));
        tasks.add(asyncGetLinkGroupInfo(linkGroupId));
        tasks.add(asyncGetEasemobId(null, linkGroupId));
        return Task.whenAll(tasks).continueWithTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> task) throws Exception {
                // The group id is stored before linkGroupInfo is added to the going tasks.
                linkGroupInfo.setBusinessId(linkGroupId);
                AppCache.getInstance().addMyGoingTask(linkGroupInfo);
                JoinGroupInfoVO joinGroupInfoVO = new JoinGroupInfoVO(curTaskId, curTaskInfo.getTaskTitle(), 1, curTaskInfo.getEasemobGroupId());
                joinGroupInfoVO.setLinkman(curTaskInfo.getLinkman());
                joinGroupInfoVO.setLinkGroupId(linkGroupId);
                switchLinkGroup();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Keeps the banner title and the full-screen chat title the same.
     */
    private void setPageTitle(String title) {
        setBannerTitle(title);
        mTalkFullTitle.setText(title);
    }

    /**
     * 查询任务成员Id，然后查询成员详细信息
     */
    private Task<Void> asyncGetTaskMember(final String taskId) {
        // Loads the task's member ids, then their details. The returned task resolves before that
        // detail lookup starts, so whenAll in asyncGetTaskDetail does not wait for members to be
        // filled.
        final TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        Task.callInBackground(new Callable<MAResponse>() {
            @Override
            public MAResponse call() throws Exception {
                RequestFuture<MAResponse> future = RequestFuture.newFuture();
                TaskMemberReq req = new TaskMemberReq();
                req.setTaskIds(taskId);
                Parameter params = new Parameter();
                params.addReqParam(req);
                HttpLoader.getInstance().obtainTaskMemberList(TAG, params, future);
                return future.get();
            }
        }).continueWith(new Continuation<MAResponse, List<String>>() {
            @Override
            public List<String> then(Task<MAResponse> task) throws Exception {
                MAResponse response = task.getResult();
                List<String> ret = new ArrayList<>();
                if (response.getState() == Constants.Status.SUCCESS) {
                    List<TaskMemberResp> memberResps = JSONArray.parseArray(response.getResult(), TaskMemberResp.class);
                    if (memberResps != null && memberResps.size() > 0) {
                        // Members come from the first response entry's memberList, a JSON array
                        // string parsed a second time.
                        List<TaskMemberPO> members = JSONArray.parseArray(memberResps.get(0).getMemberList(), TaskMemberPO.class);
                        if (members != null && members.size() > 0) {
                            Logger.d("member:%d, %s", members.size(), memberResps.get(0).getMemberList());
                            for (TaskMemberPO po : members) {
                                ret.add(po.getUserId());
                            }
                        }
                    }
                }
                return ret;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWithTask(new Continuation<List<String>, Task<Void>>() {
            @Override
            public Task<Void> then(Task<List<String>> task) throws Exception {
                if (task.getResult() != null && task.getResult().size() > 0) {
                    tcs.setResult(null);
                    return asyncGetMemberInfoDetail(task.getResult(), false);
                } else {
                    tcs.setResult(null);
                }
                return null;
            }
        });
        return tcs.getTask();
    }

    /**
     * 查询成员详细信息, 用到地图Marker的标记处理
     */
    private Task<Void> asyncGetMemberInfoDetail(final List<String> ids, final boolean isGroupMember) {
        // Looks up user details for the given ids, joined with "|" by ToolUtils.listToString; the
        // result replaces linkGroupMemebers when isGroupMember is true and members otherwise.
        final TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        Task.callInBackground(new Callable<MAResponse>() {
            @Override
            public MAResponse call() throws Exception {
                RequestFuture<MAResponse> future = RequestFuture.newFuture();
                String idsStr = ToolUtils.listToString(ids, "|", "");
                UserDetailReq detailReq = new UserDetailReq(idsStr, UserDetailReq.QueryType.ID);
                Parameter params = new Parameter();
                params.addReqParam(detailReq);
                HttpLoader.getInstance().obtainUserDetail(TAG, params, future);
                return future.get();
            }
        }).continueWith(new Continuation<MAResponse, Void>() {
            @Override
            public Void then(Task<MAResponse> task) throws Exception {
                MAResponse response = task.getResult();
                if (response.getState() == Constants.Status.SUCCESS) {
                    List<UserInfoPO> memberResps = JSONArray.parseArray(response.getResult(), UserInfoPO.class);
                    if (isGroupMember) {
                        linkGroupMemebers.clear();
                        for (UserInfoPO upo : memberResps) {
                            linkGroupMemebers.put(upo.getUserId(), upo);
                        }
                    } else {
                        members.clear();
                        for (UserInfoPO upo : memberResps) {
                            members.put(upo.getUserId(), upo);
                        }
                    }
                    tcs.setResult(null);
                } else {
                    tcs.setError(new Exception(response.getMessage()));
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
        return tcs.getTask();
    }

    /**
     * Loads the task's image list; the UI thread continuation shows the first image as a bordered
     * thumbnail.
     */
    private Task<Void> asyncGetTaskImages(final String taskId) {
        final TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        Task.callInBackground(new Callable<MAResponse>() {
            @Override
            public MAResponse call() throws Exception {
                RequestFuture<MAResponse> future = RequestFuture.newFuture();
                ImageListReq imageListReq = new ImageListReq();
                imageListReq.setOptId(taskId);
                imageListReq.setOptType(1);

                Parameter params = new Parameter();
                params.addReqParam(imageListReq);
                HttpLoader.getInstance().obtainImageList(TAG, params, future);
                return future.get();
            }
        }).continueWith(new Continuation<MAResponse, List<String>>() {
            @Override
            public List<String> then(Task<MAResponse> task) throws Exception {
                MAResponse response = task.getResult();
                List<String> ret = new ArrayList<>();
                if (response.getState() == Constants.Status.SUCCESS) {
                    List<ImageListPO> list = JSONArray.parseArray(response.getResult(), ImageListPO.class);
                    if (list != null && list.size() > 0) {
                        for (ImageVO image : list.get(0).getImgList()) {
                            ret.add(image.getUrl());
                        }
                    }
                }
                return ret;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWithTask(new Continuation<List<String>, Task<Void>>() {
            @Override
            public Task<Void> then(Task<List<String>> task) throws Exception {
                // lostImgs becomes an empty list when there are no images, so later checks see
                // empty rather than null.
                lostImgs = new ArrayList<String>();
                if (task.getResult() != null && task.getResult().size() > 0) {
                    mIvLoserAvatar.setVisibility(View.VISIBLE);
                    lostImgs.addAll(task.getResult());
                    Picasso.with(mContext)
                            .load(HttpLoader.getInstance().getImgFullUrl(lostImgs.get(0)))
                            .transform(new BorderTransformation(Constants.BORDER_SIZE, Constants.RADIUS_SIZE, Color.WHITE))
                            .placeholder(R.mipmap.avatar_default_square)
                            .error(R.mipmap.avatar_default_square)
                            .into(mIvLoserAvatar);
                }
                tcs.setResult(null);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
        return tcs.getTask();
    }

    /**
     * Sets the link group title from the first group returned; the task resolves with success even
     * when nothing was parsed, leaving the title unset.
     */
    private Task<Void> asyncGetLinkGroupInfo(final String linkGroupId) {
        final TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        Task.callInBackground(new Callable<MAResponse>() {
            @Override
            public MAResponse call() throws Exception {
                RequestFuture<MAResponse> future = RequestFuture.newFuture();
                GroupDetailReq req = new GroupDetailReq(linkGroupId);
                Parameter params = new Parameter();
                params.addReqParam(req);
                HttpLoader.getInstance().obtainGroupDetail(TAG, params, future);
                return future.get();
            }
        }).continueWith(new Continuation<MAResponse, Void>() {
            @Override
            public Void then(Task<MAResponse> task) throws Exception {
                MAResponse response = task.getResult();
                if (response != null && StringUtils.isNotBlank(response.getResult())) {
                    List<GroupDetailResp> groups = JSONArray.parseArray(response.getResult(), GroupDetailResp.class);
                    if (groups != null && groups.size() > 0) {
                        linkGroupInfo.setTitle(groups.get(0).getResult().getGroupName());
                    }
                }
                tcs.setResult(null);
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
        return tcs.getTask();
    }

    /**
     * Loads the link group's member ids, then their details with isGroupMember true; like
     * asyncGetTaskMember it resolves before the detail lookup.
     */
    private Task<Void> asyncGetLinkGroupMember(final String linkGroupId) {
        final TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        Task.callInBackground(new Callable<MAResponse>() {
            @Override
            public MAResponse call() throws Exception {
                RequestFuture<MAResponse> future = RequestFuture.newFuture();
                GroupMemberReq req = new GroupMemberReq(linkGroupId);
                Parameter params = new Parameter();
                params.addReqParam(req);
                HttpLoader.getInstance().obtainGroupMember(TAG, params, future);
                return future.get();
            }
        }).continueWith(new Continuation<MAResponse, List<String>>() {
            @Override
            public List<String> then(Task<MAResponse> task) throws Exception {
                MAResponse response = task.getResult();
                List<String> ret = new ArrayList<>();
                if (StringUtils.isNotBlank(response.getResult())) {
                    List<GroupMemberResp> resp = JSONArray.parseArray(response.getResult(), GroupMemberResp.class);
                    if (resp != null && resp.size() > 0) {
                        List<String> memberJsons = resp.get(0).getResult();
                        for (String memberJson : memberJsons) {
                            // Each member entry is a JSON string, and only a non-blank "id" field
                            // is kept.
                            JSONObject jsonObject = JSON.parseObject(memberJson);
                            if (StringUtils.isNotBlank(jsonObject.getString("id"))) {
                                ret.add(jsonObject.getString("id"));
                            }
                        }
                    }
                }
                return ret;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWithTask(new Continuation<List<String>, Task<Void>>() {
            @Override
            public Task<Void> then(Task<List<String>> task) throws Exception {
                if (task.getResult() != null && task.getResult().size() > 0) {
                    tcs.setResult(null);
                    return asyncGetMemberInfoDetail(task.getResult(), true);
                } else {
                    tcs.setResult(null);
                }
                return null;
            }
        });
        return tcs.getTask();
    }

    /**
     * Fetches chat group ids for the task and the link group in one request and stores each on its
     * owner.
     */
    private Task<Void> asyncGetEasemobId(final String taskId, final String linkGroupId) {
        final TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        Task.callInBackground(new Callable<MAResponse>() {
            @Override
            public MAResponse call() throws Exception {
                RequestFuture<MAResponse> future = RequestFuture.newFuture();
                // Both ids are sent joined with "|"; asyncGetLinkGroupDetail passes null for the
                // task id.
                List<String> ids = Arrays.asList(taskId, linkGroupId);
                EasemobInfoReq req = new EasemobInfoReq(ToolUtils.listToString(ids, "|"));
                Parameter params = new Parameter();
                params.addReqParam(req);
                HttpLoader.getInstance().obtainEasemobGroups(TAG, params, future);
                return future.get();
            }
        }).continueWith(new Continuation<MAResponse, List<String>>() {
            @Override
            public List<String> then(Task<MAResponse> task) throws Exception {
                MAResponse response = task.getResult();
                if (response != null && StringUtils.isNotBlank(response.getResult())) {
                    List<EasemobGroupInfoPO> groups = JSONArray.parseArray(response.getResult(), EasemobGroupInfoPO.class);
                    if (groups != null) {
                        for (EasemobGroupInfoPO group : groups) {
                            // Each returned group is matched by groupId: the task's match sets
                            // curTaskInfo's chat id and the link group's match sets
                            // linkGroupInfo's.
                            if (StringUtils.equals(group.getGroupId(), taskId)) {
                                curTaskInfo.setEasemobGroupId(group.getEasemobGroupId());
                            } else if (StringUtils.equals(group.getGroupId(), linkGroupId)) {
                                linkGroupInfo.setEasemobId(group.getEasemobGroupId());
                            }
                        }
                    }
                    tcs.setResult(null);
                } else {
                    // No response or a blank result errors the task; curEasemobId may then stay
                    // blank and the page closes.
                    tcs.setError(new Exception(response == null ? null : response.getMessage()));
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
        return tcs.getTask();
    }

}
