/*
 * Handles push messaging for the game through the GCM base service. On registration it sends the
 * registration id to the server and, once the reply arrives, stores it in preferences and marks
 * the dashboard as registered. Messages of type addMines add to the stored mine count under the
 * consumable_mine key that Consumable reads; other types raise a notification, but only when the
 * game activity is missing or not running.
 */
package com.selvarix.wordcraft2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.selvarix.util.WSNet;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

  private static final String TAG = "GCMIntentService";

  public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

  public GCMIntentService() {
    super(SENDER_ID);
  }

  @Override
  protected void onRegistered(Context context, final String registration) {
    Log.i(TAG, "Device registered");
    
    //register with WS
    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("regid", registration));
    new WSNet() {
      @Override
      public void onDataRecieved(JSONObject js) {
        try {
          SharedPreferences.Editor editor = WordCraft.mThis.sharedPreferences.edit();
          editor.putString("c2dm_registration", registration);
          editor.commit();
          WordCraft.dashScene.C2DM_Registed = true;
          Log.i(TAG, "Registered on server succesfully");
        } catch (Exception e) {
          WordCraft.errorMessage("Error communicating with server");
          WordCraft.dashScene.C2DM_Registed = false;
          SharedPreferences.Editor editor = WordCraft.mThis.sharedPreferences.edit();
          editor.putString("c2dm_registration", "");
          editor.commit();
        }
      }
    }.request(params, "user/c2dmregister", true, false);
    
    
  }

  @Override
  protected void onUnregistered(Context context, String registrationId) {
    Log.i(TAG, "Device unregistered");
    // Only logs; nothing is undone in either case.
    if (!GCMRegistrar.isRegisteredOnServer(context)) {
      Log.i(TAG, "Ignoring unregister callback");
    }
  }

  @Override
  protected void onMessage(Context context, Intent intent) {
    Log.i(TAG, "Received message");

    String message = intent.getExtras().getString("message");
    String type = intent.getExtras().getString("type");

    // addMines is applied even while the game runs; other messages become notifications only when
    // WordCraft.mThis is null or isGameRunning is false.
    if(type.equalsIgnoreCase("addMines")) {
    	addMines(message, context);
    } else {
    	if (WordCraft.mThis == null || !WordCraft.mThis.isGameRunning())
        showGameNotification(context, message, type);
    }
  }

  private void addMines(String mineStr, Context context) {
  	// message carries the count as decimal text, and parseInt throws on anything else. The default
  	// preferences come from context rather than WordCraft.mThis, which onMessage allows to be
  	// null. E.g. 2 stored plus "3" commits 5.
  	int mineCt = Integer.parseInt(mineStr);
  	Log.i("Mines", "Adding " + mineCt + " mines");

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    
    String key = "consumable_mine";
    int curMineCt = prefs.getInt(key, 0);
    
  	SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(key, curMineCt + mineCt);
    editor.commit();
}

	@Override
  protected void onDeletedMessages(Context context, int total) {
    Log.i(TAG, "Received deleted messages notification");
  }

  @Override
  public void onError(Context context, String errorId) {
    Log.i(TAG, "Received error: " + errorId);
  }

  @Override
  protected boolean onRecoverableError(Context context, String errorId) {
    // log message
    Log.i(TAG, "Received recoverable error: " + errorId);
    return super.onRecoverableError(context, errorId);
  }


  /**
   * Issues a notification to inform the user that server has sent a message.
   */
  private void showGameNotification(Context context, String message, String type) {
    // Title and text depend on type: play shows the message as is, invite appends a line about the
    // game invite. Tapping opens the WordCraft activity and FLAG_AUTO_CANCEL then removes the
    // notification.
    int icon = R.drawable.ic_launcher;
    long when = System.currentTimeMillis();
    
    @SuppressWarnings("deprecation")
    Notification notification = new Notification(icon, message, when);
    
    String title;
    
    Intent notificationIntent = new Intent(context, WordCraft.class);
    
    PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
       
    if (type.equalsIgnoreCase("play")) {
    	title = "Word Pirates - Your turn";
    	notification.setLatestEventInfo(context, title, message, intent);
    } else if (type.equalsIgnoreCase("invite")) {
    	title = "Word Pirates - Invite";
    	notification.setLatestEventInfo(context, title, message + " has sent you a game invite", intent);
    }

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    
    // Light, vibration and sound are each added only when their preference is true, and each
    // defaults to off.
    if (prefs.getBoolean("notification_light", false))
      notification.defaults |= Notification.DEFAULT_LIGHTS;
    if (prefs.getBoolean("notification_vibrate", false))
      notification.defaults |= Notification.DEFAULT_VIBRATE;
    if (prefs.getBoolean("notification_sound", false))
      notification.defaults |= Notification.DEFAULT_SOUND;
    

    notification.flags |= Notification.FLAG_AUTO_CANCEL;

    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // The fixed id 1 means a new notification replaces one already shown.
    notificationManager.notify(1, notification);
  }

}
