package com.lorroren.ma.domain;

/**
 * 巡防点
 *
 */
public class ScoutsPointVO {

    /**
     * 巡防点序号，按序号连线
     */
    private long id;
    /**
     * 纬度
     */
    private double lat;
    /**
     * 经度
     */
    private double lng;
    /**
     * 巡防点名称
     */
    private String defenseTit;

    /**
     * Points are connected in id order, so sort by id before drawing, whatever the list order.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Latitude comes first, longitude second; keep that order when building map coordinates.
     */
    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getDefenseTit() {
        return defenseTit;
    }

    public void setDefenseTit(String defenseTit) {
        this.defenseTit = defenseTit;
    }
}
