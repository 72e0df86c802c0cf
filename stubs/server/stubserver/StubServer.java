package stubserver;

import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.UrlTool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend's small working replacement: a JDK HTTP server on 127.0.0.1 that the app reaches as
 * its HTTP proxy (http.proxyHost / http.proxyPort), so requests arrive with absolute URIs and are
 * routed by host + path. Requests are read in the app's envelope (see {@link Request}), answered
 * in it (see {@link Reply}), from the in-memory {@link State} seeded from stubs/server/data.json.
 *
 * Files it reads, relative to the working directory (the project root under Maven):
 * stubs/server (property stubserver.dir) for data.json and served files, and
 * src/main/res/values/strings.xml (property stubserver.res) for app_name, the envelope's key
 * (property stubserver.key overrides it).
 */
public final class StubServer {

    /** One handler per endpoint. */
    public interface Endpoint {
        Reply handle(Request request, State state) throws Exception;
    }

    private static final Map<String, Endpoint> ENDPOINTS = new LinkedHashMap<>();

    /** The endpoint table: the app's own URL for each endpoint, and its handler in {@link Endpoints}. */
    private static void routes() {
        route(UrlString.GET_ALL_ADVERTISING_IN_USE(), Endpoints::getAdvertisingMainInUse);
        route(UrlString.GET_USER_AGREEMENT(), Endpoints::getUserAgreement);
        route(UrlString.CHECK_VERSION(), Endpoints::checkVersion);
        route(UrlString.LOGIN(), AccountEndpoints::login);
        route(UrlString.LOGIN_FOR_AUTH(), AccountEndpoints::auth);
        route(UrlString.AUTH_BOUND(), AccountEndpoints::authBound);
        route(UrlString.UP_DATA_USER(), AccountEndpoints::updatePersonalData);
        route(UrlString.GET_USER_COURSE_INFO(), AccountEndpoints::getUserCourseInfoByUserId);
        route(UrlString.SYNC_VERSION_ALIAS(), AccountEndpoints::syncVersionAlias);
        route(UrlString.GET_APP_DATA_UPDATE_RECORD(), AccountEndpoints::getAppDataUpdateRecord);
        route(UrlString.GET_DYNAMIC_PASSWORD_CODE(), AccountEndpoints::getDynamicPasswordCode);
        route(UrlString.GET_DYNAMIC_LOGIN(), AccountEndpoints::dynamicLogin);
        route(UrlString.GET_REG_PHONE_CODE(), AccountEndpoints::getRegPhoneCode);
        route(UrlString.VERIFY_PHONE_REGISTER_CODE(), AccountEndpoints::verifyPhoneRegisterCode);
        route(UrlString.NEW_PHONE_REGISTER(), AccountEndpoints::newPhoneRegister);
        route(UrlString.GET_USER_CLASS_APPLY_QRCODE(), AccountEndpoints::getUserClassApplyQrcode);
        route(UrlString.GET_DISTRICT_VERSIONS(), AccountEndpoints::getDistrictVersions);
        route(UrlString.FILL_BASE(), AccountEndpoints::fillBase);
        route(UrlString.GET_USERNAME(), AccountEndpoints::checkUsername);
        route(UrlString.GET_REGISTER(), AccountEndpoints::registerBySn);
        route(UrlString.GET_RESET_PASSWORD_CODE(), AccountEndpoints::getResetPasswordCode);
        route(UrlString.GET_VERIFY_RESET_PASSWORD_SUBMIT(), AccountEndpoints::verifyResetPasswordCode);
        route(UrlString.GET_RESET_PASSWORD_SUBMIT(), AccountEndpoints::resetPassword);
        route(UrlString.FIND_ACCOUNT_SEARCH_EXPAND(), AccountEndpoints::findAccountSearchExpand);
        route(UrlString.GET_TEACHERS(), AccountEndpoints::getTeachers);
        route(UrlString.FIND_ACCOUNT_MATCH_NAME(), AccountEndpoints::findAccountMatchName);
        route(UrlString.FIND_ACCOUNT_CONFIRM_LOGIN(), AccountEndpoints::findAccountConfirmLogin);
        route(UrlString.FIND_ACCOUNT_CONFIRM_ORDER(), AccountEndpoints::findAccountConfirmOrder);
        route(UrlString.FIND_ACCOUNT_GET_OUTSIDE(), AccountEndpoints::findAccountGetOutside);
        route(UrlString.FIND_ACCOUNT_CONFIRM_OUTSIDE(), AccountEndpoints::findAccountConfirmOutside);
        route(UrlString.FIND_ACCOUNT_GET_INFO(), AccountEndpoints::findAccountGetInfo);
        route(UrlString.FIND_ACCOUNT_GET_MOBILE_CODE(), AccountEndpoints::findAccountGetMobileCode);
        route(UrlString.FIND_ACCOUNT_RECORD_MOBILE(), AccountEndpoints::findAccountRecordMobile);
        route(UrlString.FIND_ACCOUNT_RESET_PWD(), AccountEndpoints::findAccountResetPassword);
        route(UrlString.TEST(), MainScreenEndpoints::connectionTest);
        route(UrlString.GET_MESSAGE_LIST(), MainScreenEndpoints::getMessage);
        route(UrlTool.BASE_URL + UrlString.GET_SENIOR_TRAIL_COURSE_MSG, MainScreenEndpoints::getSeniorTrailCourseMsg);
        route(UrlString.CAN_GET_TRAIL_COURSE(), MainScreenEndpoints::canGetTrailCourse);
        route(UrlString.GET_JUMP_ICON(), MainScreenEndpoints::getJumpIcon);
        route(UrlString.GET_COURSE_CITY_ALIAS(), MainScreenEndpoints::getCourseCityAlias);
        route(UrlTool.BASE_URL + UrlString.GET_USER_DETAL_INFO, ProfileEndpoints::getUserDetailInfo);
        route(UrlTool.BASE_URL + UrlString.GET_ORIGIN_CLASSID, ProfileEndpoints::getOriginClassId);
        route(UrlString.GET_STATIC_CLASSES(), ProfileEndpoints::getStaticClasses);
        route(UrlString.EDIT_USER(), ProfileEndpoints::editUser);
        route(UrlString.GET_CHANGE_AVATAR(), ProfileEndpoints::changeAvatar);
        route(UrlString.CHANGE_DEFAULT_BOOK(), ProfileEndpoints::changeDefaultBook);
        route(UrlString.CHANGE_PASSWORD(), ProfileEndpoints::changePassword);
        route(UrlString.GET_BOUND_CODE(), ProfileEndpoints::getBoundCode);
        route(UrlString.GET_BOUND_MOBILE(), ProfileEndpoints::bound);
        route(UrlString.GET_UNBOUD_CODE(), ProfileEndpoints::getUnBoundCode);
        route(UrlString.GET_REMOVE_BOUND_MOBILE(), ProfileEndpoints::unBound);
        route(UrlString.GET_USER_MOBILE(), ProfileEndpoints::getUserMobile);
        route(UrlString.GET_MODIFY_USERINFO_CODE(), ProfileEndpoints::sendModifyUserInfoCode);
        route(UrlString.GET_VERIFY_MODIFY_USERINFO_SUBMIT(), ProfileEndpoints::verifyModifyUserInfoCode);
        route(UrlString.GET_IS_CHECK_CODE(), ProfileEndpoints::isCodeExit);
        route(UrlString.GET_CANCEL_USER(), ProfileEndpoints::cancelUser);
        route(UrlString.LOGOUT(), ProfileEndpoints::logout);
        route(UrlString.QUERY_TEACHER(), ClassEndpoints::getTeacherInfo);
        route(UrlString.GET_OUTSIDE_TEACHER_INFO(), ClassEndpoints::getOutsideTeacherInfo);
        route(UrlString.JOIN_CLASS(), ClassEndpoints::joinClass);
        route(UrlString.LEAVE_CLASS(), ClassEndpoints::leaveClass);
        route(UrlString.REVOKE_JOIN_CLASS(), ClassEndpoints::revokeClass);
        route(UrlString.JOIN_OUTSIDE_CLASS(), ClassEndpoints::joinOutsideClass);
        route(UrlString.GET_OUTSIDE_CLASS_APPLY(), ClassEndpoints::getOutsideClassApply);
        route(UrlString.CANCEL_OUTSIDE_CLASS_APPLY(), ClassEndpoints::cancelOutsideClassApply);
        route(UrlString.LEAVE_OUTSIDE_CLASS(), ClassEndpoints::leaveOutsideClass);
        route(UrlString.GET_TESTIS_FAMILY_CHILD(), ClassEndpoints::testIsFamilyChild);
        route(UrlString.GET_TESTIS_BOUND_WEIXIN(), ClassEndpoints::testIsBindWeixin);
        route("http://www.school-portal.example/login/by/boundaccount.html", ClassEndpoints::boundAccountPage);
        route(UrlString.GET_PRACTICE_MAINTYPE_BY_BOOK_AND_TYPE(), ClassEndpoints::getPracticeMainTypeByBookAndType);
        route(UrlString.GET_BOOKCLASS_AND_GRADERANK(), ClassEndpoints::getBookClassAndGradeRank);
        route(UrlTool.BASE_URL + UrlString.GET_WYT_HOMEWORK_LIST, HomeworkEndpoints::getWytHomeworkList);
        route(UrlTool.BASE_URL + UrlString.GET_USER_STATUS, HomeworkEndpoints::getUserStatus);
        route(UrlTool.BASE_URL + "getUserOnlineInfo", HomeworkEndpoints::getUserOnlineInfo);
        route(UrlString.GET_UNSUBMIT_HOMEWORK_NUM(), HomeworkEndpoints::getUnsubmitHomeworkNum);
        route(UrlString.GET_TEST_WORK_TIME(), HomeworkEndpoints::getHomeworkTimeRemaining);
        // getPracticeTests / getUserPracticeDetail: a homework (type 1) in HomeworkEndpoints, papers (3, 121) in ExamEndpoints, the study menu's (6, 7, 9, 13) in WordEndpoints
        route(UrlString.GET_PRACTICE_TESTS(), (r, s) -> "1".equals(r.str("type")) ? HomeworkEndpoints.getPracticeTests(r, s)
                : "3".equals(r.str("type")) || "121".equals(r.str("type")) ? ExamEndpoints.getPracticeTests(r, s) : WordEndpoints.getPracticeTests(r, s));
        route(UrlTool.BASE_URL + UrlString.NEW_SUBMIT_HOMEWORK, HomeworkEndpoints::submitHomework);
        route(UrlTool.BASE_URL + UrlString.GET_USER_PRACTICE_DETAIL, (r, s) -> "1".equals(r.str("type")) ? HomeworkEndpoints.getUserPracticeDetail(r, s) : ExamEndpoints.getUserPracticeDetail(r, s));
        route(UrlString.GET_DATA_BY_UID_AND_HID_AND_CID(), HomeworkEndpoints::getDatasByUidAndHidAndCid);
        route(UrlString.GET_PRACTICE_MAICTYPE_BY_ID_AND_TYPE(), HomeworkEndpoints::getPracticeMainTypeByIdAndType);
        route(UrlTool.BASE_URL + UrlString.GET_COM_HOMEWORK_PRACTICE_LIST, HomeworkEndpoints::getComHomeworkPracticeList);
        route(UrlString.GET_COMPOSITION_STATUS(), HomeworkEndpoints::getCompositionStatus);
        route(UrlString.GET_HOMEWORK_LIST_ALL_SUBJECT(), HomeworkEndpoints::getHomeworkListAllSubject);
        route(UrlString.GET_HOMEWORK_LIST_OUTSIDE(), HomeworkEndpoints::getHomeworkListOutSide);
        route(UrlString.GET_PRACTICE_ALL_SUBJECT(), HomeworkEndpoints::getPracticeAllSubject);
        route(UrlString.GET_PRACTICE_OUTSIDE(), HomeworkEndpoints::getPracticeOutside);
        route(UrlString.SAVE_ANSWER_ALL_SUBJECT(), HomeworkEndpoints::saveAnswerAllSubject);
        route(UrlString.SAVE_ANSWER_OUTSIDE(), HomeworkEndpoints::saveAnswerOutside);
        route(UrlString.PAPER_RECORD_ALL_SUBJECT(), HomeworkEndpoints::paperRecordAllSubject);
        route(UrlString.PAPER_RECORD_OUTSIDE(), HomeworkEndpoints::paperRecordOutside);
        route(UrlString.GET_PRACTICE_LIST_ALL_SUBJECT(), HomeworkEndpoints::getPracticeListAllSubject);
        route(UrlString.GET_PRACTICE_LIST_OUTSIDE(), HomeworkEndpoints::getPracticeListOutside);
        route(UrlString.SUBMIT_HOMEWORK_ALL_SUBJECT(), HomeworkEndpoints::submitHomeworkAllSubject);
        route(UrlString.SUBMIT_HOMEWORK_OUTSIDE(), HomeworkEndpoints::submitHomeworkOutside);
        route(UrlString.UPLOAD_ANSWER_IMG(), HomeworkEndpoints::uploadAnswerImg);
        route(UrlString.SYNC_TO_TC(), HomeworkEndpoints::syncToTc);
        route(UrlString.NEED_WX_TEMPLATE_SETTING(), HomeworkEndpoints::needWeixinTemplateSetting);
        route(UrlString.SUBMIT_HOMEWORK(), HomeworkEndpoints::submitHomeworkRecord);
        route(UrlString.GET_PAPER_PACKAGE(), ExamEndpoints::getPaperPackage);
        route(UrlString.GET_PAPER_BY_PACKAGE(), ExamEndpoints::getPaperByPackage);
        route(UrlString.UPLOAD_PRACTICE_RECORD(), ExamEndpoints::uploadPracticeRecord);
        route(UrlTool.BASE_URL + UrlString.GET_TESTS_RECORD_BY_PRACTICE_IDS, ExamEndpoints::getTestsRecordByPracticeids);
        route(UrlString.GET_GENERAL_LISTS(), WordEndpoints::getGeneralLists);
        route(UrlString.GET_GENERAL_PRACTICES(), WordEndpoints::getGeneralPractices);
        route(UrlString.GET_GENERAL_KNOWLEDGES(), WordEndpoints::getGeneralKnowledges);
        route(UrlTool.BASE_URL + UrlString.GET_CIHUI_LISTS, WordEndpoints::getCiHuiLists);
        route(UrlTool.BASE_URL + UrlString.GET_CIHUI_DETAIL, WordEndpoints::getCiHuiDetail);
        route(UrlTool.BASE_URL + UrlString.GET_ITEM_TEST_LIST, WordEndpoints::getItemTestList);
        route(UrlTool.BASE_URL + UrlString.GET_UNIT_SINGLE_ITEM_TESTS, SyncTestEndpoints::getUnitSingleItemTests);
        route(UrlTool.BASE_URL + UrlString.GET_SINGLE_ITEMS, SyncTestEndpoints::getSingleItems);
        route(UrlTool.BASE_URL + UrlString.GET_WYT_PAPERR_LIST, SyncTestEndpoints::getWytPaperList);
        route(UrlTool.BASE_URL + UrlString.GET_USER_UNIT_LEVELS, WordEndpoints::getUserUnitLevels);
        route(UrlString.NEW_ASR, ListeningEndpoints::newAsr);
        route(UrlString.UPLOAD_MP3, ListeningEndpoints::uploadMp3);
        route(UrlString.RECOGNIZE_MP3, ListeningEndpoints::recognize);
        route(UrlString.GET_CLASS_ICLLDDWS(), ListeningEndpoints::getClassicLddws);
        route(UrlString.GET_GENERAL_ICLLDDWS(), ListeningEndpoints::getGeneralPracticeLddwOrigins);
        route(UrlString.GET_CLASS_ICLLDDW_TEST(), ListeningEndpoints::getClassicLddwTest);
        route(UrlString.GET_MESSAGE_TYPE_LIST(), MessageEndpoints::getMessageTypeList);
        route(UrlString.READ_MESSAGE(), MessageEndpoints::readMessage);
        route(UrlString.REMOVE_MESSAGE(), MessageEndpoints::removeMessage);
        route(UrlString.GET_COMPETITION_LIST(), CompetitionEndpoints::competitionList);
        route(UrlString.GET_MY_COMPETITION_LIST(), CompetitionEndpoints::myCompetition);
        route(UrlString.GET_JOIN_COMPETITION(), CompetitionEndpoints::joinCompetition);
        route(UrlString.EDIT_COMPETITION_USER(), CompetitionEndpoints::editCompetitionUser);
        route(UrlString.GET_START_COMPETITION(), CompetitionEndpoints::startCompetition);
        route(UrlString.CHECK_COMPETITION_TIME(), CompetitionEndpoints::checkCompetitionTime);
        route(UrlString.SUBMIT_ANSWER(), CompetitionEndpoints::submitAnswer);
        route(UrlString.GET_COMPETITION_SCORE(), CompetitionEndpoints::competitionScore);
        route(UrlString.UPLOAD_COMPETITION_PHOTO(), CompetitionEndpoints::uploadCompetitionPhoto);
        route(UrlTool.BASE_URL + "uploadCompetitionVideo.html", CompetitionEndpoints::uploadCompetitionVideo);
        route(UrlString.GET_USER_BUY_INFO(), PurchaseEndpoints::getUserTypeAndInfo);
        route(UrlString.STORE_TRAIL_COURSE(), PurchaseEndpoints::storeTrailCourse);
        route(UrlString.GET_PROFILE_COURSE_LIST(), PurchaseEndpoints::getProfileCourseList);
        route(UrlString.GET_SCHOOL_TYPES_AND_VERSIONS(), PurchaseEndpoints::getSchoolTypesAndVersions);
        route(UrlString.GET_SN(), PurchaseEndpoints::snValidate);
        route(UrlString.BOUND_SN_FOR_APP(), PurchaseEndpoints::boundSnForApp);
        route(UrlString.GET_GAO_TU_GIFT_LOG(), PurchaseEndpoints::getGaotuGiftLog);
        route(UrlString.RECEIVE_GAO_TU_GIFT(), PurchaseEndpoints::receiveGaotuGift);
        route(UrlString.GET_COMPOSITION_COURSE(), PurchaseEndpoints::getCompositionCourse);
        route(UrlString.GET_COMPOSITION_COURSE2(), PurchaseEndpoints::getCompositionCourse2);
        route(UrlString.GET_TRAIL_COURSE(), PurchaseEndpoints::getTrailCourses);
        route(UrlString.TRAIL_COURSE_SUBMIT(), PurchaseEndpoints::trailCourseSubmit);
        route(UrlString.GET_PAY_PARAMS(), PurchaseEndpoints::getPayParams);
        route(UrlString.IF_ORDER_PAYED(), PurchaseEndpoints::ifOrderPayed);
        route(UrlString.GET_PROVINCE(), DistrictEndpoints::province);
        route(UrlString.GET_CITY(), DistrictEndpoints::city);
        route(UrlString.GET_ZONE(), DistrictEndpoints::zone);
        route(UrlString.GET_SCHOOL(), DistrictEndpoints::schools);
        route(UrlString.GET_CLASS(), DistrictEndpoints::classes);
        route(ObjectStore.HOST, ObjectStore::upload);
        route(UrlTool.BASE_URL + UrlString.GET_USER_WORD_PART_LEVELS, ListeningEndpoints::getUserWordpartLevels);
        route(UrlString.GET_USERCLASS_AND_KEFU_QRCODE(), MediaEndpoints::getUserClassAndKefuQrcode);
        route(UrlString.GET_TEACHING_LIST(), MediaEndpoints::getTeachingList);
        route(UrlString.IS_HAVED_TEACHING(), MediaEndpoints::isHavedTeaching);
        route(UrlString.GET_RESOURCE_LISTS(), MediaEndpoints::getResourceList);
    }

    private static HttpServer server;
    private static State state;
    private static String key;

    private StubServer() {
    }

    private static void route(String url, Endpoint endpoint) {
        ENDPOINTS.put(routeKey(URI.create(url)), endpoint);
    }

    /** host + path, without scheme, port or query: "api.service.example/Studenttool/login". */
    static String routeKey(URI uri) {
        return environmentHost(uri.getHost()) + uri.getPath();
    }

    /**
     * The test environments the login text switches to (UrlTool.changeBaseUrl: api-beta.d.…,
     * p-api.d.…, student-beta.…, www-beta.…) are served like the default hosts.
     */
    static String environmentHost(String host) {
        Matcher m = Pattern.compile("^(?:[a-z0-9]+-)?(api|student|www)(?:-[a-z0-9]+)?(?:\\.[a-z0-9]+)?(\\.service\\.example)$")
                .matcher(host == null ? "" : host);
        return m.matches() ? m.group(1) + m.group(2) : host;
    }

    /** Starts the server once (later calls return the same port) and returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            if (ENDPOINTS.isEmpty()) {
                routes();
            }
            key = System.getProperty("stubserver.key", appName());
            state = State.load(dir());
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubServer::exchange);
            server.start();
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Puts the server's data back to data.json (for tests that need the seeded state). */
    public static synchronized void reset() throws IOException {
        if (server != null) {
            state = State.load(dir());
        }
    }

    /** The live state, for tests that set or read what the server holds. */
    public static synchronized State state() {
        return state;
    }

    /** Starts the server and sets this JVM's http proxy to it (https through {@link TlsTunnel}). Returns the port. */
    public static int startAsProxy() throws IOException {
        int port = start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        int tlsPort = TlsTunnel.start(port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tlsPort));
        return port;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start());
    }

    static Path dir() {
        return Paths.get(System.getProperty("stubserver.dir", "stubs/server"));
    }

    /** app_name from the app's strings.xml: the key the app encrypts its envelope with. */
    private static String appName() throws IOException {
        Path res = Paths.get(System.getProperty("stubserver.res", "src/main/res/values/strings.xml"));
        Matcher m = Pattern.compile("<string name=\"app_name\">([^<]*)</string>")
                .matcher(new String(Files.readAllBytes(res), StandardCharsets.UTF_8));
        if (!m.find()) {
            throw new IOException("no app_name in " + res);
        }
        return m.group(1);
    }

    private static void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            URI uri = exchange.getRequestURI();
            if (uri.getHost() == null) {
                // not a proxy request: take the host from the Host header
                String host = exchange.getRequestHeaders().getFirst("Host");
                uri = URI.create("http://" + host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String remote = exchange.getRemoteAddress().getAddress().getHostAddress();
            synchronized (StubServer.class) {
                Endpoint endpoint = ENDPOINTS.get(routeKey(uri));
                if (endpoint != null) {
                    Map<String, String> headers = new LinkedHashMap<>();
                    exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, String.join("; ", values)));
                    Request request = Request.parse(exchange.getRequestMethod(), uri,
                            exchange.getRequestHeaders().getFirst("Content-Type"), body, key, remote, headers);
                    reply = request.error() != null ? Reply.fail(request.error()) : endpoint.handle(request, state);
                    // a test's own "emptyInfo" table lists app URLs answered with success and an empty info
                    for (com.google.gson.JsonElement url : state.table("emptyInfo")) {
                        if (routeKey(URI.create(url.getAsString())).equals(routeKey(uri))) {
                            reply = Reply.ok(request, "");
                        }
                    }
                    // a test's own "plainReplies" object maps app URLs to a plain body answered instead
                    for (Map.Entry<String, com.google.gson.JsonElement> plain : state.object("plainReplies").entrySet()) {
                        if (routeKey(URI.create(plain.getKey())).equals(routeKey(uri))) {
                            reply = Reply.content("text/html; charset=utf-8", plain.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                        }
                    }
                } else {
                    reply = state.staticFile(uri);
                    if (reply == null) {
                        reply = HomeworkEndpoints.wordCard(uri, state);
                    }
                    if (reply == null) {
                        reply = WordEndpoints.unitAudio(uri, state);
                    }
                    if (reply == null) {
                        reply = Endpoints.releasePackage(uri, state);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(String.valueOf(e.getMessage()));
        }
        byte[] out = reply == null ? "not found".getBytes(StandardCharsets.UTF_8) : reply.body();
        exchange.getResponseHeaders().set("Content-Type", reply == null ? "text/plain; charset=utf-8" : reply.contentType());
        if (reply != null) {
            reply.cookies().forEach(cookie -> exchange.getResponseHeaders().add("Set-Cookie", cookie));
        }
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
