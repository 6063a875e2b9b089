/*
 * Fetches the images for one operation id and type over HTTP and reports them through a CallBack.
 * The request is built from the two arguments. The response body is parsed as a list of
 * ImageListPO, and only the first element's image list is passed on. Any other outcome ends in
 * onFail.
 */
package com.lorroren.ma.domain.db;

import com.alibaba.fastjson.JSONArray;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.ImageListPO;
import com.lorroren.ma.domain.ImageVO;
import com.lorroren.ma.domain.param.ImageListReq;
import com.lorroren.ma.utils.Constants;

import java.util.List;

public class ImageListDao {

    public void getByOptId(String optId, int optType, final CallBack<List<ImageVO>> callBack) {

        ImageListReq imageListReq = new ImageListReq();
        imageListReq.setOptId(optId);
        imageListReq.setOptType(optType);

        HttpLoader.getInstance().obtainImageList(imageListReq, new Parameter(), new HttpHandler() {

            @Override
            public void success(MAResponse response) {
                // A non-success state, a null parse and an empty array all fall to the onFail
                // below, which wraps the server's message. Entries after the first are ignored.
                if (response.getState() == Constants.Status.SUCCESS) {
                    List<ImageListPO> images = JSONArray
                            .parseArray(response.getResult(), ImageListPO.class);
                    if (images != null && images.size() > 0) {
                        callBack.onSuccess(images.get(0).getImgList());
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
}
