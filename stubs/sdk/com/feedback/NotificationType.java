// Stand-in for the Umeng feedback SDK's NotificationType (the SDK can't be had).
package com.feedback;

public enum NotificationType {
    NotificationBar
}
