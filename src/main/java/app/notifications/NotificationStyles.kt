package app.notifications

import android.content.Context
import android.graphics.Bitmap
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.resources3.LayoutIds
import app.resources3.ViewIds

/**
 * Applies style based on available notification properties.
 *
 * @param context Context used to resolve the package name for the custom views.
 * @param notificationBuilder Existing notification builder to use.
 * @param body Body text for the notification.
 * @param title Title for the notification.
 * @param image Image shown in the expanded notification.
 */
fun applyNotificationStyle(
  context: Context,
  notificationBuilder: NotificationCompat.Builder,
  body: String?,
  title: String?,
  image: Bitmap?,
) {
  // An image takes precedence: custom collapsed and expanded views carry the title and body. The
  // big-text style is used only when there is no image, and with neither image nor body the
  // builder's style is left unchanged.
  if (image != null) {
    val collapsedRemoteViews = RemoteViews(context.packageName, LayoutIds.notification_big_picture_and_text_compact)
    val expandedRemoteViews = RemoteViews(context.packageName, LayoutIds.notification_big_picture_and_text_expanded)
    collapsedRemoteViews.setTextViewText(ViewIds.body, body)
    collapsedRemoteViews.setTextViewText(ViewIds.title, title)
    expandedRemoteViews.setTextViewText(ViewIds.body, body)
    expandedRemoteViews.setTextViewText(ViewIds.title, title)
    expandedRemoteViews.setImageViewBitmap(ViewIds.big_picture, image)
    notificationBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
    notificationBuilder.setCustomContentView(collapsedRemoteViews)
    notificationBuilder.setCustomBigContentView(expandedRemoteViews)
  } else if (body != null) {
    notificationBuilder.setStyle(
      NotificationCompat.BigTextStyle().bigText(body),
    )
  }
}
