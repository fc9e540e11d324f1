package com.belredor.autobatterysaver.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.belredor.autobatterysaver.R;

import java.util.Random;

/**
 * This class is responsible for handling Notifications locally.
 * It sets us up to pass in parameters and receive a fully built Notification
 */

public class NotificationHandler {

    /**
     * @param rnLevel       The notification ID number
     * @param rsTicker      The Ticker Text value
     * @param rsText        The Content text value
     * @param rsTitle       The Content Title value
     * @param context       Used to get a Context object from the calling method
     * @param launcherIntent    The Intent of the activity to open when the notification is clicked
     */
    public void notificationSender(int rnLevel, String rsTitle, String rsTicker, String rsText, Context context, Intent launcherIntent) {

        // Generate a random number (currently not used)
        Random rand = new Random();
        // rnLevel is used as both the PendingIntent request code and the notification ID. A new
        // notification for the same level replaces the previous one.
        int lowerBoundID = 0;
        int upperBoundID = 99999999;
        int randomNumber = rand.nextInt(upperBoundID - lowerBoundID) + lowerBoundID;

        // Setup the PendingIntent object
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                rnLevel,
                launcherIntent,
                0);


        // Setup the Notification sound
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Using the NotificationCompat.Builder
        Notification notification = new NotificationCompat.Builder(context)
                .setTicker(rsTicker)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(rsTitle)
                .setContentText(rsText)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .build();

        // Create the Notification Manager and pass in our Notification Object
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With flags 0, an existing matching PendingIntent for this request code is reused, so its
        // extras are not refreshed. setAutoCancel removes the notification once it is tapped.
        notificationManager.notify(rnLevel, notification);

    }

}
