package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Purchases, trials, benefits and serial numbers (the Mine tab's plan, serial and equity entries,
 * the free trial, essay-correction packages, combo orders and their payment). Nothing is paid,
 * bound or granted unless the state says so: a serial exists, a trial offer or gift is held, an
 * order is marked paid only when a test's own call puts it there. Listed in
 * {@link StubServer#routes()}.
 */
final class PurchaseEndpoints {

    private static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY = 24L * 3600 * 1000;

    private PurchaseEndpoints() {
    }

    /**
     * getUserTypeAndInfo (GET_USER_BUY_INFO): userId, group → UserBuyInfo {trail, needPayPrompt,
     * AppAfterSummerTimeMsg} for a trial user: one holding a free trial course (courseHistory
     * pay_status 3) that has not run out; needPayPrompt when it runs out within 7 days. Any other
     * user → status 0.
     */
    static Reply getUserTypeAndInfo(Request request, State state) throws ParseException {
        if (state.user(request.str("userId")) == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject trial = null;
        for (JsonObject row : courses(state, request.str("userId"))) {
            if ("3".equals(text(row, "pay_status")) && valid(row)) {
                trial = row;
            }
        }
        if (trial == null) {
            return Reply.fail("非体验用户，暂无升级学习内容权限");
        }
        Date end = time(text(trial, "end_time"));
        JsonObject info = new JsonObject();
        info.addProperty("trail", true);
        info.addProperty("needPayPrompt", end.getTime() - System.currentTimeMillis() < 7 * DAY);
        info.addProperty("AppAfterSummerTimeMsg", "您的体验套餐将于" + text(trial, "end_time").substring(0, 10) + "到期");
        return Reply.ok(request, info);
    }

    /**
     * storeTrailCourse: userId, course_id. Takes the user's trial offer (trailOffers[], none unless a
     * test's own call adds one) for one of its courses, once the family has bound WeChat: the offer
     * is marked claimed and the course is the user's for the offer's days (courseHistory, pay_status
     * 3 = free).
     */
    static Reply storeTrailCourse(Request request, State state) {
        JsonObject user = state.user(request.str("userId"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject offer = state.find("trailOffers", "user_id", request.str("userId"));
        if (offer == null || "1".equals(text(offer, "claimed"))) {
            return Reply.fail("没有可领取的体验套餐");
        }
        if (text(user, "family_weixin").isEmpty()) {
            return Reply.fail("请关注公众号绑定家长微信！");
        }
        JsonObject course = null;
        for (JsonElement e : offer.has("courses") ? offer.getAsJsonArray("courses") : new JsonArray()) {
            if (text(e.getAsJsonObject(), "id").equals(request.str("course_id"))) {
                course = e.getAsJsonObject();
            }
        }
        if (course == null) {
            return Reply.fail("该课程不在体验套餐中");
        }
        offer.addProperty("claimed", "1");
        offer.addProperty("course_id", text(course, "id"));
        long days = Long.parseLong(text(offer, "days"));
        addCourse(state, request.str("userId"), text(course, "id"), text(course, "course_type"), "3", "0",
                new Date(), new Date(System.currentTimeMillis() + days * DAY));
        return Reply.ok(request, new JsonObject());
    }

    /**
     * getProfileCourseList: userId, user_id → ProfileCourseListBean {courses[]}: the user's courses
     * (courseHistory) with their name, serial, pay state, validity (status 1 while it runs, 0 after)
     * and term.
     */
    static Reply getProfileCourseList(Request request, State state) throws ParseException {
        String uid = request.str("user_id", request.str("userId"));
        if (state.user(uid) == null) {
            return Reply.fail("用户不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : courses(state, uid)) {
            JsonObject course = state.find("courses", "id", text(row, "course_id"));
            JsonObject serial = state.find("serials", "id", text(row, "sn_id"));
            JsonObject c = new JsonObject();
            c.addProperty("id", text(row, "id"));
            c.addProperty("course_id", text(row, "course_id"));
            c.addProperty("alias", text(course, "alias"));
            c.addProperty("name", text(course, "name"));
            c.addProperty("course_type", text(row, "course_type"));
            c.addProperty("pay_status", text(row, "pay_status"));
            c.addProperty("sn_id", text(row, "sn_id"));
            c.addProperty("sn", text(serial, "sn"));
            c.addProperty("start_time", text(row, "start_time"));
            c.addProperty("end_time", text(row, "end_time"));
            c.addProperty("status", valid(row) ? "1" : "0");
            c.addProperty("term_of_validity", text(row, "start_time").substring(0, 10) + "至" + text(row, "end_time").substring(0, 10));
            c.addProperty("user_id", uid);
            list.add(c);
        }
        JsonObject info = Reply.info(request);
        info.add("courses", list);
        return Reply.ok(request, info);
    }

    /** getSchoolTypesAndVersions: userId, schooltype → SchoolTypeAndVersionBean {books[] {name, school_type, version_id}}. */
    static Reply getSchoolTypesAndVersions(Request request, State state) {
        JsonObject info = new JsonObject();
        info.add("books", state.table("bookVersions"));
        return Reply.ok(request, info);
    }

    /**
     * User/snValidate.html: sn, type → SnBean {status, info}: 1 for a serial that exists and is
     * bound to nobody (serials[], none unless a test's own call adds one), else 0 and why. Plain
     * JSON for a plain form; inside the envelope for an enveloped request.
     */
    static Reply snValidate(Request request, State state) {
        JsonObject serial = state.find("serials", "sn", request.str("sn").trim());
        String refusal = refusal(serial, request.str("userId"));
        JsonObject bean = new JsonObject();
        bean.addProperty("status", refusal == null ? "1" : "0");
        bean.addProperty("info", refusal == null ? "序列号可用" : refusal);
        return request.form().containsKey("json") ? Reply.ok(request, bean) : Reply.json(bean);
    }

    /**
     * boundSnForApp: userId, sn, type (school type), version_id. Binds a free serial of that school
     * type to the user: the serial's course is the user's for the serial's days (courseHistory,
     * pay_status 1), with the chosen textbook version.
     */
    static Reply boundSnForApp(Request request, State state) {
        String uid = request.str("userId");
        if (state.user(uid) == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject serial = state.find("serials", "sn", request.str("sn").trim());
        String refusal = refusal(serial, uid);
        if (refusal != null) {
            return Reply.fail(refusal);
        }
        if (!text(serial, "school_type").equals(request.str("type"))) {
            return Reply.fail("序列号与所选学段不符");
        }
        if (state.find("bookVersions", "version_id", request.str("version_id")) == null) {
            return Reply.fail("请选择教材版本");
        }
        serial.addProperty("user_id", uid);
        serial.addProperty("version_id", request.str("version_id"));
        long days = Long.parseLong(text(serial, "days"));
        addCourse(state, uid, text(serial, "course_id"), text(serial, "course_type"), "1", text(serial, "id"),
                new Date(), new Date(System.currentTimeMillis() + days * DAY));
        return Reply.ok(request, new JsonObject());
    }

    /**
     * getGaotuGiftLog: userId → GaotuGiftLogBean {gaotuGiftLog {haveReceived}}: 1 once the user
     * has claimed the gift, else 0.
     */
    static Reply getGaotuGiftLog(Request request, State state) {
        JsonObject gift = state.find("gaotuGifts", "user_id", request.str("userId"));
        JsonObject log = new JsonObject();
        log.addProperty("haveReceived", "1".equals(text(gift, "have_received")) ? 1 : 0);
        JsonObject info = new JsonObject();
        info.add("gaotuGiftLog", log);
        return Reply.ok(request, info);
    }

    /**
     * receiveGaotuGift: userId. Claims the gift the user holds (gaotuGifts[], none unless a test's
     * own call adds one), once.
     */
    static Reply receiveGaotuGift(Request request, State state) {
        JsonObject gift = state.find("gaotuGifts", "user_id", request.str("userId"));
        if (gift == null) {
            return Reply.fail("暂无可领取的礼包");
        }
        if ("1".equals(text(gift, "have_received"))) {
            return Reply.fail("您已经领取过这个礼包");
        }
        gift.addProperty("have_received", "1");
        gift.addProperty("received_time", new SimpleDateFormat(DAY_TIME).format(new Date()));
        return Reply.ok(request, new JsonObject());
    }

    /**
     * getCompositionCourse: userId, img_type, mode → CompositionCourseBean: the essay-correction
     * packages (compositionCourses[]) of the correction mode asked (a package naming no mode is
     * for every mode), text packages in composition_list, photo-upload ones in img_list.
     */
    static Reply getCompositionCourse(Request request, State state) {
        return compositionPackages(request, state, request.str("mode"));
    }

    /** getCompositionCourse2.html: userId, user_id → CompositionCourseBean of every package. */
    static Reply getCompositionCourse2(Request request, State state) {
        return compositionPackages(request, state, "");
    }

    private static Reply compositionPackages(Request request, State state, String mode) {
        JsonArray text = new JsonArray();
        JsonArray images = new JsonArray();
        for (JsonElement e : state.table("compositionCourses")) {
            JsonObject p = e.getAsJsonObject();
            if (mode.isEmpty() || text(p, "mode").isEmpty() || text(p, "mode").equals(mode)) {
                ("1".equals(text(p, "img_type")) ? images : text).add(p);
            }
        }
        JsonObject info = Reply.info(request);
        info.add("img_list", images);
        info.add("composition_list", text);
        return Reply.ok(request, info);
    }

    /**
     * getTrailCourses: userId, province_id, city_id, zone_id, school_id, school_store_state →
     * BuyComboBean {courses[]}: the combos (combos[]) on sale for the school's school type; status 0
     * when there are none.
     */
    static Reply getTrailCourses(Request request, State state) {
        JsonObject school = state.find("schools", "id", request.str("school_id"));
        if (school == null) {
            return Reply.fail("请选择所在学校");
        }
        JsonArray combos = new JsonArray();
        for (JsonElement e : state.table("combos")) {
            if (text(e.getAsJsonObject(), "school_type").equals(text(school, "school_type"))) {
                combos.add(e);
            }
        }
        if (combos.size() == 0) {
            return Reply.fail("该学校暂无可升级的学习内容");
        }
        JsonObject info = new JsonObject();
        info.add("courses", combos);
        return Reply.ok(request, info);
    }

    /**
     * trailCourseSubmit: userId, province_id, city_id, zone_id, course_id, school_id ("state,id"),
     * class_id → TrailCourseBean: a new unpaid order (orders[]) for the combo, at its price.
     */
    static Reply trailCourseSubmit(Request request, State state) {
        String uid = request.str("userId");
        if (state.user(uid) == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject combo = state.find("combos", "id", request.str("course_id"));
        String[] school = request.str("school_id").split(",");
        if (combo == null || state.find("schools", "id", school[school.length - 1]) == null) {
            return Reply.fail("订单信息有误，请重新选择");
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(1000 + state.table("orders").size() + 1));
        order.addProperty("order_title", text(combo, "name"));
        order.addProperty("total_fee", text(combo, "price"));
        order.addProperty("create_time", new SimpleDateFormat(DAY_TIME).format(new Date()));
        order.addProperty("create_user_id", uid);
        order.addProperty("user_id", uid);
        order.addProperty("course_id", text(combo, "id"));
        order.addProperty("school_id", request.str("school_id"));
        order.addProperty("class_id", request.str("class_id"));
        order.addProperty("deliver_fee", 0);
        order.addProperty("order_type", 2);
        order.addProperty("pay_type", 0);
        order.addProperty("percentage", 2);
        order.addProperty("product_num", 1);
        order.addProperty("status", 0);
        state.table("orders").add(order);
        return Reply.ok(request, order);
    }

    /**
     * getPayParams: userId, order_id, appid, pay_type → for an unpaid order of the user, what the
     * payment SDK is handed: AliPay an order string (in quotes, which the app strips), WxPay the
     * JSON of a PayReq.
     */
    static Reply getPayParams(Request request, State state) {
        JsonObject order = state.find("orders", "id", request.str("order_id"));
        if (order == null || !text(order, "user_id").equals(request.str("userId"))) {
            return Reply.fail("订单不存在");
        }
        if ("1".equals(text(order, "status"))) {
            return Reply.fail("订单已支付");
        }
        String nonce = Integer.toHexString(order.get("id").getAsString().hashCode()) + Long.toHexString(System.nanoTime());
        if ("WxPay".equals(request.str("pay_type"))) {
            JsonObject req = new JsonObject();
            req.addProperty("appid", request.str("appid"));
            req.addProperty("partnerid", "stub-partner");
            // The prepayid is built here from the order id and a local nonce. With WeChat Pay it
            // is issued by WeChat's unified-order call, so this id is unknown to WeChat.
            req.addProperty("prepayid", "wx" + text(order, "id") + nonce);
            req.addProperty("noncestr", nonce);
            req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.addProperty("package", "Sign=WXPay");
            // The sign is only the hash code of this object's own JSON text. WeChat Pay expects a
            // digest of the sorted fields made with the merchant key, so this value can't pass
            // WeChat's check.
            req.addProperty("sign", Integer.toHexString(req.toString().hashCode()));
            return Reply.ok(request, req);
        }
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", text(order, "id"));
        biz.addProperty("total_amount", text(order, "total_fee"));
        biz.addProperty("subject", text(order, "order_title"));
        // The order string carries no sign or sign_type field and is not signed. A real Alipay
        // app-pay order string has both, signed by the merchant, which Alipay verifies before it
        // takes payment.
        return Reply.ok(request, "\"app_id=" + request.str("appid") + "&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                + biz + "&nonce=" + nonce + "\"");
    }

    /**
     * ifOrderPayed: userId, order_id, pay_type, trade_no → status 1 once the order is paid (set only
     * by a test's own call); else status 0 with info {type}: 1 not paid yet, 2 no such order.
     */
    static Reply ifOrderPayed(Request request, State state) {
        JsonObject order = state.find("orders", "id", request.str("order_id"));
        if (order != null && text(order, "user_id").equals(request.str("userId")) && "1".equals(text(order, "status"))) {
            return Reply.ok(request, new JsonObject());
        }
        JsonObject info = new JsonObject();
        info.addProperty("type", order == null ? "2" : "1");
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", "0");
        envelope.add("info", info);
        return Reply.json(envelope);
    }

    /** Why the serial can't be taken by the user, or null when it can. */
    private static String refusal(JsonObject serial, String uid) {
        if (serial == null) {
            return "序列号不存在，请核对后重新输入";
        }
        String owner = text(serial, "user_id");
        if (!owner.isEmpty()) {
            return owner.equals(uid) ? "该序列号已绑定到您的账号" : "该序列号已被使用";
        }
        return null;
    }

    private static java.util.List<JsonObject> courses(State state, String uid) {
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonElement e : state.table("courseHistory")) {
            if (text(e.getAsJsonObject(), "user_id").equals(uid)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    static void addCourse(State state, String uid, String courseId, String courseType, String payStatus,
            String snId, Date start, Date end) {
        SimpleDateFormat f = new SimpleDateFormat(DAY_TIME);
        int id = 0;
        for (JsonElement e : state.table("courseHistory")) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", id + 1);
        row.addProperty("user_id", uid);
        row.addProperty("course_id", Integer.parseInt(courseId));
        row.addProperty("course_type", courseType.isEmpty() ? 1 : Integer.parseInt(courseType));
        row.addProperty("start_time", f.format(start));
        row.addProperty("end_time", f.format(end));
        row.addProperty("pay_status", payStatus);
        row.addProperty("sn_id", snId);
        row.addProperty("status", 1);
        row.addProperty("course_city_id", 0);
        state.table("courseHistory").add(row);
    }

    private static boolean valid(JsonObject row) throws ParseException {
        Date now = new Date();
        return "1".equals(text(row, "status")) && !time(text(row, "start_time")).after(now)
                && time(text(row, "end_time")).after(now);
    }

    private static Date time(String text) throws ParseException {
        return new SimpleDateFormat(DAY_TIME).parse(text);
    }

    static String text(JsonObject record, String field) {
        JsonElement e = record == null ? null : record.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
