/*
 * Shows the current user's profile page. It is a pull-to-zoom scroll view with a blurred zoom
 * image, a header with a round avatar, nickname and tag, and a content area of menu rows. initView
 * creates the presenter and then builds the views, and this order matters because loadSelfInfo
 * runs at the end of the build and its callback writes to the header views. User info is fetched
 * after the build and again each time the fragment is shown. An OK result from the edit screen
 * re-reads the info to update the nickname and avatar. The exit row asks for confirmation, then
 * turns off auto-login, signs out of analytics, posts a logout event and restarts at login.
 */
package com.lorroren.ma.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.MAActivityManager;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.msg.SystemEvent;
import com.lorroren.ma.ui.aboutus.AboutUsActivity;
import com.lorroren.ma.ui.base.BaseFragment;
import com.lorroren.ma.ui.editinfo.EditMyInfoActivity;
import com.lorroren.ma.ui.editpwd.EditMyPasswordActivity;
import com.lorroren.ma.ui.feedback.FeedbackActivity;
import com.lorroren.ma.ui.login.LoginActivity;
import com.lorroren.ma.ui.mytag.MyTagActivity;
import com.lorroren.ma.ui.mytask.MyTaskActivity;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;
import com.lorroren.ma.utils.transformations.BlurTransformation;
import com.lorroren.ma.utils.transformations.BorderedCircleTransform;
import com.lorroren.ma.widget.MAAlertDialog;
import com.lorroren.ma.widget.pulltozoomview.PullToZoomScrollViewEx;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class MySelfFragment extends BaseFragment {
    @Bind(R.id.ptz_scroll_view)
    PullToZoomScrollViewEx mPtzScrollView;
    /**
     * Found by hand in initListView from separately inflated layouts, not by the binder, and null
     * until then.
     */
    private ImageView mIvAvatar;
    private ImageView mIvZoomImage;
    private TextView mTvNickname;
    private TextView mTvTag;

    /**
     * Request code for the edit-info screen, checked in onActivityResult.
     */
    private static final int EDIT_INFO_RESULT = 1;
    /**
     * Avatar path from the last successful load.
     */
    private String avatar;
    private int sex;
    private MySelfPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myself_zoom_scroll, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Must come before initListView, which ends by calling loadSelfInfo through this
        // presenter.
        presenter = new MySelfPresenter();
        initListView();
        initTitleBanner();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the page becomes visible, the user info is fetched again and the title is
        // reset.
        if(!hidden){
            loadSelfInfo();
            initTitleBanner();
        }
    }

    @Override
    protected void loadData() {

    }
    private void loadSelfInfo(){
        presenter.obtainCurrentUserInfo(new CallBack<UserInfoPO>() {
            @Override
            public void onSuccess(UserInfoPO object) {
                // The fresh info is saved to the cache before the header is updated.
                AppCache.getInstance().saveUserInfo(object);
                mTvNickname.setText(object.getNickname());
                sex = object.getSex();
                // State 2 falls through to 3, so both get the org tag background, and every other
                // state gets the gray one. The text is the same in all cases.
                switch (object.getVolunteerState()) {
                    case 2:

                    case 3:
                        mTvTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_org_tag));
                        break;
                    default:
                        mTvTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_gray));
                        break;
                }
                mTvTag.setText(R.string.user_volunteer);
                avatar = object.getAvatar();
                showUserAvatar(avatar);
            }
            @Override
            public void onFail(MAException e) {

            }
        });
    }

    private void showUserAvatar(String avatar) {
        // A blank avatar shows the square default, blurred, in the zoom area and the round default
        // with a white border in the header.
        if (StringUtils.isBlank(avatar)) {
            Picasso.with(MAApplication.getContext()).load(R.mipmap.avatar_default_square).transform(
                    new BlurTransformation(MAApplication.getContext(), Constants.DEFAULT_AVATAR)).into(mIvZoomImage);

            Picasso.with(MAApplication.getContext()).load(R.mipmap.avatar_default)
                    .transform(new BorderedCircleTransform(Constants.BORDER_SIZE, Color.WHITE)).into(mIvAvatar);
        } else {
            // The stored path is turned into a full URL. Each load falls back to a default image
            // on error, and the header also shows the default while loading.
            String fullImgUrl = HttpLoader.getInstance().getImgFullUrl(avatar);
            Picasso.with(MAApplication.getContext()).load(fullImgUrl)
                    .transform(new BlurTransformation(MAApplication.getContext(), avatar))
                    .error(R.mipmap.avatar_default_square).into(mIvZoomImage);

            Picasso.with(MAApplication.getContext()).load(fullImgUrl)
                    .placeholder(R.mipmap.avatar_default)
                    .transform(new BorderedCircleTransform(Constants.BORDER_SIZE, Color.WHITE)).error(R.mipmap.avatar_default).into(mIvAvatar);
        }
    }

    private void initTitleBanner() {
        setCenterBanner(getString(R.string.main_myself));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    protected void onClickExit() {
        // Nothing happens unless the user confirms.
        new MAAlertDialog(getActivity(), R.string.is_logout, null, true, new MAAlertDialog.AlertDialogListener() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    // Auto-login is switched off first, so the login screen started below does not
                    // sign straight back in from the cache.
                    AppCache.getInstance().setAutoLogin(false);
                    MobclickAgent.onProfileSignOff();
                    EventBus.getDefault().post(new SystemEvent(Constants.SysMsgType.MA_USER_LOGOUT));
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    MAActivityManager.getInstance().reLogin();
                }
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled, and only the edit-info request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case EDIT_INFO_RESULT:
                    // Only the nickname and avatar are updated here; the tag and the cache are
                    // left as they were.
                    presenter.getCurrentUserInfo(new CallBack<UserInfoPO>() {
                        @Override
                        public void onSuccess(UserInfoPO userInfoPO) {
                            mTvNickname.setText(userInfoPO.getNickname());
                            showUserAvatar(userInfoPO.getAvatar());
                        }
                        @Override
                        public void onFail(MAException e) {
                        }
                    });
                    break;
            }
        }
    }


    private void initListView() {
        // Inflated without a parent; the scroll view takes them as zoom, header and content below.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.item_myself_head, null, false);
        View zoomView = LayoutInflater.from(getContext()).inflate(R.layout.item_myself_head_zoom_view, null, false);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_myself_content, null, false);

        mIvAvatar = ButterKnife.findById(headView, R.id.iv_my_avatar);
        mTvNickname = ButterKnife.findById(headView, R.id.tv_my_nickname);
        mTvTag = ButterKnife.findById(headView, R.id.tv_my_tag);
        mIvZoomImage = ButterKnife.findById(zoomView, R.id.iv_zoom_blur_image);

        mPtzScrollView.setZoomView(zoomView);
        mPtzScrollView.setHeaderView(headView);
        mPtzScrollView.setScrollContentView(contentView);

        // These rows live in the content view, so they can be looked up only after
        // setScrollContentView. Only edit-info waits for a result.
        ButterKnife.findById(mPtzScrollView, R.id.rl_my_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), MyTaskActivity.class));
            }
        });


        ButterKnife.findById(mPtzScrollView, R.id.rl_my_edit_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getContext(), EditMyInfoActivity.class), EDIT_INFO_RESULT);
            }
        });

        ButterKnife.findById(mPtzScrollView, R.id.rl_my_edit_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), EditMyPasswordActivity.class));
            }
        });

        ButterKnife.findById(mPtzScrollView, R.id.rl_my_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), MyTagActivity.class));
            }
        });

        ButterKnife.findById(mPtzScrollView, R.id.rl_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AboutUsActivity.class));
            }
        });

        ButterKnife.findById(mPtzScrollView, R.id.rl_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), FeedbackActivity.class));
            }
        });

        ButterKnife.findById(mPtzScrollView, R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickExit();
            }
        });

        // The header is full width and 165 dp high, converted to pixels for the current screen.
        int stageWidth = LinearLayout.LayoutParams.MATCH_PARENT;
        int stageHeight = ToolUtils.dp2px(MAApplication.getContext(), 165);
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(stageWidth, stageHeight);
        mPtzScrollView.setHeaderLayoutParams(headerLayoutParams);

        // First load, done only after the header views above have been found.
        loadSelfInfo();
    }

}
