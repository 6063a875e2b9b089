// Stand-in for the AMap SDKs' city data (com.amap.api.location / offline map): a small fixed table
// of a few cities' boxes. Stand-in internal, the app does not call it.
package com.amap.api.location;

/** 几个城市的经纬度范围与编码，定位结果与离线地图共用。每行：省、市、城市编码、区域编码、南、北、西、东。 */
public final class CityTable {

    private static final Object[][] ROWS = {
            {"广东省", "深圳市", "0755", "440300", 22.44, 22.86, 113.75, 114.62},
            {"广东省", "广州市", "020", "440100", 22.56, 23.93, 112.95, 114.05},
            {"浙江省", "杭州市", "0571", "330100", 29.18, 30.57, 118.34, 120.73},
            {"上海市", "上海市", "021", "310100", 30.68, 31.88, 120.85, 122.00},
            {"北京市", "北京市", "010", "110100", 39.44, 41.06, 115.42, 117.51},
    };

    /** 该位置所在城市的 {省, 市, 城市编码, 区域编码}；不在表内时为 null。 */
    public static String[] byPosition(double lat, double lng) {
        for (Object[] r : ROWS) {
            if (lat >= (Double) r[4] && lat <= (Double) r[5] && lng >= (Double) r[6] && lng <= (Double) r[7]) {
                return row(r);
            }
        }
        return null;
    }

    /** 城市编码对应的 {省, 市, 城市编码, 区域编码}；未知时为 null。 */
    public static String[] byCityCode(String cityCode) {
        for (Object[] r : ROWS) {
            if (r[2].equals(cityCode)) {
                return row(r);
            }
        }
        return null;
    }

    private static String[] row(Object[] r) {
        return new String[]{(String) r[0], (String) r[1], (String) r[2], (String) r[3]};
    }
}
