/*
 * Lets the user pick up to MAX_SELECTED_NUM hobby tags and save them. initData creates the
 * presenter, loads all hobby tags and then the current user's tags, and marks the matching ones
 * selected while counting them. Each load path ends by updating the count label and hiding the
 * progress indicator. A tag click flips that tag's flag in mTags, keeps haveSelectedTagNum in step
 * and redraws the whole tag view. Saving joins the selected custom ids and sends them through the
 * presenter, and the screen closes on success.
 */
package com.lorroren.ma.ui.mytag;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.NoDoubleClickListener;
import com.lorroren.ma.domain.TagInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.widget.tagview.OnTagClickListener;
import com.lorroren.ma.widget.tagview.Tag;
import com.lorroren.ma.widget.tagview.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我擅长的技能
 */
public class MyTagActivity extends BaseActivity{
    /** 已显示的标签 */
    private List<Tag> mTags = new ArrayList<Tag>();
    /**
     * Count of selected entries in mTags. It is recounted from zero when the user's tags load and
     * moved by one on each accepted click, and it is the value the click handler checks against
     * the limit.
     */
    private int haveSelectedTagNum = 0;
    @Bind(R.id.tv_have_selected_num) TextView mTvSelectedNum;
    @Bind(R.id.ma_tag_view) TagView mTagView;

    /**
     * Limit on selected tags, used to block selection on click and to refuse saving, and shown in
     * both the label and the limit toast.
     */
    private static final int MAX_SELECTED_NUM = 10;
    private MyTagPresenter presenter;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_tag);
        ButterKnife.bind(this);
    }

    @Override
    public void addListener() {
        //返回
        setLeftBannerClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        //保存
        setRightBannerClick(new NoDoubleClickListener(){
            @Override
            public void onNoDoubleClick(View v) {
                List<String> tagIds = mTagView.getSelectedTagCustomId();
                // The limit is checked again at save time on the ids the tag view reports, so a
                // list of 11 ids is refused with the toast and nothing is sent.
                if(tagIds != null && tagIds.size() > MAX_SELECTED_NUM){
                    String msg = getString(R.string.you_have_selected_max_tags);
                    MAApplication.toast(String.format(msg, MAX_SELECTED_NUM));
                }else{
                    // Ids are joined with "|", so three tags a, b and c give "a|b|c". A blank
                    // result means nothing is selected, and a prompt is shown instead of saving.
                    String tags = mTagView.getSelectedTagCustomId("|");
                    if(StringUtils.isBlank(tags)){
                        MAApplication.toast(R.string.pls_choose_good_at);
                    }else{
                        // presenter is only set in initData, so this click depends on initData
                        // having run first.
                        presenter.saveMyTag(tags, new CallBack<String>() {
                            @Override
                            public void onSuccess(String object) {
                                MAApplication.toast(object);
                                finish();
                            }

                            @Override
                            public void onFail(MAException e) {
                                MAApplication.toast(R.string.save_fail);
                            }
                        });

                    }

                }
            }
        });

        mTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(final Tag tag, final int position) {
                // A tag that is not yet selected can only be turned on while fewer than
                // MAX_SELECTED_NUM are selected; deselecting is always allowed.
                if(mTags.get(position) != null){
                    if(!mTags.get(position).isSelected){
                        if(haveSelectedTagNum >= MAX_SELECTED_NUM){
                            String msg = getString(R.string.you_have_selected_max_tags);
                            MAApplication.toast(String.format(msg, MAX_SELECTED_NUM));
                            return;
                        }
                    }

                    // The counter moves according to the stored entry's flag before that flag is
                    // flipped below. All tags are then handed to the view again so it redraws.
                    if( mTags.get(position).isSelected){
                        haveSelectedTagNum--;
                    }else{
                        haveSelectedTagNum++;
                    }
                    showSelectStatus(haveSelectedTagNum);
                    mTags.get(position).isSelected = !tag.isSelected;
                    mTagView.addTags(mTags);
                }
            }
        });
    }

    @Override
    protected void initData() {
        presenter = new MyTagPresenter();

        mSVProgressHUD.show();

        //加载所有可选标签
        presenter.getHobbyTags(new CallBack<List<TagInfoPO>>() {
            @Override
            public void onSuccess(List<TagInfoPO> tagInfoPOs) {
                // The converted list replaces mTags, so from now on the click handler's positions
                // index into this list.
                mTags = presenter.TagInfoPOToTag(tagInfoPOs);
                //加载当前登录用户已选的标签
                presenter.getCurUserTags(new CallBack<List<TagInfoPO>>() {
                    @Override
                    public void onSuccess(List<TagInfoPO> userTags) {
                       // The count is reset before counting. The inner loop breaks at the first
                       // customId match, so each user tag marks and counts at most one entry.
                       haveSelectedTagNum = 0;
                       for(TagInfoPO tagInfoPO : userTags){
                           for(Tag tag : mTags){
                               if(StringUtils.equals(tag.customId, tagInfoPO.getTagId())){
                                   tag.isSelected = true;
                                   haveSelectedTagNum ++;
                                   break;
                               }
                           }
                       }
                        showSelectStatus(haveSelectedTagNum);
                        mTagView.addTags(mTags);
                        mSVProgressHUD.dismiss();
                    }

                    @Override
                    public void onFail(MAException e) {
                        // If the user's tags fail to load, every tag is still shown, unselected,
                        // with a count of zero.
                        showSelectStatus(0);
                        mTagView.addTags(mTags);
                        mSVProgressHUD.dismiss();
                    }
                });
            }

            @Override
            public void onFail(MAException e) {
                // Without the tag list nothing is added to the tag view; only the label and the
                // progress indicator are updated.
                showSelectStatus(0);
                mSVProgressHUD.dismiss();
            }
        });

    }

    /**
     * 显示已选Tag个数
     */
    private void showSelectStatus(int haveSelected){
        String msg = getString(R.string.have_selected_num);

        String sNum = String.valueOf(haveSelected);
        // One-digit counts get a leading zero, so 3 becomes "03" while 10 stays "10".
        if(sNum.length() < 2){
            sNum = 0 + sNum;
        }
        // The count is wrapped in a red font tag, and Html.fromHtml turns that markup into styled
        // text. The format string receives the count first and then the limit.
        msg = String.format(msg, "<font color='red'>"+sNum+"</font>", MAX_SELECTED_NUM);
        mTvSelectedNum.setText(Html.fromHtml(msg));
    }

}
