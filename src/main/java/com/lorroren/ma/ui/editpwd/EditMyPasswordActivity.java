/*
 * Screen for changing the user's password. A Saripaar Validator checks the three fields first,
 * then a character check runs, and only then are the old and new passwords hashed with MD5 and
 * sent through EditMyPasswordPresenter. The right banner button starts validation, and the
 * Validator reports back to onValidationSucceeded or onValidationFailed on this activity. The
 * validator and presenter are created in initData, and the click and success paths use them, so
 * those paths depend on initData having run. A progress HUD is shown for the request and dismissed
 * in both HTTP callbacks.
 */
package com.lorroren.ma.ui.editpwd;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.domain.param.EditMyPasswordReq;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.utils.CharUtils;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.Md5Utils;
import com.lorroren.ma.utils.ToolUtils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

public class EditMyPasswordActivity extends BaseActivity implements
        Validator.ValidationListener {

    @Bind(R.id.edt_old_pwd)
    @NotEmpty(messageResId = R.string.pls_input_old_pwd, sequence = 1, trim = true)
    @Order(1)
    EditText edtOldpwd;

    /**
     * Rules run in sequence order for each field: the non-empty and password rules come first,
     * then a length of 6 to 16 characters. Order(2) places this field second when errors are
     * collected.
     */
    @Bind(R.id.edt_new_pwd)
    @NotEmpty(messageResId = R.string.pls_input_new_pwd, sequence = 1, trim = true)
    @Password(messageResId = R.string.pwd_should_in_the_range, sequence = 1)
    @Length(messageResId = R.string.pwd_should_in_the_range, min = 6, max = 16, sequence = 2)
    @Order(2)
    EditText edtNewpwd;

    /**
     * ConfirmPassword compares this field with the field annotated with Password, which is
     * edtNewpwd.
     */
    @Bind(R.id.edt_password_again)
    @NotEmpty(messageResId = R.string.pls_input_pwd_again, sequence = 1, trim = true)
    @ConfirmPassword(messageResId = R.string.v_two_pwd_is_not_same, sequence = 2)
    @Order(3)
    EditText edtPasswordagain;

    private Validator validator;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_my_pwd);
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

        setRightBannerClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validator.validate();
            }
        });
    }

    private EditMyPasswordPresenter presenter;

    @Override
    protected void initData() {
        validator = new Validator(this);
        validator.setValidationListener(this);
        presenter = new EditMyPasswordPresenter();
    }

    @Override
    public void onValidationSucceeded() {
        // Each field is checked in turn, and the first one that fails the CharUtils test shows the
        // shared pdw_confirm toast, so no request is sent.
        if (!CharUtils.isLetterDigitOrChinese(ToolUtils.getEditTextValue(edtOldpwd), false, false)) {
            MAApplication.toast(R.string.pdw_confirm);
        } else if (!CharUtils.isLetterDigitOrChinese(ToolUtils.getEditTextValue(edtNewpwd), false, false)) {
            MAApplication.toast(R.string.pdw_confirm);
        } else if (!CharUtils.isLetterDigitOrChinese(ToolUtils.getEditTextValue(edtPasswordagain), false, false)) {
            MAApplication.toast(R.string.pdw_confirm);
        } else {
            EditMyPasswordReq editMyPasswordReq;
            editMyPasswordReq = new EditMyPasswordReq();

            // The request carries only the MD5 hashes of the old and new passwords. The
            // confirmation value is not sent, because ConfirmPassword has already matched it to
            // the new one.
            final String oldpwdMd5 = Md5Utils.md5_32U(ToolUtils.getEditTextValue(edtOldpwd));
            final String newpwdMD5 = Md5Utils.md5_32U(ToolUtils.getEditTextValue(edtNewpwd));

            editMyPasswordReq.setOldpassword(oldpwdMd5);
            editMyPasswordReq.setNewpassword(newpwdMD5);

            mSVProgressHUD.show();
            presenter.editPwd(editMyPasswordReq, new HttpHandler() {

                @Override
                public void success(MAResponse response) {
                    mSVProgressHUD.dismiss();
                    // On SUCCESS the cached login password is replaced with the new hash before
                    // the screen closes. On ERROR only the server message is shown, and any other
                    // state just hides the HUD.
                    if (response.getState() == Constants.Status.SUCCESS) {
                        MAApplication.toast(response.getMessage());
                        AppCache.getInstance().saveLoginPwd(newpwdMD5);
                        finish();
                    } else if (response.getState() == Constants.Status.ERROR) {
                        MAApplication.toast(response.getMessage());
                    }
                }

                @Override
                public void fail(MAException ex) {
                    mSVProgressHUD.dismiss();
                    MAApplication.toast(R.string.network_fail);
                }

            });

        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only the first error that belongs to one of the three fields is toasted, and then the
        // method returns, so the user sees one message at a time. Errors on other views are
        // skipped.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            switch (view.getId()) {

                case R.id.edt_old_pwd:
                case R.id.edt_new_pwd:
                case R.id.edt_password_again:
                    MAApplication.toast(message);
                    return;
                default:
                    break;
            }
        }
    }

}
