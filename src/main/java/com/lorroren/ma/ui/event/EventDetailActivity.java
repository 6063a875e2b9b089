/*
 * Shows one event: a header inflated into the pull-to-refresh list holds the title, times,
 * publisher nickname, HTML body, view count, participant count and join button, and the list rows
 * below it are the event's comments, loaded page by page. initView reads the event id and share
 * image from the intent. initData then creates the presenter, builds the header, starts the first
 * comment page and requests the detail and image list. Every result comes back through presenter
 * callbacks that write into fields and views. A comment page is keyed by the last loaded comment
 * id, and its commenters' names come from a second request with ids joined by "|".
 */
package com.lorroren.ma.ui.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.NoDoubleClickListener;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.CommentPO;
import com.lorroren.ma.domain.EventDetailPO;
import com.lorroren.ma.domain.ImageVO;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.ui.adapter.CommentAdapter;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.ui.comment.CommentActivity;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.DateTimeUtils;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the click listener for the header's comment bar and join button, and it
 * routes both through onClick.
 */
public class EventDetailActivity extends BaseActivity {

    /**
     * These header views are looked up in initPullToRefresh from the inflated list header, not by
     * ButterKnife.bind, because the header is not yet part of the content view when bind runs.
     */
    private TextView tvEventTitle;
    private TextView tvPublisher;
    private TextView tvCommentNum;
    private TextView tvHot;
    private TextView tvBeginTime, tvEndTime, tvPersonNum;
    private TextView tvBottomCommentNum;

    private WebView webview;
    private RelativeLayout rlComment;

    private CommentAdapter mCommentListAdapter;

    @Bind(R.id.tv_no_data)
    TextView mTvNoData;
    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;

    private Button btnEventState;

    /**
     * Holds loaded comment pages in load order. A comment written locally goes in at index 0, and
     * the list is cleared only when a first page comes back non-empty.
     */
    private List<CommentPO> allCommentList = new ArrayList<CommentPO>();
    private EventPresenter presenter;

    private EventDetailPO eventDetail;

    private static final String encoding = "utf-8";
    private static final String mimeType = "text/html";
    private int Width, Height;

    /**
     * Stays null until a page with comments has merged; it is then the id of the last element of
     * allCommentList and is used as the cursor for the next page.
     */
    private String curLastCommentId; //当前评论列表的最后评论id
    /**
     * True while no comment page request is running; asyncLoadData allows one request at a time.
     */
    private boolean curPageLoaded = true;

    /**
     * Request code for CommentActivity, matched in onActivityResult.
     */
    private final int WRITHECOMMENT = 1;

    private String currentEventId; //当前活动id
    private String shareImg;

    private int eventState;
    /**
     * joinState is only compared against noJoinEvent; any other value, joinedEvent included, shows
     * the joined button.
     */
    private int joinedEvent = 1; //已参加活动
    private int noJoinEvent = 2; //未参加活动
    private int joinState;
    /**
     * maxNum and joinNum fill the join_person_num format string; after a successful join, joinNum
     * is raised locally instead of being fetched again.
     */
    private int maxNum;
    private int joinNum;
    private String content;
    /**
     * contentNum and hotNum hold parsed copies of the server's string counts so they can be
     * incremented locally.
     */
    private int contentNum;
    private int hotNum;

    @Override
    public void initView(Bundle savedInstanceState ) {
        setContentView(R.layout.activity_event_detail);
        ButterKnife.bind(this);

        Width = ToolUtils.dp2px(mContext, 605);
        Height = ToolUtils.dp2px(mContext, 310);

        Intent intent = getIntent();
        // If the extra is absent, currentEventId is null: initData then skips the detail request
        // but still passes the id to getImage and the comment load.
        currentEventId = intent.getStringExtra(Constants.ExtraKey.EVENT_ID);
        // Starting value only; getImage later replaces it with the first image URL, or with ""
        // when there is none.
        shareImg = intent.getStringExtra(Constants.ExtraKey.AVATAR);
    }

    @Override
    public void addListener() {
        setLeftBannerClick(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
              finish();
            }
        });

        // Sharing only happens once the detail has loaded. shareImg is shared as a full URL and
        // stays as it is for the next share.
        setRightBannerClick(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(eventDetail!=null){
                    String shareUrl = HttpLoader.getInstance().getShareFullUrl(eventDetail.getActivityId(), Constants.ShareType.EVENT);
                    // A null or empty shareImg is passed on as is; only a non-empty value is
                    // expanded by getImgFullUrl.
                    String img = StringUtils.isNotEmpty(shareImg) ? HttpLoader.getInstance().getImgFullUrl(shareImg) : shareImg;
                    showOneKeyShare(eventDetail.getTitle(), eventDetail.getTitle(), shareUrl, img);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The presenter must exist before initPullToRefresh, because asyncLoadData uses it
        // straight away.
        presenter = new EventPresenter();
        // Must run before the detail request. It binds the header views that getEventDetail writes
        // into, and it starts the first comment page load.
        initPullToRefresh();

        if (StringUtils.isNotBlank(currentEventId)) {
            getEventDetail(currentEventId);
        }

        // Runs even when currentEventId is blank.
        getImage();
    }

    private void getImage() {
        // A share tapped before this callback runs still uses the image that came with the intent.
        presenter.getEventImages(currentEventId, new CallBack<List<ImageVO>>() {

            @Override
            public void onSuccess(List<ImageVO> object) {
                // A null or empty list and a failure both clear shareImg, which the share handler
                // then passes on unchanged.
                if (object == null || object.size() == 0) {
                    shareImg = "";
                } else {
                    shareImg = object.get(0).getUrl();
                }
            }

            @Override
            public void onFail(MAException e) {
                shareImg = "";
            }
        });
    }
    /**
     * 获得活动详情数据
     *
     * @param currentEventId
     */

    private void getEventDetail(final String currentEventId) {
        presenter.getEventDetail(currentEventId,new CallBack<List<EventDetailPO>>() {

            @Override
            public void onSuccess(List<EventDetailPO> object) {
                // On a null or empty result eventDetail stays null, which keeps sharing disabled
                // and leaves the header as inflated.
                if (object == null || object.size() == 0) {
                    return;
                }
                eventDetail = object.get(0);
                String tempBeginTime = DateTimeUtils.FormatShow(eventDetail.getBeginTime(), DateTimeUtils.yyyynMMyddr_HH_mm);
                String tempEndTime = DateTimeUtils.FormatShow(eventDetail.getEndTime(), DateTimeUtils.yyyynMMyddr_HH_mm);

                // getHot and getCommentNum return strings; they are parsed here so the view and
                // comment counts can be incremented later.
                hotNum = Integer.parseInt(eventDetail.getHot());
                // Starts its own request; the publisher's nickname appears whenever that request
                // returns, independent of the rest of this callback.
                getPublisher(eventDetail.getPublishId());
                eventState = eventDetail.getActivityState();
                joinState = eventDetail.getIsJoin();
                maxNum = eventDetail.getMaxCount();

                // The title may contain markup, so it is rendered through Html.fromHtml.
                tvEventTitle.setText(Html.fromHtml(eventDetail.getTitle()));
                tvBeginTime.setText(tempBeginTime);
                tvEndTime.setText(tempEndTime);
                tvCommentNum.setText(eventDetail.getCommentNum());
                tvBottomCommentNum.setText("(" + eventDetail.getCommentNum() + ")");

                String html = ToolUtils.getAutoWidthImgHtmlData(eventDetail.getContent());

                // SINGLE_COLUMN with overview mode fits the HTML body to the WebView's width
                // inside the header.
                webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webview.getSettings().setLoadWithOverviewMode(true);
                webview.loadDataWithBaseURL(null, html, mimeType, encoding, null);

                contentNum = Integer.parseInt(eventDetail.getCommentNum());

                //活动浏览量加1
                presenter.addEventView(currentEventId, new Parameter(), new HttpHandler() {
                    @Override
                    public void success(MAResponse response) {
                        if (response.getState() == Constants.Status.SUCCESS) {
                            hotNum = hotNum + 1;
                        }
                        tvHot.setText("" + hotNum);
                    }

                    @Override
                    public void fail(MAException ex) {
                        tvHot.setText("" + hotNum);
                    }
                });

                maxNum = eventDetail.getMaxCount();
                joinNum = eventDetail.getUserNum();
                String msg = getString(R.string.join_person_num);
                // joinNum is wrapped in a red font tag before formatting; with joinNum 3 the first
                // placeholder receives "<font color='red'>3</font>", and Html.fromHtml renders it
                // coloured.
                String personNum = String.format(msg, "<font color='red'>" + joinNum+ "</font>", maxNum);
                tvPersonNum.setText((Html.fromHtml(personNum)));

                // Only a user who has not joined gets a state-dependent button: states 1 and 2
                // disable it and turn it grey, 4 also shows end_event, and 3, 5 or any other value
                // leave the layout default.
                if (joinState == noJoinEvent) {
                    switch (eventState) {
                        case 1:
                        case 2:
                            btnEventState.setClickable(false);
                            btnEventState.setBackgroundResource(R.drawable.bg_105dp_grey_oval);
                            break;
                        case 3:
                            break;
                        case 4://活动已结束
                            btnEventState.setClickable(false);
                            btnEventState.setText(R.string.end_event);
                            btnEventState.setBackgroundResource(R.drawable.bg_105dp_grey_oval);
                            break;
                        case 5:
                            break;
                    }
                } else {
                    btnEventState.setClickable(false);
                    btnEventState.setText(R.string.joined_event);
                    btnEventState.setBackgroundResource(R.drawable.bg_105dp_grey_oval);
                }

            }

            // On failure the header keeps its inflated content and eventDetail stays null.
            @Override
            public void onFail(MAException ex) {
            }

        });
    }

    /**
     * 初始化ListView
     */
    private void initPullToRefresh() {

        mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the first visible item is past the header, pull mode is set to DISABLED and
                // nothing here turns it back on, so pulling works only until the first scroll.
                if (firstVisibleItem != 0) {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull only updates the last-updated label and closes the indicator after 500
                // ms; it does not reload any data.
                String label = DateUtils.formatDateTime(MAApplication.getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // new Handler() binds to the looper of the thread that calls it, which for this
                // callback is the UI thread, so onRefreshComplete runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }, 500);
            }
        });

        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads the page after curLastCommentId. A trigger while a page is still loading
                // is dropped by asyncLoadData.
                asyncLoadData(curLastCommentId, currentEventId);
            }
        });

        // The header and the adapter go onto the inner ListView, not onto the pull-to-refresh
        // wrapper.
        ListView actualListView = mPullToRefreshListView.getRefreshableView();

        registerForContextMenu(actualListView);
        // These fit the header to the list width and to its content height.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        View header = getLayoutInflater().inflate(R.layout.item_event_head, mPullToRefreshListView, false);
        header.setLayoutParams(layoutParams);
        actualListView.addHeaderView(header);

        tvEventTitle = ButterKnife.findById(header, R.id.tv_event_title);
        tvPublisher = ButterKnife.findById(header, R.id.tv_event_desc);
        tvCommentNum = ButterKnife.findById(header, R.id.tv_event_comment_num);
        tvHot = ButterKnife.findById(header, R.id.tv_event_hot);

        webview = ButterKnife.findById(header, R.id.wb_event);

        tvBeginTime = ButterKnife.findById(header, R.id.tv_event_begin_time);
        tvEndTime = ButterKnife.findById(header, R.id.tv_event_end_time);
        tvPersonNum = ButterKnife.findById(header, R.id.tv_person_num);
        btnEventState = ButterKnife.findById(header, R.id.btn_join_event);

        tvBottomCommentNum = ButterKnife.findById(header, R.id.tv_bottom_comment_num);
        rlComment = ButterKnife.findById(header, R.id.rl_comment);

        // Both clicks reach onClick.
        rlComment.setOnClickListener(this);
        btnEventState.setOnClickListener(this);

        // addHeaderView is called before setAdapter, which ListView required before API 19.
        mCommentListAdapter = new CommentAdapter(this, R.layout.item_comment_info, allCommentList);
        actualListView.setAdapter(mCommentListAdapter);
        // 加载评论列表
        asyncLoadData(null, currentEventId);
    }

    /**
     * 各种点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_comment) {
            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra(Constants.ExtraKey.OPT_ID, currentEventId);
            // Type 2 is the same constant EventPresenter passes for this event's images and
            // comments.
            intent.putExtra(Constants.ExtraKey.OPT_TYPE, 2);
            startActivityForResult(intent, WRITHECOMMENT);

        } else if (v.getId() == R.id.btn_join_event) {
            // On SUCCESS the count rises by one (3 becomes 4) and the button is disabled as
            // joined; the server's message is toasted for any state, and a failure is silent.
            presenter.joinQuitEvent(currentEventId, new HttpHandler() {
                @Override
                public void success(MAResponse response) {

                    if (response.getState() == Constants.Status.SUCCESS) {
                        joinNum = joinNum + 1;
                        String msg = getString(R.string.join_person_num);
                        String personnum = String.format(msg, "<font color='red'>" + joinNum+ "</font>", maxNum);
                        tvPersonNum.setText((Html.fromHtml(personnum)));
                        btnEventState.setClickable(false);
                        btnEventState.setBackgroundResource(R.drawable.bg_105dp_grey_oval);
                        btnEventState.setText(R.string.joined_event);
                    }
                    MAApplication.toast(response.getMessage());
                }

                @Override
                public void fail(MAException ex) {
                }
            });
        }
        // Every click is passed on to BaseActivity after the local handling.
        super.onClick(v);
    }

    /**
     * 获得发布者的昵称
     *
     * @param publisherId
     */

    private void getPublisher(String publisherId) {
        // A single id is sent as the userIds string; asyncLoadData sends several ids joined by "|"
        // to the same lookup.
        presenter.getOtherCurUserInfo(publisherId,new CallBack<List<UserInfoPO>>() {

            @Override
            public void onSuccess(List<UserInfoPO> object) {
                // getUsersInfo hands only a non-empty list to onSuccess, so the first user is there.
                tvPublisher.setText(object.get(0).getNickname());
            }

            @Override
            public void onFail(MAException e) {
            }
        });

    }

    /**
     * 异步加载评论数据
     *
     * @param
     */
    private void asyncLoadData(final String LastCommentId, final String currentEventId) {
        if (!curPageLoaded) return;
        curPageLoaded = false;
        // Each callback path below sets curPageLoaded back to true and dismisses the HUD, so the
        // guard cannot stay closed after a reply.
        mSVProgressHUD.show();
        presenter.getEventCommentList(LastCommentId, currentEventId,new CallBack<List<CommentPO>>() {
            @Override
            public void onSuccess(final List<CommentPO> commentPOs) {
                // An empty page only hides the progress HUD.
                if (commentPOs.size() != 0) {
                    // A blank cursor means a first page, so the old comments are cleared and the
                    // new page replaces them instead of being appended.
                    if (StringUtils.isBlank(LastCommentId)) {
                        MAApplication.toast(R.string.ma_newest_data);
                        mPullToRefreshListView.onRefreshComplete();
                        allCommentList.clear();
                    }
                    mTvNoData.setVisibility(View.GONE);
                    // Joins the commenters' ids with "|": comments by u1, u2 and u1 give
                    // "u1|u2|u1", with duplicates kept.
                    StringBuilder sb = new StringBuilder();
                    int index = 0;
                    for(CommentPO rp : commentPOs){
                        if(index > 0)
                            sb.append("|");
                        sb.append(rp.getUserId());
                        index ++;
                    }
                    presenter.getOtherCurUserInfo(sb.toString(), new CallBack<List<UserInfoPO>>() {
                        @Override
                        public void onSuccess(List<UserInfoPO> object) {
                            // Each comment takes the nickname and avatar of every user with the
                            // same id, so the last match wins. A comment with no match keeps its
                            // own values, and index tracks the comment's position.
                            int index = 0;
                            for(CommentPO comment : commentPOs){
                                for(UserInfoPO ui : object){
                                    if(StringUtils.equals(comment.getUserId(), ui.getUserId())){
                                        commentPOs.get(index).setNickname(ui.getNickname());
                                        commentPOs.get(index).setAvatar(ui.getAvatar());
                                    }
                                }
                                index ++;
                            }
                            // The cursor is taken after appending, so the next last-item trigger
                            // asks for the comments after this page's last one.
                            allCommentList.addAll(commentPOs);
                            curLastCommentId = allCommentList.get(allCommentList.size()-1).getCommentId();
                            mCommentListAdapter.notifyDataSetChanged();
                            curPageLoaded = true;
                            mSVProgressHUD.dismiss();
                        }

                        @Override
                        public void onFail(MAException ex) {
                            curPageLoaded = true;
                            mSVProgressHUD.dismiss();
                        }
                    });

                } else {
                    curPageLoaded = true;
                    mSVProgressHUD.dismiss();
                }

            }

            @Override
            public void onFail(MAException ex) {
                // A failed first page only closes the refresh indicator; a failed later page is
                // reported as ma_no_more_data.
                if (StringUtils.isBlank(LastCommentId)) {
                    mPullToRefreshListView.onRefreshComplete();
                } else {
                    MAApplication.toast(R.string.ma_no_more_data);
                }
                curPageLoaded = true;
                mSVProgressHUD.dismiss();
            }
        });
    }

    /**
     * 接收回调返回的数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply under WRITHECOMMENT is handled; anything else is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case WRITHECOMMENT:
                    content = data.getStringExtra(Constants.ExtraKey.COMMENT);
                    final CommentPO commentPO = new CommentPO();
                    commentPO.setContent(content);
                    // The new comment is built locally from the returned text plus the current
                    // user's nickname, avatar and the current time, with no comment id. Inserting
                    // it at index 0 leaves curLastCommentId on the last comment loaded from the
                    // server.
                    presenter.getCurrentUserInfo(new CallBack<UserInfoPO>() {
                        @Override
                        public void onSuccess(UserInfoPO object) {
                            commentPO.setNickname(object.getNickname());
                            commentPO.setAvatar(object.getAvatar());
                            commentPO.setCreated(DateTimeUtils.getCurrentDate(DateTimeUtils.yyyyMMdd_HH_mm_ss));
                            allCommentList.add(0, commentPO);
                            // Both comment labels rise together; 7 becomes "8" and "(8)". If the
                            // user lookup fails, nothing is added.
                            contentNum = contentNum + 1;
                            tvCommentNum.setText("" + contentNum);
                            tvBottomCommentNum.setText("(" + contentNum + ")");
                            mCommentListAdapter.notifyDataSetChanged();
                        }
                        @Override
                        public void onFail(MAException e) {
                        }
                    });
                    break;
            }
        }
    }

}
