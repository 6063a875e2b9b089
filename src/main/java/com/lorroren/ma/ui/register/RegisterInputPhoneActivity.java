/*
 * Collects a phone number, validates it and requests a verification code for either sign-up or
 * password reset, then opens RegisterActivity with that number. The mode comes from the FORGOT_PWD
 * intent extra read in initView, and addListener picks the banner title from it, so initView must
 * run first. A tap on next-step disables the button and starts validation; the validator then
 * calls onValidationFailed or onValidationSucceeded, and the success path sends the request
 * through RegisterPresenter. The button is clickable again after a phone-field error and after the
 * request returns or fails.
 */
package com.lorroren.ma.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorroren.ma.AppCache;
import com.lorroren.ma.MAApplication;
import com.lorroren.ma.R;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.domain.param.PhoneCodeReq;
import com.lorroren.ma.ui.base.BaseActivity;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.ToolUtils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;

import java.util.List;

/**
 * @Title: RegisterInputPhoneActivity
 * @Description: 用户注册时，输入手机号码
 */
public class RegisterInputPhoneActivity extends BaseActivity implements Validator.ValidationListener{

	/**
	 * The rules are checked in sequence: an entry that is empty after trimming shows the input
	 * prompt, and otherwise any length other than exactly 11 characters, such as an 8-character
	 * entry, shows the length error.
	 */
	@NotEmpty(trim = true,sequence = 1,messageResId = R.string.pls_input_cell_phone_num)
	@Length(min = 11,max = 11,sequence = 2,messageResId = R.string.v_phone_len_is_error)
	@Order(1)
	@Bind(R.id.edt_phone)	EditText edtPhone;
	@Bind(R.id.btn_next_step)
	Button mBtnNextStep;
	
	private RegisterPresenter presenter;
	
	private Validator validator;
	
	private boolean isForgotPwd = false;
	
	/**
	 * Sent with the code request; initView switches it to FORGOT_PWD when the activity was opened
	 * for password reset.
	 */
	private int phoneCodeType = Constants.PhoneCodeType.REGISTER;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register_input_phone);
		ButterKnife.bind(this);
		isForgotPwd = getIntent().getBooleanExtra(Constants.ExtraKey.FORGOT_PWD, false);
		if(isForgotPwd){
			phoneCodeType = Constants.PhoneCodeType.FORGOT_PWD;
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
	    if(isForgotPwd){
	    	setBannerTitle(getString(R.string.title_forgot_pwd));
	    }else{
	    	setBannerTitle(getString(R.string.title_register_user));
	    }
	}

	@OnClick(R.id.btn_next_step)
	public void OnClickNextStep(){
		// Blocks repeat taps while validation and the network call are pending; the callbacks
		// below make it clickable again.
		mBtnNextStep.setClickable(false);
		validator.validate();
	}
	
	@Override
	protected void initData() {
		validator = new Validator(this);
		validator.setValidationListener(this);
		presenter = new RegisterPresenter();
	}

	@Override
	public void onValidationFailed(List<ValidationError> errors) {
		// Only the first error on the phone field is shown: errors from other views are skipped by
		// continue, and the break after the switch leaves the loop after one toast.
		for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            switch (view.getId()){
            	case R.id.edt_phone:
            		 MAApplication.toast(message);
            		 mBtnNextStep.setClickable(true);
            		break;
            	default:
            		continue;
            }
            break;
        }
	}
	
	@Override
	public void onValidationSucceeded() {
		final String phone = ToolUtils.getEditTextValue(edtPhone); 
		mSVProgressHUD.show();
		presenter.obtainPhoneCode(new PhoneCodeReq(phone, phoneCodeType), new HttpHandler() {
			@Override
			public void success(MAResponse response) {
				mBtnNextStep.setClickable(true);
				mSVProgressHUD.dismiss();
				if(response.getState() == Constants.Status.SUCCESS){
					MAApplication.toast(response.getMessage());
					// Resets the cached phone-code time to zero, then opens RegisterActivity with
					// the number as LOGIN_NAME and the reset flag, and closes this screen.
					AppCache.getInstance().setPhoneCodeTime(0);
					Intent intent = new Intent(mContext,RegisterActivity.class);
					intent.putExtra(Constants.ExtraKey.LOGIN_NAME, phone);
					intent.putExtra(Constants.ExtraKey.FORGOT_PWD, isForgotPwd);
					startActivity(intent);
					finish();
				}else{
					MAApplication.toast(response.getMessage());
				}
				
			}
			@Override
			public void fail(MAException ex) {
				mBtnNextStep.setClickable(true);
				MAApplication.toast(R.string.network_fail);
				mSVProgressHUD.dismiss();
			}
		});
	}
}
