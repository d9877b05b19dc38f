/*
 * Receives broadcasts from the JPush SDK and dispatches on the action. Registrations and delivered
 * notifications are only logged, and opened notifications are handed to
 * PushUtils.openNotification. Custom messages become a local notification and, for certain
 * payloads, EventBus events. Their extras are parsed twice with fastjson into PushExtra: once to
 * reject payloads that parse to null, and once to read the routing fields.
 */
package com.nornerel.music.services;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.beans.PushExtra;
import com.nornerel.music.event.CreateClubTaskSuccessEvent;
import com.nornerel.music.event.JoinedClubEvent;
import com.nornerel.music.event.RemoveClubMemberEvent;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.PushUtils;

import org.greenrobot.eventbus.EventBus;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";

    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == nm) {
            // Fetched on the first broadcast handled by this receiver instance and kept for later
            // ones.
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        Logger.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + bundle.toString());

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Logger.d(TAG, "JPush用户注册成功");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.d(TAG, "接受到推送下来的自定义消息");
            receivingMessage(context,bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger.d(TAG, "接受到推送下来的通知");

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.d(TAG, "用户点击打开了通知");
            PushUtils.openNotification(context, bundle);

            int notifactionId = intent.getExtras().getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        } else {
            Logger.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    private void receivingMessage(Context context, Bundle bundle) {
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

        // Messages without extras are dropped, with no local notification and no event.
        if (TextUtils.isEmpty(extras)) {
            return;
        }

        try {
            // A null result ends processing here; a parse exception is caught by the outer catch
            // at the end and only printed.
            if (null == JSON.parseObject(extras, PushExtra.class)) {
                return;
            }

            JPushLocalNotification ln = new JPushLocalNotification();
            ln.setBuilderId(0);
            ln.setContent(message);
            ln.setTitle(title);
            // The current time in milliseconds serves as the id, so successive messages get
            // distinct ids unless two arrive within the same millisecond.
            ln.setNotificationId(System.currentTimeMillis());
            // Scheduled for two seconds (2 * 1000 ms) after receipt.
            ln.setBroadcastTime(System.currentTimeMillis() + 2 * 1000);
            ln.setExtras(extras);
            JPushInterface.addLocalNotification(context, ln);
            // Caps at three the number of recent notifications JPush keeps shown.
            JPushInterface.setLatestNotificationNumber(context, 3);
            try {
                // Parsed again because the first result was not kept; from here on, any exception
                // is logged and ends processing.
                PushExtra pushExtra = JSON.parseObject(extras, PushExtra.class);
                if (null == pushExtra) {
                    return;
                }

                if (null == pushExtra.getContent()) {
                    return;
                }
                // The local notification above is already scheduled, and events fire only when
                // pushType is 1 and content type is 8. postType then chooses the event: 2 posts
                // CreateClubTaskSuccessEvent with id and taskId, 3 posts JoinedClubEvent, and 5
                // posts RemoveClubMemberEvent with id and userId. For example, pushType 1, type 8,
                // postType 5 removes a member; any other postType posts nothing.
                if (pushExtra.getPushType() == 1 && pushExtra.getContent().getType() == 8) {
                    switch (pushExtra.getContent().getPostType()) {
                        case 2:
                            EventBus.getDefault().post(new CreateClubTaskSuccessEvent(pushExtra.getContent().getId(), pushExtra.getContent().getTaskId()));
                            break;
                        case 3:
                            EventBus.getDefault().post(new JoinedClubEvent());
                            break;
                        case 5:
                            EventBus.getDefault().post(new RemoveClubMemberEvent(pushExtra.getContent().getId(), pushExtra.getContent().getUserId()));
                            break;
                        default:
                            break;
                    }

                }
            } catch (Exception e) {
                Logger.e(TAG, "Unexpected: extras is not a valid json", e);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
