/*
 * Stand-in for the app's own HTTP backend, which cannot be had. It is a small working replacement
 * (JDK com.sun.net.httpserver + fastjson) that listens on 127.0.0.1 and answers the endpoints the app
 * calls, in the envelope the app reads: HTTP 200 with {"code":0,"message":"","data":...}, business
 * errors as a non-zero code. Posted data is kept in memory (Db); catalogue data comes from the seed
 * files under stubs/server/resources/backend/seed, filtered and paged by the request.
 *
 * Start: new MusicServer(0).start() in a test (port 0 = any free port, see getPort()), or
 * main() to run it alone (port from the first argument, else 18080, the port of the app's
 * "music.server" setting).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicServer {

    public static final int DEFAULT_PORT = 18080;

    /**
     * One endpoint. It returns the envelope (ok/fail), or a Raw for a file or a body of its own.
     */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /**
     * A body that is sent as it is.
     */
    public static class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final int requestedPort;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    final Db db;
    final UserPart users;
    final FilePart files;
    final CommonPart common;
    private HttpServer server;
    private ExecutorService executor;
    private boolean verbose;

    public MusicServer() {
        this(DEFAULT_PORT);
    }

    public MusicServer(int port) {
        this.requestedPort = port;
        this.db = new Db();
        this.users = new UserPart(this);
        this.files = new FilePart(this);
        this.common = new CommonPart(this);
        routes();
    }

    /**
     * The route table: one line per endpoint, grouped by the part of the app that calls it.
     * A path ending in "/*" matches everything below it (Req.rest() holds the remainder).
     */
    private void routes() {
        // start chain: config, footer tabs, launch images, version check, hot events
        route("/api/config", common::config);
        route("/api/config/footer", common::footer);
        route("/api/app_start_images", common::launchImages);
        route("/api/appversion", common::version);
        route("/api/event/get", common::hotEvents);
        route("/api/event/confirm", common::confirmEvents);

        // user
        route("/api/user/detail", users::detail);

        // home feed and the app's web pages (fragment/home/HomeFragment, fragment/BridgetWebFragment)
        HomePart home = new HomePart(this);
        route("/api/home", home::home);
        route("/api/news/training", home::trainingNewsPage);
        route("/api/news/common", home::commonNewsPage);
        route("/web/*", home::page);

        // account: phone code login, profile completion (activities/common/RegActivity, RegisterFragment)
        AccountPart account = new AccountPart(this);
        route("/api/user/verifyCode", account::verifyCode);
        route("/api/user/login", account::login);
        route("/api/user/testName", account::testName);
        route("/api/user/register", account::register);

        // posts, comments, likes and questions to teachers (fragment/post, fragment/comment, widget/cmt, user lists)
        PostPart posts = new PostPart(this);
        route("/api/post/submit", posts::submit);
        route("/api/post/detail", posts::detail);
        route("/api/post/list", posts::list);
        route("/api/post/ask/list", posts::askList);
        route("/api/post/like", posts::likePost);
        route("/api/post/delete", posts::deletePost);
        route("/api/comment/submit", posts::submitComment);
        route("/api/comment/list/post", posts::commentsOfPost);
        route("/api/comment/list/creator", posts::commentsOfCreator);
        route("/api/comment/detail", posts::commentDetail);
        route("/api/comment/like", posts::likeComment);
        route("/api/comment/delete", posts::deleteComment);

        // accompaniment singing: songs, their lyric and encrypted accompaniment files, takes (fragment/audition)
        AuditionPart audition = new AuditionPart(this);
        route("/api/training/song", audition::songs);
        route("/api/training/song/practice", audition::practice);
        route("/api/training/song/practice/list", audition::records);
        route("/api/training/song/practice/save", audition::save);
        route("/api/training/song/practice/delete", audition::delete);
        route("/api/training/song/practice/post", audition::share);
        route("/files/song/*", audition::file);

        // question banks, mock exams, question comments and reports (fragment/train, widget/train)
        TrainingPart training = new TrainingPart(this);
        route("/api/training/home", training::home);
        route("/api/questionBank/practice/info", training::practiceInfo);
        route("/api/questionBank/practice/start", training::practiceStart);
        route("/api/question/practice/get", training::practiceGet);
        route("/api/question/practice/submit", training::practiceSubmit);
        route("/api/training/wrongQuestion/add", training::addWrong);
        route("/api/question/error/get", training::wrongGet);
        route("/api/question/error/delete", training::removeWrong);
        route("/api/question/favourite/get", training::favouriteGet);
        route("/api/question/favourite/add", training::addFavourite);
        route("/api/question/favourite/delete", training::removeFavourite);
        route("/api/questionBank/exam/info", training::examInfo);
        route("/api/questionBank/exam/start", training::examStart);
        route("/api/question/paper/get", training::paperGet);
        route("/api/questionBank/exam/finish", training::examFinish);
        route("/api/questionBank/exam/detail", training::examDetail);
        route("/api/question/comment/list", training::commentList);
        route("/api/question/comment/submit", training::commentSubmit);
        route("/api/question/comment/like", training::commentLike);
        route("/api/question/report", training::report);
        route("/api/training/track/post/unevaluate", training::unevaluated);

        // solfege: track sets, tracks, takes and their library, track comments, ranking (fragment/solfege)
        SolfegePart solfege = new SolfegePart(this);
        route("/api/training/trackSet", solfege::trackSets);
        route("/api/training/track", solfege::tracks);
        route("/api/training/solfege", solfege::home);
        route("/api/training/track/detail", solfege::detail);
        route("/api/training/track/summary", solfege::summary);
        route("/api/training/track/practice", solfege::practice);
        route("/api/training/track/practice/save", solfege::save);
        route("/api/training/track/practice/list", solfege::records);
        route("/api/training/track/practice/delete", solfege::deleteRecord);
        route("/api/training/track/practice/post", solfege::publishRecord);
        route("/api/training/track/comment/list", solfege::comments);
        route("/api/training/track/comment/submit", solfege::submitComment);
        route("/api/training/track/comment/like", solfege::likeComment);
        route("/api/training/track/rank", solfege::rank);
        route("/api/training/track/rank/list", solfege::rankPage);

        // clubs: lists, membership, posts, news, tasks, takes and evaluations (fragment/club); the
        // user's dynamic the club tab reads
        ClubPart clubs = new ClubPart(this);
        route("/api/user/dynamic", clubs::userDynamic);
        route("/api/group/create", clubs::create);
        route("/api/group/update", clubs::update);
        route("/api/group/info", clubs::info);
        route("/api/group/detail", clubs::detail);
        route("/api/group/list/other", clubs::listOther);
        route("/api/group/list/hot", clubs::listHot);
        route("/api/group/list/joined", clubs::listJoined);
        route("/api/group/list/mine", clubs::listMine);
        route("/api/group/list/created", clubs::listCreated);
        route("/api/group/news", clubs::news);
        route("/api/group/member/check", clubs::check);
        route("/api/group/member/join", clubs::join);
        route("/api/group/member/apply", clubs::apply);
        route("/api/group/member/audit", clubs::audit);
        route("/api/group/member/exit", clubs::exit);
        route("/api/group/member/remove", clubs::remove);
        route("/api/group/member/list", clubs::memberList);
        route("/api/group/post/submit", clubs::postSubmit);
        route("/api/group/post/list", clubs::postList);
        route("/api/group/task/create", clubs::taskCreate);
        route("/api/group/task/list", clubs::taskList);
        route("/api/group/task/count", clubs::taskCount);
        route("/api/group/task/progress", clubs::taskProgress);
        route("/api/group/task/track/list", clubs::trackList);
        route("/api/group/task/track/member", clubs::trackMembers);
        route("/api/group/task/track/practice", clubs::trackPractice);
        route("/api/group/task/track/evaluate", clubs::trackEvaluate);
        route("/api/group/task/song/list", clubs::songList);
        route("/api/group/task/song/member", clubs::songMembers);
        route("/api/group/task/song/practice", clubs::songPractice);
        route("/api/group/task/song/evaluate", clubs::songEvaluate);

        // live events, courses and lessons, videos: comments, reminders, play addresses, watch time (fragment/live, course, video)
        LivePart live = new LivePart(this);
        route("/api/live/home", live::home);
        route("/api/live/event", live::eventDetail);
        route("/api/live/event/related", live::eventRelated);
        route("/api/live/event/status", live::eventStatus);
        route("/api/live/event/pullUrl", live::pullUrl);
        route("/api/live/event/replayUrl", live::replayUrl);
        route("/api/live/event/playing", live::liveTick);
        route("/api/live/event/remind", live::remind);
        route("/api/live/event/comment/list", live::liveCommentList);
        route("/api/live/event/comment/submit", live::liveCommentSubmit);
        route("/api/course/detail", live::courseDetail);
        route("/api/course/lesson", live::lessonDetail);
        route("/api/course/lesson/playUrl", live::lessonPlayUrl);
        route("/api/course/lesson/playing", live::lessonTick);
        route("/api/course/lesson/comment/list", live::lessonCommentList);
        route("/api/course/lesson/comment/submit", live::lessonCommentSubmit);
        route("/api/course/lesson/comment/like", live::lessonCommentLike);
        route("/api/video/detail", live::videoDetail);
        route("/api/video/related", live::videoRelated);
        route("/api/video/comment/list", live::videoCommentList);
        route("/api/video/comment/submit", live::videoCommentSubmit);
        route("/api/video/play", live::videoPlay);

        // schools by province, a school's home and gallery, colleges, applications (fragment/school, SchoolHomeActivity)
        SchoolPart schools = new SchoolPart(this);
        route("/api/school/province", schools::provinces);
        route("/api/school/list", schools::list);
        route("/api/school/detail", schools::detail);
        route("/api/school/gallery", schools::gallery);
        route("/api/school/apply/submit", schools::apply);
        route("/api/college/province", schools::collegeProvinces);
        route("/api/college/list", schools::collegeList);

        // products of paid live events and courses, orders (fragment/pay, fragment/user/MyOrderListFragment)
        PayPart pay = new PayPart(this);
        route("/api/order/preview", pay::preview);
        route("/api/order/create", pay::create);
        route("/api/order/retry", pay::retry);
        route("/api/order/detail", pay::detail);
        route("/api/order/list", pay::list);

        // the older student and teacher screens (activities/student, activities/teacher)
        G1Part g1 = new G1Part(this);
        route("/main", g1::main);
        route("/teacher", g1::teacher);
        route("/teacher/messages", g1::messages);
        route("/student", g1::student);
        route("/student/update", g1::updateStudent);
        route("/student/avatar/update", g1::updateStudent);
        route("/student/examYear/update", g1::updateStudent);
        route("/student/area/update", g1::updateStudent);
        route("/student/teacher/switch", g1::toTeacher);
        route("/teacher/student/switch", g1::toStudent);
        route("/logout", g1::logout);
        route("/solfege/practice", g1::solfegePractice);
        route("/solfege/comment/submit", g1::solfegeComment);
        route("/solfege/comments/history", g1::solfegeHistory);
        route("/solfege/comment/detail", g1::solfegeCommentDetail);
        route("/solfege/historyComments", g1::historyComments);
        route("/solfege/summary", g1::solfegeSummary);
        route("/solfege/trackSet", g1::trackSets);
        route("/solfege/trackDetail", g1::trackDetail);
        route("/solfege/submitRecord", g1::submitRecord);
        route("/accompany/practice", g1::accompanyPractice);
        route("/accompany/comment/submit", g1::accompanyComment);
        route("/accompany/comments", g1::accompanyComments);
        route("/accompany/comment/detail", g1::accompanyCommentDetail);
        route("/accompany/tracks", g1::songs);
        route("/accompany/track", g1::song);
        route("/listening/summary", g1::summary);
        route("/listening/questionBanks", g1::banks);
        route("/listening/question", g1::question);
        route("/listening/practice/submit", g1::submit);
        route("/listening/exam/submit", g1::exam);
        route("/listening/practice/result", g1::result);
        route("/listening/wrongQuestion", g1::wrongQuestion);
        route("/theory/summary", g1::summary);
        route("/theory/questionBanks", g1::banks);
        route("/theory/question", g1::question);
        route("/theory/practice/submit", g1::submit);
        route("/theory/exam/submit", g1::exam);
        route("/theory/practice/result", g1::result);
        route("/theory/wrongQuestion", g1::wrongQuestion);

        // my profile, follows and their lists, user search, VIP teacher home, feedback, discovery (fragment/MineFragment, FoundFragment, user/*, UCenterActivity)
        MePart me = new MePart(this);
        route("/api/user/update", me::update);
        route("/api/user/relation/update", me::relation);
        route("/api/user/following", me::following);
        route("/api/user/follower", me::follower);
        route("/api/user/list", me::list);
        route("/api/user/home", me::home);
        route("/api/user/news", me::news);
        route("/api/feedback/submit", me::feedback);
        route("/api/promotion", me::promotion);

        // share cards, share reports and the pages shared cards link to (helper/share)
        SharePart shares = new SharePart(this);
        route("/api/share/detail/*", shares::detail);
        route("/api/share/callback", shares::callback);
        route("/share/*", shares::page);

        // upload (UPYun form upload stand-in) and the files behind the config prefix
        route("/upload", files::upload);
        route("/upload/*", files::upload);
        route("/" + db.config().getJSONObject("upyun").getString("bucket"), files::upload);
        route("/files/*", files::get);
    }

    public void route(String path, Handler handler) {
        if (path.endsWith("/*")) {
            prefixRoutes.put(path.substring(0, path.length() - 1), handler);
        } else {
            routes.put(path, handler);
        }
    }

    public synchronized MusicServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "music-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
        files.clear();
    }

    /** The in-memory state, for tests that arrange or check what the app stored. */
    public Db db() {
        return db;
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    /**
     * The address the app reaches this server at, e.g. http://127.0.0.1:18080.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public MusicServer setVerbose(boolean verbose) {
        this.verbose = verbose;
        return this;
    }

    public static JSONObject ok(Object data) {
        JSONObject result = new JSONObject(true);
        result.put("code", 0);
        result.put("message", "");
        result.put("data", data);
        return result;
    }

    public static JSONObject fail(int code, String message) {
        JSONObject result = new JSONObject(true);
        result.put("code", code);
        result.put("message", message);
        result.put("data", null);
        return result;
    }

    /**
     * The longest "/*" route prefix that the path starts with, or null.
     */
    private String prefixOf(String path) {
        String best = null;
        for (String prefix : prefixRoutes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Handler handler = routes.get(path);
            String rest = "";
            String prefix = handler == null ? prefixOf(path) : null;
            if (prefix != null) {
                handler = prefixRoutes.get(prefix);
                rest = path.substring(prefix.length());
            }
            if (handler == null) {
                answer = new Raw(404, "application/json;charset=UTF-8",
                        JSON.toJSONString(fail(404, "no such endpoint: " + path)).getBytes(StandardCharsets.UTF_8));
            } else {
                answer = handler.handle(new Req(exchange, db, rest));
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Raw(500, "application/json;charset=UTF-8",
                    JSON.toJSONString(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = answer instanceof Raw ? (Raw) answer
                : new Raw(200, "application/json;charset=UTF-8", JSON.toJSONString(answer,
                SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue)
                .getBytes(StandardCharsets.UTF_8));
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + raw.status
                    + (answer instanceof JSONObject ? " code " + ((JSONObject) answer).get("code") : ""));
        }
        exchange.getResponseHeaders().set("Content-Type", raw.contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(raw.status, head ? -1 : (raw.body.length == 0 ? -1 : raw.body.length));
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(raw.body);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        MusicServer server = new MusicServer(port).setVerbose(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("music backend replacement on " + server.getBaseUrl());
    }
}
