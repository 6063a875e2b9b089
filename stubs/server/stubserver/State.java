/*
 * Stand-in for the app's backend (commonweal / safecloud / fileos services): the server-side state and its rules.
 * Loaded from the seed file; every reply is computed from this state, nothing is canned.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class State {

    /** 一次回复：code 100 表示需要重新登录，state 0 成功、1 业务错误（七牛凭证成功为 2）。 */
    private static final class Reply {
        final int code;
        final int state;
        final String message;
        final Object result;

        Reply(int code, int state, String message, Object result) {
            this.code = code;
            this.state = state;
            this.message = message;
            this.result = result;
        }
    }

    static final String PERSONAL_ORG = "PERSONALORGANIZATION";
    private static final Set<String> NEED_LOGIN = new HashSet<>(Arrays.asList(
            "task/getMyPageList.action", "task/joinQuit.action", "account/changePwd.action", "volunteer/apply.action",
            "feedback/submit.action", "user/update.action", "comment/write.action", "activity/joinQuit.action",
            "point/getMyRank.action", "track/uploadClientPositioning.action", "easemob/addEasemobGroupUser.action",
            "easemob/delEasemobGroupUser.action", "qnUpload/getToken.action"));

    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> tags = new LinkedHashMap<>();
    private final Map<String, JSONObject> tasks = new LinkedHashMap<>();
    private final Map<String, JSONObject> groups = new LinkedHashMap<>();
    private final Map<String, JSONObject> events = new LinkedHashMap<>();
    private final Map<String, JSONObject> news = new LinkedHashMap<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final List<JSONObject> banners = new ArrayList<>();
    private final List<JSONObject> broadcasts = new ArrayList<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final Map<String, List<String>> imageLists = new LinkedHashMap<>(); // "type:optId" -> 图片 key
    private final Map<String, byte[]> blobs = new HashMap<>();                   // 图片 key -> 字节
    private final Map<String, Set<String>> easemobGroups = new HashMap<>();      // 环信群 id -> 用户 id
    private final Map<String, List<JSONObject>> tracks = new HashMap<>();        // 用户 id -> 上报的位置
    private final Map<String, String> sessions = new HashMap<>();                // ak -> 用户 id
    private final Map<String, String[]> phoneCodes = new HashMap<>();            // 手机号:类型 -> {验证码, 时间}
    private final Map<String, String> lastCodes = new HashMap<>();               // 手机号 -> 最近一次验证码
    private final Set<String> qnTokens = new HashSet<>();
    private final JSONObject config;
    private long nextId = 90000;

    State(String seedText) {
        JSONObject seed = JSON.parseObject(seedText, Feature.OrderedField);
        for (Object o : seed.getJSONArray("users")) put(users, (JSONObject) o, "userId");
        for (Object o : seed.getJSONArray("tags")) put(tags, (JSONObject) o, "id");
        for (Object o : seed.getJSONArray("tasks")) put(tasks, (JSONObject) o, "taskId");
        for (Object o : seed.getJSONArray("linkGroups")) put(groups, (JSONObject) o, "groupId");
        for (Object o : seed.getJSONArray("events")) put(events, (JSONObject) o, "activityId");
        for (Object o : seed.getJSONArray("news")) put(news, (JSONObject) o, "newsId");
        for (Object o : seed.getJSONArray("comments")) comments.add(bump((JSONObject) o, "commentId"));
        for (Object o : seed.getJSONArray("banners")) banners.add((JSONObject) o);
        for (Object o : seed.getJSONArray("broadcasts")) broadcasts.add((JSONObject) o);
        for (Object o : seed.getJSONArray("images")) {
            JSONObject img = (JSONObject) o;
            imageLists.put(img.getIntValue("type") + ":" + img.getString("optId"), new ArrayList<>(img.getJSONArray("keys").toJavaList(String.class)));
        }
        for (Map.Entry<String, Object> e : seed.getJSONObject("pictures").entrySet()) {
            blobs.put(e.getKey(), solidPng(Integer.parseInt(((String) e.getValue()).substring(1), 16)));
        }
        for (JSONObject t : tasks.values()) {
            easemobGroups.put(t.getString("easemobGroupId"), new LinkedHashSet<>(t.getJSONArray("members").toJavaList(String.class)));
        }
        for (JSONObject g : groups.values()) {
            easemobGroups.put(g.getString("easemobGroupId"), new LinkedHashSet<>(g.getJSONArray("members").toJavaList(String.class)));
        }
        long now = System.currentTimeMillis();
        for (Object o : seed.getJSONArray("tracks")) {
            JSONObject tr = (JSONObject) o;
            List<JSONObject> pts = new ArrayList<>();
            for (Object p : tr.getJSONArray("points")) {
                JSONArray a = (JSONArray) p;
                pts.add(point(a.getDoubleValue(0), a.getDoubleValue(1), now - a.getLongValue(2) * 60000L));
            }
            tracks.put(tr.getString("userId"), pts);
        }
        config = seed.getJSONObject("config");
    }

    private void put(Map<String, JSONObject> map, JSONObject o, String idKey) {
        map.put(bump(o, idKey).getString(idKey), o);
    }

    /** 新建记录的 id 接着种子里最大的数字 id 往上编。 */
    private JSONObject bump(JSONObject o, String idKey) {
        try {
            nextId = Math.max(nextId, Long.parseLong(o.getString(idKey)) + 1);
        } catch (NumberFormatException ignored) {
        }
        return o;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    // ------------------------------------------------------------------ 入口

    synchronized String lastPhoneCode(String phone) {
        return lastCodes.get(phone);
    }

    synchronized byte[] image(String key) {
        return blobs.get(key);
    }

    /** 七牛上传替身：只认 getToken 发出的凭证。 */
    synchronized boolean upload(String key, String token, byte[] data) {
        // A token that getToken issued is accepted for any key, any number of times, with no
        // expiry. Qiniu upload tokens are signed with an access key and carry a deadline in their
        // upload policy.
        if (token == null || !qnTokens.contains(token)) return false;
        blobs.put(key, data);
        return true;
    }

    /** 环信登录替身：环信账号和密码与某个用户的 easemobId、easemobPwd 相符。 */
    synchronized boolean chatLogin(String username, String password) {
        for (JSONObject u : users.values()) {
            if (u.getString("easemobId").equals(username) && u.getString("easemobPwd").equals(password)) return true;
        }
        return false;
    }

    /** 分享页用：按类型取标题。 */
    synchronized String shareTitle(String id, int type) {
        JSONObject o = type == 1 ? tasks.get(id) : type == 2 ? events.get(id) : type == 3 ? news.get(id) : null;
        return o == null ? null : o.getString("title");
    }

    /** 处理一次接口调用，返回信封 JSON；未知接口返回 null。在锁内序列化，避免与别的请求并发改动。 */
    synchronized String reply(String route, Map<String, String> p) {
        Reply r = handle(route, p);
        if (r == null) return null;
        JSONObject env = new JSONObject(true);
        env.put("code", r.code);
        env.put("state", r.state);
        env.put("message", r.message);
        env.put("result", r.result);
        return JSON.toJSONString(env, SerializerFeature.DisableCircularReferenceDetect);
    }

    private Reply handle(String route, Map<String, String> p) {
        String ak = p.get("ak");
        String me = ak == null ? null : sessions.get(ak);
        if (NEED_LOGIN.contains(route) && me == null) {
            if (route.equals("track/uploadClientPositioning.action") && blank(ak)) return fail("未登录");
            return new Reply(100, 1, "登录已失效，请重新登录", null);
        }
        switch (route) {
            case "verify/getCode.action": return getCode(p);
            case "account/register.action": return register(p);
            case "account/login.action": return login(p);
            case "account/resetPwd.action": return resetPwd(p);
            case "account/changePwd.action": return changePwd(me, p);
            case "volunteer/apply.action": return applyVolunteer(me, p);
            case "user/getDetail.action": return userDetail(p);
            case "user/update.action": return updateUser(me, p);
            case "tag/getList.action": return tagList(p);
            case "feedback/submit.action": return feedback(me, p);
            case "qnUpload/getToken.action": return qnToken();
            case "systemConfig/findSystemValueByKey.action": return sysConfig(p);
            case "task/getMainPageList.action": return taskPage(me, p, byType(3));
            case "task/getPlatformList.action": return taskPage(me, p, byType(1));
            case "task/getPoliceList.action": return taskPage(me, p, byType(2));
            case "task/getTaskPageList.action": return taskPage(me, p, nearOrState(p));
            case "task/getMyPageList.action": return taskPage(me, p, mine(me, p));
            case "task/getDetail.action": return taskDetail(me, p);
            case "task/getMemberList.action": return memberList(p);
            case "task/joinQuit.action": return joinQuitTask(me, p);
            case "task/view.action": return view(tasks.get(p("taskId", p)), "任务不存在");
            case "task/getAdviceList.action": return ok(new JSONArray(new ArrayList<Object>(banners)), "获取成功");
            case "broadcast/getList.action": return ok(sorted(broadcasts, "created", "optId"), "获取成功");
            case "image/getImgList.action": return imageList(p);
            case "news/getPageList.action": return newsPage(p);
            case "news/getDetail.action": return newsDetail(p);
            case "news/view.action": return view(news.get(p("newsId", p)), "资讯不存在");
            case "activity/getPageList.action": return eventPage(p);
            case "activity/getDetail.action": return eventDetail(me, p);
            case "activity/joinQuit.action": return joinQuitEvent(me, p);
            case "activity/view.action": return view(events.get(p("activityId", p)), "活动不存在");
            case "comment/getPageList.action": return commentPage(p);
            case "comment/write.action": return writeComment(me, p);
            case "point/getMyRank.action": return myRank(me);
            case "point/getRankPageList.action": return rankPage(p);
            case "friendgroup/getGroup.action": return groupDetail(p);
            case "friendgroup/findgroupMemberListV3.action": return groupMembers(p);
            case "easemob/findEasemobGroups.action": return easemobGroupIds(p);
            case "easemob/findEasemobUsers.action": return easemobUsers(p);
            case "easemob/addEasemobGroupUser.action": return easemobJoin(me, p, true);
            case "easemob/delEasemobGroupUser.action": return easemobJoin(me, p, false);
            case "track/uploadClientPositioning.action": return uploadPosition(me, p);
            case "track/findActiveTrackList.action": return activeTracks(p);
            case "track/getTaskHistoryList.action": return historyTracks(p);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ 账号

    private Reply getCode(Map<String, String> p) {
        String phone = p("loginName", p);
        int type = num(p("verifyType", p), 0);
        if (!isPhone(phone)) return fail("手机号码格式不正确");
        if (type < 1 || type > 3) return fail("验证码类型错误");
        boolean known = userByPhone(phone) != null;
        if ((type == 1 || type == 3) && known) return fail("该手机号已注册");
        if (type == 2 && !known) return fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        phoneCodes.put(phone + ":" + type, new String[]{code, String.valueOf(System.currentTimeMillis())});
        lastCodes.put(phone, code);
        return ok(null, "验证码已发送，请注意查收");
    }

    /** 校验并用掉验证码；通过时返回 null，否则返回错误信息。 */
    private String useCode(String phone, int type, String code) {
        String[] c = phoneCodes.get(phone + ":" + type);
        if (c == null) return "请先获取验证码";
        if (System.currentTimeMillis() - Long.parseLong(c[1]) > 10 * 60000L) return "验证码已过期，请重新获取";
        if (!c[0].equals(code)) return "验证码错误";
        phoneCodes.remove(phone + ":" + type);
        return null;
    }

    private Reply register(Map<String, String> p) {
        String phone = p("loginName", p);
        String pwd = p("password", p);
        String nickname = p("nickName", p);
        if (!isPhone(phone)) return fail("手机号码格式不正确");
        if (userByPhone(phone) != null) return fail("该手机号已注册");
        if (blank(pwd)) return fail("密码不能为空");
        if (blank(nickname)) return fail("昵称不能为空");
        String tagIds = p("tags", p);
        if (!tagsExist(tagIds)) return fail("标签不存在");
        String err = useCode(phone, 1, p("verifyCode", p));
        if (err != null) return fail(err);
        String id = newId();
        JSONObject u = new JSONObject(true);
        u.put("userId", id);
        u.put("loginName", phone);
        u.put("password", pwd.toUpperCase(Locale.ROOT));
        u.put("nickname", nickname.trim());
        u.put("sex", num(p("sex", p), 1) == 2 ? 2 : 1);
        u.put("avatar", "");
        u.put("tags", tagIds == null ? "" : tagIds);
        u.put("volunteerState", 1);
        u.put("easemobId", "hxid" + id);
        u.put("easemobPwd", Long.toHexString(random.nextLong()));
        u.put("regType", 5);
        u.put("distance", 0);
        users.put(id, u);
        return ok(session(u), "注册成功");
    }

    private Reply login(Map<String, String> p) {
        JSONObject u = userByPhone(p("loginName", p));
        String pwd = p("password", p);
        if (u == null || blank(pwd) || blank(u.getString("password")) || !u.getString("password").equalsIgnoreCase(pwd)) {
            return fail("用户名或密码错误");
        }
        return ok(session(u), "登录成功");
    }

    private JSONObject session(JSONObject u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String ak = hex(b);
        sessions.put(ak, u.getString("userId"));
        JSONObject r = new JSONObject(true);
        r.put("ak", ak);
        r.put("userId", u.getString("userId"));
        r.put("loginName", u.getString("loginName"));
        r.put("volunteerState", u.getIntValue("volunteerState"));
        r.put("nickname", u.getString("nickname"));
        r.put("avatar", u.getString("avatar"));
        r.put("sex", u.getIntValue("sex"));
        return r;
    }

    private Reply resetPwd(Map<String, String> p) {
        String phone = p("loginName", p);
        String pwd = p("password", p);
        JSONObject u = userByPhone(phone);
        if (u == null) return fail("该手机号未注册");
        if (blank(pwd)) return fail("密码不能为空");
        String err = useCode(phone, 2, p("verifyCode", p));
        if (err != null) return fail(err);
        u.put("password", pwd.toUpperCase(Locale.ROOT));
        return ok(null, "密码重置成功");
    }

    private Reply changePwd(String me, Map<String, String> p) {
        JSONObject u = users.get(me);
        String old = p("oldpassword", p);
        String neu = p("newpassword", p);
        if (old == null || !old.equalsIgnoreCase(u.getString("password"))) return fail("原密码错误");
        if (blank(neu)) return fail("新密码不能为空");
        u.put("password", neu.toUpperCase(Locale.ROOT));
        return ok(null, "密码修改成功");
    }

    private Reply applyVolunteer(String me, Map<String, String> p) {
        JSONObject u = users.get(me);
        String name = p("name", p);
        String idCard = p("idCard", p);
        String orgId = p("orgId", p);
        String skills = p("tags", p);
        if (isVolunteer(u)) return fail("您已是志愿者，无需重复申请");
        if (blank(name) || name.trim().length() < 2 || name.trim().length() > 6) return fail("请填写2到6个字的真实姓名");
        if (idCard == null || !idCard.matches("\\d{15}|\\d{17}[0-9Xx]")) return fail("身份证号码格式不正确");
        boolean personal = PERSONAL_ORG.equals(orgId);
        if (!personal && (orgId == null || !tags.containsKey(orgId) || tags.get(orgId).getIntValue("type") != 2)) return fail("请选择所属机构");
        if (blank(skills) || !tagsExist(skills)) return fail("请选择擅长的技能");
        u.put("realName", name.trim());
        u.put("idCard", idCard);
        u.put("orgId", orgId);
        u.put("skillTags", skills);
        u.put("volunteerState", personal ? 2 : 3);
        return ok(null, "申请成功，您已成为志愿者");
    }

    // ------------------------------------------------------------------ 用户与标签

    private Reply userDetail(Map<String, String> p) {
        boolean byPhone = num(p("type", p), 1) == 2;
        JSONArray arr = new JSONArray();
        for (String id : ids(p("loginNames", p))) {
            JSONObject u = byPhone ? userByPhone(id) : users.get(id);
            if (u != null) arr.add(userJson(u));
        }
        return ok(arr, arr.isEmpty() ? "用户不存在" : "获取成功");
    }

    private JSONObject userJson(JSONObject u) {
        JSONObject r = new JSONObject(true);
        r.put("id", u.getString("userId"));
        r.put("userId", u.getString("userId"));
        r.put("nickname", u.getString("nickname"));
        r.put("avatar", u.getString("avatar"));
        r.put("sex", u.getIntValue("sex"));
        r.put("volunteerState", u.getIntValue("volunteerState"));
        r.put("regType", u.getIntValue("regType"));
        JSONArray ts = new JSONArray();
        for (String t : ids(u.getString("tags"))) {
            JSONObject tag = tags.get(t);
            if (tag == null) continue;
            JSONObject o = new JSONObject(true);
            o.put("tagId", t);
            o.put("name", tag.getString("name"));
            o.put("type", tag.getIntValue("type"));
            ts.add(o);
        }
        r.put("tags", ts);
        return r;
    }

    private Reply updateUser(String me, Map<String, String> p) {
        JSONObject u = users.get(me);
        String avatar = p("avatar", p);
        String nickname = p("nickname", p);
        String sex = p("sex", p);
        String tagIds = p("tags", p);
        if (nickname != null && nickname.trim().length() > 16) return fail("昵称不能超过16个字");
        if (sex != null && num(sex, 0) != 1 && num(sex, 0) != 2) return fail("性别不正确");
        if (tagIds != null && !tagsExist(tagIds)) return fail("标签不存在");
        if (avatar != null) u.put("avatar", avatar);
        if (nickname != null) u.put("nickname", nickname.trim());
        if (sex != null) u.put("sex", num(sex, 1));
        if (tagIds != null) u.put("tags", tagIds);
        return ok(null, "修改成功");
    }

    private Reply tagList(Map<String, String> p) {
        int type = num(p("tagType", p), 0);
        boolean recurse = num(p("recurse", p), 1) != 2;
        JSONArray arr = new JSONArray();
        for (JSONObject t : tags.values()) {
            if (type != 0 && t.getIntValue("type") != type) continue;
            if (!recurse && !blank(t.getString("parentId"))) continue;
            arr.add(t);
        }
        return ok(arr, arr.isEmpty() ? "暂无标签" : "获取成功");
    }

    private Reply feedback(String me, Map<String, String> p) {
        String content = p("content", p);
        if (blank(content)) return fail("反馈内容不能为空");
        if (content.length() > 500) return fail("反馈内容不能超过500字");
        JSONObject f = new JSONObject(true);
        f.put("userId", me);
        f.put("content", content);
        f.put("created", now());
        feedbacks.add(f);
        return ok(null, "感谢您的反馈");
    }

    private Reply qnToken() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        String token = "qn:" + hex(b);
        qnTokens.add(token);
        return new Reply(0, 2, "获取上传凭证成功", token);
    }

    private Reply sysConfig(Map<String, String> p) {
        JSONObject r = new JSONObject(true);
        String keys = p("keys", p);
        for (String k : blank(keys) ? config.keySet() : Arrays.asList(keys.split(","))) {
            if (config.containsKey(k.trim())) r.put(k.trim(), config.get(k.trim()));
        }
        return ok(r, "获取成功");
    }

    // ------------------------------------------------------------------ 任务

    private interface Filter {
        boolean keep(JSONObject task);
    }

    private Filter byType(final int taskType) {
        return t -> t.getIntValue("taskType") == taskType && t.getIntValue("taskState") != 4;
    }

    /** 附近任务：同城（区划前四位相同）或 50 公里内的未完成任务；带 taskState 时按状态（0 全部）。 */
    private Filter nearOrState(Map<String, String> p) {
        final String state = p("taskState", p);
        if (state != null) return t -> num(state, 0) == 0 || t.getIntValue("taskState") == num(state, 0);
        final String code = p("code", p);
        final String lat = p("lat", p), lon = p("lon", p);
        if (code == null && (lat == null || lon == null)) return t -> true;
        return t -> {
            if (t.getIntValue("taskState") == 4) return false;
            String ad = t.getString("adCode");
            if (code != null && ad != null && code.length() >= 4 && ad.length() >= 4 && code.substring(0, 4).equals(ad.substring(0, 4))) return true;
            return lat != null && lon != null
                    && metres(dbl(lat), dbl(lon), t.getDoubleValue("lat"), t.getDoubleValue("lon")) <= 50000;
        };
    }

    private Filter mine(final String me, Map<String, String> p) {
        final int state = num(p("taskState", p), 0);
        return t -> t.getJSONArray("members").contains(me) && (state == 0 || t.getIntValue("taskState") == state);
    }

    private Reply taskPage(String me, Map<String, String> p, Filter f) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : tasks.values()) if (f.keep(t)) list.add(t);
        JSONArray arr = new JSONArray();
        for (JSONObject t : page(sorted(list, "publishTime", "taskId"), "taskId", p("taskId", p), p)) arr.add(taskJson(t, me));
        return ok(arr, emptyMsg(arr, p("taskId", p), "暂无任务"));
    }

    private JSONObject taskJson(JSONObject t, String me) {
        JSONObject r = new JSONObject(true);
        for (Map.Entry<String, Object> e : t.entrySet()) {
            String k = e.getKey();
            if (k.equals("members") || k.equals("adCode") || k.equals("easemobGroupId")) continue;
            r.put(k, k.equals("path") ? JSON.toJSONString(e.getValue()) : e.getValue());
        }
        r.put("curUserIsJoin", me != null && t.getJSONArray("members").contains(me));
        return r;
    }

    private Reply taskDetail(String me, Map<String, String> p) {
        JSONArray arr = new JSONArray();
        for (String id : ids(p("taskIds", p))) {
            if (tasks.containsKey(id)) arr.add(taskJson(tasks.get(id), me));
        }
        return ok(arr, arr.isEmpty() ? "任务不存在" : "获取成功");
    }

    private Reply memberList(Map<String, String> p) {
        int max = num(p("maxNum", p), -1);
        JSONArray arr = new JSONArray();
        for (String id : ids(p("taskIds", p))) {
            JSONObject t = tasks.get(id);
            if (t == null) continue;
            JSONArray members = new JSONArray();
            for (Object uid : t.getJSONArray("members")) {
                if (max >= 0 && members.size() >= max) break;
                JSONObject m = new JSONObject(true);
                m.put("id", uid);
                m.put("userId", uid);
                m.put("taskId", id);
                m.put("isLinkman", uid.equals(t.getString("linkman")));
                members.add(m);
            }
            JSONObject r = new JSONObject(true);
            r.put("taskId", id);
            r.put("memberList", members);
            arr.add(r);
        }
        return ok(arr, arr.isEmpty() ? "任务不存在" : "获取成功");
    }

    private Reply joinQuitTask(String me, Map<String, String> p) {
        JSONObject t = tasks.get(p("taskId", p));
        if (t == null) return fail("任务不存在");
        JSONArray members = t.getJSONArray("members");
        Set<String> chat = easemobGroups.get(t.getString("easemobGroupId"));
        int type = num(p("type", p), 1);
        if (type == 2) {
            if (me.equals(t.getString("linkman"))) return fail("您是该任务的联络人，不能退出任务");
            members.remove(me);
            if (chat != null) chat.remove(me);
            return ok(null, "已退出任务");
        }
        if (members.contains(me)) return ok(null, "您已参加该任务");
        if (!isVolunteer(users.get(me))) return fail("只有志愿者才能参加任务，请先申请成为志愿者");
        int state = t.getIntValue("taskState");
        if (state == 1 || state == 2) return fail("任务尚未开始");
        if (state != 3) return fail("任务已结束");
        int max = num(config.getString("TASK_JOIN_MAX_COUNT_301"), 3);
        int going = 0;
        for (JSONObject o : tasks.values()) {
            if (o.getIntValue("taskState") == 3 && o.getJSONArray("members").contains(me)) going++;
        }
        if (going >= max) return fail("最多只能同时参加" + max + "个任务");
        members.add(me);
        if (chat != null) chat.add(me);
        return ok(null, "参加任务成功");
    }

    /** 浏览量 +1。 */
    private Reply view(JSONObject o, String missing) {
        if (o == null) return fail(missing);
        o.put("hot", o.getIntValue("hot") + 1);
        return ok(null, "浏览成功");
    }

    private Reply imageList(Map<String, String> p) {
        String optId = p("optId", p);
        int type = num(p("type", p), 1);
        JSONArray arr = new JSONArray();
        List<String> keys = imageLists.get(type + ":" + optId);
        if (keys != null && !keys.isEmpty()) {
            JSONArray imgs = new JSONArray();
            for (String k : keys) {
                JSONObject o = new JSONObject(true);
                o.put("url", k);
                imgs.add(o);
            }
            JSONObject r = new JSONObject(true);
            r.put("optId", optId);
            r.put("type", type);
            r.put("imgList", imgs);
            arr.add(r);
        }
        return ok(arr, arr.isEmpty() ? "暂无图片" : "获取成功");
    }

    // ------------------------------------------------------------------ 资讯、活动、评论

    private int commentCount(String outId, int outType) {
        int n = 0;
        for (JSONObject c : comments) if (c.getString("outId").equals(outId) && c.getIntValue("outType") == outType) n++;
        return n;
    }

    private Reply newsPage(Map<String, String> p) {
        JSONArray arr = new JSONArray();
        for (JSONObject n : page(sorted(news.values(), "created", "newsId"), "newsId", p("newsId", p), p)) {
            JSONObject r = pick(n, "newsId", "title", "desc", "created", "tagId");
            r.put("hot", n.getString("hot"));
            r.put("commentNum", String.valueOf(commentCount(n.getString("newsId"), 3)));
            arr.add(r);
        }
        return ok(arr, emptyMsg(arr, p("newsId", p), "暂无资讯"));
    }

    private Reply newsDetail(Map<String, String> p) {
        JSONArray arr = new JSONArray();
        for (String id : ids(p("newsIds", p))) {
            JSONObject n = news.get(id);
            if (n == null) continue;
            JSONObject r = pick(n, "newsId", "title", "desc", "content", "created", "tagId");
            r.put("hot", n.getString("hot"));
            r.put("commentNum", String.valueOf(commentCount(id, 3)));
            arr.add(r);
        }
        return arr.isEmpty() ? fail("资讯不存在") : ok(arr, "获取成功");
    }

    private JSONObject eventJson(JSONObject e, boolean detail, String me) {
        JSONObject r = pick(e, "activityId", "title", "desc", "created", "beginTime", "endTime", "activityState", "tagId");
        r.put("hot", e.getString("hot"));
        r.put("commentNum", String.valueOf(commentCount(e.getString("activityId"), 2)));
        if (detail) {
            r.put("content", e.getString("content"));
            r.put("publishId", e.getString("publishId"));
            r.put("maxCount", e.getIntValue("maxCount"));
            r.put("userNum", e.getJSONArray("members").size());
            r.put("isJoin", me != null && e.getJSONArray("members").contains(me) ? 1 : 2);
        }
        return r;
    }

    private Reply eventPage(Map<String, String> p) {
        JSONArray arr = new JSONArray();
        for (JSONObject e : page(sorted(events.values(), "created", "activityId"), "activityId", p("activityId", p), p)) {
            arr.add(eventJson(e, false, null));
        }
        return ok(arr, emptyMsg(arr, p("activityId", p), "暂无活动"));
    }

    private Reply eventDetail(String me, Map<String, String> p) {
        JSONArray arr = new JSONArray();
        for (String id : ids(p("activityIds", p))) {
            if (events.containsKey(id)) arr.add(eventJson(events.get(id), true, me));
        }
        return arr.isEmpty() ? fail("活动不存在") : ok(arr, "获取成功");
    }

    private Reply joinQuitEvent(String me, Map<String, String> p) {
        JSONObject e = events.get(p("activityId", p));
        if (e == null) return fail("活动不存在");
        JSONArray members = e.getJSONArray("members");
        if (num(p("type", p), 1) == 2) {
            if (!members.remove(me)) return fail("您尚未报名该活动");
            return ok(null, "已取消报名");
        }
        int state = e.getIntValue("activityState");
        if (state == 1 || state == 2) return fail("活动报名尚未开始");
        if (state == 4) return fail("活动已结束");
        if (members.contains(me)) return fail("您已报名该活动");
        if (members.size() >= e.getIntValue("maxCount")) return fail("活动人数已满");
        members.add(me);
        return ok(null, "报名成功");
    }

    private Reply commentPage(Map<String, String> p) {
        String outId = p("outId", p);
        int outType = num(p("outType", p), 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : comments) {
            if (c.getString("outId").equals(outId) && c.getIntValue("outType") == outType) list.add(c);
        }
        JSONArray arr = new JSONArray();
        for (JSONObject c : page(sorted(list, "created", "commentId"), "commentId", p("commentId", p), p)) arr.add(commentJson(c));
        return ok(arr, emptyMsg(arr, p("commentId", p), "暂无评论"));
    }

    private JSONObject commentJson(JSONObject c) {
        JSONObject r = pick(c, "commentId", "outId", "outType", "userId", "content", "created");
        JSONObject u = users.get(c.getString("userId"));
        if (u != null) {
            r.put("nickname", u.getString("nickname"));
            r.put("avatar", u.getString("avatar"));
        }
        return r;
    }

    private Reply writeComment(String me, Map<String, String> p) {
        String content = p("content", p);
        String outId = p("outId", p);
        int outType = num(p("outType", p), 0);
        if (blank(content)) return fail("评论内容不能为空");
        if (content.length() > 300) return fail("评论内容不能超过300字");
        if (outId == null || !(outType == 2 ? events : outType == 3 ? news : Collections.<String, JSONObject>emptyMap()).containsKey(outId)) {
            return fail("评论的对象不存在");
        }
        JSONObject c = new JSONObject(true);
        c.put("commentId", newId());
        c.put("outId", outId);
        c.put("outType", outType);
        c.put("userId", me);
        c.put("content", content);
        c.put("created", now());
        comments.add(c);
        return ok(commentJson(c), "评论成功");
    }

    // ------------------------------------------------------------------ 排行

    /** 按累计里程从多到少排名，同里程按用户 id。 */
    private List<JSONObject> ranking() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : users.values()) if (u.getIntValue("regType") == 5) list.add(u);
        list.sort((a, b) -> {
            int c = Double.compare(b.getDoubleValue("distance"), a.getDoubleValue("distance"));
            return c != 0 ? c : a.getString("userId").compareTo(b.getString("userId"));
        });
        List<JSONObject> ranks = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject u = list.get(i);
            JSONObject r = new JSONObject(true);
            r.put("rankId", u.getString("userId"));
            r.put("userId", u.getString("userId"));
            r.put("rank", i + 1);
            r.put("distance", String.valueOf(Math.round(u.getDoubleValue("distance"))));
            r.put("nickname", u.getString("nickname"));
            r.put("avatar", u.getString("avatar"));
            ranks.add(r);
        }
        return ranks;
    }

    private Reply myRank(String me) {
        for (JSONObject r : ranking()) if (r.getString("userId").equals(me)) return ok(r, "获取成功");
        return fail("暂无排名");
    }

    private Reply rankPage(Map<String, String> p) {
        JSONArray arr = new JSONArray();
        arr.addAll(page(ranking(), "rankId", p("rankId", p), p));
        return ok(arr, emptyMsg(arr, p("rankId", p), "暂无排名"));
    }

    // ------------------------------------------------------------------ 群组与环信

    private Reply groupDetail(Map<String, String> p) {
        JSONArray arr = new JSONArray();
        for (String id : ids(p("groupIds", p))) {
            JSONObject g = groups.get(id);
            if (g == null) continue;
            JSONObject r = new JSONObject(true);
            r.put("groupId", id);
            r.put("result", pick(g, "groupId", "groupName", "taskId"));
            arr.add(r);
        }
        return ok(arr, arr.isEmpty() ? "群组不存在" : "获取成功");
    }

    private Reply groupMembers(Map<String, String> p) {
        JSONArray arr = new JSONArray();
        for (String id : ids(p("groupIds", p))) {
            JSONObject g = groups.get(id);
            if (g == null) continue;
            JSONArray members = new JSONArray();
            for (Object uid : g.getJSONArray("members")) {
                JSONObject m = new JSONObject(true);
                m.put("id", uid);
                JSONObject u = users.get(uid);
                if (u != null) m.put("nickname", u.getString("nickname"));
                members.add(m.toJSONString()); // 每个成员是一段 JSON 文本
            }
            JSONObject r = new JSONObject(true);
            r.put("groupId", id);
            r.put("result", members);
            arr.add(r);
        }
        return ok(arr, arr.isEmpty() ? "群组不存在" : "获取成功");
    }

    private Reply easemobGroupIds(Map<String, String> p) {
        JSONArray arr = new JSONArray();
        for (String id : ids(p("ids", p))) {
            JSONObject o = tasks.containsKey(id) ? tasks.get(id) : groups.get(id);
            if (o == null) continue;
            JSONObject r = new JSONObject(true);
            r.put("id", id);
            r.put("easemobGroupId", o.getString("easemobGroupId"));
            arr.add(r);
        }
        return ok(arr, arr.isEmpty() ? "群组不存在" : "获取成功");
    }

    private Reply easemobUsers(Map<String, String> p) {
        JSONArray arr = new JSONArray();
        for (String id : ids(p("ids", p))) {
            JSONObject u = users.get(id);
            if (u == null) continue;
            JSONObject r = new JSONObject(true);
            r.put("id", id);
            r.put("easemobId", u.getString("easemobId"));
            r.put("easemobPwd", u.getString("easemobPwd"));
            arr.add(r);
        }
        return ok(arr, arr.isEmpty() ? "用户不存在" : "获取成功");
    }

    /** 进入或离开环信群；任务（或联络群）成员不会被移出自己的群。 */
    private Reply easemobJoin(String me, Map<String, String> p, boolean join) {
        String egId = p("ids", p);
        Set<String> members = egId == null ? null : easemobGroups.get(egId);
        if (members == null) return fail("群组不存在");
        if (join) {
            members.add(me);
            return ok(null, "已加入群组");
        }
        for (JSONObject o : concat(tasks.values(), groups.values())) {
            if (egId.equals(o.getString("easemobGroupId")) && o.getJSONArray("members").contains(me)) return ok(null, "成员保留在群组中");
        }
        members.remove(me);
        return ok(null, "已退出群组");
    }

    // ------------------------------------------------------------------ 轨迹

    private Reply uploadPosition(String me, Map<String, String> p) {
        String lat = p("lat", p), lon = p("lon", p);
        if (lat == null || lon == null) return fail("坐标不能为空");
        List<JSONObject> pts = tracks.computeIfAbsent(me, k -> new ArrayList<>());
        JSONObject pt = point(dbl(lat), dbl(lon), System.currentTimeMillis());
        if (!pts.isEmpty()) {
            JSONObject last = pts.get(pts.size() - 1);
            double d = metres(last.getDoubleValue("lat"), last.getDoubleValue("lon"), pt.getDoubleValue("lat"), pt.getDoubleValue("lon"));
            boolean onTask = false;
            for (JSONObject t : tasks.values()) onTask |= t.getIntValue("taskState") == 3 && t.getJSONArray("members").contains(me);
            // 参加进行中任务时的连续移动计入排行里程
            if (onTask && d < 5000 && pt.getLongValue("locTime") - last.getLongValue("locTime") < 30 * 60000L) {
                JSONObject u = users.get(me);
                u.put("distance", u.getDoubleValue("distance") + d);
            }
        }
        pts.add(pt);
        if (pts.size() > 5000) pts.remove(0);
        return ok(null, "上传成功");
    }

    private Reply activeTracks(Map<String, String> p) {
        JSONArray arr = new JSONArray();
        long now = System.currentTimeMillis();
        for (String id : ids(p("ids", p))) {
            List<JSONObject> pts = tracks.get(id);
            if (pts == null || pts.isEmpty()) continue;
            JSONObject first = pts.get(0), last = pts.get(pts.size() - 1);
            JSONObject r = new JSONObject(true);
            r.put("id", id);
            r.put("iLon", last.getDoubleValue("lon"));
            r.put("iLat", last.getDoubleValue("lat"));
            r.put("cRoad", "");
            r.put("dRcvTime", last.getString("rcvTime"));
            r.put("cGpsFlag", now - last.getLongValue("locTime") <= 10 * 60000L ? "G" : "g");
            double angle = 0;
            if (pts.size() > 1) {
                JSONObject prev = pts.get(pts.size() - 2);
                angle = (Math.toDegrees(Math.atan2(last.getDoubleValue("lon") - prev.getDoubleValue("lon"),
                        last.getDoubleValue("lat") - prev.getDoubleValue("lat"))) + 360) % 360;
            }
            r.put("angle", Math.round(angle));
            r.put("startTime", first.getString("rcvTime"));
            r.put("endTime", last.getString("rcvTime"));
            r.put("elapsed", String.valueOf((last.getLongValue("locTime") - first.getLongValue("locTime")) / 60000L));
            arr.add(r);
        }
        return ok(arr, "获取成功");
    }

    private Reply historyTracks(Map<String, String> p) {
        JSONObject t = tasks.get(p("taskId", p));
        if (t == null) return fail("任务不存在");
        long from = time(t.getString("beginTime"), 0);
        long to = time(t.getString("endTime"), Long.MAX_VALUE);
        JSONArray arr = new JSONArray();
        for (Object uid : t.getJSONArray("members")) {
            List<JSONObject> pts = tracks.get(uid);
            if (pts == null) continue;
            JSONArray list = new JSONArray();
            for (JSONObject pt : pts) {
                if (pt.getLongValue("locTime") >= from && pt.getLongValue("locTime") <= to) list.add(pt);
            }
            if (list.isEmpty()) continue;
            JSONObject r = new JSONObject(true);
            r.put("guardianId", uid);
            r.put("pointList", list);
            arr.add(r);
        }
        return ok(arr, arr.isEmpty() ? "暂无轨迹" : "获取成功");
    }

    private static JSONObject point(double lat, double lon, long time) {
        JSONObject o = new JSONObject(true);
        o.put("lat", lat);
        o.put("lon", lon);
        o.put("locTime", time);
        o.put("rcvTime", fmt(time));
        return o;
    }

    // ------------------------------------------------------------------ 工具

    private static Reply ok(Object result, String message) {
        return new Reply(0, 0, message, result);
    }

    private static Reply fail(String message) {
        return new Reply(0, 1, message, null);
    }

    private static String emptyMsg(JSONArray arr, String cursor, String none) {
        return !arr.isEmpty() ? "获取成功" : blank(cursor) ? none : "没有更多数据了";
    }

    /** 参数值（去掉首尾空白）；空白时为 null。 */
    private static String p(String key, Map<String, String> p) {
        return blank(p.get(key)) ? null : p.get(key).trim();
    }

    /** "a|b" 或 "a,-1|b,-1" 拆成 id 列表（忽略空值和 "null"）。 */
    private static List<String> ids(String s) {
        List<String> r = new ArrayList<>();
        if (s == null) return r;
        for (String part : s.split("\\|")) {
            String id = part.split(",")[0].trim();
            if (!id.isEmpty() && !id.equals("null")) r.add(id);
        }
        return r;
    }

    /** 新的在前：按时间字段倒序，再按 id 倒序。 */
    private static List<JSONObject> sorted(Collection<JSONObject> src, final String timeKey, final String idKey) {
        List<JSONObject> list = new ArrayList<>(src);
        list.sort((a, b) -> {
            int c = String.valueOf(b.getString(timeKey)).compareTo(String.valueOf(a.getString(timeKey)));
            return c != 0 ? c : b.getString(idKey).compareTo(a.getString(idKey));
        });
        return list;
    }

    /** 分页：游标 + pageType 2 取其后（更旧）的条目，pageType 1 取其前（更新）的条目；pageSize -1 为全部。 */
    private static List<JSONObject> page(List<JSONObject> list, String idKey, String cursor, Map<String, String> p) {
        int size = num(p("pageSize", p), 20);
        int from = 0, to = list.size();
        if (!blank(cursor)) {
            int idx = -1;
            for (int i = 0; i < list.size(); i++) if (cursor.equals(list.get(i).getString(idKey))) idx = i;
            if (idx < 0) return new ArrayList<>();
            if (num(p("pageType", p), 2) == 1) {
                to = idx;
                if (size >= 0) from = Math.max(0, idx - size);
                return list.subList(from, to);
            }
            from = idx + 1;
        }
        if (size >= 0) to = Math.min(to, from + size);
        return list.subList(from, Math.max(from, to));
    }

    private static JSONObject pick(JSONObject src, String... keys) {
        JSONObject r = new JSONObject(true);
        for (String k : keys) if (src.containsKey(k)) r.put(k, src.get(k));
        return r;
    }

    private static <T> List<T> concat(Collection<T> a, Collection<T> b) {
        List<T> r = new ArrayList<>(a);
        r.addAll(b);
        return r;
    }

    private JSONObject userByPhone(String phone) {
        if (phone == null) return null;
        for (JSONObject u : users.values()) if (phone.equals(u.getString("loginName"))) return u;
        return null;
    }

    private boolean tagsExist(String tagIds) {
        for (String t : ids(tagIds)) if (!tags.containsKey(t)) return false;
        return true;
    }

    private static boolean isVolunteer(JSONObject u) {
        int s = u.getIntValue("volunteerState");
        return s == 2 || s == 3;
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int num(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String fmt(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    private static String now() {
        return fmt(System.currentTimeMillis());
    }

    private static long time(String s, long def) {
        try {
            return blank(s) ? def : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(s).getTime();
        } catch (Exception e) {
            return def;
        }
    }

    /** 两点间球面距离（米）。 */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
        double dLat = r2 - r1, dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(r1) * Math.cos(r2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String sha1(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 32x32 的纯色 PNG。 */
    static byte[] solidPng(int rgb) {
        try {
            int w = 32, h = 32;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream dos = new DeflaterOutputStream(z);
            dos.write(raw.toByteArray());
            dos.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
