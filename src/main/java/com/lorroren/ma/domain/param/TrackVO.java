/*
 * Single track point holding latitude, longitude, a long location time and a receive time kept as
 * text.
 */
package com.lorroren.ma.domain.param;

public class TrackVO {
    private String rcvTime;
    private double lat;
    private double lon;
    private long locTime;

    public TrackVO(){}

    /**
     * Leaves rcvTime null, so only setRcvTime fills it; lat and lon fall back to 0.0 under the
     * no-argument constructor.
     */
    public TrackVO(double lat, double lon, long locTime){
        this.lat = lat;
        this.lon = lon;
        this.locTime = locTime;
    }

    public long getLocTime() {
        return locTime;
    }

    public void setLocTime(long locTime) {
        this.locTime = locTime;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getRcvTime() {
        return rcvTime;
    }

    public void setRcvTime(String rcvTime) {
        this.rcvTime = rcvTime;
    }
}
