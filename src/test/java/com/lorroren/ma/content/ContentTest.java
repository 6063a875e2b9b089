/*
 * Opens content screens straight from intents and checks them against the data StubServer serves:
 * lists, details, the comment flow, event sign-up, rank order, sharing and image recycling. The
 * helpers below reach into each screen. list unwraps the pull-to-refresh view, rows strips header
 * and footer wrappers, row and text bind a fresh row view, header searches the header views, and
 * scrollToEnd reports a stop at the last row. Almost every check polls through waitFor, since
 * replies are handled on the main looper.
 */
package com.lorroren.ma.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorroren.ma.MATestBase;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.domain.EventPO;
import com.lorroren.ma.domain.NewsPO;
import com.lorroren.ma.domain.RankPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.EventDao;
import com.lorroren.ma.domain.db.NewsDao;
import com.lorroren.ma.ui.adapter.EventListAdapter;
import com.lorroren.ma.ui.adapter.NewsListAdapter;
import com.lorroren.ma.ui.adapter.RankListAdapter;
import com.lorroren.ma.ui.comment.CommentActivity;
import com.lorroren.ma.ui.event.EventActivity;
import com.lorroren.ma.ui.event.EventDetailActivity;
import com.lorroren.ma.ui.news.NewsActivity;
import com.lorroren.ma.ui.news.NewsDetailActivity;
import com.lorroren.ma.ui.rank.ActivityRank;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14-J19, J27: news, events, comments, ranks and sharing, opened by the intents the home tab sends. */
public class ContentTest extends MATestBase {

    @Test
    public void newsListPagesOlderNewsAfterTheLastOne() {
        NewsActivity news = open(NewsActivity.class, null, null);
        ListView list = list(news, R.id.pull_refresh_list);
        // The first page holds 20 rows; the news list has 23, so one more scroll adds 3 and the
        // next scroll finds none.
        waitFor(() -> rows(list).getCount() == 20);
        assertEquals("平安互助志愿者一周助力找回三位走失老人", text(list, 0, R.id.tv_news_title));
        assertEquals("社区志愿服务周报（第4期）", text(list, 19, R.id.tv_news_title));
        NewsPO first = (NewsPO) rows(list).getItem(0);
        // Images come from a later reply that fills the item's list, so they are awaited
        // separately from the rows.
        waitFor(() -> first.getImgs() != null);
        assertEquals(Arrays.asList("seed_news_50001_1", "seed_news_50001_2"), first.getImgs());

        scrollToEnd(news, R.id.pull_refresh_list);
        waitFor(() -> rows(list).getCount() == 23);
        assertEquals("社区志愿服务周报（第1期）", text(list, 22, R.id.tv_news_title));
        scrollToEnd(news, R.id.pull_refresh_list);
        // Past the last page a toast shows and the count stays at 23.
        waitFor(() -> news.getString(R.string.ma_no_more_data).equals(lastToast()));
        assertEquals(23, rows(list).getCount());

        click(list, 0, R.id.iv_news_images);
        // Clicking row 0's image starts the detail screen with that item's id.
        assertEquals("50001", shadowOf(news).getNextStartedActivity().getStringExtra("news_id"));
    }

    @Test
    public void newsDetailCountsEachViewOnceAndShowsCommentAuthors() {
        NewsDetailActivity detail = open(NewsDetailActivity.class, "news_id", "50001");
        ListView list = list(detail, R.id.pull_refresh_list);
        // Header fields fill from the detail reply and rows fill from the comment reply, so both
        // are awaited.
        waitFor(() -> !headerText(list, R.id.tv_news_hot).isEmpty() && rows(list).getCount() == 2);
        // Only the difference matters: if this reads 7, the second opening must show 8, because
        // each opening counts one view.
        int hot = Integer.parseInt(headerText(list, R.id.tv_news_hot));
        assertEquals("2", headerText(list, R.id.tv_news_comment_num));
        assertEquals("赵医生", text(list, 0, R.id.tv_user_nickname));
        assertEquals("希望更多人加入我们。", text(list, 0, R.id.tv_user_content));
        assertEquals("王队长", text(list, 1, R.id.tv_user_nickname));

        NewsDetailActivity again = open(NewsDetailActivity.class, "news_id", "50001");
        ListView list2 = list(again, R.id.pull_refresh_list);
        waitFor(() -> !headerText(list2, R.id.tv_news_hot).isEmpty());
        assertEquals(String.valueOf(hot + 1), headerText(list2, R.id.tv_news_hot));
    }

    @Test
    public void writeCommentOnNewsAndOnEvent() {
        // Writing a comment needs a logged-in user, whose nickname then shows as the author.
        login("13800000001", "123456");
        writeComment(open(NewsDetailActivity.class, "news_id", "50002"), R.id.tv_news_comment_num, "说得好");
        writeComment(open(EventDetailActivity.class, "event_id", "40001"), R.id.tv_event_comment_num, "我也想参加");

        // 服务器记下了评论：重新打开时评论列表里有它
        ListView list = list(open(NewsDetailActivity.class, "news_id", "50002"), R.id.pull_refresh_list);
        // Exactly one row means the news had no comments before the one written above.
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals("说得好", text(list, 0, R.id.tv_user_content));
        assertEquals("张志愿", text(list, 0, R.id.tv_user_nickname));
    }

    @Test
    public void eventListOpensTheDetailOfARow() {
        EventActivity events = open(EventActivity.class, null, null);
        ListView list = list(events, R.id.pull_refresh_list);
        waitFor(() -> rows(list).getCount() == 4);
        assertEquals("夏季防溺水宣传", text(list, 0, R.id.tv_event_title));
        assertEquals("西湖环湖健步走公益活动", text(list, 3, R.id.tv_event_title));
        assertEquals("1", text(list, 3, R.id.tv_event_comment_num));
        // The empty-list message stays hidden once rows exist.
        assertEquals(View.GONE, events.findViewById(R.id.tv_no_data).getVisibility());

        // The row helper clicks without idling the looper, so the started intent is read at once.
        click(list, 2, R.id.btn_event_detail);
        Intent intent = shadowOf(events).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("40001", intent.getStringExtra("event_id"));
    }

    @Test
    public void joinEventCountsMeAndAFullEventRefuses() {
        login("13800000002", "123456");
        EventDetailActivity detail = open(EventDetailActivity.class, "event_id", "40001");
        ListView list = list(detail, R.id.pull_refresh_list);
        // Both header fields come from the detail reply and must be filled before joining.
        waitFor(() -> !headerText(list, R.id.tv_event_desc).isEmpty() && !headerText(list, R.id.tv_person_num).isEmpty());
        assertEquals("王队长", headerText(list, R.id.tv_event_desc));
        assertEquals("已报名 1 / 30 人", headerText(list, R.id.tv_person_num));
        TextView join = (TextView) header(list, R.id.btn_join_event);
        join.performClick();
        waitFor(() -> "报名成功".equals(lastToast()));
        // Joining moves the count from 1 to 2 of 30 and turns the button into a joined label that
        // no longer takes clicks.
        assertEquals("已报名 2 / 30 人", headerText(list, R.id.tv_person_num));
        assertEquals(detail.getString(R.string.joined_event), join.getText().toString());
        assertFalse(join.isClickable());

        // Event 40003 is already at 2 of 2, so the join is refused and both the count and the
        // button text stay as they were.
        EventDetailActivity full = open(EventDetailActivity.class, "event_id", "40003");
        ListView list2 = list(full, R.id.pull_refresh_list);
        waitFor(() -> !headerText(list2, R.id.tv_person_num).isEmpty());
        TextView join2 = (TextView) header(list2, R.id.btn_join_event);
        join2.performClick();
        waitFor(() -> "活动人数已满".equals(lastToast()));
        assertEquals("已报名 2 / 2 人", headerText(list2, R.id.tv_person_num));
        assertEquals(full.getString(R.string.event_join_now), join2.getText().toString());
    }

    @Test
    public void rankListShowsMyOwnRankFirst() {
        login("13800000002", "123456");
        ActivityRank rank = open(ActivityRank.class, null, null);
        ListView list = list(rank, R.id.pull_refresh_rank_list);
        // The adapter may still be null before the reply, so that is checked before rows reads it;
        // the 5 rows are the user's own plus four others.
        waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 5);
        // Row 0 is the user's own entry, rank 4 with 0m walked, placed ahead of the others, which
        // follow in rank order.
        assertEquals("第4名", text(list, 0, R.id.tv_ranking));
        assertEquals("李小明", text(list, 0, R.id.tv_user_nickname));
        assertEquals("0m", text(list, 0, R.id.tv_walk_distance));
        assertEquals("第1名", text(list, 1, R.id.tv_ranking));
        assertEquals("王队长", text(list, 1, R.id.tv_user_nickname));
        assertEquals("35.6Km", text(list, 1, R.id.tv_walk_distance));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_num_one).getVisibility());
        assertEquals("第2名", text(list, 2, R.id.tv_ranking));
    }

    @Test
    public void shareHandsTheNewsToTheChosenInstalledPlatform() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers this package as installed, so the Wechat choice below can share.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        NewsDetailActivity detail = open(NewsDetailActivity.class, "news_id", "50001");
        ListView list = list(detail, R.id.pull_refresh_list);
        // Sharing also needs the image reply, which is seen through the screen's private shareImg
        // field.
        waitFor(() -> !headerText(list, R.id.tv_news_hot).isEmpty() && shareImageKnown(detail));

        View popup = share(detail);
        for (int id : new int[]{R.id.ll_share_wechat, R.id.ll_share_wechatmoments, R.id.ll_share_sinaweibo, R.id.ll_share_qq}) {
            assertNotNull(popup.findViewById(id));
        }
        // The Wechat platform's last ShareParams carry the news title as both title and text, a
        // link ending in the news id and type 3, and the first image.
        popup.findViewById(R.id.ll_share_wechat).performClick();
        Platform.ShareParams sp = ShareSDK.getPlatform(Wechat.NAME).getLastShareParams();
        assertEquals("平安互助志愿者一周助力找回三位走失老人", sp.getTitle());
        assertEquals("平安互助志愿者一周助力找回三位走失老人", sp.getText());
        assertTrue(sp.getUrl(), sp.getUrl().endsWith("?id=50001&type=3"));
        assertTrue(sp.getImageUrl(), sp.getImageUrl().endsWith("/seed_news_50001_1"));
        // Picking a platform closes the popup.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // 没装微博客户端：不分享，提示失败
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A fresh popup is opened for each attempt, since the previous one has closed.
        share(detail).findViewById(R.id.ll_share_sinaweibo).performClick();
        assertEquals(detail.getString(R.string.ma_share_weibo_fail), lastToast());
        assertNull(ShareSDK.getPlatform(SinaWeibo.NAME).getLastShareParams());

        // 再分享一次：图片地址不变
        String image = sp.getImageUrl();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        share(detail).findViewById(R.id.ll_share_wechat).performClick();
        assertEquals(image, ShareSDK.getPlatform(Wechat.NAME).getLastShareParams().getImageUrl());
    }

    @Test
    public void reachingTheListEndTwiceLoadsTheNextCommentPageOnce() throws Exception {
        // Logs in through the HTTP API with a literal password hash to get the access key that the
        // comment posts need.
        String ak = JSON.parseObject(post("commonweal/account/login.action", "loginName=13800000003&password=E1DB6F0379E148A24BE84916D1457BD0"))
                .getJSONObject("result").getString("ak");
        // 21 comments make a full 20-row page plus one, so the second page holds exactly one row.
        for (int i = 0; i < 21; i++) {
            post("commonweal/comment/write.action", "outId=50003&outType=3&content=c" + i + "&ak=" + ak);
        }
        NewsDetailActivity detail = open(NewsDetailActivity.class, "news_id", "50003");
        ListView list = list(detail, R.id.pull_refresh_list);
        waitFor(() -> rows(list).getCount() == 20);
        scrollToEnd(detail, R.id.pull_refresh_list);
        // 下一页还没到，用户又滑到一次底
        ((PullToRefreshListView) detail.findViewById(R.id.pull_refresh_list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // After the next page lands, the sleep and idle give a duplicate request time to add rows;
        // the count must stay at 21.
        waitFor(() -> rows(list).getCount() > 20);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, rows(list).getCount());
    }

    @Test
    public void rankListOrdersTheOtherRowsByRank() {
        // The user's own row, rank 4, is passed separately from the others, which are given out of
        // order as 3, 1, 2.
        RankListAdapter adapter = new RankListAdapter(RuntimeEnvironment.getApplication(), new RankPO(4, "0", true),
                R.layout.item_ranking_list, new ArrayList<>(Arrays.asList(new RankPO(3, "900", false), new RankPO(1, "3000", false), new RankPO(2, "1500", false))));
        int[] ranks = new int[adapter.getCount()];
        for (int i = 0; i < ranks.length; i++) ranks[i] = adapter.getItem(i).getRank();
        // The user's own row comes first, then the rest sorted by rank: 4, 1, 2, 3.
        assertArrayEquals(new int[]{4, 1, 2, 3}, ranks);
    }

    @Test
    public void imageReplyForARecycledRowStaysOffTheRowsNewItem() {
        Context context = RuntimeEnvironment.getApplication();
        // event and pendingEvent share activity id 40001, so both point at the same picture;
        // eventWithoutImages starts with an empty, non-null image list.
        EventPO event = new EventPO(), pendingEvent = new EventPO(), eventWithoutImages = new EventPO();
        event.setActivityId("40001");
        pendingEvent.setActivityId("40001");
        eventWithoutImages.setImages(new ArrayList<String>());
        // Each getImages check tells when that item's image lookup has replied.
        recycleRowWhileItsImageLoads(new EventListAdapter(context, R.layout.item_event_info, Arrays.asList(event)), () -> event.getImages() != null,
                new EventListAdapter(context, R.layout.item_event_info, Arrays.asList(pendingEvent, eventWithoutImages)),
                () -> pendingEvent.getImages() != null, R.id.iv_event_head_img);

        NewsPO news = new NewsPO(), pendingNews = new NewsPO(), newsWithoutImages = new NewsPO();
        news.setNewsId("50001");
        pendingNews.setNewsId("50001");
        newsWithoutImages.setImgs(new ArrayList<String>());
        recycleRowWhileItsImageLoads(new NewsListAdapter(context, R.layout.item_news_info, Arrays.asList(news)), () -> news.getImgs() != null,
                new NewsListAdapter(context, R.layout.item_news_info, Arrays.asList(pendingNews, newsWithoutImages)),
                () -> pendingNews.getImgs() != null, R.id.iv_news_images);
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Shows the first item of {@code shown} until its picture is in Picasso's memory cache, then binds a row to the
     * first item of {@code recycled} (the same picture, not yet looked up) and, before that lookup replies, reuses the
     * row for the second item, which has no images: the late reply must not draw into the row.
     */
    private static void recycleRowWhileItsImageLoads(ArrayAdapter<?> shown, Callable<Boolean> shownLoaded,
                                                     ArrayAdapter<?> recycled, Callable<Boolean> replied, int imageId) {
        // A bare ListView serves only as the parent; with no adapter on it, the getView calls
        // below are the only bindings.
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        ImageView cached = (ImageView) shown.getView(0, null, parent).findViewById(imageId);
        // Each poll advances looper time by 300 ms before checking both the item's images and the
        // drawn bitmap.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // Picasso 攒批交付
            return shownLoaded.call() && bitmap(cached) != null;
        });
        // A new row is bound to the first recycled item and at once rebound to the second, being
        // passed back as convertView the way a scrolling list would.
        View row = recycled.getView(0, null, parent);
        recycled.getView(1, row, parent);
        waitFor(replied);
        // Compared by identity: the recycled row must not be holding the cached bitmap of the
        // first picture.
        assertNotSame(bitmap(cached), bitmap((ImageView) row.findViewById(imageId)));
    }

    private static Bitmap bitmap(ImageView v) {
        // Null when the view has no drawable or has one that is not a BitmapDrawable.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    /**
     * Builds the screen through setup with at most one string extra; a null key adds none.
     */
    private static <T extends Activity> T open(Class<T> cls, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (key != null) intent.putExtra(key, value);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the comment screen from the detail header, refuses an empty text, sends one and hands the result back. */
    private static void writeComment(Activity detail, int countId, String content) {
        ListView list = list(detail, R.id.pull_refresh_list);
        waitFor(() -> !headerText(list, countId).isEmpty());
        int before = Integer.parseInt(headerText(list, countId));
        header(list, R.id.rl_comment).performClick();
        // Peeked before follow consumes it, because receiveResult needs the original request to
        // route the result.
        Intent request = shadowOf(detail).peekNextStartedActivity();
        CommentActivity comment = follow(detail, CommentActivity.class);
        // The banner's right button sends the comment; with an empty field it only shows a toast
        // and the screen stays open.
        click(comment, R.id.ma_banner_right_layout);
        assertEquals(comment.getString(R.string.comment_is_null), lastToast());
        assertFalse(comment.isFinishing());

        type(comment, R.id.edt_comment, content);
        click(comment, R.id.ma_banner_right_layout);
        waitFor(comment::isFinishing);
        assertEquals("评论成功", lastToast());
        // Robolectric does not hand results back by itself, so the finished comment screen's
        // result code and intent are delivered to the detail screen here.
        shadowOf(detail).receiveResult(request, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        waitFor(() -> rows(list).getCount() > 0 && content.equals(text(list, 0, R.id.tv_user_content)));
        assertEquals("张志愿", text(list, 0, R.id.tv_user_nickname));
        // The header count rises by exactly one over the value read before the comment screen
        // opened.
        assertEquals(String.valueOf(before + 1), headerText(list, countId));
    }

    private static View share(Activity detail) {
        click(detail, R.id.ma_banner_right_layout);
        // Takes the newest popup window the application has seen, which must be showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** The screen has had the reply to its image query (the share image). */
    private static boolean shareImageKnown(Activity detail) throws Exception {
        // Reflection works on the concrete screen class; getDeclaredField throws if that class
        // declares no such field.
        java.lang.reflect.Field f = detail.getClass().getDeclaredField("shareImg");
        f.setAccessible(true);
        return f.get(detail) != null;
    }

    private static ListView list(Activity a, int id) {
        // The pull-to-refresh wrapper holds the real ListView that the assertions work on.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The screen's own adapter, without the list's header and footer rows. */
    private static ArrayAdapter<?> rows(ListView list) {
        // Expects the list to wrap an ArrayAdapter in a HeaderViewListAdapter, as a ListView does
        // once header or footer views are added.
        return (ArrayAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(ListView list, int position) {
        // Binds a fresh row with no convertView on each call, so the texts reflect the item's
        // current data.
        return rows(list).getView(position, null, list);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static void click(ListView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
    }

    /** A view in the detail header the screen added to its list. */
    private static View header(ListView list, int id) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Header views are searched in order and the first match wins; getView for a header
        // position returns that header view.
        for (int i = 0; i < adapter.getHeadersCount(); i++) {
            View v = adapter.getView(i, null, list).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no header view " + id);
    }

    private static String headerText(ListView list, int id) {
        return ((TextView) header(list, id)).getText().toString();
    }

    /** The user scrolls the list to its last row and lets go. */
    private static void scrollToEnd(Activity a, int id) {
        PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(id);
        ListView list = ptr.getRefreshableView();
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Selects the last data row, at headers plus rows minus one, so 1 header and 20 rows gives
        // position 20.
        list.setSelection(adapter.getHeadersCount() + adapter.getWrappedAdapter().getCount() - 1);
        // Gives the selection 100 ms of looper time before the idle scroll state is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Reporting the idle state by hand at the last row is what these lists load their next
        // page on.
        ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void detailOfAnUnknownNewsOrEventReportsFailure() {
        List<String> failed = new ArrayList<>();
        // Ids the server has no record for; each callback records the failure message.
        new NewsDao().getNewsDetail("59999", failInto(failed));
        new EventDao().getEventDetail("49999", failInto(failed));
        waitFor(() -> failed.size() == 2);
        // containsAll is used because the two replies can arrive in either order.
        assertTrue(failed.toString(), failed.containsAll(Arrays.asList("资讯不存在", "活动不存在")));
    }

    private static <T> CallBack<T> failInto(List<String> failed) {
        return new CallBack<T>() {
            // A success adds ok, so an unexpected success still ends the wait and shows up in the
            // assertion message.
            public void onSuccess(T object) { failed.add("ok"); }
            public void onFail(MAException e) { failed.add(e.getMessage()); }
        };
    }
}
