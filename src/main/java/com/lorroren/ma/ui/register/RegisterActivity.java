/*
 * Runs the phone-verification screen for two flows, creating an account and resetting a forgotten
 * password, chosen by an intent flag read in initView. Verification-code requests are throttled by
 * a counter kept in AppCache, which selects ever longer countdowns and refuses requests once it
 * runs past the table. The main button disables itself and runs the Saripaar Validator; on
 * success, further character checks run and then register or forgotPwd sends a request through
 * RegisterPresenter with the hashed confirmed password. A good reply hands the session to the
 * presenter and opens MainActivity; most failure paths toast and re-enable the button.
 */
package com.lorroren.ma.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorroren.ma.domain.param.LoginRegisterReq;
import com.lorroren.ma.domain.param.LoginRegisterResp;
import com.lorroren.ma.domain.param.PhoneCodeReq;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.ui.login.LoginActivity;
import com.lorroren.ma.ui.main.MainActivity;
import com.lorroren.ma.utils.CharUtils;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.Md5Utils;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;
import com.lorroren.ma.widget.tagview.OnTagClickListener;
import com.lorroren.ma.widget.tagview.Tag;
import com.lorroren.ma.widget.tagview.TagView;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册/重置密码页面
 */
public class RegisterActivity extends BaseActivity implements Validator.ValidationListener{



    @Bind(R.id.tv_get_code)
    TextView tvGetCode;
    @Bind(R.id.ll_register_info)
    LinearLayout llRegisterInfo;

    @Bind(R.id.edt_code)
    @NotEmpty(messageResId = R.string.input_verify, trim = true)
    @Order(1)
    EditText edtCheckCode;

    /**
     * Length allows 6 to 16 characters, and the same message resource is shown for both the
     * Password and Length failures.
     */
    @Bind(R.id.edt_pwd)
    @Password(messageResId = R.string.pwd_should_in_the_range, sequence = 1)
    @NotEmpty(messageResId = R.string.pls_input_pwd, trim = true)
    @Length(min = 6, max = 16,
            messageResId = R.string.pwd_should_in_the_range, sequence = 2)
    @Order(2)
    EditText edtPwd;

    @Bind(R.id.edt_pwd_check)
    @ConfirmPassword(messageResId = R.string.v_two_pwd_is_not_same, sequence = 2)
    @NotEmpty(messageResId = R.string.input_pwd_again, sequence = 1, trim = true)
    @Order(3)
    EditText edtPwdCheck;

    @Bind(R.id.edt_nickname)
    @NotEmpty(messageResId = R.string.pls_input_name, sequence = 1,trim = true)
    @Length(min = 1, max = 12, sequence = 2, messageResId = R.string.nickname_should_in_the_range)
    @Order(4)
    EditText edtNickname;

    @Bind(R.id.btn_register)
    Button btnRegister;
    @Bind(R.id.ma_tag_view)
    TagView tagView;
    @Bind(R.id.tv_interests)
    TextView tvInterests;

    @Bind(R.id.iv_girl)
    ImageView ivFemale;
    @Bind(R.id.tv_female)
    TextView tvFemale;

    @Bind(R.id.tv_male)
    TextView tvMale;
    @Bind(R.id.iv_boy)
    ImageView ivMale;

    private Validator validator;
    private RegisterPresenter presenter;
    /**
     * Comes from the caller's intent and is sent with code requests, registration, reset and
     * login; a blank value stops submission in onValidationSucceeded.
     */
    private String loginName;
    private boolean isForgotPwd = false;
    /**
     * Replaced wholesale when the interest tags load; tag clicks toggle its entries' isSelected
     * flags in place.
     */
    private List<Tag> tags = new ArrayList<>();
    private int phoneCodeType = Constants.PhoneCodeType.REGISTER;
    //  获取验证码的时间间隔(分钟)
    private static int[] INTERVAL = {1, 3, 5, 7, 9, 11};
    /**
     * Stays true until the first onClickGetCode, which only starts the countdown: it sends no code
     * request and does not advance the stored counter.
     */
    private boolean isFirst = true;
    // 当前的验证码倒计时，页面销毁时取消
    private CountDownTimer countDownTimer;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        loginName = getIntent().getStringExtra(Constants.ExtraKey.LOGIN_NAME);
        isForgotPwd = getIntent().getBooleanExtra(Constants.ExtraKey.FORGOT_PWD, false);
        // The tags mark gender selection, with 1 on the selected image and 0 on the other;
        // starting ivMale at 1 makes male the value register sends if no image is clicked.
        ivFemale.setTag(0);
        ivMale.setTag(1);
        llRegisterInfo.setVisibility(isForgotPwd ? View.GONE: View.VISIBLE);
        btnRegister.setText(isForgotPwd ? R.string.sure_reset_user_pwd: R.string.register_and_login);
        if (isForgotPwd) {
            phoneCodeType = Constants.PhoneCodeType.FORGOT_PWD;
            // The nickname rules still run in reset mode, so they check the login name here
            // instead of an empty field.
            edtNickname.setText(loginName);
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
        if (isForgotPwd) {
            setBannerTitle(getString(R.string.title_forgot_pwd));
        } else {
            setBannerTitle(getString(R.string.title_register_user));
        }
        tagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                // The new state is taken from the clicked tag but written to the entry at the same
                // position in tags, and the whole list is re-added so the view redraws.
                if (tags.get(position) != null) {
                    tags.get(position).isSelected = !tag.isSelected;
                    tagView.addTags(tags);
                }
            }
        });
    }

    @Override
    protected void initData() {
        validator = new Validator(this);
        validator.setValidationListener(this);
        presenter = new RegisterPresenter();
        // Tags load asynchronously, so tags stays empty until onSuccess replaces it; a failed load
        // leaves it empty without any message.
        presenter.getInterestTags(new CallBack<List<TagInfoPO>>() {
            @Override
            public void onSuccess(List<TagInfoPO> object) {
                tags = presenter.TagInfoPOToTag(object);
                tagView.addTags(tags);
            }

            @Override
            public void onFail(MAException e) {

            }
        });
        // presenter must already be set above; because isFirst is still true, this call only
        // starts the countdown.
        onClickGetCode();
    }
    @OnClick(R.id.tv_get_code)
    public void onClickGetCode(){
        // The stored count plus one selects the countdown length in minutes from INTERVAL: count 0
        // gives time 1 and 1 minute (60000 ms), count 4 gives time 5 and 9 minutes, and count 5
        // gives time 6, which is above the last index 5 and is refused.
        final int time = AppCache.getInstance().getPhoneCodeTime() + 1;
        if (time > (INTERVAL.length - 1)) {
            MAApplication.toast(R.string.too_often_get_code);
            return;
        }
        // The link stays unclickable until the countdown finishes or the request fails, so
        // requests cannot overlap.
        tvGetCode.setClickable(false);
        final CountDownTimer cdt = new CountDownTimer(INTERVAL[time - 1] * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String msg = getString(R.string.re_get_verify_code);
                tvGetCode.setText(String.format(msg, millisUntilFinished/1000));
            }

            @Override
            public void onFinish() {
                tvGetCode.setText(R.string.re_get_verify_code_no_num);
                tvGetCode.setClickable(true);
            }
        };
        // Kept in a field so that onDestroy can cancel the timer created most recently.
        countDownTimer = cdt;
        if (isFirst) {
            isFirst = false;
            cdt.start();
            return;
        }
        // The counter is stored and the countdown started only after the server accepts the
        // request; on failure, the link is re-enabled at once and the count is unchanged.
        presenter.obtainPhoneCode(new PhoneCodeReq(loginName, phoneCodeType), new HttpHandler() {
            @Override
            public void success(MAResponse response) {
                AppCache.getInstance().setPhoneCodeTime(time);
                cdt.start();
                MAApplication.toast(response.getMessage());
            }

            @Override
            public void fail(MAException ex) {
                MAApplication.toast(R.string.network_fail);
                tvGetCode.setClickable(true);
            }
        });

    }
    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from writing to tvGetCode after the activity is
        // gone.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * onClickBoy and onClickGirl mirror each other by swapping both images, tags and label
     * colours, so exactly one of ivMale and ivFemale holds tag 1 at any time.
     */
    @OnClick(R.id.iv_boy)
    public void onClickBoy() {
        ivFemale.setImageResource(R.mipmap.icon_women_normal);
        ivFemale.setTag(0);
        tvFemale.setTextColor(getResources().getColor(R.color.text_333));

        ivMale.setImageResource(R.mipmap.icon_man_selected);
        ivMale.setTag(1);
        tvMale.setTextColor(getResources().getColor(R.color.text_fa5d39));

    }
    @OnClick(R.id.iv_girl)
    public void onClickGirl() {
        ivFemale.setImageResource(R.mipmap.icon_women_selected);
        ivFemale.setTag(1);
        tvFemale.setTextColor(getResources().getColor(R.color.text_fa5d39));

        ivMale.setImageResource(R.mipmap.icon_man_normal);
        ivMale.setTag(0);
        tvMale.setTextColor(getResources().getColor(R.color.text_333));
    }

    @OnClick(R.id.btn_register)
    public void onClickRegister() {
        // Disabled first so that repeated taps cannot start a second validation or request; every
        // branch that stops without leaving the page has to make it clickable again.
        btnRegister.setClickable(false);
        validator.validate();
    }

    @Override
    public void onValidationSucceeded() {
        // Runs only after all annotated rules pass; it checks the password characters, then that
        // loginName is present, then the nickname characters, and each check stops with a toast
        // and re-enables the button.
        if (!CharUtils.isLetterDigitOrChinese(ToolUtils.getEditTextValue(edtPwd), false, false)) {
            MAApplication.toast(R.string.illegal_nickname);
            btnRegister.setClickable(true);
            return;
        }
        if (StringUtils.isBlank(loginName)) {
            MAApplication.toast(R.string.v_login_name_is_null);
            btnRegister.setClickable(true);
            return;
        }
        if (!CharUtils.isLetterDigitOrChinese(ToolUtils.getEditTextValue(edtNickname), true, false)) {
            MAApplication.toast(R.string.illegal_nickname);
            btnRegister.setClickable(true);
            return;
        }
        if (isForgotPwd) {
            forgotPwd();
        } else {
            register();
        }

    }

    private void forgotPwd() {
        LoginRegisterReq registerReq = new LoginRegisterReq();
        registerReq.setLoginName(loginName);
        registerReq.setVerifyCode(ToolUtils.getEditTextValue(edtCheckCode));
        // Validation has already shown that this field equals edtPwd; the hash is kept in pwdMd5
        // for the automatic login that follows.
        final String pwdMd5 = Md5Utils.md5_32U(ToolUtils.getEditTextValue(edtPwdCheck));
        registerReq.setPassword(pwdMd5);
        mSVProgressHUD.show();
        presenter.forgotPwd(registerReq, new HttpHandler() {
            @Override
            public void success(MAResponse response) {
                // The code counter is reset as soon as any reply arrives, before its state is
                // checked, so even a rejected reset clears the throttle.
                AppCache.getInstance().setPhoneCodeTime(0);
                if (response.getState() == Constants.Status.SUCCESS) {
                    // After a successful reset, the user is logged in with the new hash; a
                    // successful login leads to MainActivity, while a failed state or failed
                    // request leads to LoginActivity, and both finish this page.
                    presenter.attemptLogin(loginName, pwdMd5, new HttpHandler() {
                        @Override
                        public void success(MAResponse response) {
                            mSVProgressHUD.dismiss();
                            if (response.getState() == Constants.Status.SUCCESS) {
                                LoginRegisterResp loginResp = response.getData(LoginRegisterResp.class);
                                if (loginResp == null) {
                                    MAApplication.toast(response.getMessage());
                                    return;
                                }
                                loginResp.setLoginName(loginName);
                                loginResp.setPassword(pwdMd5);
                                presenter.doSomethingOfLoginSuccess(loginResp);
                                startActivity(new Intent(mContext, MainActivity.class));
                            } else {
                                startActivity(new Intent(mContext, LoginActivity.class));
                            }
                            finish();
                        }

                        @Override
                        public void fail(MAException ex) {
                            startActivity(new Intent(mContext, LoginActivity.class));
                            mSVProgressHUD.dismiss();
                            finish();
                        }
                    });
                } else {
                    btnRegister.setClickable(true);
                    MAApplication.toast(response.getMessage());
                    mSVProgressHUD.dismiss();
                }

            }

            @Override
            public void fail(MAException ex) {
                MAApplication.toast(R.string.network_fail);
                btnRegister.setClickable(true);
                mSVProgressHUD.dismiss();
            }
        });
    }

    private void register() {
        mSVProgressHUD.show();
        final LoginRegisterReq registerReq = new LoginRegisterReq();
        registerReq.setLoginName(loginName);
        registerReq.setVerifyCode(ToolUtils.getEditTextValue(edtCheckCode));
        final String pwdMd5 = Md5Utils.md5_32U(ToolUtils.getEditTextValue(edtPwdCheck));
        registerReq.setPassword(pwdMd5);
        registerReq.setNickName(ToolUtils.getEditTextValue(edtNickname));
        // getTag returns the boxed Integer stored by setTag(1); the reference comparison with
        // (Object)1 holds because Integer.valueOf caches small values, so both sides are the same
        // instance.
        registerReq.setSex(ivMale.getTag() == (Object)1 ? (byte) Constants.Gender.MALE : (byte) Constants.Gender.FEMALE);
        // The selected tag ids are requested joined by '|'; when the result is blank, the tags
        // field is left unset.
        String tagIds = tagView.getSelectedTagCustomId("|");
        if (StringUtils.isNotBlank(tagIds)) {
            registerReq.setTags(tagIds);
        }
        presenter.register(registerReq, new HttpHandler() {
            @Override
            public void success(MAResponse response) {

                // The button is re-enabled on any reply; the code counter is reset only when
                // registration succeeds with data, just before the switch to MainActivity.
                btnRegister.setClickable(true);
                mSVProgressHUD.dismiss();
                if (response.getState() == Constants.Status.SUCCESS) {
                    LoginRegisterResp registerResp = response.getData(LoginRegisterResp.class);
                    if (registerResp == null) {
                        MAApplication.toast(response.getMessage());
                    } else {
                        registerResp.setLoginName(registerReq.getLoginName());
                        registerResp.setPassword(registerReq.getPassword());
                        presenter.doSomethingOfLoginSuccess(registerResp);
                        AppCache.getInstance().setPhoneCodeTime(0);
                        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                        finish();
                    }
                } else {
                    MAApplication.toast(response.getMessage());
                }
            }

            @Override
            public void fail(MAException ex) {
                MAApplication.toast(R.string.network_fail);
                btnRegister.setClickable(true);
                mSVProgressHUD.dismiss();
            }
        });

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only the first error that belongs to one of the four validated fields is shown, and then
        // the method returns; errors on any other view are skipped.
        for(ValidationError error: errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            switch (view.getId()) {
                case R.id.edt_pwd:
                case R.id.edt_code:
                case R.id.edt_pwd_check:
                case R.id.edt_nickname:
                    MAApplication.toast(message);
                    btnRegister.setClickable(true);
                    return;
            }
        }
    }
}
