/*
 * Routes a tapped push notification's extras to a screen. openNotification first asks
 * isApplicationBroughtToBackground whether another package owns the top task; if so it relaunches
 * the app through its launch intent with the extras under PUSH_EXTRAS and stops. Otherwise a
 * text-only alert whose JSON extra is exactly "{}" is shown as an in-app dialog, while any other
 * payload is parsed into PushExtra and mapped by content type to a detail intent started on top of
 * MainActivity. For live and video detail pages that are already open it posts a reload event on
 * EventBus instead of opening a second copy.
 */
package com.nornerel.music.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.AppManager;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.base.ReuseActivityManager;
import com.nornerel.music.beans.PushExtra;
import com.nornerel.music.fragment.club.AlertDialog;
import com.nornerel.music.fragment.club.ClubHomeFragment;
import com.nornerel.music.fragment.comment.CommentDetailFragment;
import com.nornerel.music.fragment.live.LiveNewDetailFragment;
import com.nornerel.music.fragment.live.event.LiveDetailReloadEvent;
import com.nornerel.music.fragment.video.VideoDetailFragment;
import com.nornerel.music.fragment.video.event.VideoDetailReloadEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PushUtils {

    private static final String TAG = "PushUtils";

    public static final String PUSH_EXTRAS = "push.extras";

    /**
     * 打开通知
     * 
     * @param context
     * @param bundle
     */
    public static void openNotification(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Works on a copy so the extras attached to the launch intent or read below do not follow
        // later changes to the caller's bundle.
        Bundle extras = (Bundle) bundle.clone();
        if (isApplicationBroughtToBackground(context)) {
            Logger.i("NotificationReceiver", "the app process is dead");
            Intent launcherIntent = context.getPackageManager()
                    .getLaunchIntentForPackage("com.nornerel.music");
            // The relaunched app receives the cloned extras under PUSH_EXTRAS; no routing happens
            // here in this branch.
            launcherIntent.putExtra(PUSH_EXTRAS, extras);
            context.startActivity(launcherIntent);
            return;
        }
        // A text-only push is recognised by a non-empty ALERT together with an EXTRA equal to
        // "{}"; a missing EXTRA or any other JSON goes to the routing branch.
        if (!TextUtils.isEmpty(extras.getString("cn.jpush.android.ALERT"))
                && "{}".equalsIgnoreCase(extras.getString("cn.jpush.android.EXTRA"))) {
            try {
                // The dialog needs a support FragmentManager, so it is shown only when the current
                // activity is a FragmentActivity; otherwise the alert is dropped without notice.
                if (AppManager.getAppManager().currentActivity() instanceof FragmentActivity) {
                    final AlertDialog alertDialog = new AlertDialog();
                    String title = extras.getString("cn.jpush.android.TITLE");
                    alertDialog.setTitle(TextUtils.isEmpty(title) ? "通知" : title);
                    alertDialog.setContent(extras.getString("cn.jpush.android.ALERT"));
                    alertDialog.setOnActionInterface(new AlertDialog.OnActionInterface() {
                        @Override
                        public void onSubmit() {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show(AppManager.getAppManager().currentActivity()
                            .getSupportFragmentManager(), "notifycation_dialog");
                }
            } catch (Exception e) {
                // Any failure while building or showing the dialog is logged and the notification
                // is dropped.
                Logger.e(e.getMessage());
            }
        } else {
            Intent sIntent = null;
            String extrasJson = extras.getString("cn.jpush.android.EXTRA");
            PushExtra data;
            try {
                // A payload that cannot be parsed throws and is caught below; a null result or
                // missing content ends handling with nothing opened.
                data = JSON.parseObject(extrasJson, PushExtra.class);
                if (data == null) {
                    return;
                }
                if (data.getContent() == null) {
                    return;
                }

                // Only pushType 1 is routed; any other pushType, or a content type without a case
                // below, leaves sIntent null so nothing is started.
                if (data.getPushType() == 1) {
                    switch (data.getContent().getType()) {
                        case 1:
                            // 帖子
                            sIntent = PostUtils.getOpenPostDetailIntent(context, data.getContent()
                                    .getId(), data.getContent().getType());
                            break;
                        case 2:
                            // 评论消息
                            sIntent = CommentDetailFragment.getLaunchIntent(context, data
                                    .getContent().getId());
                            break;
                        case 4:
                            // If a live detail screen is already in the reuse stack, it is told to
                            // reload with the new id through EventBus instead of stacking a second
                            // one.
                            if (ReuseActivityManager.getInstance().checkExist(
                                    LiveNewDetailFragment.class)) {
                                EventBus.getDefault().post(
                                        new LiveDetailReloadEvent(data.getContent().getId()));
                                return;
                            } else {
                                sIntent = LiveNewDetailFragment.getLaunchIntent(context,
                                        data.getContent().getId());
                            }
                            break;
                        case 7:
                            Intent intent = null;
                            // For LIVE and VIDEO URLs an already open detail screen is reloaded in
                            // place with the content id; every other case, including those screens
                            // being absent, falls through to building an intent from the URL.
                            switch (ComponentUriBrowseUtil.getTypeOfUrl(data.getContent().getUrl())) {
                                case LIVE:
                                    if (ReuseActivityManager.getInstance().checkExist(
                                            LiveNewDetailFragment.class)) {
                                        EventBus.getDefault().post(
                                                new LiveDetailReloadEvent(data.getContent().getId()));
                                        return;
                                    }
                                    break;
                                case VIDEO:
                                    if (ReuseActivityManager.getInstance().checkExist(
                                            VideoDetailFragment.class)) {
                                        EventBus.getDefault().post(
                                                new VideoDetailReloadEvent(data.getContent().getId()));
                                        return;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            intent = ComponentUriBrowseUtil.getIntent(context, data.getContent().getUrl());
                            // A URL that yields no intent leaves sIntent null, so the tap opens
                            // nothing.
                            if (intent != null) {
                                sIntent = intent;
                            }
                            break;
                        case 8:
                            // 推送帖子
                            switch (data.getContent().getPostType()) {
                                case 1:
                                    // 推送资讯帖
                                    sIntent = ClubHomeFragment.getLaunchIntent(context, data
                                            .getContent().getId(), 2);
                                    break;
                                case 2:
                                    // 推送俱乐部的帖子
                                    sIntent = ClubHomeFragment.getLaunchIntent(context, data
                                            .getContent().getId(), 0);
                                    break;
                            }
                            break;
                    }
                }
                if (sIntent != null) {
                    // MainActivity sits below the detail screen so backing out of it lands in the
                    // main screen; FLAG_ACTIVITY_NEW_TASK is needed to start activities from a
                    // context that is not an Activity.
                    Intent target = new Intent(context, MainActivity.class);
                    target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivities(new Intent[] { target, sIntent });
                }
            } catch (Exception e) {
                Logger.e(TAG, "Unexpected: extras is not a valid json", e);
                return;
            }
        }
    }

    /**
     * Returns true only when the first task from getRunningTasks(1) has a top activity from
     * another package; a null or empty task list counts as not in background.
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            Logger.i(TAG,"topActivity:"+topActivity.flattenToString());
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                Logger.e(TAG, "run in background");
                return true;
            }
        }
        Logger.e(TAG, "not run in background");
        return false;
    }
}
