/*
 * Downloads system configuration values for a fixed key list into AppCache and reads them back.
 * obtainSysConfigKV joins Constants.SysConfigKeys.KEYS with commas, requests them, and copies each
 * non-blank value into a flat map. The nested interval object is flattened into composite keys.
 * getSysConfigValue applies the same composite-key rule when reading, so both sides must change
 * together.
 */
package com.lorroren.ma.domain.db;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorroren.ma.AppCache;
import com.lorroren.ma.base.MAException;
import com.lorroren.ma.base.http.HttpHandler;
import com.lorroren.ma.base.http.HttpLoader;
import com.lorroren.ma.base.http.MAResponse;
import com.lorroren.ma.utils.ArrayUtils;
import com.lorroren.ma.utils.Constants;
import com.lorroren.ma.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SysConfigKVDao {

    public void obtainSysConfigKV() {

        // A blank joined string, such as one from an empty key list, means nothing is requested.
        final String keys = ArrayUtils.toString(Constants.SysConfigKeys.KEYS, ",","");
        if(StringUtils.isBlank(keys)) {
            return;
        }

        HttpLoader.getInstance().obtainSysConfigValue(keys, new HttpHandler() {

            @Override
            public void success(MAResponse response) {
                // A blank body skips the save, so this call makes no cache write at all.
                if (!StringUtils.isBlank(response.getResult())) {
                    Map<String,String> map = new HashMap<>();
                    JSONObject configs = JSON.parseObject(response.getResult());
                    for(String key : Constants.SysConfigKeys.KEYS){
                        if(StringUtils.equals(key, Constants.SysConfigKeys.TASK_REPORT_POI_INTERVAL)) {
                            JSONObject intervals = configs.getJSONObject(key);
                            if(intervals != null) {
                                String backgroundValue = intervals.getString(Constants.SysConfigKeys.TASK_REPORT_POI_INTERVAL_BACKGROUND);
                                if(StringUtils.isNotBlank(backgroundValue)) {
                                    // The stored key is the outer key followed directly by the
                                    // sub-key, with no separator. For example, outer key "a" and
                                    // sub-key "b" would be stored under "ab".
                                    map.put(Constants.SysConfigKeys.TASK_REPORT_POI_INTERVAL + Constants.SysConfigKeys.TASK_REPORT_POI_INTERVAL_BACKGROUND, backgroundValue);
                                }
                                String normalValue = intervals.getString(Constants.SysConfigKeys.TASK_REPORT_POI_INTERVAL_NORMAL);
                                if(StringUtils.isNotBlank(normalValue)) {
                                    map.put(Constants.SysConfigKeys.TASK_REPORT_POI_INTERVAL + Constants.SysConfigKeys.TASK_REPORT_POI_INTERVAL_NORMAL, normalValue);
                                }
                            }
                        } else {
                            String value = configs.getString(key);
                            if (StringUtils.isNotBlank(value)) {
                                map.put(key, value);
                            }
                        }
                    }
                    AppCache.getInstance().saveSysConfigKV(map);
                }
            }

            // Transport failures are dropped without any cache write or report to a caller.
            @Override
            public void fail(MAException ex) {

            }
        });
    }

    public static String getSysConfigValue(String key){

        String cacheKey = key;
        // Only the two interval sub-keys are rewritten to the composite form used when saving. Any
        // other key is looked up as given.
        if(StringUtils.equals(key,Constants.SysConfigKeys.TASK_REPORT_POI_INTERVAL_BACKGROUND) || StringUtils.equals(key,Constants.SysConfigKeys.TASK_REPORT_POI_INTERVAL_NORMAL)) {
            cacheKey = Constants.SysConfigKeys.TASK_REPORT_POI_INTERVAL + key;
        }

        return AppCache.getInstance().getL2Value(cacheKey);
    }
}
