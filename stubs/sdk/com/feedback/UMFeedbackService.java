// Stand-in for the Umeng feedback SDK's UMFeedbackService (a feedback service, not rebuilt):
// there are no replies to notify of.
package com.feedback;

import android.content.Context;

public class UMFeedbackService {
    public static void enableNewReplyNotification(Context context, NotificationType type) {
    }
}
