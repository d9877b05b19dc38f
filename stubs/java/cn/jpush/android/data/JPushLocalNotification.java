// Stand-in for the (unpublished here, native) JPush Android push SDK: only the members this app calls.
package cn.jpush.android.data;

import java.io.Serializable;

public class JPushLocalNotification implements Serializable {

    private long builderId;
    private String title;
    private String content;
    private String extras;
    private long notificationId;
    private long broadcastTime;

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }
}
