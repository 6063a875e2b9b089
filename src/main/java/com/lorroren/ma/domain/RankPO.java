/*
 * Persisted ranking row (table tb_rank) with the rank, the walked distance in metres as a string,
 * and the user's nickname and avatar. formatDistance and isSelf are @Ignore, so they exist only in
 * memory. The three-argument constructor sets only the rank, the distance and the self flag, and
 * leaves the ids, nickname and avatar null.
 */
package com.lorroren.ma.domain;

import com.lorroren.ma.domain.base.BaseRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

/**
 * 排名信息
 *
 */
@Table(name = "tb_rank")
public class RankPO extends BaseRecord {

    /**
     * 排名id
     */
    private String rankId;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 名次
     */
    private int rank;
    /**
     * 行走距离（米）
     */
    private String distance;
    /**
     * 昵称
     */
    private String nickname;
    /**
     * 头像
     */
    private String avatar;
    /**
     * 格式化后的距离，显示时缓存
     */
    @Ignore
    private String formatDistance;
    /**
     * 是否当前用户自己的排名
     */
    @Ignore
    private boolean isSelf;

    public RankPO() {
    }

    public RankPO(int rank, String distance, boolean isSelf) {
        this.rank = rank;
        this.distance = distance;
        this.isSelf = isSelf;
    }

    public String getRankId() {
        return rankId;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * The distance is a string while the rank is an int, so sorting by distance needs parsing
     * first.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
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

    public String getFormatDistance() {
        return formatDistance;
    }

    /**
     * Cache for display text derived from distance; it is null until set, so the display code can
     * format it once and store it here.
     */
    public void setFormatDistance(String formatDistance) {
        this.formatDistance = formatDistance;
    }

    /**
     * 是否当前用户自己的排名
     */
    public boolean IsSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

}
