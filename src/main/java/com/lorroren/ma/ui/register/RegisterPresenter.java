/*
 * Presenter for the sign-up and password-reset screens. The three network methods pass their
 * request to the shared HttpLoader instance with a new Parameter and the caller's handler.
 * getInterestTags instead reads hobby tags through the TagInfoDao created in the constructor.
 * Results reach only the callback the caller passes in.
 */
package com.lorroren.ma.ui.register;

import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.TagInfoPO;
import com.lorroren.ma.domain.db.CallBack;
import com.lorroren.ma.domain.db.TagInfoDao;
import com.lorroren.ma.domain.param.LoginRegisterReq;
import com.lorroren.ma.domain.param.PhoneCodeReq;
import com.lorroren.ma.ui.base.BasePresenter;
import com.lorroren.ma.utils.Constants;

import java.util.List;

/**
 * @Title: RegisterPresenter
 * @Description: 注册P层
 */
public class RegisterPresenter extends BasePresenter {

	private TagInfoDao tagInfoDao ;

	public RegisterPresenter() {
		tagInfoDao = new TagInfoDao();
	}

	public void obtainPhoneCode(PhoneCodeReq phoneCodeReq,HttpHandler httpHandler){
		HttpLoader.getInstance().obtainPhoneCode(phoneCodeReq, new Parameter(), httpHandler);
	}
	
	public void getInterestTags(CallBack<List<TagInfoPO>> callBack){
		tagInfoDao.getTags(Constants.TagType.TAG_HOBBY,callBack);
	}

	public void register(LoginRegisterReq registerReq, HttpHandler handler){
		HttpLoader.getInstance().registerUser(registerReq, new Parameter(), handler);
	}
	
	public void forgotPwd(LoginRegisterReq req,HttpHandler handler){
		HttpLoader.getInstance().restUserPwd(req,new Parameter(), handler);
	}
}
