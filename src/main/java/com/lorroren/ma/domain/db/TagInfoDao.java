/*
 * Supplies tag data from the local store or the server through CallBack. getTagInfo looks for one
 * tag id locally first. On a miss, it downloads a tag list and searches that. getTags and
 * getAllTags download a list for a given type, or for TAG_ALL, and treat an empty list as failure.
 */
package com.lorroren.ma.domain.db;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.base.http.Parameter;
import com.lorroren.ma.domain.TagInfoPO;
import com.lorroren.ma.domain.param.TagListReq;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;

import java.util.List;

public class TagInfoDao {

    public void getTagInfo(final String tagId, final CallBack<TagInfoPO> callBack) {

        // On a local hit, onSuccess runs before getTagInfo returns and no request is made.
        List<TagInfoPO> tags = TagInfoPO.find(TagInfoPO.class, "tag_id=?", tagId);
        if(tags != null && tags.size() > 0) {
            callBack.onSuccess(tags.get(0));
        } else {
            // The fallback always asks for type 2, whatever the tag id. The downloaded tags are
            // not stored, so a later miss for the same id queries the server again.
            TagListReq tagListReq = new TagListReq(2);

            HttpLoader.getInstance().obtainTags(tagListReq, new Parameter(), new HttpHandler() {

                @Override
                public void success(MAResponse response) {
                    // The do/while(false) lets break skip to the single onFail below. A failed
                    // state, an empty list and a list with no matching id all end there.
                    do {
                        if (response.getState() == Constants.Status.SUCCESS) {
                            List<TagInfoPO> tags = JSONArray.parseArray(response.getResult(), TagInfoPO.class);
                            if (tags == null || tags.size() <= 0) {
                                break;
                            }
                            for (TagInfoPO info : tags) {
                                // The first match wins, so any later entry with the same id is
                                // never reached.
                                if(StringUtils.equals(tagId, info.getTagId())) {
                                    callBack.onSuccess(info);
                                    return;
                                }
                            }
                        }
                    } while (false);

                    callBack.onFail(new MAException(response.getMessage()));
                }

                @Override
                public void fail(MAException ex) {
                    callBack.onFail(ex);
                }
            });
        }
    }

    /**
     * Same shape as getAllTags, but for a type the caller chooses; success needs at least one tag.
     */
    public void getTags(int tagType, final CallBack<List<TagInfoPO>> callBack) {

        HttpLoader.getInstance().obtainTags(new TagListReq(tagType), new Parameter(), new HttpHandler() {

            @Override
            public void success(MAResponse response) {
                if (response.getState() == Constants.Status.SUCCESS) {
                    List<TagInfoPO> tags = JSONArray
                            .parseArray(response.getResult(), TagInfoPO.class);
                    if (tags != null && tags.size() > 0) {
                        callBack.onSuccess(tags);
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

    public void getAllTags(final CallBack<List<TagInfoPO>> callBack) {

        HttpLoader.getInstance().obtainTags(new TagListReq(Constants.TagType.TAG_ALL), new Parameter(), new HttpHandler() {

            @Override
            public void success(MAResponse response) {
                if (response.getState() == Constants.Status.SUCCESS) {
                    // TypeReference yields a List<TagInfoPO>, as parseArray does in getTags. A
                    // null or empty result goes to onFail.
                    List<TagInfoPO> tags = JSON.parseObject(response.getResult(), new TypeReference<List<TagInfoPO>>() {
                    });
                    if (tags != null && tags.size() > 0) {
                        callBack.onSuccess(tags);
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
