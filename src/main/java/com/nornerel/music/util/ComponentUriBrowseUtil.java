/*
 * Routes in-app links to screens. getTypeOfUrl classifies a URL: YYB-scheme links are sorted by
 * host, and any other non-empty URL counts as a plain link. getQueryParameters then pulls named
 * query values, and the three entry points switch on the type: openUrl starts the matching screen,
 * getIntent only builds the Intent for a notification, and inWebOpenUrl starts it while passing a
 * hash value along. Ids are parsed with Integer.valueOf, and a missing or non-numeric id makes the
 * call fail quietly with false or null instead of throwing.
 */
package com.nornerel.music.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nornerel.music.activities.SchoolHomeActivity;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.activities.user.UCenterActivity;
import com.nornerel.music.fragment.BridgetWebFragment;
import com.nornerel.music.fragment.comment.CommentDetailFragment;
import com.nornerel.music.fragment.course.CourseHomeFragment;
import com.nornerel.music.fragment.live.LiveNewDetailFragment;
import com.nornerel.music.fragment.pay.PayFragment;
import com.nornerel.music.fragment.video.VideoDetailFragment;

import java.net.URISyntaxException;
import java.util.HashMap;

public class ComponentUriBrowseUtil {
    /**
     * Content types use codes 0 to 9, with PAY at 99 and LAUNCH and LOGIN at 100 and 101;
     * getQueryParameters reads query strings only for codes strictly between 0 and 100, which
     * leaves out UNKNOWN, LAUNCH and LOGIN.
     */
    public enum UriType {
        // 未知
        UNKNOWN(0),

        // 帖子
        POST(1),

        // 评论
        COMMENT(2),

        // 用户
        USER(3),

        // 直播
        LIVE(4),

        // 活动
        ACTIVITY(5),

        // 校园校区
        CAMPUS(6),

        //普通链接
        LINK(7),

        //视频
        VIDEO(8),

        //课程
        COURSE(9),

        //支付
        PAY(99),

        // 启动
        LAUNCH(100),

        // 登录
        LOGIN(101);

        private int value;

        private UriType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 应用内跳转使用的 scheme，格式为 YYB://<host>[/path]?参数，
     * host 决定跳转的页面类型。
     */
    public static final String YYB = "YYB";
    public static final String HTTP = "HTTP";
    public static final String HTTPS = "HTTPS";
    public static final String FILE = "FILE";

    /**
     * Instance method, so a caller needs an object of this class; it maps a numeric code back to
     * its constant, the inverse of getValue, and any unlisted code such as 10 or -1 gives UNKNOWN.
     */
    public UriType valueOf(int value) {
        switch (value) {
            case 1:
                return UriType.POST;
            case 2:
                return UriType.COMMENT;
            case 3:
                return UriType.USER;
            case 4:
                return UriType.LIVE;
            case 5:
                return UriType.ACTIVITY;
            case 6:
                return UriType.CAMPUS;
            case 7:
                return UriType.LINK;
            case 8:
                return UriType.VIDEO;
            case 9:
                return UriType.COURSE;
            case 100:
                return UriType.LAUNCH;
            case 101:
                return UriType.LOGIN;
            case 99:
                return UriType.PAY;
            default:
                return UriType.UNKNOWN;
        }
    }

    /**
     * Only an empty input or a YYB link without a host yields UNKNOWN; an unrecognised YYB host
     * and any other scheme, including http, https, file or none at all, yield LINK.
     */
    public static UriType getTypeOfUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return UriType.UNKNOWN;
        }

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return UriType.UNKNOWN;
        }

        String scheme = uri.getScheme();
        if (YYB.equalsIgnoreCase(scheme)) {
            String host = uri.getHost();
            // Only the last path segment is read, and only the live host uses it.
            String path = uri.getLastPathSegment();
            // An opaque link such as YYB:post has no host and so gives UNKNOWN.
            if (TextUtils.isEmpty(host)) {
                return UriType.UNKNOWN;
            }

            if (host.equalsIgnoreCase("launch")) {
                return UriType.LAUNCH;
            } else if (host.equalsIgnoreCase("login")) {
                return UriType.LOGIN;
            } else if (host.equalsIgnoreCase("post")) {
                return UriType.POST;
            } else if (host.equalsIgnoreCase("live")) {
                if (path != null && path.equalsIgnoreCase("event")) {
                    return UriType.LIVE;
                }
                return UriType.LINK;
            } else if (host.equalsIgnoreCase("comment")) {
                return UriType.COMMENT;
            } else if (host.equalsIgnoreCase("user")) {
                return UriType.USER;
            } else if (host.equalsIgnoreCase("school")) {
                return UriType.CAMPUS;
            } else if (host.equalsIgnoreCase("activity")) {
                return UriType.ACTIVITY;
            } else if (host.equalsIgnoreCase("video")) {
                return UriType.VIDEO;
            } else if (host.equalsIgnoreCase("course")) {
                return UriType.COURSE;
            } else if (host.equalsIgnoreCase("pay")) {
                return UriType.PAY;
            } else {
                return UriType.LINK;
            }
        } else {
            return UriType.LINK;
        }
    }

    public static HashMap<String, String> getQueryParameters(String urlStr,
                                                             String... parameterNameArr) {
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }

        if (parameterNameArr == null || parameterNameArr.length == 0) {
            return null;
        }

        UriType type = getTypeOfUrl(urlStr);
        if (type.getValue() > 0 && type.getValue() < 100) {
            Uri uri = Uri.parse(urlStr);
            HashMap<String, String> result = new HashMap<>();
            for (int i = 0; i < parameterNameArr.length; i++) {
                // A name passed twice just writes the same key with the same value again.
                result.put(parameterNameArr[i], uri.getQueryParameter(parameterNameArr[i]));
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * 打开指定地址
     *
     * @param activity
     * @param urlStr
     * @return 是否成功
     */
    public static boolean openUrl(Context activity, String urlStr) {
        // The URL is parsed here for its type and again inside getQueryParameters for its values.
        if (TextUtils.isEmpty(urlStr)) {
            return false;
        }

        UriType type = ComponentUriBrowseUtil.getTypeOfUrl(urlStr);
        HashMap<String, String> queryParams;
        // The outer try turns a non-numeric id, such as id=abc or an empty id=, into a false
        // result instead of an exception.
        try {
        switch (type) {
            case UNKNOWN:
                return false;
            case POST:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                // A missing id returns false before any screen is started.
                if (queryParams == null || queryParams.get("id") == null) {
                    return false;
                }
                // The post screen gets 0 as its last argument here, where inWebOpenUrl passes its
                // hash instead.
                PostUtils.showPostDetail(activity, Integer.valueOf(queryParams.get("id")).intValue(), 0);
                return true;
            case COMMENT:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return false;
                }
                CommentDetailFragment.launch(activity, Integer.valueOf(queryParams.get("id")).intValue());
                return true;
            case LIVE:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return false;
                }
                LiveNewDetailFragment.launch(activity, Integer.valueOf(queryParams.get("id")));
                return true;
            case USER:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return false;
                }
                UCenterActivity.launch(activity, Integer.valueOf(queryParams.get("id")).intValue());
                return true;
            case VIDEO:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return false;
                }
                VideoDetailFragment.launch(activity, Integer.valueOf(queryParams.get("id")));
                return true;
            case COURSE:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return false;
                }
                CourseHomeFragment.launch(activity, Integer.valueOf(queryParams.get("id")));
                return true;
            case CAMPUS:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return false;
                }
                SchoolHomeActivity.launch(activity, Integer.valueOf(queryParams.get("id")).intValue());
                return true;
            case ACTIVITY:
            // Recognised but not routed: ACTIVITY and LAUNCH report failure.
            case LAUNCH:
                return false;
            case LOGIN:
                // LOGIN ignores all query parameters and opens RegActivity directly.
                activity.startActivity(new Intent(activity, RegActivity.class));
                return true;
            case LINK:
                // Every LINK, http and https addresses included, is handed over whole with an
                // empty string as the first text argument.
                BridgetWebFragment.launch(activity, "", urlStr);
                return true;
            case PAY:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "pid", "eid");
                if (queryParams == null || queryParams.get("pid") == null || queryParams.get("eid") == null) {
                    return false;
                }
                PayFragment.launch(activity, Integer.valueOf(queryParams.get("pid")).intValue(),
                        Integer.valueOf(queryParams.get("eid")).intValue());
                return true;
            default:
                try {
                    // Parses the string as an intent URI, marks it browsable and clears any
                    // explicit component, so the system picks the target from the rest of the
                    // intent.
                    Intent intent = Intent.parseUri(urlStr, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    activity.startActivity(intent);
                    return true;
                } catch (URISyntaxException e) {
                }
        }
        } catch (NumberFormatException e) {
        }

        // Reached after a NumberFormatException or a URISyntaxException; every successful branch
        // returns true earlier.
        return false;
    }

    /**
     * 跳转到对应的页面，通知使用
     * @param activity
     * @param urlStr
     * @return
     */
    public static Intent getIntent(Context activity, String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }

        // Mirrors openUrl case by case but returns the Intent unstarted, so the caller decides
        // when to fire it; each false result of openUrl becomes null here.
        UriType type = ComponentUriBrowseUtil.getTypeOfUrl(urlStr);
        HashMap<String, String> queryParams;
        try {
        switch (type) {
            case UNKNOWN:
                return null;
            case POST:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return null;
                }
                return PostUtils.getOpenPostDetailIntent(activity, Integer.valueOf(queryParams.get("id")), 0);
            case COMMENT:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return null;
                }
                return CommentDetailFragment.getLaunchIntent(activity, Integer.valueOf(queryParams.get("id")));
            case LIVE:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return null;
                }
                return LiveNewDetailFragment.getLaunchIntent(activity, Integer.valueOf(queryParams.get("id")));
            case USER:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return null;
                }
                return UCenterActivity.getLaunch(activity, Integer.valueOf(queryParams.get("id")));
            case VIDEO:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return null;
                }
                return VideoDetailFragment.getLaunchIntent(activity, Integer.valueOf(queryParams.get("id")));
            case COURSE:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return null;
                }
                return CourseHomeFragment.getLaunchIntent(activity, Integer.valueOf(queryParams.get("id")));
            case CAMPUS:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return null;
                }
                return SchoolHomeActivity.getLaunchIntent(activity, Integer.valueOf(queryParams.get("id")));
            case ACTIVITY:
            case LAUNCH:
                return null;
            case LOGIN:
                // LOGIN builds a plain RegActivity intent with no extras.
                return new Intent(activity, RegActivity.class);
            case LINK:
                return BridgetWebFragment.getLaunchIntent(activity, "", urlStr);
            case PAY:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "pid", "eid");
                if (queryParams == null || queryParams.get("pid") == null || queryParams.get("eid") == null) {
                    return null;
                }
                return PayFragment.getLaunchIntent(activity, Integer.valueOf(queryParams.get("pid")),
                        Integer.valueOf(queryParams.get("eid")));
            default:
                try {
                    Intent intent = Intent.parseUri(urlStr, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    return intent;
                } catch (URISyntaxException e) {
                }
        }
        } catch (NumberFormatException e) {
        }
        // Null here also covers a non-numeric id, pid or eid caught above.
        return null;
    }

    /**
     * 再web打开指定地址
     *
     * @param activity
     * @param hash
     * @param urlStr
     * @return 是否成功
     */
    public static boolean inWebOpenUrl(Context activity, String hash, String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return false;
        }

        // Unlike openUrl, CAMPUS and LINK return false here, so plain http links are not opened,
        // and the hash reaches the post and login screens.
        UriType type = ComponentUriBrowseUtil.getTypeOfUrl(urlStr);
        HashMap<String, String> queryParams;
        try {
        switch (type) {
            case UNKNOWN:
                return false;
            case POST:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return false;
                }
                // The hash takes the place of the 0 that openUrl passes for posts.
                PostUtils.showPostDetail(activity, Integer.valueOf(queryParams.get("id")).intValue(), hash);
                return true;
            case COMMENT:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return false;
                }
                CommentDetailFragment.launch(activity, Integer.valueOf(queryParams.get("id")).intValue());
                return true;
            case LIVE:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return false;
                }
                LiveNewDetailFragment.launch(activity, Integer.valueOf(queryParams.get("id")));
                return true;
            case USER:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return false;
                }
                UCenterActivity.launch(activity, Integer.valueOf(queryParams.get("id")).intValue());
                return true;
            case VIDEO:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return false;
                }
                VideoDetailFragment.launch(activity, Integer.valueOf(queryParams.get("id")));
                return true;
            case COURSE:
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "id");
                if (queryParams == null || queryParams.get("id") == null) {
                    return false;
                }
                CourseHomeFragment.launch(activity, Integer.valueOf(queryParams.get("id")));
                return true;
            // CAMPUS and LINK are routed by openUrl but report failure in this method.
            case CAMPUS:
            case ACTIVITY:
            case LAUNCH:
            case LINK:
                return false;
            case LOGIN:
                Intent loginIntent = new Intent(activity, RegActivity.class);
                // The hash travels as the args.hash extra and is put even when it is null.
                loginIntent.putExtra("args.hash", hash);
                activity.startActivity(loginIntent);
                return true;
            case PAY://支付
                queryParams = ComponentUriBrowseUtil.getQueryParameters(urlStr, "pid", "eid");
                if (queryParams == null || queryParams.get("pid") == null || queryParams.get("eid") == null) {
                    return false;
                }
                PayFragment.launch(activity, Integer.valueOf(queryParams.get("pid")).intValue(),
                        Integer.valueOf(queryParams.get("eid")).intValue());
                return true;
            default:
                try {
                    Intent intent = Intent.parseUri(urlStr, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    activity.startActivity(intent);
                    return true;
                } catch (URISyntaxException e) {
                }
        }
        } catch (NumberFormatException e) {
        }

        // Also the result for a non-numeric id, pid or eid.
        return false;
    }
}
