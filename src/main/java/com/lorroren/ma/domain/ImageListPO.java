/*
 * Record type for table tb_image_list. Its only own field, imgList, is @Ignore, so the list is not
 * stored by the ORM and exists only on the object.
 */
package com.lorroren.ma.domain;

import com.lorroren.ma.domain.base.BaseRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

import java.util.List;

/**
 * 任务、活动或新闻的图片列表
 *
 */
@Table(name = "tb_image_list")
public class ImageListPO extends BaseRecord {

    /**
     * 图片列表
     */
    @Ignore
    private List<ImageVO> imgList;

    public List<ImageVO> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImageVO> imgList) {
        this.imgList = imgList;
    }
}
