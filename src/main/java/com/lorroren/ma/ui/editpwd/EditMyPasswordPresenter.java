/*
 * Forwards a password change request to the shared HttpLoader with an empty Parameter, and the
 * caller's HttpHandler receives the result.
 */
package com.lorroren.ma.ui.editpwd;

import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.param.EditMyPasswordReq;

public class EditMyPasswordPresenter {
	
    public void editPwd(EditMyPasswordReq editMyPasswordReq,HttpHandler httpHandler){
        HttpLoader.getInstance().editMyPassword(editMyPasswordReq, new Parameter(), httpHandler);
    }
	
}
