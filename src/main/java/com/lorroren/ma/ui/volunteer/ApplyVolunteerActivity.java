/*
 * Collects a volunteer application (real name, ID card number, one or more skill tags and, for an
 * organization application, an organization) and submits it through ApplyVolunteerPresenter.
 * initData loads the skill tags into the tag view and the organization list for the selection
 * popup. Pressing apply disables the button and runs the annotation validator;
 * onValidationSucceeded then checks the name's characters, the organization and the tags, asks for
 * confirmation and sends the request. Every rejection, cancellation or network failure turns the
 * button clickable again, and a successful submission updates the cached volunteer state,
 * broadcasts a user-info change and closes the screen after the server's message.
 */
package com.lorroren.ma.ui.volunteer;

import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.domain.TagInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.param.ApplyVolunteerReq;
import com.lorroren.ma.msg.SystemEvent;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.ui.popup.WheelSelectDataPopup;
import com.lorroren.ma.utils.CharUtils;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;
import com.lorroren.ma.widget.MAAlertDialog;
import com.lorroren.ma.widget.tagview.OnTagClickListener;
import com.lorroren.ma.widget.tagview.Tag;
import com.lorroren.ma.widget.tagview.TagView;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.IDCard;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *申请志愿者
 */
public class ApplyVolunteerActivity extends BaseActivity implements Validator.ValidationListener,WheelSelectDataPopup.WheelSelectListener{

    /**
     * Application types; the chosen one is kept in applyType and, on success, stored as the
     * volunteer state in AppCache.
     */
    private static final int PERSONAL=2;
    private static final int ORG=3;
    /**
     * Sent as the org id for personal applications, and removed from the organization list so it
     * can't be picked as a real organization.
     */
    private static final String PERSONAL_ORG_ID="PERSONALORGANIZATION";
    static { Validator.registerAnnotation(IDCard.class); } // 自定义的身份证号校验规则，建 Validator 之前注册一次
    @NotEmpty(sequence = 1, trim = true,messageResId = R.string.real_name_is_null)
    @Length(min = 2, max = 6, sequence = 2, trim = true,messageResId = R.string.realname_should_in_the_range)
    @Bind(R.id.edt_real_name)
    @Order(1)
    EditText edtRealname;

    /**
     * The trimmed number must be non-empty and must also pass the IDCard rule.
     */
    @IDCard(sequence = 3,messageResId = R.string.id_card_is_invalid)
    @NotEmpty(sequence = 1, trim = true,messageResId = R.string.id_card_is_null)
    @Bind(R.id.edt_id_card)
    @Order(2)
    EditText edtIdcard;

    @Bind(R.id.tv_tag_title)
    TextView tvTagTitle;

    @Bind(R.id.ma_tag_view)
    TagView tagView;


    @Bind(R.id.tv_pls_choose)
    TextView tvPlsChoose;
    @Bind(R.id.btn_apply)
    Button btnApply;
    @Bind(R.id.tv_personal_volunteer)
    TextView tvPersonalVolunteer;
    @Bind(R.id.tv_organization_volunteer)
    TextView tvOrganizationVolunteer;
    @Bind(R.id.view_personal_volunteer)
    View viewPersonalVolunteer;
    @Bind(R.id.view_organization_volunteer)
    View viewOrganizationVolunteer;
    @Bind(R.id.rl_personal_volunteer)
    RelativeLayout rlPersonalVolunteer;
    @Bind(R.id.rl_organization_volunteer)
    RelativeLayout rlOrganizationVolunteer;
    @Bind(R.id.rl_organization)
    RelativeLayout rlOrganization;
    /**
     * Built in initData with this activity as both the annotated source and the listener for the
     * result callbacks.
     */
    private Validator validator;
    private int applyType = PERSONAL;
    /**
     * Pairs of (tagId, tagName) for selectable organizations, filled by the organization-tag load
     * and handed to the selection popup.
     */
    private List<Pair<String, String>> orgs= new ArrayList<>();

    private ApplyVolunteerPresenter presenter;
    /**
     * Empty until the user confirms an organization in the popup; while it is blank, organization
     * applications are rejected.
     */
    public String orgId= "";
    private WheelSelectDataPopup wheelSelectPopup;

    /**
     * Stays null until the skill tags load; it is the same list shown in tagView, so toggling an
     * item here changes the selection.
     */
    private List<Tag> tags;


    @Override
    public void initView(Bundle savedInstanceState) {
        // The layout must be set before binding, because binding looks up every view in it.
        setContentView(R.layout.activity_apply_volunteer);
        ButterKnife.bind(this);

    }

    @Override
    public void addListener() {
        setLeftBannerClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Flips the clicked tag's selected flag in the shared list and re-adds the whole list to
        // redraw it, then clears any error on the tag title.
        tagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(final Tag tag, final int position) {
                if(tags.get(position)!=null){

                    tags.get(position).isSelected=(!tag.isSelected);
                    tagView.addTags(tags);
                    tvTagTitle.setError(null);
                }
            }

        });


    }


    @Override
    protected void initData() {

        validator = new Validator(this);
        validator.setValidationListener(this);

        presenter = new ApplyVolunteerPresenter();

        // Highlights the personal tab at start to match the default applyType of PERSONAL.
        tvPersonalVolunteer.setTextColor(getResources().getColor(R.color.orange_66));
        viewPersonalVolunteer.setBackgroundColor(getResources().getColor(R.color.orange_66));
        presenter.getInterestTags(new CallBack<List<TagInfoPO>>() {
            @Override
            public void onSuccess(List<TagInfoPO> object) {
               tags = presenter.TagInfoPOToTag(object);

                tagView.addTags(tags);

            }

            @Override
            public void onFail(MAException e) {
                MAApplication.toast(e.getMessage());
            }
        });


        // Keeps only tags whose show status is not NO_DISPLAY and whose id is not the personal
        // pseudo-organization, so a hidden tag or PERSONALORGANIZATION never appears in the popup.
        presenter.getOrganizationTags(new CallBack<List<TagInfoPO>>() {
            @Override
            public void onSuccess(List<TagInfoPO> object) {
                orgs.clear();
                for(TagInfoPO tag:object){
                    if(tag.getShow()!=Constants.TagStatus.NO_DISPLAY && !StringUtils.equals(tag.getTagId(),PERSONAL_ORG_ID)) orgs.add(new Pair<String, String>(tag.getTagId(),tag.getTagName()));
                }
            }

            @Override
            public void onFail(MAException e) {
                MAApplication.toast(e.getMessage());
            }
        });


    }



    @OnClick(R.id.btn_apply)
    public void onClickApply() {
        // Disabled until the attempt ends; each branch of the validation callbacks sets it
        // clickable again, which blocks duplicate submissions while validation or the request is
        // pending.
        btnApply.setClickable(false);
        validator.validate();
    }


    @OnClick(R.id.rl_personal_volunteer)
    public void onClickPersonalVolunteer() {
        applyType = PERSONAL;
        // A personal application needs no organization, so the organization row is hidden; the tab
        // colours swap to highlight the personal tab.
        rlOrganization.setVisibility(View.GONE);
        viewOrganizationVolunteer.setBackgroundColor(getResources().getColor(R.color.grey_ef));
        tvOrganizationVolunteer.setTextColor(getResources().getColor(R.color.text_black));
        viewPersonalVolunteer.setBackgroundColor(getResources().getColor(R.color.orange_66));
        tvPersonalVolunteer.setTextColor(getResources().getColor(R.color.orange_66));

    }

    @OnClick(R.id.rl_organization_volunteer)
    public  void onClickOrgVolunteer(){
        applyType = ORG;
        // Shows the organization row that onChooseOrganization needs, and highlights the
        // organization tab.
        rlOrganization.setVisibility(View.VISIBLE);
        viewPersonalVolunteer.setBackgroundColor(getResources().getColor(R.color.grey_ef));
        tvPersonalVolunteer.setTextColor(getResources().getColor(R.color.text_black));
        viewOrganizationVolunteer.setBackgroundColor(getResources().getColor(R.color.orange_66));
        tvOrganizationVolunteer.setTextColor(getResources().getColor(R.color.orange_66));
    }

    @OnClick(R.id.rl_organization)
    public void onChooseOrganization() {
        // A new popup is built from the current orgs list on every tap; if the organization load
        // has not finished, the list is still empty.
        wheelSelectPopup = new WheelSelectDataPopup(mContext, orgs, this);
        wheelSelectPopup.showAtLocation(findViewById(R.id.ll_apply_volunteer_body), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * 验证成功
     */

    @Override
    public void onValidationSucceeded() {
        // A second name check beyond the annotations. A name that fails it reuses the length-range
        // message and re-enables the button.
        boolean isLegal = CharUtils.isLetterDigitOrChinese(ToolUtils.getEditTextValue(edtRealname), true, true);
        if(!isLegal){
            MAApplication.toast(R.string.realname_should_in_the_range);
            btnApply.setClickable(true);
        }else{
            if(applyType==ORG&&StringUtils.isBlank(orgId)) {
                MAApplication.toast(R.string.pls_choose_organization);
                btnApply.setClickable(true);}
            else {

                // Joins the selected tags' custom ids with "|"; a blank result means no skill tag
                // is selected.
                String tagIds = tagView.getSelectedTagCustomId("|");

                if(StringUtils.isBlank(tagIds)){
                    MAApplication.toast(R.string.pls_choose_good_at);
                    btnApply.setClickable(true);
                }else{

                    // Only a confirmed dialog sends the request; dismissing it re-enables the
                    // button without sending anything.
                    new MAAlertDialog(this, R.string.confirm_info, null, true, new MAAlertDialog.AlertDialogListener() {
                        @Override
                        public void onResult(boolean isConfirm, Bundle extras) {
                            if(!isConfirm){
                                btnApply.setClickable(true);
                            }else{

                                final ApplyVolunteerReq volunteerReq = new ApplyVolunteerReq();
                                volunteerReq.setName(ToolUtils.getEditTextValue(edtRealname));
                                volunteerReq.setIdCard(ToolUtils.getEditTextValue(edtIdcard));
                                // Personal applications send the fixed pseudo-organization id, so
                                // any orgId left over from an earlier organization choice is
                                // ignored.
                                if (applyType == PERSONAL) {
                                    volunteerReq.setOrgId(PERSONAL_ORG_ID);
                                } else {
                                    volunteerReq.setOrgId(orgId);
                                }

                                volunteerReq.setTags(tagView.getSelectedTagCustomId("|"));


                                // The progress HUD stays up until either network callback
                                // dismisses it.
                                mSVProgressHUD.show();
                                presenter.applyVolunteer(volunteerReq, new HttpHandler() {
                                    @Override
                                    public void success(MAResponse response) {
                                        btnApply.setClickable(true);
                                        // Stores applyType (2 for personal, 3 for organization)
                                        // and posts a user-info change event so that subscribers
                                        // can refresh.
                                        AppCache.getInstance().setVolunteerState(applyType);
                                        EventBus.getDefault().post(new SystemEvent(Constants.SysMsgType.MA_USER_INFO_CHANGE));
                                        mSVProgressHUD.dismiss();
                                        // Shows the server's message, and any answer to this
                                        // dialog closes the activity.
                                        new MAAlertDialog(mContext, response.getMessage(), null, false, false, new MAAlertDialog.AlertDialogListener() {
                                            @Override
                                            public void onResult(boolean isConfirm, Bundle extras) {
                                                finish();
                                            }
                                        }).show();

                                    }

                                    @Override
                                    public void fail(MAException e) {
                                        // Shows a generic network message instead of the
                                        // exception's text, then restores the button and hides the
                                        // progress HUD.
                                        MAApplication.toast(R.string.network_fail);
                                        btnApply.setClickable(true);
                                        mSVProgressHUD.dismiss();
                                    }
                                });

                            }
                        }
                    }).show();

                }
            }
        }
    }

    /**
     * 验证失败
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Stops at the first error that belongs to the name or ID card field: it shows that
        // field's collated message, re-enables the button and returns, so only one toast appears.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            switch (view.getId()) {
                case R.id.edt_real_name:
                case R.id.edt_id_card:
                    MAApplication.toast(message);
                    btnApply.setClickable(true);
                    return;

            }
        }
    }
    @Override
    public void onConfirmListener(Pair confirm) {
        // The confirmed pair holds the organization id first and its display name second, matching
        // the order in which orgs was filled.
        orgId = String.valueOf(confirm.first);
        tvPlsChoose.setText(StringUtils.ValueToEmpty(confirm.second));
        tvPlsChoose.setError(null);

    }

    /**
     * Cancelling leaves the previously chosen organization, if any, in place.
     */
    @Override
    public void onCancel() {

    }


}
