/*
 * Login screen: it prefills the last login name and a stored password, checks that both fields are
 * filled, and submits the name with an MD5 password through LoginPresenter. initView inflates and
 * binds the views, initData builds the validator and presenter and does the prefill, and
 * addListener attaches the watchers that keep isTheSavedPwd current, so they must run in that
 * order. Tapping sign-in disables the button and runs validation; a field error, a server reply or
 * a network failure each make it clickable again. On a successful login the reply is stored
 * through the presenter, and MainActivity replaces this screen.
 */
package com.lorroren.ma.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.lorroren.ma.domain.param.LoginRegisterResp;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.ui.main.MainActivity;
import com.lorroren.ma.ui.register.RegisterInputPhoneActivity;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.Md5Utils;
import com.lorroren.ma.utils.StringUtils;
import com.lorroren.ma.utils.ToolUtils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;

import java.util.List;

/**
 * @description 登录页面
 */
public class LoginActivity extends BaseActivity implements ILoginView, Validator.ValidationListener {


    @NotEmpty(messageResId = R.string.pls_input_cell_phone_num)
    @Order(1)
    @Bind(R.id.edt_user_name)
    EditText edtUsername;

    @NotEmpty(messageResId = R.string.pls_input_pwd)
    @Order(2)
    @Bind(R.id.edt_pwd)
    EditText edtPwd;

    @Bind(R.id.btn_sign_in)
    Button btnSignIn;

    @Bind(R.id.tv_register)
    TextView tvRegister;

    @Bind(R.id.tv_forgot_pwd)
    TextView tvForgotPwd;

    @Bind(R.id.ll_login_qq)
    LinearLayout llLoginQq;

    @Bind(R.id.ll_login_wechat)
    LinearLayout llLoginWechat;

    private LoginPresenter presenter;

    private Validator validator;

    //判断保存的密码是否输入给控件了
    private boolean isTheSavedPwd = false;

    //备份保存的密码
    private String savedPwd = "";

    //上次点击返回按钮的时间
    private long lastClickBackBtnTime = 0;


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        // bind must follow setContentView because it looks the views up in the inflated layout and
        // fills every @Bind field.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // The Validator reads the validation annotations on this activity's fields and reports
        // results to onValidationSucceeded or onValidationFailed.
        validator = new Validator(this);
        validator.setValidationListener(this);//设置验证监听

        presenter = new LoginPresenter(this);

        //显示以前的登录用户名
        String beforetLoginName = AppCache.getInstance().getCurrentLoginName();
        // The password field shows "@" plus the login name, not the stored password; for the name
        // "alice" it shows "@alice". The real stored value is kept in savedPwd.
        String beforetUserPwd = "@" + beforetLoginName;//通过@自己累计
        if (StringUtils.isNotBlank(beforetLoginName)) {
            edtUsername.setText(beforetLoginName);//显示以前的登录用户名
        }
        //显示密码
        String password = AppCache.getInstance().getCurrentUserPwd();
        if (StringUtils.isNotBlank(password)) {
            // The flag is set before setText; if the password watcher were already attached, that
            // setText would reset the flag to false, so addListener has to run after initData.
            isTheSavedPwd = true;
            savedPwd = password;
            edtPwd.setText(beforetUserPwd);
        }
    }

    @Override
    public void addListener() {

        //输入用户名的时候，清空自动填充的密码
        edtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Editing the name clears the password only while it still holds the prefilled
                // placeholder, so a password the user typed stays in place.
                if (isTheSavedPwd) {
                    isTheSavedPwd = false;
                    edtPwd.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //密码获取焦点，选择密码中的所有文字
        edtPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //密码获取焦点，选择密码中的所有文字
                    edtPwd.setSelectAllOnFocus(true);
                }
            }
        });
        //添加密码变化监听
        edtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any change to the password text clears the flag, so an edited password is hashed
            // again instead of submitting savedPwd.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //密码已修改
                isTheSavedPwd = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.tv_forgot_pwd, R.id.btn_sign_in, R.id.tv_register})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forgot_pwd:
                //忘记密码
                Intent forgetIntent = new Intent(this, RegisterInputPhoneActivity.class);
                forgetIntent.putExtra(Constants.ExtraKey.FORGOT_PWD, true);
                startActivity(forgetIntent);
                break;
            case R.id.btn_sign_in:
                // The button stays disabled until validation fails or the request answers, so
                // repeat taps cannot send a second login. Every later path must make it clickable
                // again.
                btnSignIn.setClickable(false);

                //执行验证
                validator.validate();
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterInputPhoneActivity.class));
                break;
        }
    }

    @Override
    public void onValidationSucceeded() {
        final String loginName = ToolUtils.getEditTextValue(edtUsername);
        final String pwdMd5; //提交登录用的md5密码

        //如果是自动填充的密码，不用转换，之前已经转换过的
        if (isTheSavedPwd) {
            // The "@name" placeholder shown in the field is neither hashed nor sent; the kept
            // savedPwd goes out instead.
            pwdMd5 = this.savedPwd;
        } else {
            // The typed password becomes 32 uppercase hex characters, and only that hash is
            // submitted.
            pwdMd5 = Md5Utils.md5_32U(ToolUtils.getEditTextValue(edtPwd));//转换成32的大写的md5值
        }

        //显示 提示框
        mSVProgressHUD.showWithStatus(getString(R.string.is_login_loading));

        //请求登录
        presenter.attemptLogin(loginName, pwdMd5, new HttpHandler() {

            @Override
            public void success(MAResponse response) {
                //重新可点击
                btnSignIn.setClickable(true);

                //取消
                mSVProgressHUD.dismiss();
                // A SUCCESS state with no parsable data is still handled as a failure and shows
                // the server message.
                if (response.getState() == Constants.Status.SUCCESS) {

                    LoginRegisterResp loginResp = response.getData(LoginRegisterResp.class);
                    if (loginResp == null) {
                        //登录失败
                        MAApplication.toast(response.getMessage());
                    } else {
                        //保存登录成功后的数据，并跳到首页
                        loginResp.setLoginName(loginName);
                        // The hash is stored, not the typed text, so a later prefill can send it
                        // unchanged.
                        loginResp.setPassword(pwdMd5);
                        presenter.doSomethingOfLoginSuccess(loginResp);

                        //跳到首页
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // finish removes the login screen, so going back from MainActivity does
                        // not return here.
                        finish();
                    }

                } else {

                    //登录失败
                    MAApplication.toast(response.getMessage());

                }

            }

            // Failure at the HTTP level shows a generic network message instead of any server
            // text, then restores the button and hides the progress dialog.
            @Override
            public void fail(MAException ex) {
                //弹出 网络异常（request httpStatus 失败）
                MAApplication.toast(R.string.network_fail);

                //重新可点击
                btnSignIn.setClickable(true);

                //取消
                mSVProgressHUD.dismiss();
            }
        });
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // The loop returns at the first error on either field, so only one toast appears and the
        // button is made clickable once.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
            switch (view.getId()) {
                case R.id.edt_user_name:
                case R.id.edt_pwd:
                    //弹出错误提示，并取消，否则让提示弹出N个
                    MAApplication.toast(message);
                    btnSignIn.setClickable(true);
                    return;
            }

        }
    }

}
