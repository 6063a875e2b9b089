/*
 * Groups a guardian id with a list of track points, for JSON exchange only; it is not an ORM
 * record.
 */
package com.lorroren.ma.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.lorroren.ma.domain.param.TrackVO;

import java.util.List;

/**
 * 历史轨迹
 *
 */
public class HistoryTrackVO {

    private String guardianId;

    /**
     * The point list travels under the JSON key pointList.
     */
    @JSONField(name = "pointList")
    private List<TrackVO> tracks;

    public String getGuardianId() {
        return guardianId;
    }

    public void setGuardianId(String guardianId) {
        this.guardianId = guardianId;
    }

    @JSONField(name = "pointList")
    public List<TrackVO> getTracks() {
        return tracks;
    }

    @JSONField(name = "pointList")
    public void setTracks(List<TrackVO> tracks) {
        this.tracks = tracks;
    }
}
