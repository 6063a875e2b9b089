/*
 * Shows one news item, whose id comes from the NEWS_ID intent extra, above a paged list of its
 * comments. The item is shown in a list header that initPullToRefresh inflates; that method also
 * attaches the comment adapter and starts the first comment page. initData then requests the
 * detail and the share image, and their callbacks fill the header views and shareImg. Each comment
 * page is followed by a second lookup for its authors' nicknames and avatars before it is shown. A
 * comment written in CommentActivity comes back through onActivityResult and is added locally at
 * the top, with the counters raised.
 */
package com.lorroren.ma.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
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
import com.lorroren.ma.domain.ImageVO;
import com.lorroren.ma.domain.NewsDetailPO;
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

public class NewsDetailActivity extends BaseActivity {

    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;
    @Bind(R.id.tv_no_data)
    TextView mTvNoData;
    private NewsDetailPO newsDetail;
    private List<CommentPO> allCommentList = new ArrayList<>();
    private CommentAdapter mCommentListAdapter;
    private NewsPresenter presenter;
    private String currentNewsId;
    /**
     * Comment id of the last row in allCommentList, sent as the cursor for the next page; it is
     * null until a page is shown.
     */
    private String curLastCommentId;
    /**
     * True while no comment page request is running; asyncLoadData allows one request at a time.
     */
    private boolean curPageLoaded = true;

    private TextView tvNewsTitle;
    private TextView tvCreateTime;
    private TextView tvCommentNum;
    private TextView tvHot;
    private WebView webview;
    /**
     * Request code for CommentActivity, matched in onActivityResult.
     */
    private final int WRITHECOMMENT = 1;
    /**
     * Image URL from the first ImageVO, expanded to a full URL only when shared. It is empty when
     * the lookup returns no images or fails, and null before that callback runs.
     */
    private String shareImg;
    private RelativeLayout rlComment;
    private TextView tvBottomCommentNum;
    /**
     * Comment count shown in the header and the bottom bar; it is parsed from the detail and
     * raised by one for each comment posted from this screen.
     */
    private int contentNum;
    /**
     * View count from the detail, raised by one locally when the view is recorded.
     */
    private int hotNum;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_detail);
        ButterKnife.bind(this);
    }

    @Override
    public void addListener() {
        setLeftBannerClick(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                NewsDetailActivity.this.finish();
            }
        });
        setRightBannerClick(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (newsDetail != null) {
                    // The 3 (ShareType.NEWS) here is the same code used as opt_type and in NewsPresenter's image
                    // and comment lookups. Keep them in step.
                    String shareUrl = HttpLoader.getInstance().getShareFullUrl(newsDetail.getNewsId(), Constants.ShareType.NEWS);
                    // An empty shareImg is passed on as is. Otherwise it is shared as a full URL,
                    // and the stored value stays as it is for the next share.
                    String img = StringUtils.isNotEmpty(shareImg) ? HttpLoader.getInstance().getImgFullUrl(shareImg) : shareImg;
                    showOneKeyShare(newsDetail.getTitle(), newsDetail.getTitle(), shareUrl, img);
                }
            }
        });
    }

    @Override
    protected void initData() {
        presenter = new NewsPresenter();
        currentNewsId = getIntent().getStringExtra(Constants.ExtraKey.NEWS_ID);
        // Must run before getDetailNews, because the header TextViews and the WebView that its
        // callback fills are looked up there.
        initPullToRefresh();
        if (StringUtils.isNotBlank(currentNewsId)) {
            getDetailNews(currentNewsId);
        }
        // Runs even when no id was given, and passes the null or blank id on to the image lookup.
        getImage();
    }

    private void getImage() {
        presenter.getNewsImages(currentNewsId, new CallBack<List<ImageVO>>() {
            @Override
            public void onSuccess(List<ImageVO> object) {
                if (object == null || object.size() == 0) {
                    shareImg = "";
                } else {
                    List<String> images = new ArrayList<>();
                    for (ImageVO po : object) {
                        images.add(po.getUrl());
                    }
                    // Only the first image's URL is kept for sharing.
                    shareImg = object.get(0).getUrl();
                }
            }

            @Override
            public void onFail(MAException e) {
                shareImg = "";
            }
        });
    }

    private void getDetailNews(String currentNewsId) {
        presenter.getNewsDetail(currentNewsId, new CallBack<List<NewsDetailPO>>() {
            @Override
            public void onSuccess(List<NewsDetailPO> object) {
                // An empty result leaves the header unfilled and newsDetail null, so the share
                // button does nothing.
                if (object == null || object.size() == 0) {
                    return;
                }
                newsDetail = object.get(0);
                String tempTime = DateTimeUtils.FormatShow(newsDetail.getCreated(), DateTimeUtils.yyyynMMyddr);
                // The hot and comment counts arrive as strings and must be plain integers, because
                // Integer.parseInt throws NumberFormatException otherwise.
                hotNum = Integer.parseInt(newsDetail.getHot());
                tvNewsTitle.setText(Html.fromHtml(newsDetail.getTitle()));
                tvCreateTime.setText(tempTime);
                tvCommentNum.setText(newsDetail.getCommentNum());
                tvBottomCommentNum.setText("(" + newsDetail.getCommentNum() + ")");
                String html = ToolUtils.getAutoWidthImgHtmlData(newsDetail.getContent());
                // The settings are applied before loadDataWithBaseURL so they take effect for this
                // page. The body goes in as text/html in utf-8 with a null base URL.
                webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webview.getSettings().setLoadWithOverviewMode(true);
                webview.loadDataWithBaseURL(null, html, mimeType, encoding, null);
                contentNum = Integer.parseInt(newsDetail.getCommentNum());
                // Records one view of this item. If the server reports success, the shown count is
                // one higher than the detail's (41 becomes 42); on failure or any other state, the
                // detail's own count is shown.
                presenter.addNewView(currentNewsId, new Parameter(), new HttpHandler() {
                    @Override
                    public void success(MAResponse response) {
                        if (response.getState() == Constants.Status.SUCCESS) {
                            hotNum++;
                        }
                        tvHot.setText(hotNum + "");
                    }

                    @Override
                    public void fail(MAException ex) {
                        tvHot.setText(hotNum + "");
                    }
                });
            }

            @Override
            public void onFail(MAException ex) {

            }
        });
    }

    private void initPullToRefresh() {
        mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Once the first visible position is not 0, pulling is disabled. Nothing in this
                // class sets the mode back, so pull-to-refresh stays off from then on.
                if (firstVisibleItem != 0) {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }

            }
        });
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Unlike NewsActivity, a pull here reloads nothing: it only updates the label and
                // closes the indicator after 500 ms.
                String label = DateUtils.formatDateTime(MAApplication.getContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Call onRefreshComplete when the list has been refreshed.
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
                asyncLoadData(curLastCommentId, currentNewsId);
            }
        });
        ListView actualListView = mPullToRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        //填充新闻头部
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        View header = getLayoutInflater().inflate(R.layout.item_news_head, mPullToRefreshListView, false);
        header.setLayoutParams(layoutParams);
        // 并添加至ListHeaderView
        actualListView.addHeaderView(header);
        // These header fields carry no annotation, so they are looked up on the inflated header
        // rather than set by ButterKnife.bind.
        tvCommentNum = ButterKnife.findById(header, R.id.tv_news_comment_num);
        tvCreateTime = ButterKnife.findById(header, R.id.tv_news_create_time);
        tvNewsTitle = ButterKnife.findById(header, R.id.tv_news_title);
        tvHot = ButterKnife.findById(header, R.id.tv_news_hot);
        tvBottomCommentNum = ButterKnife.findById(header, R.id.tv_bottom_comment_num);
        webview = ButterKnife.findById(header, R.id.webview_content);
        rlComment = ButterKnife.findById(header, R.id.rl_comment);
        rlComment.setOnClickListener(this);

        mCommentListAdapter = new CommentAdapter(this, R.layout.item_comment_info, allCommentList);
        actualListView.setAdapter(mCommentListAdapter);
        // currentNewsId was read in initData just before this method ran, so the first comment
        // request already carries it.
        asyncLoadData(null, currentNewsId);
    }

    @Override
    public void onClick(View v) {
        // Opens the comment editor for this news with type code 3, and the written text returns
        // through onActivityResult under WRITHECOMMENT. Other clicks go on to the base class.
        if (v.getId() == R.id.rl_comment) {
            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra(Constants.ExtraKey.OPT_ID, currentNewsId);
            intent.putExtra(Constants.ExtraKey.OPT_TYPE, 3);
            startActivityForResult(intent, WRITHECOMMENT);
        }
        super.onClick(v);
    }

    /**
     * Like NewsActivity, a last-item event that arrives while a request is pending is dropped.
     */
    private void asyncLoadData(final String LastCommentId, final String currentNewsId) {
        if (!curPageLoaded) return;
        curPageLoaded = false;
        mSVProgressHUD.show();
        presenter.getNewsCommentList(LastCommentId, currentNewsId, new CallBack<List<CommentPO>>() {
            @Override
            public void onSuccess(final List<CommentPO> commentPOs) {
                // An empty page only releases the guard. The list and the cursor are left
                // unchanged and no toast is shown.
                if (commentPOs.size() == 0) {
                    curPageLoaded = true;
                    mSVProgressHUD.dismiss();
                    return;
                }
                // On a first-page response the list is cleared here, before the author lookup, so
                // if that lookup then fails the list stays empty.
                if (StringUtils.isBlank(LastCommentId)) {
                    MAApplication.toast(R.string.ma_newest_data);
                    mPullToRefreshListView.onRefreshComplete();
                    allCommentList.clear();
                }
                mTvNoData.setVisibility(View.GONE);
                // Author ids are joined with '|' in response order, with duplicates kept: for
                // comments by users u1, u2 and u1 the query is u1|u2|u1.
                StringBuilder sb = new StringBuilder();
                int index = 0;
                for (CommentPO rp : commentPOs) {
                    if (index > 0) {
                        sb.append("|");
                    }
                    sb.append(rp.getUserId());
                    ++index;
                }
                presenter.getOtherCurUserInfo(sb.toString(), new CallBack<List<UserInfoPO>>() {
                    @Override
                    public void onSuccess(List<UserInfoPO> object) {
                        // Each comment takes the nickname and avatar of every user whose id
                        // matches, so with repeated ids the last match wins, and comments with no
                        // match keep what they came with. index follows the loop, so get(index) is
                        // the current comment.
                        int index = 0;
                        for (CommentPO comment : commentPOs) {
                            for (UserInfoPO ui : object) {
                                if (StringUtils.equals(comment.getUserId(), ui.getUserId())) {
                                    commentPOs.get(index).setNickname(ui.getNickname());
                                    commentPOs.get(index).setAvatar(ui.getAvatar());
                                }
                            }
                            ++index;
                        }
                        // Only now is the page shown and the cursor moved to its last comment, so
                        // the next last-item event asks for the page after it.
                        allCommentList.addAll(commentPOs);
                        curLastCommentId = allCommentList.get(allCommentList.size() - 1).getCommentId();
                        mCommentListAdapter.notifyDataSetChanged();
                        curPageLoaded = true;
                        mSVProgressHUD.dismiss();
                    }

                    @Override
                    public void onFail(MAException ex) {
                        // The fetched page is dropped and the cursor does not move, so the next
                        // last-item event requests the same page again.
                        curPageLoaded = true;
                        mSVProgressHUD.dismiss();
                    }
                });

            }

            @Override
            public void onFail(MAException ex) {
                // A failure on the first page just closes the refresh indicator; on later pages it
                // is reported as no more data.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case WRITHECOMMENT:
                    // For RESULT_OK, the intent is expected to carry the COMMENT extra.
                    String content = data.getStringExtra(Constants.ExtraKey.COMMENT);
                    final CommentPO commentPO = new CommentPO();
                    commentPO.setContent(content);
                    // The new comment is built from the returned text and the current user's
                    // profile instead of being reloaded. It has no comment id, and placing it at
                    // index 0 leaves curLastCommentId, which comes from the last row, unchanged. A
                    // count of 5 becomes 6 in the header and (6) in the bottom bar. If the profile
                    // lookup fails, nothing is added.
                    presenter.getCurrentUserInfo(new CallBack<UserInfoPO>() {
                        @Override
                        public void onSuccess(UserInfoPO object) {
                            commentPO.setNickname(object.getNickname());
                            commentPO.setAvatar(object.getAvatar());
                            commentPO.setCreated(DateTimeUtils.getCurrentDate(DateTimeUtils.yyyyMMdd_HH_mm_ss));
                            allCommentList.add(0, commentPO);
                            contentNum++;
                            tvCommentNum.setText(String.valueOf(contentNum));
                            tvBottomCommentNum.setText(getCommentSize(contentNum));
                            mCommentListAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(MAException e) {

                        }
                    });
                    break;
            }
    }

    /**
     * Formats a count in parentheses, the same form getDetailNews uses for the bottom count: 6
     * gives (6).
     */
    private String getCommentSize(int contentNum) {
        return "(" + contentNum + ")";
    }

    /**
     * MIME type and charset passed to the WebView's loadDataWithBaseURL call.
     */
    private static final String mimeType = "text/html";
    private static final String encoding = "utf-8";
}
