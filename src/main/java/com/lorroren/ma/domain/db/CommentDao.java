/*
 * Loads and posts comments attached to an outside item given by outId and outType. getCommentList
 * pages by comment id and parses the reply into CommentPO objects, reporting through a CallBack.
 * submitComment only builds the request and leaves all response handling to the caller's
 * HttpHandler.
 */
package com.lorroren.ma.domain.db;

import com.alibaba.fastjson.JSONArray;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.CommentPO;
import com.lorroren.ma.domain.param.CommentReq;
import com.lorroren.ma.domain.param.WriteCommentReq;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;

import java.util.List;

public class CommentDao {

    private static final int NEW_DATA=1;
    private static final int OLD_DATA=2;

    public void getCommentList(String id, String outId, int outType, final CallBack<List<CommentPO>> callBack) {
        CommentReq commentReq = new CommentReq();
        // A non-blank id sets both the comment id and page type OLD_DATA (2); a blank id leaves
        // both unset in the request.
        if(StringUtils.isNotBlank(id)){
            commentReq.setCommentId(id);
            commentReq.setPageType(OLD_DATA);
        }
        commentReq.setOutId(outId);
        commentReq.setOutType(outType);
        HttpLoader.getInstance().obtainCommentList(commentReq, new Parameter(), new HttpHandler() {
            @Override
            public void success(MAResponse response) {
                if (response.getState() == Constants.Status.SUCCESS) {
                	// A null result with state 0 goes to onFail with the server message.
                	if(response.getResult()==null){
                		callBack.onFail(new MAException(response.getMessage()));
                		return;
                	}
                    List<CommentPO> commentlist = JSONArray.parseArray(response.getResult(), CommentPO.class);

                    // An empty list counts as failure and goes to onFail with the server message,
                    // the same as a bad state.
                    if (commentlist != null && commentlist.size() > 0) {
                        //list on callBack
                        callBack.onSuccess(commentlist);
                        return;
                    }
                }
                callBack.onFail(new MAException(response.getMessage()));
            }

            @Override
            public void fail(MAException ex) {
                callBack.onFail(ex);
            }
        });
    }

    /**
     * The optId argument is sent as the request's outId.
     */
    public void submitComment(String content,String optId, int outType ,HttpHandler handler)
    {

    	WriteCommentReq  writecommentreq = new WriteCommentReq();
        writecommentreq.setContent(content);
        writecommentreq.setOutId(optId);
        writecommentreq.setOutType(outType);
       // The handler receives the raw response; no parsing or state check happens in this method.
       HttpLoader.getInstance().submitComment(writecommentreq,new Parameter(),handler);
    }
}
