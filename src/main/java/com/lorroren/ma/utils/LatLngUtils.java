/*
 * Converts map coordinates between WGS-84 and GCJ-02. wgs84ToGcj02 adds an offset built from the
 * transformLat and transformLon polynomials and scaled by ellipsoid constants. gcj02ToWgs84
 * inverts that mapping numerically, correcting a guess repeatedly until it stops moving. Points
 * outside a fixed latitude/longitude box pass through unchanged.
 */
package com.lorroren.ma.utils;

import com.amap.api.maps.model.LatLng;

public class LatLngUtils {
    private static final double semiMinorAxis = 6356863.01793915;

    public static double x_pi = 52.35987755982988;

    
    /**
     * 长轴半径
     * */
    public static final double SEMI_MAJOR_AXIS = 6378245.0;

    /**
     * 短轴半径
     * */
    public static final double SEMI_MINOR_AXIS = 6356863.01793915;

    /**
     * 扁率
     * */
    public static final double FLATTENING = 0.00335233;

    /**
     * 第一偏心率平方
     * */
    public static double ee = 0.006693421622965943;

    /**
     * 长轴半径
     * */
    public static double semiMajorAxis = 6378245.0;

    /**
     * 通过迭代逆推 wgs84ToGcj02，将GCJ-02坐标转换为WGS-84坐标
     * @param gcjPoint
     * @return
     */
    public static LatLng gcj02ToWgs84(LatLng gcjPoint) {
        // g0 is the fixed target, and w0 starts at the GCJ point itself as the first WGS guess.
        LatLng g0 = new LatLng(gcjPoint.latitude, gcjPoint.longitude);
        LatLng w0 = new LatLng(gcjPoint.latitude, gcjPoint.longitude);
        LatLng g1 = wgs84ToGcj02(w0);

        // Each step subtracts the forward-mapping error from the guess: if converting the guess
        // lands 0.00005 degrees north of the target, the next guess moves 0.00005 degrees south.
        LatLng w1 = SubLatLng(w0, SubLatLng(g0, g1));
        // Stops once neither coordinate changes by 0.000001 degrees or more between steps. Outside
        // the box the forward map is the identity, so the first step already returns the input.
        while (maxAbsDiff(w1, w0) >= 0.000001) {
            w0 = w1;
            LatLng gpsDiff = SubLatLng(wgs84ToGcj02(w0), g0);
            w1 = SubLatLng(w0, gpsDiff);
        }

        return w1;
    }

    /**
     * 用于计算
     * @param p1
     * @param p2
     * @return
     */
    private static LatLng SubLatLng(LatLng p1, LatLng p2) {
        return new LatLng(
                p1.latitude - p2.latitude,
                p1.longitude - p2.longitude);
    }

    /**
     * Returns the larger of the two absolute coordinate differences.
     */
    private static double maxAbsDiff(LatLng w1, LatLng w0) {
        LatLng diff = new LatLng(w1.latitude - w0.latitude, w1.longitude - w0.longitude);
        double absLatDiff = Math.abs(diff.latitude);
        double absLonDiff = Math.abs(diff.longitude);
        return   absLatDiff > absLonDiff ? absLatDiff : absLonDiff;
    }



    public static LatLng wgs84ToGcj02(LatLng latLng) {
        if (outOfChina(latLng)) {
            return latLng;
        } else {
            // Both offset polynomials take the point relative to longitude 105 and latitude 35.
            double dLat = transformLat(latLng.longitude - 105.0, latLng.latitude - 35.0);
            double dLon = transformLon(latLng.longitude - 105.0, latLng.latitude - 35.0);
            double radLat = latLng.latitude / 180.0 *  Math.PI;
            double magic = Math.sin(radLat);
            // Turns the raw offsets into degrees using the ellipsoid's meridian radius and
            // parallel radius at this latitude; cos(radLat) shrinks the longitude radius toward
            // the poles.
            magic = 1 - ee * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            dLat = (180.0 * dLat) / ((SEMI_MAJOR_AXIS * (1 - ee)) / (magic * sqrtMagic) *  Math.PI);
            dLon = (180.0 * dLon) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) *  Math.PI);

            double gcjLat = latLng.latitude + dLat;
            double gcjLon = latLng.longitude + dLon;
            return new LatLng(gcjLat, gcjLon);
        }
    }

    public static boolean outOfChina(LatLng point) {
        // A plain rectangle check on raw degrees; any point on or inside the bounds counts as
        // inside.
        return point.longitude < 72.004 || point.longitude > 137.8347 || point.latitude < 0.8293 || point.latitude > 55.8271;
    }

    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    public class MyLatLng {

        public MyLatLng(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        private double lat;

        private double lng;

    }
}
