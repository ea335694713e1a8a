/*
 * A list of video notifications, each with a title, a video URL and a publish date.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class VideoNotificationList {
    public List<Notification> notifications;

    public static class Notification {
        public String title;
        public String videoUrl;
        public String publishDate;
    }
}
