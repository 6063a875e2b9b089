/*
 * Lists the members of a task's group chat, with a separate row for the contact person and a
 * separate grid for goods-type users. initView reads the task id and contact id from the intent.
 * initData reads the shared static TaskDetailActivity.groupMember on a worker thread and splits it
 * into three buckets. The member matching the contact id goes to linkmanPO, and every other member
 * gets a first-letter tag and lands in goodsList or allMemberList by registration type. The UI
 * thread then shows the contact row, the member count and both grids through their
 * AvatarNicknameAdapters. Tapping the contact's avatar opens a single chat with them, unless the
 * contact is the current user.
 */
package com.lorroren.ma.ui.chatgroup;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.NoDoubleClickListener;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.ui.adapter.AvatarNicknameAdapter;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.ui.chat.ChatActivity;
import com.lorroren.ma.ui.task.TaskDetailActivity;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;
import com.lorroren.ma.utils.transformations.BorderTransformation;
import com.easemob.util.HanziToPinyin;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupMemberActivity extends BaseActivity {

    @Bind(R.id.tv_group_member_num)           TextView mTvGroupMemberNum;
    @Bind(R.id.ll_linkman_view)               LinearLayout mLlLinkmanView;
    @Bind(R.id.iv_linkman_avatar)             ImageView mIvLinkmanAvatar;
    @Bind(R.id.tv_linkman_nickname)           TextView mTvLinkmanNickname;
    @Bind(R.id.gv_group_member_avatar)        GridView mGvGroupMemberAvatar;
    @Bind(R.id.ll_goods_view)                 LinearLayout mLlGoodsView;
    @Bind(R.id.gv_goods_member_avatar)        GridView mGoodMemberAvatar;

    private ChatGroupMemberPresenter presenter;
    /**
     * Backing list of mMemberAdapter. It is filled in place on the worker thread, so the adapter
     * sees the new items once notifyDataSetChanged runs.
     */
    private List<UserInfoPO> allMemberList = new ArrayList<>();
    private List<UserInfoPO> goodsList = new ArrayList<>();
    private AvatarNicknameAdapter mMemberAdapter;
    private AvatarNicknameAdapter mGoodsAdapter;
    private String mCurTaskId;
    private String mLinkmanId;
    /**
     * Stays null when no member matches mLinkmanId, which hides the contact row.
     */
    private UserInfoPO linkmanPO = null;
    /**
     * Avatar edge length in pixels, converted from 40dp, used both in the image URL request and in
     * the Picasso resize.
     */
    private int mAvatarSize;


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_group_member);
        ButterKnife.bind(this);
        mAvatarSize = ToolUtils.dp2px(mContext, 40);

        mCurTaskId = getIntent().getStringExtra(Constants.ExtraKey.TASK_ID);
        mLinkmanId =  getIntent().getStringExtra(Constants.ExtraKey.LINKMANE_ID);
        // A blank task id finishes the screen immediately.
        if (StringUtils.isBlank(mCurTaskId)) {
            finish();
        }
    }

    @Override
    public void addListener() {
        setLeftBannerClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvLinkmanAvatar.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                // The contact id is compared as a raw app user id, and only converted with
                // toEasemobId when building the chat intent.
                if(StringUtils.equals(mLinkmanId, AppCache.getInstance().getCurrentUserId())){
                    MAApplication.toast(R.string.cant_talk_with_self);
                    return;
                }
                Intent chat = new Intent(mContext, ChatActivity.class);
                chat.putExtra(Constants.ExtraKey.USER_ID, ToolUtils.toEasemobId(mLinkmanId));
                chat.putExtra(Constants.ExtraKey.CHAT_TYPE, Constants.ChatType.SINGLE);
                mContext.startActivity(chat);
            }
        });
    }

    @Override
    protected void initData() {
        mSVProgressHUD.show();
        presenter = new ChatGroupMemberPresenter();
        // Both adapters wrap the lists that the worker thread fills, so they start out empty.
        mMemberAdapter = new AvatarNicknameAdapter(this, allMemberList);
        mGvGroupMemberAvatar.setAdapter(mMemberAdapter);
        mGoodsAdapter = new AvatarNicknameAdapter(this, goodsList);
        mGoodMemberAvatar.setAdapter(mGoodsAdapter);

        // Reads the static TaskDetailActivity.groupMember on a worker thread. If it is null, the
        // progress HUD is only dismissed and the screen stays empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TaskDetailActivity.groupMember != null) {
                    for (UserInfoPO member : TaskDetailActivity.groupMember) {
                        if(StringUtils.equals(member.getUserId(), mLinkmanId)){
                            linkmanPO = member;
                        }else {
                            member.setFirstChar(getFirstLetter(member.getNickname()));
                            if (member.getRegType() == Constants.UserRegType.GOODS_DEV) {
                                goodsList.add(member);
                            } else {
                                allMemberList.add(member);
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSVProgressHUD.dismiss();
                            // The count covers regular members plus the contact, and goods users
                            // are left out. For example, 5 regular members, a found contact and 2
                            // goods users show 6.
                            int memSize = allMemberList.size();
                            if(linkmanPO != null){
                                showLinkManInfo(linkmanPO);
                                memSize++;
                            } else {
                                showLinkManInfo(null);
                            }
                            showMemberNum(memSize);

                            mMemberAdapter.notifyDataSetChanged();
                            // The goods section is only made visible when it has entries.
                            if (goodsList.size() > 0) {
                                mLlGoodsView.setVisibility(View.VISIBLE);
                                mGoodsAdapter.notifyDataSetChanged();
                            }

                        }
                    });
                } else {
                    mSVProgressHUD.dismiss();
                }
            }
        }).start();



    }

    private void showMemberNum(int memSize) {
        // A count of zero hides the label instead of showing it.
        if(memSize <= 0){
            mTvGroupMemberNum.setVisibility(View.GONE);
        } else {
            mTvGroupMemberNum.setText(String.format(getString(R.string.all_group_member), memSize));
            mTvGroupMemberNum.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns a digit as-is, a lowercase letter a to z taken from the pinyin of the first
     * character, or "#" for blank nicknames and anything else. For example "7abc" gives "7", and
     * "Bob" gives "b" because the uppercased letter is lowercased again before it is returned.
     */
    private String getFirstLetter(String nickname) {
        String letter = "#";
        // 如果为空串
        if (StringUtils.isBlank(nickname)) {
            letter = "#";
        } else if(Character.isDigit(nickname.charAt(0))){// 数字直接返回
            letter = nickname.charAt(0) + "";
        }else {// 取汉字的声母
            // The first character's pinyin initial is uppercased here, but the branch below
            // returns the lowercase form.
            letter = HanziToPinyin.getInstance().get(nickname.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase();
            char header = letter.toLowerCase().charAt(0);
            // 不在a-z中，即特殊字符
            if (header < 'a' || header > 'z') {
                letter = "#";
            } else {
                letter = header + "";
            }
        }
        return letter;
    }

    private void showLinkManInfo(UserInfoPO linkmanInfo) {
        // A null contact hides the whole contact row.
        if(linkmanInfo == null) {
            mLlLinkmanView.setVisibility(View.GONE);
        } else {
            mLlLinkmanView.setVisibility(View.VISIBLE);
            // With an avatar path, the full URL is requested at the avatar size and the default
            // square image is shown while loading and on error. Without one, the default image is
            // loaded directly with the same white border.
            if(StringUtils.isNotBlank(linkmanInfo.getAvatar())) {
                Picasso.with(mContext).load(HttpLoader.getInstance().getImgFullUrl(linkmanInfo.getAvatar(), mAvatarSize, mAvatarSize))
                        .placeholder(R.mipmap.avatar_default_square)
                        .resize(mAvatarSize, mAvatarSize)
                        .centerCrop()
                        .transform(new BorderTransformation(Constants.BORDER_SIZE, Constants.RADIUS_SIZE, Color.WHITE))
                        .error(R.mipmap.avatar_default_square)
                        .into(mIvLinkmanAvatar);
            } else {
                Picasso.with(mContext).load(R.mipmap.avatar_default_square)
                        .resize(mAvatarSize, mAvatarSize)
                        .transform(new BorderTransformation(Constants.BORDER_SIZE, Constants.RADIUS_SIZE, Color.WHITE))
                        .into(mIvLinkmanAvatar);
            }
            // A blank nickname leaves the text view's existing text in place.
            if(StringUtils.isNotBlank(linkmanInfo.getNickname())){
                mTvLinkmanNickname.setText(linkmanInfo.getNickname());
            }
        }
    }
}
