/*
 * Persisted home-page broadcast record (table tb_broadcast) holding the target item's id, its type
 * and the broadcast text.
 */
package com.lorroren.ma.domain;

import com.lorroren.ma.domain.base.BaseRecord;
import com.orm.dsl.Table;

/**
 * 首页广播通知
 *
 */
@Table(name = "tb_broadcast")
public class BroadCastPO extends BaseRecord {

    /**
     * 对应的操作id
     */
    private String optId;
    /**
     * 对应的操作类型 1:任务 2:活动 3:新闻
     */
    private String optType;
    /**
     * 广播内容
     */
    private String content;

    public String getOptId() {
        return optId;
    }

    public void setOptId(String optId) {
        this.optId = optId;
    }

    public String getOptType() {
        return optType;
    }

    /**
     * Stored as text, so type checks must compare string codes such as "1", not ints.
     */
    public void setOptType(String optType) {
        this.optType = optType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
