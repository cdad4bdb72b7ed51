/*
 * Singleton that posts the app's notifications on one channel. show turns a battery notice level
 * into a priority and a fixed per-level id, and showAlert combines sound, vibration and light
 * defaults under an id the caller chooses. Both pass their settings to build, which makes the
 * shared notification layout.
 */
package app.time;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.app.MyApp;

/**
 * Posts the app's notices: battery notices by level (1 daily status, 2 low charge, 3 abnormal;
 * one notification per level, id 200 + level) and alerts under a given id.
 */
public class AppNotifier {

    /**
     * On Android 8 and later every notice goes to this one high-importance channel, whose
     * importance outweighs the priority chosen in show.
     */
    private static final String CHANNEL_ID = "bt2000_notice";

    private static AppNotifier instance;

    private final Context context;
    private final NotificationManager notificationManager;

    private AppNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_label), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    /**
     * MyApp.onCreate must have run first, because with a null app instance the constructor throws
     * on getSystemService.
     */
    public static synchronized AppNotifier getInstance() {
        if (instance == null) {
            instance = new AppNotifier(MyApp.getInstance());
        }
        return instance;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    /** Shows a battery notice; a higher level is shown with a higher priority. */
    public void show(String title, String text, PendingIntent pendingIntent, int level) {
        // Level 3 or more gives high priority and 2 gives default; anything else, including 1, 0
        // or a negative level, gives low.
        int priority = level >= 3 ? NotificationCompat.PRIORITY_HIGH
                : level == 2 ? NotificationCompat.PRIORITY_DEFAULT : NotificationCompat.PRIORITY_LOW;
        // Level 2 posts as id 202, so a newer notice of a level replaces the older one, and an
        // alert posted with id 201 to 203 replaces it too.
        notificationManager.notify(200 + level, build(title, text, pendingIntent, priority, 0));
    }

    /** Shows an alert under the given id, with sound, vibration and light as asked. */
    public void showAlert(boolean sound, boolean vibrate, boolean lights, String title, String text,
                          PendingIntent pendingIntent, int id) {
        // With all three flags false, defaults stays 0 and the alert asks for no sound, vibration
        // or light.
        int defaults = (sound ? Notification.DEFAULT_SOUND : 0)
                | (vibrate ? Notification.DEFAULT_VIBRATE : 0)
                | (lights ? Notification.DEFAULT_LIGHTS : 0);
        notificationManager.notify(id, build(title, text, pendingIntent, NotificationCompat.PRIORITY_HIGH, defaults));
    }

    private Notification build(String title, String text, PendingIntent pendingIntent, int priority, int defaults) {
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon_bt2000)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(pendingIntent)
                .setPriority(priority)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .build();
    }
}
