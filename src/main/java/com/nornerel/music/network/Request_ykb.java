/*
 * Builds and sends the app's HTTP requests, one static method per server path, each taking the
 * request values plus an AsyncHttpResponseHandler that receives the result. Nearly every method
 * fills a new loopj RequestParams, sets its content encoding to UTF-8 and hands a path, the params
 * and the handler to ApiHttpClient.post along with ChenApplication.context(). The exception is
 * getSystemBaseInfo(long, ...), which builds its own AsyncHttpClient with short timeouts, its own
 * headers and a full URL made from BuildConfig.SERVER. The class keeps no fields, so the methods
 * can be called in any order and results arrive only through the handler. Paths under /api send
 * paging as pageNumber and pageSize, while the other paths use page.pageNumber and page.pageSize.
 * An exception thrown while building or posting is caught inside each method; only
 * getSystemBaseInfo(long, ...) passes it on to the handler.
 */
package com.nornerel.music.network;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nornerel.music.BuildConfig;
import com.nornerel.music.ChenApplication;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.helper.share.FetchShareDataUtil;
import com.nornerel.music.util.StringUtil;

/**
 * Holds only static request builders that return nothing, so a caller learns how a request went
 * only from the handler it passes in.
 */
public class Request_ykb {

    /**
     * Posts mobile, verifyCode and withDetail to /api/user/login; withDetail goes out as the text
     * from String.valueOf, so false becomes withDetail=false.
     */
    public static void login(String mobile, String verifyCode, boolean withDetail,
            AsyncHttpResponseHandler handler) {
        try {
            // A new RequestParams on every call keeps one request's values from carrying over into
            // the next request.
            RequestParams params = new RequestParams();
            params.add("verifyCode", verifyCode);
            params.add("mobile", mobile);
            params.add("withDetail", String.valueOf(withDetail));
            // Sets UTF-8 as the encoding used when the params become the request body, so
            // non-ASCII values such as Chinese names or text are sent as UTF-8 bytes.
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/user/login", params, handler);
        } catch (Exception e) {
            // The catch only prints the stack trace and does not call the handler, so a caller
            // waiting on the handler is not told that this request was never sent; the other
            // methods built this way behave the same.
            e.printStackTrace();
        }
    }

    /**
     * Same shape as login, but the user is identified only by the open id, which is sent under
     * openId to /api/user/login/qq.
     */
    public static void qqLogin(String qqOpenId, boolean withDetail, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("openId", qqOpenId);
            params.add("withDetail", String.valueOf(withDetail));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/user/login/qq", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same openId key as qqLogin; only the /api/user/login/weixin path tells the two
     * requests apart.
     */
    public static void wxLogin(String wxOpenId, boolean withDetail, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("openId", wxOpenId);
            params.add("withDetail", String.valueOf(withDetail));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/user/login/weixin", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the phone number under the key mobile and voice as the text true or false to
     * /api/user/verifyCode.
     */
    public static void getVerifyCode(String phone, boolean voice, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("mobile", phone);
            params.add("voice", String.valueOf(voice));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/user/verifyCode", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves out id when StringUtil.isEmpty reports it empty, so the request then has no id at all
     * rather than an empty one.
     */
    public static void getUserDetail(String id, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            if (!StringUtil.isEmpty(id)) {
                params.add("id", id);
            }
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/user/detail", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * avatar, name, roleId and gender are always added, while each of the seven later profile
     * fields is added only when StringUtil.isNotEmpty accepts it, so a blank city is left out
     * instead of being sent empty.
     */
    public static void register(String avatar, String name, String roleId, String gender, String province,
            String city, String examYear, String examProvinceId, String subject, String employer,
            String introduction, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("avatar", avatar);
            params.add("name", name);
            params.add("roleId", roleId);
            params.add("gender", gender);
            if (StringUtil.isNotEmpty(province)) {
                params.add("province", province);
            }
            if (StringUtil.isNotEmpty(city)) {
                params.add("city", city);
            }
            if (StringUtil.isNotEmpty(examYear)) {
                params.add("examYear", examYear);
            }
            if (StringUtil.isNotEmpty(examProvinceId)) {
                // The argument is examProvinceId, but the key is examProvince, which is the same
                // key updateUserInfo uses for this field.
                params.add("examProvince", examProvinceId);
            }
            if (StringUtil.isNotEmpty(subject)) {
                params.add("subject", subject);
            }
            if (StringUtil.isNotEmpty(employer)) {
                params.add("employer", employer);
            }
            if (StringUtil.isNotEmpty(introduction)) {
                params.add("introduction", introduction);
            }
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/user/register", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one profile field to /api/user/update, keyed by the field name itself; every case maps
     * a name to an identical key, so field "city" with value "X" gives city=X.
     */
    public static void updateUserInfo(String userId, String field, String value, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();

            // A field name outside the ten cases adds nothing, and the request is still posted
            // with no parameters. A null field makes the String switch throw NullPointerException,
            // which the catch prints, and then nothing is posted.
            switch (field) {
                case "avatar":
                    params.add("avatar", value);
                    break;
                case "name":
                    params.add("name", value);
                    break;
                case "gender":
                    params.add("gender", value);
                    break;
                case "province":
                    params.add("province", value);
                    break;
                case "city":
                    params.add("city", value);
                    break;
                case "examYear":
                    params.add("examYear", value);
                    break;
                case "examProvince":
                    params.add("examProvince", value);
                    break;
                case "subject":
                    params.add("subject", value);
                    break;
                case "employer":
                    params.add("employer", value);
                    break;
                case "introduction":
                    params.add("introduction", value);
                    break;
            }
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/user/update", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overload for updating several fields at once: the caller builds the params, and this method
     * only sets UTF-8 on that same object before posting it, so the caller's object is changed.
     */
    public static void updateUserInfo(String userId, RequestParams params, AsyncHttpResponseHandler handler) {
        try {
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/user/update", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts only the candidate name to /api/user/testName; the answer comes back through the
     * handler.
     */
    public static void judgeNameUnique(String name, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("name", name);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/user/testName", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty parameter set to /api/config through ApiHttpClient, unlike the overload
     * below, which sets up its own client.
     */
    public static void getSystemBaseInfo(AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/config", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches /api/config with a version number and does not use ApiHttpClient. A new
     * AsyncHttpClient is made on every call, so the retry, timeout and header settings below apply
     * to this one request only.
     */
    public static void getSystemBaseInfo(long version, final AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            // The long version is sent as its decimal text, for example 12 becomes version=12.
            params.add("version", String.valueOf(version));
            AsyncHttpClient client = new AsyncHttpClient();
            // Allows up to 2 retries with 1000 ms between attempts, so one call makes at most
            // three attempts.
            client.setMaxRetriesAndTimeout(2, 1000);
            // Each attempt waits at most 2000 ms for a response, which keeps a slow server from
            // holding this request for long.
            client.setResponseTimeout(2000);
            // The Authorization header is added only when LoginCache holds a non-empty access
            // token, and it is sent as "Basic " followed by the token; with no token, the request
            // goes out without that header.
            String token = LoginCache.getInstance().getAccessToken();
            if (!StringUtil.isEmpty(token)) {
                client.addHeader("Authorization", "Basic " + token);
            }
            // Joining with "" turns the device id into a string; a null value would be sent as the
            // literal text "null" instead of being left out, and the version header below works
            // the same way.
            client.addHeader("deviceId", "" + ChenApplication.getInstance().getDeviceId_2());
            // platform is the fixed text "2" on every call.
            client.addHeader("platform", "2");
            client.addHeader("version", "" + ChenApplication.getInstance().getVersionName());
            // Because this client has no base URL of its own, the full URL is BuildConfig.SERVER
            // followed by /api/config.
            client.post(ChenApplication.context(), BuildConfig.SERVER + "/api/config", params, handler);
        } catch (Exception e) {
            // Unlike the other methods, a failure here reaches the caller through onUserException;
            // the null check keeps a missing handler from throwing a second exception inside the
            // catch.
            if (handler != null) {
                handler.onUserException(e);
            }

        }
    }

    /**
     * Posts both paging strings to /api/news as given; "1" and "20" become pageNumber=1 and
     * pageSize=20.
     */
    public static void getMainInfo(String pageNumber, String pageSize, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("pageNumber", pageNumber);
            params.add("pageSize", pageSize);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/news", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts no parameters to /api/promotion.
     */
    public static void getRecommendInfo(AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/promotion", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * keyword, relation and teacherLevel are filters that are sent only when not empty, while the
     * paging pair is always added, so with all three empty the request carries paging only.
     */
    public static void searchUserList(String keyword, String relation, String teacherLevel, String pageNumber,
            String pageSize, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            if (!StringUtil.isEmpty(keyword)) {
                params.add("keyword", keyword);
            }
            if (!StringUtil.isEmpty(relation)) {
                params.add("relation", relation);
            }
            if (!StringUtil.isEmpty(teacherLevel)) {
                params.add("teacherLevel", teacherLevel);
            }
            params.add("pageNumber", pageNumber);
            params.add("pageSize", pageSize);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/user/list", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same /api/user/list path as searchUserList, but teacherLevel is fixed to "2" and
     * the int paging values are turned into text with String.valueOf.
     */
    public static void getFamousTeacherList(int pageNumber, int pageSize, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("teacherLevel", "2");
            params.add("pageNumber", String.valueOf(pageNumber));
            params.add("pageSize", String.valueOf(pageSize));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/user/list", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like getFamousTeacherList with an optional keyword, so every request from here carries
     * teacherLevel=2.
     */
    public static void searchUser(String keyword, int pageNumber, int pageSize, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            if (!StringUtil.isEmpty(keyword)) {
                params.add("keyword", keyword);
            }
            params.add("teacherLevel", "2");
            params.add("pageNumber", String.valueOf(pageNumber));
            params.add("pageSize", String.valueOf(pageSize));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/user/list", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to /api/user/following. keyword is checked with Android's TextUtils.isEmpty, which
     * counts both null and "" as empty, and id and the paging values are always added.
     */
    public static void searchFollowingdUserList(String keyword, String id, String pageNumber, String pageSize,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            if (!TextUtils.isEmpty(keyword)) {
                params.add("keyword", keyword);
            }
            params.add("id", id);
            params.add("pageNumber", pageNumber);
            params.add("pageSize", pageSize);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/user/following", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as the method above, except for the /api/user/follower path.
     */
    public static void searchFollowerUserList(String keyword, String id, String pageNumber, String pageSize,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            if (!TextUtils.isEmpty(keyword)) {
                params.add("keyword", keyword);
            }
            params.add("id", id);
            params.add("pageNumber", pageNumber);
            params.add("pageSize", pageSize);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/user/follower", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is called reportId, but it goes out under the key id to /api/post/detail.
     */
    public static void getReportDetail(String reportId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("id", reportId);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/post/detail", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the comment id as id to /api/comment/detail; getPostCommentDetail below uses the same
     * path with an int id.
     */
    public static void getReportCommentDetail(String commentId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("id", commentId);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/comment/detail", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * int version of getReportCommentDetail; 57 is sent as id=57.
     */
    public static void getPostCommentDetail(int commentId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("id", String.valueOf(commentId));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/comment/detail", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages through the comments of one post at /api/comment/list/post; the post id goes under
     * postId here, not id as in the detail calls.
     */
    public static void getReportCommentList(String reportId, String pageNumber, String pageSize,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("postId", reportId);
            params.add("pageNumber", pageNumber);
            params.add("pageSize", pageSize);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/comment/list/post", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * text is always sent, and images and tags only when not empty. Each is a single string, so
     * several images or tags must already be combined into one value by the caller.
     */
    public static void submitNewReport(String text, String images, String tags, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("text", text);
            if (!StringUtil.isEmpty(images)) {
                params.add("images", images);
            }
            if (!StringUtil.isEmpty(tags)) {
                params.add("tags", tags);
            }
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/post/submit", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends all six comment fields to /api/comment/submit in one request; the three methods below
     * post to the same path with subsets of these keys.
     */
    public static void submitComment(String postId, String text, String record, String duration, String totalScore,
            String scores, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("postId", postId);
            params.add("text", text);
            params.add("record", record);
            params.add("duration", duration);
            params.add("totalScore", totalScore);
            params.add("scores", scores);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/comment/submit", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text-only version: only postId and text are sent, with no record, duration or scores.
     */
    public static void submitTextComment(int postId, String text, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("postId", String.valueOf(postId));
            params.add("text", text);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/comment/submit", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Audio-only version: audio goes under the key record, and the long duration as its decimal
     * text, so 15000 becomes duration=15000.
     */
    public static void submitAudioComment(int postId, String audio, long duration, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("postId", String.valueOf(postId));
            params.add("record", audio);
            params.add("duration", String.valueOf(duration));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/comment/submit", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds to a params object that the caller may already have filled with other keys. Because add
     * appends instead of replacing, reusing the same object for a second call would send postId,
     * totalScore and scores twice.
     */
    public static void submitScoreComment(int postId, RequestParams params, String totalScore, String scores,
            AsyncHttpResponseHandler handler) {
        try {
            params.add("postId", String.valueOf(postId));
            params.add("totalScore", totalScore);
            params.add("scores", scores);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/comment/submit", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the comment id as id to /api/comment/like; zanPost below does the same for a post at
     * /api/post/like.
     */
    public static void zanComment(String commentId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("id", commentId);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/comment/like", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void zanPost(String postId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("id", postId);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/post/like", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * String version of getUserPostList; both page through /api/post/list filtered by userId.
     */
    public static void getReportListByUserId(String userId, String pageNumber, String pageSize,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("userId", userId);
            params.add("pageNumber", pageNumber);
            params.add("pageSize", pageSize);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/post/list", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pageIndex is sent under the key pageNumber exactly as given, so it must use the numbering
     * the server expects.
     */
    public static void getUserPostList(int userId, int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("userId", String.valueOf(userId));
            params.add("pageNumber", String.valueOf(pageIndex));
            params.add("pageSize", String.valueOf(pageSize));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/post/list", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marked deprecated; getUserCommentList sends the same three keys to the same
     * /api/comment/list/creator path, built from int arguments.
     */
    @Deprecated
    public static void getReportListByUserCommentId(String userId, String pageNumber, String pageSize,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("userId", userId);
            params.add("pageNumber", pageNumber);
            params.add("pageSize", pageSize);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/comment/list/creator", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same request as the deprecated method above, turning each int into text with
     * String.valueOf.
     */
    public static void getUserCommentList(int userId, int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("userId", String.valueOf(userId));
            params.add("pageNumber", String.valueOf(pageIndex));
            params.add("pageSize", String.valueOf(pageSize));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/comment/list/creator", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One method covers both directions: focus is sent as id, and isFocusStr goes under follow
     * exactly as passed, so the text the caller passes chooses whether to add or cancel.
     */
    public static void addOrCancelFocus(String focus, String isFocusStr, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("id", focus);
            params.add("follow", isFocusStr);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/user/relation/update", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts no parameters to /api/school/province.
     */
    public static void getCollegeProvinceList(AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/school/province", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the province id under the key province, together with paging, to /api/school/list.
     */
    public static void getCollegeList(String provinceId, String page, String pageSize, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("province", provinceId);
            params.add("pageNumber", page);
            params.add("pageSize", pageSize);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/school/list", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts no parameters to /api/training/dynamic.
     */
    public static void getTrainStatus(AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/training/dynamic", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * String version of getTrackSetList; both post only the paging pair to /api/training/trackSet.
     */
    public static void solfegeTrackSetSearch(String pageNumber, String pageSize, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("pageSize", pageSize);
            params.add("pageNumber", pageNumber);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/training/trackSet", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getTrackSetList(int pageNumber, int pageSize, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("pageNumber", String.valueOf(pageNumber));
            params.add("pageSize", String.valueOf(pageSize));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/training/trackSet", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * tracSetId is sent as trackSetId and sort as sortId. number is added only when it is
     * positive, so 0 gives trackSetId, sortId and paging only, while 3 also adds number=3.
     */
    public static void searchTrackList(int tracSetId, int number, int sort, int page, int pageSize,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("trackSetId", String.valueOf(tracSetId));
            if (number > 0) {
                params.add("number", String.valueOf(number));
            }
            params.add("sortId", String.valueOf(sort));
            params.add("pageSize", String.valueOf(pageSize));
            params.add("pageNumber", String.valueOf(page));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/training/track", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * String version of searchTrackList. number, pageSize and pageNumber are each sent only when
     * not empty, while trackSetId and sortId are always added.
     */
    public static void solfegeTrackSearch(String tracSetId, String number, String sort, String pageNumber, String pageSize,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("trackSetId", tracSetId);
            if (!StringUtil.isEmpty(number)) {
                params.add("number", number);
            }
            params.add("sortId", sort);
            if (!StringUtil.isEmpty(pageSize)) {
                params.add("pageSize", pageSize);
            }
            if (!StringUtil.isEmpty(pageNumber)) {
                params.add("pageNumber", pageNumber);
            }
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/training/track", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends trackId, the recording under record, and duration exactly as given to
     * /api/training/track/practice; the int overload below first turns its id and duration into
     * text.
     */
    public static void submitSolfegePractice(String trackId, String record, String duration,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("trackId", trackId);
            params.add("record", record);
            params.add("duration", duration);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/training/track/practice", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same path and keys as the String overload; trackId 8 and duration 30 are sent as trackId=8
     * and duration=30.
     */
    public static void submitSolfegePractice(int trackId, String record, int duration,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("trackId", String.valueOf(trackId));
            params.add("record", record);
            params.add("duration", String.valueOf(duration));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/training/track/practice", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts no parameters to /main, a path outside /api.
     */
    public static void getMainData(AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/main", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts no parameters to /solfege/practice.
     */
    public static void getSolfegeData(AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/solfege/practice", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The score argument is sent under the plural key scores, alongside practiceId, type and
     * content.
     */
    public static void commitSolfegeComment(String practiceId, String type, String content, String score,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("practiceId", practiceId);
            params.add("type", type);
            params.add("content", content);
            params.add("scores", score);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/solfege/comment/submit", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts no parameters to /accompany/practice.
     */
    public static void getAccompanyData(AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/accompany/practice", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paging uses the nested keys that the non-/api paths expect, so 2 and 10 become
     * page.pageNumber=2 and page.pageSize=10.
     */
    public static void getSolfegeHistoryData(int pageNumber, int pageSize, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("page.pageNumber", String.valueOf(pageNumber));
            params.add("page.pageSize", String.valueOf(pageSize));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/solfege/comments/history", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same keys as commitSolfegeComment but without scores, posted to /accompany/comment/submit.
     */
    public static void commitAccompanyComment(String practiceId, String type, String content, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("practiceId", practiceId);
            params.add("type", type);
            params.add("content", content);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/accompany/comment/submit", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts no parameters to /teacher.
     */
    public static void getTeacherPersonalInfo(AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/teacher", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets nickname with put, while modifyTeacherNickName further down uses add; both post the
     * same key to /teacher/update.
     */
    public static void modifyTeacherNickname(String nickname, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.put("nickname", nickname);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/teacher/update", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * currentId and latestId are sent exactly as given, with nested paging, to /teacher/messages;
     * getSduMessageList sends the same four keys to /student/messages.
     */
    public static void getMessageList(String currentMessageId, String newMessageId, String page, String pageSize,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.put("currentId", currentMessageId);
            params.put("latestId", newMessageId);
            params.put("page.pageNumber", page);
            params.put("page.pageSize", pageSize);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/teacher/messages", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty request to /logout, the same request the one-argument logout overload sends.
     */
    public static void logout(String userJavaId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/logout", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts no parameters to /teacher/student/switch; switchToTeacher below uses the mirrored path
     * /student/teacher/switch.
     */
    public static void switchToStudent(AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/teacher/student/switch", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void switchToTeacher(AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/student/teacher/switch", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the student id as userId, the track-set id, and fetchAll as the fixed text "true" to
     * /solfege/summary.
     */
    public static void getStudentSolfegeData(String studentId, String tracSetId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("userId", studentId);
            params.add("trackSetId", tracSetId);
            params.add("fetchAll", "true");
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/solfege/summary", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the student id and track id under userId and trackId to /solfege/trackDetail.
     */
    public static void getStudentSolfegeDetailData(String studentId, String tracId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("userId", studentId);
            params.add("trackId", tracId);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/solfege/trackDetail", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends userId and commentId to /solfege/comment/detail; solfegeCommentDetailHistory posts to
     * the same path without a userId.
     */
    public static void getStudentSolfegeCommentDetailData(String studentId, String commentId,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("userId", studentId);
            params.add("commentId", commentId);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/solfege/comment/detail", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All four filters are sent exactly as given, with no emptiness check, unlike the listening
     * and theory searches below, which leave out empty filters.
     */
    public static void searchTrackData(String studentId, String areaId, String typeId, String sortId,
            String pageNumber, String pageSize, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("userId", studentId);
            params.add("areaId", areaId);
            params.add("typeId", typeId);
            params.add("sortId", sortId);
            // put gives each paging key exactly one value, while add above lets a key hold
            // several; on this new params object both give one value per key.
            params.put("page.pageNumber", pageNumber);
            params.put("page.pageSize", pageSize);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/solfege/trackSet", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the nested paging keys to /solfege/historyComments.
     */
    public static void getTrackCommentList(String pageNumber, String pageSize, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.put("page.pageNumber", pageNumber);
            params.put("page.pageSize", pageSize);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/solfege/historyComments", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts no parameters to /student.
     */
    public static void refreshStudentData(AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/student", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as logout(String, handler): an empty request to /logout.
     */
    public static void logout(AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/logout", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Student version of modifyTeacherNickname, setting nickname with put before posting to
     * /student/update; modifyStudentNickName below sends the same key with add.
     */
    public static void modifyStudentNickname(String nickname, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.put("nickname", nickname);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/student/update", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Student version of getMessageList, with the same four keys, posted to /student/messages.
     */
    public static void getSduMessageList(String currentMessageId, String newMessageId, String page,
            String pageSize, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.put("currentId", currentMessageId);
            params.put("latestId", newMessageId);
            params.put("page.pageNumber", page);
            params.put("page.pageSize", pageSize);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/student/messages", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends userId, trackId and the recording under recordFile to /solfege/submitRecord.
     */
    public static void submitSolfegeRecordData(String userId, String recordFile, String trackId,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("userId", userId);
            params.add("trackId", trackId);
            params.add("recordFile", recordFile);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/solfege/submitRecord", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Identical to accompanySongDetail: songId is posted to /accompany/track.
     */
    public static void studentAccompanyDetail(String songId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("songId", songId);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/accompany/track", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 听音首页信息
     */
    public static void listeningData(String questionBankId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            // questionBankId is sent with no emptiness check here, unlike theoryData, which leaves
            // it out when empty.
            params.add("questionBankId", questionBankId);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/listening/summary", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 听音tab页，根据分类获取题库列表；type、sortId 为空或 0 时不传
     */
    public static void questionBanksSearch(String areaId, String type, String sortId, String pageNumber,
            String pageSize, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            // areaId is checked only for emptiness, so an areaId of "0" is still sent, while type
            // and sortId below also drop "0".
            if (!StringUtil.isEmpty(areaId)) {
                params.add("areaId", areaId);
            }
            // For example, type "0" with sortId "3" sends only sortId=3, and type "2" with sortId
            // "" sends only type=2. In each condition the emptiness test runs before equals.
            if (!StringUtil.isEmpty(type) && !type.equals("0")) {
                params.add("type", type);
            }
            if (!StringUtil.isEmpty(sortId) && !sortId.equals("0")) {
                params.add("sortId", sortId);
            }
            // The nested paging keys are always set, even when the filters are all left out.
            params.put("page.pageNumber", pageNumber);
            params.put("page.pageSize", pageSize);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/listening/questionBanks", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据题库和题号获取听音题目
     */
    public static void questionSearch(String questionBankId, String questionNo, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            // Both values are sent exactly as given, and together they pick one question from one
            // bank.
            params.add("questionBankId", questionBankId);
            params.add("questionNo", questionNo);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/listening/question", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 听音练习模式，答案提交接口
     */
    public static void commitExercise(String questionBankId, String questionNo, String duration, String answer,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            // Submits a single answer, identified by bank and question number, together with its
            // duration, to /listening/practice/submit.
            params.add("questionBankId", questionBankId);
            params.add("questionNo", questionNo);
            params.add("duration", duration);
            params.add("answer", answer);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/listening/practice/submit", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 听音考试模式，答案提交接口
     */
    public static void commitExam(int questionBankId, String duration, String answer,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            // put with an int stores the bank id as its decimal text. Unlike commitExercise, no
            // questionNo is sent, so bank id, duration and answer make up the whole request.
            params.put("questionBankId", questionBankId);
            params.add("duration", duration);
            params.add("answer", answer);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/listening/exam/submit", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 听音模式，练习模式结果展示
     */
    public static void exerciseResult(String questionBankId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            // Sends only the bank id to /listening/practice/result.
            params.add("questionBankId", questionBankId);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/listening/practice/result", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 听音错题本，questionNo 为空时不传
     */
    public static void wrongQuestionDetail(String questionBankId, String questionNo, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("questionBankId", questionBankId);
            // questionBankId "5" with questionNo "" sends only questionBankId=5, while questionNo
            // "4" also adds questionNo=4.
            if (!StringUtil.isEmpty(questionNo)) {
                params.add("questionNo", questionNo);
            }
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/listening/wrongQuestion", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 学生端地区列表。已不用
     */
    @Deprecated
    public static void getAreaList(AsyncHttpResponseHandler handler) {
        // Posts no parameters to /student/area/, whose trailing slash sets it apart from the
        // /student/area/update path that switchArea uses.
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/student/area/", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 理论首页信息
     */
    public static void theoryData(String questionBankId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            // With questionBankId empty, the request goes out with no parameters at all.
            if (!StringUtil.isEmpty(questionBankId)) {
                params.add("questionBankId", questionBankId);
            }
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/theory/summary", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 理论tab页，根据分类获取题库列表；type、sortId 为空或 0 时不传
     */
    public static void theoryQuestionBanksSearch(String areaId, String type, String sortId, String pageNumber,
            String pageSize, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            // As in the listening search, areaId "0" is still sent, while type and sortId below
            // are dropped when empty or "0"; only the path /theory/questionBanks differs.
            if (!StringUtil.isEmpty(areaId)) {
                params.add("areaId", areaId);
            }
            if (!StringUtil.isEmpty(type) && !type.equals("0")) {
                params.add("type", type);
            }
            if (!StringUtil.isEmpty(sortId) && !sortId.equals("0")) {
                params.add("sortId", sortId);
            }
            params.put("page.pageNumber", pageNumber);
            params.put("page.pageSize", pageSize);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/theory/questionBanks", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据题库和题号获取理论题目
     */
    public static void theoryQuestionSearch(String questionBankId, String questionNo, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            // Theory version of questionSearch, using the same two keys and posting to
            // /theory/question.
            params.add("questionBankId", questionBankId);
            params.add("questionNo", questionNo);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/theory/question", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 理论练习模式，答案提交接口
     */
    public static void theoryCommitExercise(String questionBankId, String questionNo, String duration, String answer,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            // Same four keys as the listening exercise submit, posted to /theory/practice/submit.
            params.add("questionBankId", questionBankId);
            params.add("questionNo", questionNo);
            params.add("duration", duration);
            params.add("answer", answer);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/theory/practice/submit", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 理论考试模式，答案提交接口
     */
    public static void theoryCommitExam(String questionBankId, String duration, String answer,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            // Takes the bank id as a String and adds it, while the listening commitExam takes an
            // int and uses put; both send it as text.
            params.add("questionBankId", questionBankId);
            params.add("duration", duration);
            params.add("answer", answer);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/theory/exam/submit", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 理论模式，练习模式结果展示
     */
    public static void theoryExerciseResult(String questionBankId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            // Theory version of exerciseResult, sending only the bank id to
            // /theory/practice/result.
            params.add("questionBankId", questionBankId);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/theory/practice/result", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 理论错题本，questionNo 为空时不传
     */
    public static void theoryQWrongQuestionDetail(String questionBankId, String questionNo,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("questionBankId", questionBankId);
            // Same optional questionNo rule as wrongQuestionDetail, posted to
            // /theory/wrongQuestion.
            if (!StringUtil.isEmpty(questionNo)) {
                params.add("questionNo", questionNo);
            }
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/theory/wrongQuestion", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All five values are sent with no checks; the argument named area goes under typeId, and sort
     * goes under sortId.
     */
    public static void accompanyTrackSearch(String keyword, String sort, String area, String pageNumber, String pageSize,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("keyword", keyword);
            params.add("sortId", sort);
            params.add("typeId", area);
            params.add("page.pageNumber", pageNumber);
            params.add("page.pageSize", pageSize);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/accompany/tracks", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends songId to /accompany/track, the same request as studentAccompanyDetail.
     */
    public static void accompanySongDetail(String songId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("songId", songId);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/accompany/track", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 录音文件和混音文件
     */
    public static void commitAccompanyAudioDetail(String songId, String recordFile, String mixFile,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            // recordFile and mixFile are both sent as strings alongside songId, with no emptiness
            // check on either.
            params.add("songId", songId);
            params.add("recordFile", recordFile);
            params.add("mixFile", mixFile);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/accompany/practice/submit", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends headImgUrl as the plain text value of avatar to /student/avatar/update; no file body
     * is attached to this request.
     */
    public static void upLoadStudentHeadImg(String headImgUrl, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("avatar", headImgUrl);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/student/avatar/update", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Teacher version of the avatar update, posting the same avatar key to /teacher/avatar/update.
     */
    public static void upLoadTeacherHeadImg(String headImgUrl, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("avatar", headImgUrl);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/teacher/avatar/update", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as modifyStudentNickname but built with add; on a new params object, add and
     * put both give one nickname value.
     */
    public static void modifyStudentNickName(String nickName, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("nickname", nickName);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/student/update", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as modifyTeacherNickname but built with add, posting nickname to
     * /teacher/update.
     */
    public static void modifyTeacherNickName(String nickName, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("nickname", nickName);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/teacher/update", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The year goes under the key year here, while register and updateUserInfo use examYear for
     * the same kind of value.
     */
    public static void modifyExamYear(String year, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("year", year);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/student/examYear/update", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the chosen areaId to /student/area/update.
     */
    public static void switchArea(String areaId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("areaId", areaId);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/student/area/update", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the nested paging keys, using add, to /accompany/comments.
     */
    public static void accompanyCommentHistory(String pageNumber, String pageSize,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("page.pageNumber", pageNumber);
            params.add("page.pageSize", pageSize);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/accompany/comments", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only commentId to /solfege/comment/detail, the path getStudentSolfegeCommentDetailData
     * also uses with an extra userId.
     */
    public static void solfegeCommentDetailHistory(String commentId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("commentId", commentId);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/solfege/comment/detail", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accompany version, posting commentId to /accompany/comment/detail.
     */
    public static void accompanyCommentDetailHistory(String commentId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("commentId", commentId);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/accompany/comment/detail", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //--------------------------------------------------训练Start-------------------------------------------------
    public static void getTrainQuestionBankList(int pageNumber, int pageSize, AsyncHttpResponseHandler handler) {
        // The three training bank lists differ only in the last path segment (listening, knowledge
        // or theory), and each sends the flat pageNumber and pageSize.
        try {
            RequestParams params = new RequestParams();
            params.add("pageNumber", String.valueOf(pageNumber));
            params.add("pageSize", String.valueOf(pageSize));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/training/questionBank/listening", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the listening bank list, but posted to /api/training/questionBank/knowledge.
     */
    public static void getTrainKnowledgeBankList(int pageNumber, int pageSize, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("pageNumber", String.valueOf(pageNumber));
            params.add("pageSize", String.valueOf(pageSize));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/training/questionBank/knowledge", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the listening bank list, but posted to /api/training/questionBank/theory.
     */
    public static void getTrainTheoryBankList(int pageNumber, int pageSize, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("pageNumber", String.valueOf(pageNumber));
            params.add("pageSize", String.valueOf(pageSize));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/training/questionBank/theory", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a question by bank and number. The overload below posts to the same
     * /api/training/question path by questionId, so one call sends either the pair or the single
     * id, never both.
     */
    public static void getQuestion(int questionBankId, int number, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("questionBankId", String.valueOf(questionBankId));
            params.add("number", String.valueOf(number));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/training/question", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only questionId, turned into text, to /api/training/question.
     */
    public static void getQuestion(int questionId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("questionId", String.valueOf(questionId));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/training/question", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends questionId and the answer string to /api/training/question/practice.
     */
    public static void submitAnswer(int questionId, String answer, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("questionId", String.valueOf(questionId));
            params.add("answer", answer);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/training/question/practice", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the bank id to /api/training/wrongQuestion.
     */
    public static void getWrongInfo(int questionBankId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("questionBankId", String.valueOf(questionBankId));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/training/wrongQuestion", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only questionId to /api/training/wrongQuestion/delete; no bank id goes with it.
     */
    public static void delWrong(int questionId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("questionId", String.valueOf(questionId));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/training/wrongQuestion/delete", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //--------------------------------------------------训练End-------------------------------------------------

    //--------------------------------------------------直播间-------------------------------------------------
    public static void getLiveDetail(int liveId, String pullStreamProtocol, String pullStreamResolution,
            AsyncHttpResponseHandler handler) {
        // Sends the live id as id, together with the caller's protocol and resolution, to
        // /api/live/detail.
        try {
            RequestParams params = new RequestParams();
            params.add("id", String.valueOf(liveId));
            params.add("protocol", pullStreamProtocol);
            // String.valueOf on a String gives back the same text, except that null becomes the
            // text "null", which is then sent.
            params.add("resolution", String.valueOf(pullStreamResolution));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/live/detail", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The live id goes under liveId here, while the detail, play, status and pull calls send it as
     * id.
     */
    public static void getLiveComments(int liveId, int page, int pageSize, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("liveId", String.valueOf(liveId));
            params.add("pageNumber", String.valueOf(page));
            params.add("pageSize", String.valueOf(pageSize));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/live/comment/list", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends liveId and the comment text to /api/live/comment/submit.
     */
    public static void postLiveComment(int liveId, String text, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("liveId", String.valueOf(liveId));
            params.add("text", text);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/live/comment/submit", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the live id as id to /api/live/play.
     */
    public static void isLiveOnLine(int liveId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.add("id", String.valueOf(liveId));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/live/play", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts no parameters to /api/live.
     */
    public static void getLiveMainData(AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/live", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getLiveStaus(int liveId, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            // Setting the encoding before the add makes no difference, because the params are
            // encoded only when the request body is built.
            params.setContentEncoding("UTF-8");
            params.add("id", String.valueOf(liveId));
            ApiHttpClient.post(ChenApplication.context(), "/api/live/status", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike getLiveDetail, the protocol is fixed to "rtmp", and only the resolution, taken from
     * quality, is chosen by the caller.
     */
    public static void getLivePullInfo(int liveId, String quality, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            params.add("id", String.valueOf(liveId));
            params.add("protocol", "rtmp");
            params.add("resolution", quality);
            ApiHttpClient.post(ChenApplication.context(), "/api/live/pullUrl", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-------------------------------------------------/直播间-------------------------------------------------
    public static void getSongList(int type, int page, int pageSize, AsyncHttpResponseHandler handler) {
        // Passes an empty keyword to searchSongList, so name is still sent, as an empty value,
        // instead of being left out.
        searchSongList("", type, page, pageSize, handler);
    }

    public static void searchSongList(String keyword, int type, int page, int pageSize,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            // name is added with no emptiness check, and type goes under sortId, so type 2 becomes
            // sortId=2.
            params.add("name", keyword);
            params.add("sortId", String.valueOf(type));
            params.add("pageNumber", String.valueOf(page));
            params.add("pageSize", String.valueOf(pageSize));
            ApiHttpClient.post(ChenApplication.context(), "/api/training/song", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadRecord(int id, String url, int duration, AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            // Sends the song id under songId, with the recording under record and duration as
            // text, to /api/training/song/practice.
            params.add("songId", String.valueOf(id));
            params.add("record", url);
            params.add("duration", String.valueOf(duration));
            ApiHttpClient.post(ChenApplication.context(), "/api/training/song/practice", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getShareData(FetchShareDataUtil.ShareType type, int id, AsyncHttpResponseHandler handler) {
        try {
            // Both values go into the path instead of a body, and the params are null; a type
            // whose getType() returns 3 with id 42 gives /api/share/detail/3/42. A null type
            // throws inside the try, and then nothing is posted.
            ApiHttpClient.post(ChenApplication.context(),
                    String.format("/api/share/detail/%s/%s", type.getType(), id), null, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateShareResult(FetchShareDataUtil.ShareType type, int id, int channel,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            params.setContentEncoding("UTF-8");
            // getType() is wrapped in String.valueOf, so whatever it returns is sent as text under
            // contentType.
            params.add("contentType", String.valueOf(type.getType()));
            params.add("contentId", String.valueOf(id));
            // maps the client share channel to the server's channel code
            int shareChannel = 0;
            // Any channel not listed keeps the default 0: channel 1 sends shareChannel=2, 2 sends
            // 3, 4 sends 1, and 3 or any other value sends 0.
            switch (channel) {
                case 1:
                    shareChannel = 2;
                    break;
                case 2:
                    shareChannel = 3;
                    break;
                case 4:
                    shareChannel = 1;
                    break;
            }
            params.add("shareChannel", String.valueOf(shareChannel));
            ApiHttpClient.post(ChenApplication.context(), "/api/share/callback", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取关注的人员名单
     */
    public static void searchUserFocusList(String userId, String pageNumber, String pageSize,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            // Uses the same /api/user/following path as searchFollowingdUserList, but with no
            // keyword, and id is left out when empty, so an empty userId sends paging only.
            if (!StringUtil.isEmpty(userId)) {
                params.add("id", userId);
            }
            params.add("pageNumber", pageNumber);
            params.add("pageSize", pageSize);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/user/following", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取粉丝名单
     */
    public static void searchUserFanList(String userId, String pageNumber, String pageSize,
            AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            if (!StringUtil.isEmpty(userId)) {
                // Uses put for id where the following list uses add; both give one id value here.
                // An empty userId is left out in the same way.
                params.put("id", userId);
            }
            params.add("pageNumber", pageNumber);
            params.add("pageSize", pageSize);
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "/api/user/follower", params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 版本升级
     */
    public static void checkVersionUpdate(AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            // The same literal 61 goes into the body as version and, through %d, into the query
            // string, giving /api/appversion?version=61, so both places have to change together.
            params.add("version", String.valueOf(61));
            params.setContentEncoding("UTF-8");
            ApiHttpClient.post(ChenApplication.context(),
                    String.format("/api/appversion?version=%d", 61), params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getLaunchImages(AsyncHttpResponseHandler handler) {
        try {
            RequestParams params = new RequestParams();
            // The format string has no specifier, so String.format ignores the extra 61 and the
            // path stays /api/app_start_images; unlike most calls, no content encoding is set on
            // these empty params.
            ApiHttpClient.post(ChenApplication.context(), String.format("/api/app_start_images", 61),
                    params, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
