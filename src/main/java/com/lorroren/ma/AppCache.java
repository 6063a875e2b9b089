/*
 * Holds app-wide state in one process-wide instance. It keeps a string map in memory, a second
 * tier persisted through PrefsUtils, and typed fields for the user profile, joined tasks keyed by
 * business id, tag entries keyed by tag id and the last location. Writers that go through
 * saveToCache_local update memory and preferences together. Readers using getL2Value check memory
 * first and fall back to preferences, copying non-blank hits back into memory. The login flag,
 * volunteer state and phone-code time live only in memory and are gone when the process ends.
 */
package com.lorroren.ma;

import com.amap.api.maps.model.LatLng;
import com.lorroren.ma.domain.JoinGroupInfoVO;
import com.lorroren.ma.domain.TagInfoPO;
import com.lorroren.ma.domain.UserInfoPO;
import com.lorroren.ma.utils.PrefsUtils;
import com.lorroren.ma.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 功能：App中使用的数据临时缓存以及本地的持久化缓存
 */
public class AppCache {

    /**
     * These key constants are also the preference names, so renaming one leaves values already
     * stored on a device unreachable through getL2Value.
     */
    private static final String HAVE_LOGIN = "have_login" ;
    private static final String KEY_AK = "ak";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_VOLUNTEER_STATE = "volunteer_state";
    private static final String KEY_LOGIN_NAME = "login_name";
    private static final String KEY_USER_PWD = "user_pwd";
    private static final String KEY_POSTCODE = "last_postcode";
    private static final String KEY_LAT = "last_loc_lat";
    private static final String KEY_LNG = "last_loc_lng";
    private static final String KEY_CITY_CODE = "key_city_code";
    private static final String AUTO_LOGIN = "auto_login";
    private static final String KEY_GET_PHONE_CODE_TIME = "get_phone_code_time";

    //登录用户的详细信息
    private UserInfoPO currentUserInfo;
    //我接受的委托
    private Map<String, JoinGroupInfoVO> myGoingTask;
    //性质分类
    private Map<String, TagInfoPO> tagMap = new HashMap<>();

    //一些零碎的cache，无需持久化存储
    private Map<String, String> values = new HashMap<>();

    private LatLng curLatLng;

    private AppCache() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this class, and
     * class-initialisation locking makes that creation thread-safe.
     */
    private static class AppCacheHolder {
        private static final AppCache INSTANCE = new AppCache();
    }

    /**
     * Blank keys and null values are dropped silently, so a null write keeps any earlier in-memory
     * value, while an empty string is stored as is.
     */
    private void putKV(String k, String v) {
        if (StringUtils.isBlank(k) || v == null) {
            return;
        }
        values.put(k, v);
    }

    private void saveLocal(String key, String value) {
        PrefsUtils.getInstance().put(key, value);
    }

    /**
     * Locks on the instance so that the memory write and the preference write of one key happen
     * together; saveLocal still receives a null value even when putKV skipped it.
     */
    private void saveToCache_local(String key, String value) {
        synchronized (this) {
            putKV(key, value);
            saveLocal(key, value);
        }
    }

    private String getValue(String key) {
        return StringUtils.isBlank(key) ? null : values.get(key);
    }

    public static final AppCache getInstance() {
        return AppCacheHolder.INSTANCE;
    }

    /**
     * Kept only in memory, so haveLogin returns false in a new process until this is called again.
     */
    public void setHaveLogin(boolean b){
        values.put(HAVE_LOGIN,b?"1":"0");
    }

    public boolean haveLogin(){
        String value = values.get(HAVE_LOGIN);
        // Only the stored string "1" means logged in; absence or any other text means not logged
        // in.
        return StringUtils.isBlank(value)?false: StringUtils.equals("1", value);
    }

    public void setCurrentUserAk(String ak) {
        saveToCache_local(KEY_AK, StringUtils.trim(ak));
    }

    public String getCurrentUserAK() {
        return getL2Value(KEY_AK);
    }

    public void setCurrentUserId(String uId) {
        saveToCache_local(KEY_USER_ID, uId);
    }

    public void setVolunteerState(int volunteerState) {
        putKV(KEY_VOLUNTEER_STATE, "" + volunteerState);
    }

    /**
     * Memory-only; returns -1 when the state was never set or the stored text is not an integer.
     */
    public int getVolunteerState() {
        String value = getValue(KEY_VOLUNTEER_STATE);
        if (StringUtils.isNotBlank(value)) {
            try {
                return Integer.valueOf(value);
            } catch (Exception e) {
            }
        }
        return -1;
    }

    public boolean isVolunteer() {
        int volunteerState = getVolunteerState();
        // Both -1 (unknown) and 1 mean not a volunteer; any other value, for example 0 or 2,
        // counts as a volunteer.
        return volunteerState != -1 && volunteerState != 1;//等于1说明不是志愿者
    }


    public String getCurrentUserId() {
        return getL2Value(KEY_USER_ID);
    }

    public void saveLoginKey(String loginName, String pwd) {
        saveToCache_local(KEY_LOGIN_NAME, loginName);
        saveToCache_local(KEY_USER_PWD, pwd);
    }

    public void saveLoginPwd(String pwd) {
        saveToCache_local(KEY_USER_PWD, pwd);
    }

    public String getCurrentUserPwd() {
        return getL2Value(KEY_USER_PWD);
    }

    //先查内存缓存，没有再查本地持久化缓存
    public String getL2Value(String key) {
        // A value present in memory wins even when it is empty. After clearLoginInfo, for example,
        // the password reads as an empty string without consulting preferences.
        String value = null;
        if (StringUtils.isBlank(key)) {
            return value;
        }
        value = getValue(key);
        if (value == null) {//一级缓存没有，尝试二级
            value = PrefsUtils.getInstance().getString(key);
            // Only non-blank preference values are promoted to memory, so a blank stored value is
            // read from preferences again on every call.
            if (StringUtils.isNotBlank(value)) {
                putKV(key, value);
            }
        }
        return value;
    }

    /**
     * 后台系统配置
     */
    public void saveSysConfigKV(Map<String, String> map) {
        // Each entry is written to both tiers under its own key, so a server key equal to one of
        // the constants above overwrites that setting.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                saveToCache_local(entry.getKey(), entry.getValue());
            }
        }
    }

    public String getCurrentLoginName() {
        return getL2Value(KEY_LOGIN_NAME);
    }

    public void setAutoLogin(boolean auto) {
        saveToCache_local(AUTO_LOGIN, auto?"1":"0");
    }

    public boolean getAutoLogin() {
        return StringUtils.equals(getL2Value(AUTO_LOGIN), "1");
    }

    public void clearLoginInfo(){
        // Only the password is blanked; the login name, user id and access key stay in both tiers.
        saveToCache_local(KEY_USER_PWD,"");
    }

    public void setLocationInfo(LatLng latLng, String postcode, String cityCode) {
        // latLng must be non-null. Coordinates are stored as decimal strings, so 31.2 becomes
        // "31.2", and getCurLatLng parses them back.
        saveToCache_local(KEY_LAT, "" + latLng.latitude);
        saveToCache_local(KEY_LNG, "" + latLng.longitude);
        saveToCache_local(KEY_POSTCODE, postcode);
        saveToCache_local(KEY_CITY_CODE, cityCode);
        curLatLng = latLng;
    }

    public LatLng getCurLatLng() {
        // Rebuilt lazily from the persisted strings after a restart. If either string is missing
        // or unparsable, the exception is swallowed and null is returned, and the rebuild is tried
        // again on the next call.
        if (curLatLng == null) {
            String latStr = getL2Value(KEY_LAT);
            String lngStr = getL2Value(KEY_LNG);
            try {
                curLatLng = new LatLng(Double.valueOf(latStr), Double.valueOf(lngStr));
            } catch (Exception e) {
            }
        }
        return curLatLng;
    }

    public String getCurPostcode() {
        return getL2Value(KEY_POSTCODE);
    }

    public String getCityCode() {
        return getL2Value(KEY_CITY_CODE);
    }

    public int getPhoneCodeTime() {
        // Memory-only; defaults to 0 when the value was never set or is not an integer.
        String value = getValue(KEY_GET_PHONE_CODE_TIME);
        int ret = 0;
        if (!StringUtils.isBlank(value)) {
            try {
                ret = Integer.parseInt(value);
            } catch (Exception e) {
            }
        }
        return ret;
    }

    public void setPhoneCodeTime(int time) {
        putKV(KEY_GET_PHONE_CODE_TIME, "" + time);
    }

    public void saveUserInfo(UserInfoPO userInfoPO) {
        currentUserInfo = userInfoPO;
    }

    public UserInfoPO getCurUserInfo() {
        return currentUserInfo;
    }

    public void setMyGoingTask(Collection<JoinGroupInfoVO> tasks) {
        // A null collection drops the map entirely, while an empty collection leaves an empty map.
        // Tasks sharing a business id collapse to the last one iterated.
        if (tasks == null) {
            myGoingTask = null;
        } else {
            if (myGoingTask == null) {
                myGoingTask = new HashMap<>();
            } else {
                myGoingTask.clear();
            }
            for (JoinGroupInfoVO po : tasks) {
                myGoingTask.put(po.getBusinessId(), po);
            }
        }
    }

    public void addMyGoingTask(JoinGroupInfoVO task) {
        // Unlike setMyGoingTask, this rejects blank business ids; an existing task with the same
        // id is replaced.
        if (task == null || StringUtils.isBlank(task.getBusinessId())) {
            return;
        }
        if (myGoingTask == null) {
            myGoingTask = new HashMap<>();
        }
        myGoingTask.put(task.getBusinessId(), task);
    }

    public void removeGoingTask(String taskId) {
        if (myGoingTask == null || StringUtils.isBlank(taskId)) {
            return;
        }
        myGoingTask.remove(taskId);
    }

    public Collection<JoinGroupInfoVO> getMyGoingTask() {
        // Returns the map's live values view, so later set, add or remove calls show through to
        // callers still holding it.
        return myGoingTask == null ? null : myGoingTask.values();
    }

    public int getMyGoingTaskNum() {
        return myGoingTask == null ? 0 : myGoingTask.size();
    }

    public boolean isJoinTheTask(String taskId) {
        return (myGoingTask == null || StringUtils.isBlank(taskId)) ? false : myGoingTask.containsKey(taskId);
    }

    public JoinGroupInfoVO getJoinTaskInfo(String easemobGroupId) {
        if (myGoingTask == null || StringUtils.isBlank(easemobGroupId)) {
            return null;
        }
        // Linear scan by chat group id; if several tasks share that id, HashMap iteration order
        // decides which one is returned.
        for (JoinGroupInfoVO vo : myGoingTask.values()) {
            if (StringUtils.equals(vo.getEasemobId(), easemobGroupId)) {
                return vo;
            }
        }
        return null;
    }

    public JoinGroupInfoVO getJoinTaskInfoById(String taskId) {
        return (myGoingTask == null || StringUtils.isBlank(taskId)) ? null : myGoingTask.get(taskId);
    }

    public JoinGroupInfoVO getJoinTaskByLinkGroupId(String linkGroupId) {
        if (myGoingTask == null || StringUtils.isBlank(linkGroupId)){
            return null;
        }
        // A match needs both the link group id and the current user as the task's linkman, with
        // the user id read through both cache tiers.
        String curUserId = getL2Value(KEY_USER_ID);
        for (JoinGroupInfoVO vo: myGoingTask.values()) {
            if (StringUtils.equals(vo.getLinkman(),curUserId) && StringUtils.equals(vo.getLinkGroupId(), linkGroupId)){
                return vo;
            }
        }
        return null;
    }

    public void saveTagInfo(List<TagInfoPO> tags) {
        // A null list keeps the previous tags; any non-null list, even an empty one, replaces them
        // all.
        if (tags != null) {
            tagMap.clear();
            for (TagInfoPO tag : tags) {
                tagMap.put(tag.getTagId(), tag);
            }
        }
    }

    public TagInfoPO getTagById(String tagId) {
        return StringUtils.isBlank(tagId) ? null : tagMap.get(tagId);
    }

    public List<TagInfoPO> getTagList() {
        // Returns a fresh copy, whereas getTagMap hands out the live map itself.
        return tagMap == null ? null : new ArrayList<>(tagMap.values());
    }

    public Map<String, TagInfoPO> getTagMap() {
        return tagMap;
    }
}
