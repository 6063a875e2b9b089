/*
 * Tests the profile screens, opened with the intents their callers send after logging in against
 * the stub server. Results are read back through UserInfoDao, from the cached app state, or by
 * fetching uploaded files. Popups and dialogs are found as the latest ones shown, so each check
 * follows right after the action that opened them.
 */
package com.lorroren.ma.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.view.WheelCrossPicker;
import com.lorroren.ma.AppCache;
import com.lorroren.ma.MATestBase;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.domain.TagInfoPO;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.UserInfoDao;
import com.lorroren.ma.ui.aboutus.AboutUsActivity;
import com.lorroren.ma.ui.editinfo.EditMyInfoActivity;
import com.lorroren.ma.ui.editpwd.EditMyPasswordActivity;
import com.lorroren.ma.ui.feedback.FeedbackActivity;
import com.lorroren.ma.ui.main.MainActivity;
import com.lorroren.ma.ui.mytag.MyTagActivity;
import com.lorroren.ma.ui.popup.OneKeySharePopup;
import com.lorroren.ma.ui.volunteer.ApplyVolunteerActivity;
import com.lorroren.ma.ui.webview.WebViewActivity;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.Md5Utils;
import com.lorroren.ma.widget.tagview.TagView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21, J22, J24, J25, J26, J29, J34: the profile screens, opened with the intents their callers send. */
public class ProfileTest extends MATestBase {

    @Test
    public void editAvatarNicknameAndSex() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The avatar flow goes from a gallery pick to a crop intent and then to an upload. Sex and
        // nickname are then saved together.
        login("13800000004", "123456");
        EditMyInfoActivity edit = open(EditMyInfoActivity.class);
        waitFor(() -> "赵医生".equals(text(edit, R.id.edt_nick_name)));

        click(edit, R.id.rl_edit_head);
        latestPopup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // These PNG bytes become the cropped avatar and are later compared with the uploaded file.
        byte[] photo = Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/guide1.png"));
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A content URI as the pick result makes the screen start the crop step.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop's output file is filled before its result is delivered, so the upload has an
        // image to send.
        Files.write(Paths.get(out.getPath()), photo);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitFor(() -> edit.getString(R.string.avatar_upload_success).equals(hudStatus()));

        click(edit, R.id.rl_sex);
        PopupWindow sexPopup = latestPopup();
        ((WheelCrossPicker) sexPopup.getContentView().findViewById(R.id.main_wheel_curved)).setItemIndex(0);
        sexPopup.getContentView().findViewById(R.id.tv_pop_confirm).performClick();
        assertEquals(edit.getString(R.string.male), text(edit, R.id.tv_choose_sex));
        type(edit, R.id.edt_nick_name, "赵大夫");
        click(edit, R.id.ma_banner_right_layout);
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        UserInfoPO me = profile("10004");
        assertEquals("赵大夫", me.getNickname());
        assertEquals(1, me.getSex());
        // The avatar path comes back from the server, and downloading it must return the exact
        // uploaded bytes.
        assertTrue(me.getAvatar().startsWith("anz"));
        try (InputStream in = new URL(HttpLoader.getInstance().getImgFullUrl(me.getAvatar())).openStream()) {
            assertArrayEquals(photo, readAll(in));
        }
    }

    @Test
    public void editInfoWithoutLoadedProfileShowsRefusedUpdate() {
        login("13800000002", "123456");
        // Switching to unknown user 19999 makes the profile load fail, so no sex value is loaded.
        AppCache.getInstance().setCurrentUserId("19999");
        EditMyInfoActivity edit = open(EditMyInfoActivity.class);
        waitFor(() -> "用户不存在".equals(lastToast()));
        type(edit, R.id.edt_nick_name, "李小明");
        click(edit, R.id.ma_banner_right_layout);
        // The save then reaches the server, which refuses it with a message about the sex field,
        // and the screen stays open.
        waitFor(() -> "性别不正确".equals(hudStatus()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void changePasswordThenLogInWithIt() {
        login("13800000003", "123456");
        EditMyPasswordActivity edit = open(EditMyPasswordActivity.class);
        type(edit, R.id.edt_old_pwd, "123456");
        type(edit, R.id.edt_new_pwd, "abc-123");
        type(edit, R.id.edt_password_again, "abc-123");
        click(edit, R.id.ma_banner_right_layout);
        // The non-alphanumeric password is refused locally, so its toast needs no wait.
        assertEquals("密码只能包含字母和数字", lastToast());

        type(edit, R.id.edt_old_pwd, "654321");
        type(edit, R.id.edt_new_pwd, "abc123");
        type(edit, R.id.edt_password_again, "abc123");
        click(edit, R.id.ma_banner_right_layout);
        // A wrong old password is refused by the server, and the screen stays open.
        waitFor(() -> "原密码错误".equals(lastToast()));
        assertFalse(edit.isFinishing());

        type(edit, R.id.edt_old_pwd, "123456");
        click(edit, R.id.ma_banner_right_layout);
        waitFor(edit::isFinishing);
        // The cached password is Md5Utils.md5_32U of the new one.
        assertEquals(Md5Utils.md5_32U("abc123"), AppCache.getInstance().getCurrentUserPwd());
        // Clearing the login flag makes the next login go through the full flow with the new
        // password.
        AppCache.getInstance().setHaveLogin(false);
        follow(login("13800000003", "abc123"), MainActivity.class);
    }

    @Test
    public void myTagsAtMostTenAndSaved() {
        login("13800000001", "123456");
        MyTagActivity my = open(MyTagActivity.class);
        TagView tags = (TagView) my.findViewById(R.id.ma_tag_view);
        // The view shows eleven tags, with the counter showing "02" for the two already selected.
        waitFor(() -> tags.getChildCount() == 11 && text(my, R.id.tv_have_selected_num).contains("02"));
        // Every unselected tag is tapped, but selection stops at ten and the extra taps show the
        // limit toast.
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (!tags.getChildAt(i).isSelected()) {
                tags.getChildAt(i).performClick();
            }
        }
        assertEquals(my.getString(R.string.you_have_selected_max_tags, 10), lastToast());
        List<String> chosen = tags.getSelectedTagCustomId();
        assertEquals(10, chosen.size());
        click(my, R.id.ma_banner_right_layout);
        waitFor(my::isFinishing);

        List<String> saved = new ArrayList<>();
        for (TagInfoPO t : profile("10001").getTags()) {
            saved.add(t.getTagId());
        }
        // The server must store the chosen tags in the order the view reports them.
        assertEquals(chosen, saved);
    }

    @Test
    public void feedbackRefusesEmptyTextThenSends() {
        login("13800000001", "123456");
        FeedbackActivity feedback = open(FeedbackActivity.class);
        click(feedback, R.id.ma_banner_right_layout);
        // An empty text is refused locally and the screen stays open.
        assertEquals(feedback.getString(R.string.content_null), lastToast());
        assertFalse(feedback.isFinishing());

        // 1.1 s of main-looper time passes before the second send tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        type(feedback, R.id.edt_feedback, "地图上的任务点再大一些就好了");
        click(feedback, R.id.ma_banner_right_layout);
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", lastToast());
    }

    @Test
    public void aboutShowsVersionName() {
        // This screen needs no login, and it shows the version name 2.0.
        AboutUsActivity about = open(AboutUsActivity.class);
        assertEquals(about.getString(R.string.cur_app_ver, "2.0"), text(about, R.id.tv_app_ver));
    }

    @Test
    public void webPageShareAndCloseLinks() {
        // This is the share URL for task 20003 with type 1.
        String url = HttpLoader.getInstance().getShareFullUrl("20003", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(Constants.ExtraKey.LOAD_URL, url).putExtra(Constants.ExtraKey.LOAD_URL_TYPE, 1);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = (WebView) web.findViewById(R.id.wv_web_view);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // The share scheme is caught by the client, which shows the share popup instead of loading
        // the URL.
        assertTrue(client.shouldOverrideUrlLoading(view, Constants.Scheme.SCHEME_SHARE));
        PopupWindow share = latestPopup();
        assertTrue(share instanceof OneKeySharePopup && share.isShowing());
        share.getContentView().findViewById(R.id.ll_share_qq).performClick();
        // Sharing to QQ passes the page URL as the title URL.
        assertEquals(url, ShareSDK.getPlatform(QQ.NAME).getLastShareParams().getTitleUrl());

        // The close scheme finishes the activity.
        assertTrue(client.shouldOverrideUrlLoading(view, Constants.Scheme.SCHEME_CLOSE));
        assertTrue(web.isFinishing());
    }

    @Test
    public void applyVolunteerChecksIdCardThenMakesVolunteer() {
        login("13800000002", "123456");
        assertFalse(AppCache.getInstance().isVolunteer());
        ApplyVolunteerActivity apply = open(ApplyVolunteerActivity.class);
        TagView skills = (TagView) apply.findViewById(R.id.ma_tag_view);
        waitFor(() -> skills.getChildCount() > 0);
        skills.getChildAt(0).performClick();
        type(apply, R.id.edt_real_name, "李小明");
        type(apply, R.id.edt_id_card, "110105194912310021");
        click(apply, R.id.btn_apply);
        // The first ID card number is refused locally, so its toast needs no wait.
        assertEquals(apply.getString(R.string.id_card_is_invalid), lastToast());

        type(apply, R.id.edt_id_card, "11010519491231002X");
        click(apply, R.id.btn_apply);
        // The second number passes, and the confirmation dialog's OK sends the application.
        ShadowDialog.getLatestDialog().findViewById(R.id.ma_dialog_ok).performClick();
        waitFor(() -> AppCache.getInstance().isVolunteer());
        Dialog result = ShadowDialog.getLatestDialog();
        waitFor(result::isShowing);
        assertEquals("申请成功，您已成为志愿者", ((TextView) result.findViewById(R.id.ma_dialog_message)).getText().toString());
        result.findViewById(R.id.ma_dialog_ok).performClick();
        assertTrue(apply.isFinishing());
        // The server now records volunteer state 2 for this user.
        assertEquals(2, profile("10002").getVolunteerState());
    }

    @Test
    public void organizationPickerWithoutOrganizationsClosesOnConfirm() {
        login("13800000002", "123456");
        int port = server.port();
        // With the server down, the organization list cannot load, so the picker opens empty.
        server.stop();
        try {
            ApplyVolunteerActivity apply = open(ApplyVolunteerActivity.class);
            click(apply, R.id.rl_organization_volunteer);
            click(apply, R.id.rl_organization);
            PopupWindow orgs = latestPopup();
            orgs.getContentView().findViewById(R.id.tv_pop_confirm).performClick();
            assertFalse(orgs.isShowing());
            // Confirming the empty picker closes it and leaves no organization chosen.
            assertEquals("", apply.orgId);
        } finally {
            server = StubServer.start(port);
        }
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Each screen opens with a plain intent that carries no extras.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String hudStatus() {
        Dialog hud = ShadowDialog.getLatestDialog();
        // This returns null when no dialog exists or the latest dialog has no status view.
        TextView status = hud == null ? null : (TextView) hud.findViewById(R.id.ma_hud_status);
        return status == null ? null : status.getText().toString();
    }

    /** The user as the profile tab loads it (UserInfoDao, user/getDetail). */
    private static UserInfoPO profile(String userId) {
        // A one-element array holds the callback's result so the polling below can see it.
        final UserInfoPO[] got = new UserInfoPO[1];
        new UserInfoDao().getUserInfo(userId, new CallBack<UserInfoPO>() {
            @Override
            public void onSuccess(UserInfoPO po) {
                got[0] = po;
            }

            @Override
            public void onFail(MAException e) {
                // A failure throws, so only a successful load fills the holder.
                throw new AssertionError(e);
            }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Bytes are copied in 8 KB chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
