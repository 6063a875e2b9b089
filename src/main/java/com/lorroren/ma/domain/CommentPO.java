/*
 * Persisted comment row (table tb_comment). It holds the comment id, the author's id, nickname and
 * avatar, the text, and the creation time as a formatted string. Every field is a String with
 * plain bean accessors.
 */
package com.lorroren.ma.domain;

import com.lorroren.ma.domain.base.BaseRecord;
import com.orm.dsl.Table;

/**
 * 留言信息
 *
 */
@Table(name = "tb_comment")
public class CommentPO extends BaseRecord {

    /**
     * 留言id
     */
    private String commentId;
    /**
     * 留言用户id
     */
    private String userId;
    /**
     * 留言用户昵称
     */
    private String nickname;
    /**
     * 留言用户头像
     */
    private String avatar;
    /**
     * 留言内容
     */
    private String content;
    /**
     * 留言时间 yyyy-MM-dd HH:mm:ss
     */
    private String created;

    /**
     * CommentReq.commentId takes the id of the last comment on the previous page, so this value
     * serves as the paging cursor.
     */
    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    /**
     * Kept as text in yyyy-MM-dd HH:mm:ss form; sorting or date arithmetic must parse it first.
     */
    public void setCreated(String created) {
        this.created = created;
    }
}
