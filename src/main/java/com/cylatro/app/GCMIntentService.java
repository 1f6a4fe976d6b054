/*
 * Handles push messages for the app: registration and removal events are passed on to
 * ServerUtilities, and each incoming message is parsed from its data extra into a notification
 * item. If the activate_notification preference is on (default true), the item is shown as a
 * system notification that opens NotificationActivity over a MainActivity back stack, then
 * appended to a JSON array kept in the private notifications file. When notifications are switched
 * off, the message is neither shown nor saved.
 */
package com.cylatro.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.cylatro.gcm.utils.CommonUtilities;
import com.cylatro.gcm.utils.ServerUtilities;
import com.cylatro.models.NotificationsListItem;
import com.google.android.gcm.GCMBaseIntentService;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
    
	/**
	 * Name of the private file holding every saved notification as one JSON array of objects with
	 * message, teacher, date and email keys.
	 */
	private static String fileName = "notifications";
	
    public GCMIntentService() {
        super(CommonUtilities.SENDER_ID);
    }
    
    @Override
    protected void onRegistered(Context context, String registrationId) {
        ServerUtilities.register(context, registrationId);
    }
    
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        ServerUtilities.unregister(context, registrationId);
    }
    
    @Override
    protected void onMessage(Context context, Intent intent) {
        // An absent or empty data extra is ignored.
        if ((intent.getExtras().getString("data") != null) && (!intent.getExtras().getString("data").equals(""))) {
        	try {
				JSONObject jsonObj = new JSONObject(intent.getExtras().getString("data"));
				// getString throws if any of the four keys is missing, and the catch below then
				// drops the message without a notification.
				NotificationsListItem item = new NotificationsListItem(jsonObj.getString("message"), jsonObj.getString("teacher"), jsonObj.getString("date"), jsonObj.getString("email"));
				
		    	if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("activate_notification", true)) {
		    		generateNotification(context, item);
		    	}
			} catch (JSONException e) {}
        }
    }
    
    @Override
    public void onError(Context context, String errorId) {}
    
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }
    
    private static void generateNotification(Context context, NotificationsListItem item) {
    	Intent intent = new Intent(context, NotificationActivity.class);
    	
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setWhen(System.currentTimeMillis())
		        .setDefaults(Notification.DEFAULT_SOUND)
		        .setTicker(item.getMessage())
		        .setAutoCancel(true)
		        .setContentTitle(item.getTeacher())
		        .setContentText(item.getMessage());
        
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
	    
        // "Back stack" for our application once the Notification is clicked.
	    stackBuilder.addParentStack(MainActivity.class);
	    stackBuilder.addNextIntent(intent);
	    
	    // A time-based value cast to int serves as both request code and notification id, so
	    // successive notifications do not share one PendingIntent or replace one another in the
	    // tray.
	    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
			(int) System.nanoTime(),
	        PendingIntent.FLAG_UPDATE_CURRENT
	    );
	    
	    mBuilder.setContentIntent(resultPendingIntent);
	    
	    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    
	    mNotificationManager.notify(
            (int) System.nanoTime(),
            mBuilder.build()
        );
	    
	    // Saving happens only here, after the notification is posted.
	    saveNotification(context, item);
    }
    
    @SuppressWarnings("resource")
	public static void saveNotification(Context context, NotificationsListItem item) {
    	JSONObject obj = new JSONObject();
		try {
			obj.put("message", item.getMessage());
			obj.put("teacher", item.getTeacher());
			obj.put("date", item.getDate());
			obj.put("email", item.getEmail());
		} catch (JSONException e) {}
    	
		// We open the file
    	try {
    		FileInputStream fis = context.openFileInput(fileName);
    		InputStreamReader isr = new InputStreamReader(fis);
    		
            // Reads in 100-char chunks; copyValueOf takes only the charRead chars filled by each
            // read, so a short last chunk adds no stray characters.
            char[] inputBuffer = new char[100];
            String dataToRead = "";
            int charRead;

            while ((charRead = isr.read(inputBuffer)) > 0) {
                // Convert the chars to a String
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                dataToRead += readString;
                inputBuffer = new char[100];
            }
            isr.close();

            if (dataToRead != null) {
            	// Append the new notification to the stored ones
        		JSONArray notifications = new JSONArray(dataToRead);
        		notifications.put(obj);
        		
        		// Write the file back
        		FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        		// MODE_PRIVATE replaces the old contents, so the full array, earlier notifications
        		// included, is written back.
        		fos.write(notifications.toString().getBytes());
        		fos.close();
        	}
		} catch (FileNotFoundException e) {
			// Create a new file
    		JSONArray notifications = new JSONArray();
    		notifications.put(obj);
    		
			try {
				FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				fos.write(notifications.toString().getBytes());
				fos.close();
			} catch (FileNotFoundException e1) {
			} catch (IOException e1) {
			}
		} catch (UnsupportedEncodingException e) {
			// Error
		} catch (IOException e) {
			// Error
		} catch (JSONException e) {}
    }
}
