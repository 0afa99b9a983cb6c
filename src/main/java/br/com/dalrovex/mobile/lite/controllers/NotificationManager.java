package br.com.dalrovex.mobile.lite.controllers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.activities.supervision.AlarmAcknowledgment;
import br.com.dalrovex.mobile.lite.activities.supervision.SupervisionPanel;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;

/**
 * Notifica o usuário sobre importantes eventos da aplicação.
 */
public abstract class NotificationManager {
    /**
     * Tipos de notificação.
     */
    public enum NotificationType {
        /**
         * The order matters, because STARTING_SUPERVISION.ordinal() (0) is the id of the ongoing
         * supervision notification. Reordering the constants changes that id.
         */
        STARTING_SUPERVISION,
        STOPPING_SUPERVISION,
        ALARM_ACKNOWLEDGMENT,
    }

    // Canal das notificações, exigido a partir do Android 8.
    private static final String CHANNEL_ID = "supervision";

    /**
     * Cria o construtor da notificação, no canal da aplicação a partir do Android 8.
     */
    private static Notification.Builder newBuilder(Context context, android.app.NotificationManager notificationManager) {
        // Below Android 8 a channel-less builder is used. From Android 8 on, a notification must
        // belong to a channel. Creating a channel that already exists on every call does not reset
        // its settings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return new Notification.Builder(context);
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_DEFAULT));
        return new Notification.Builder(context, CHANNEL_ID);
    }

    /**
     * Exibe uma notificação para o usuário.
     * @param message a mensagem a ser exibida.
     * @param notificationType o tipo de notificação.
     * @param id o id da notificação de alarme.
     */
    public static void showNotification(String message, NotificationType notificationType, int id){
        // A type with no case here is ignored. The id is used only for alarm notifications.
        switch (notificationType){
            case STARTING_SUPERVISION:
                notifyStartSupervision(message);
                break;
            case STOPPING_SUPERVISION:
                notifyStopSupervision(message);
                break;
            case ALARM_ACKNOWLEDGMENT:
                notifyAlarmAcknowledgment(message, id);
                break;
        }
    }

    /**
     * Notifica o usuário sobre alarmes em aberto na central.
     * @param message a mensagem de alarme.
     * @param id o id do alarme.
     */
    private static void notifyAlarmAcknowledgment(String message, int id) {
        // Alarm notifications are posted only while supervision runs. Otherwise the call does
        // nothing.
        if(!SupervisionManager.isRunning())
            return;

        Context context = SuperViewMobileApp.getContext();

        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence tickerText = SuperViewMobileApp.getContext().getString(R.string.notification_alarm_ticker);
        long when = System.currentTimeMillis();
        CharSequence contentTitle = SuperViewMobileApp.getContext().getString(R.string.notification_alarm_title);
        Intent notificationIntent = new Intent(context, AlarmAcknowledgment.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = newBuilder(context, notificationManager).setContentTitle(contentTitle)
                .setContentText(message).setSmallIcon(R.drawable.erro).setContentIntent(contentIntent).build();

        // The user's clear-all does not remove it. It stays until
        // removeAlarmAcknowledgmentNotification is called with the same id.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // Posting again with the same id replaces the notification. An alarm id of 0 would replace
        // the supervision notification, which is also posted under 0.
        notificationManager.notify(id, notification);
    }
    /**
     * Remove as notificações de alarmes.
     * @param id o id do alarme.
     */
    public static void removeAlarmAcknowledgmentNotification(int id){
        Context context = SuperViewMobileApp.getContext();
        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only this id. Nothing happens if no notification with it is shown.
        notificationManager.cancel(id);
    }

    /**
     * Remove todas as notificações da aplicação, incluindo a de supervisão ativa.
     * @param message o texto da notificação.
     */
    private static void notifyStopSupervision(String message) {

        Context context = SuperViewMobileApp.getContext();
        android.app.NotificationManager notificationManager = (android.app.NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification of the application, including all alarm ones, not only the
        // supervision one.
        notificationManager.cancelAll();

    }

    /**
     * Notifica o usuário que a supervisão está ativa.
     * @param message o texto da notificação.
     */
    private static void notifyStartSupervision(String message){

        Context context = SuperViewMobileApp.getContext();

        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence tickerText = SuperViewMobileApp.getContext().getString(R.string.notification_supervision_title);
        long when = System.currentTimeMillis();
        CharSequence contentTitle = SuperViewMobileApp.getContext().getString(R.string.notification_supervision_title);
        Intent notificationIntent = new Intent(context, SupervisionPanel.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = newBuilder(context, notificationManager).setContentTitle(contentTitle)
                                                                     .setContentText(message).setSmallIcon(R.drawable.notificacao).setContentIntent(contentIntent).build();

        // Ongoing, so the user cannot dismiss it while supervision runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // A fixed id, so repeated starts replace one notification instead of stacking.
        notificationManager.notify(NotificationType.STARTING_SUPERVISION.ordinal(), notification);
    }
}
