/*
 * Polls an English and a French article feed on a timer and posts a status-bar notification when
 * the newest article has changed since the last check. Each timer run checks for an active
 * network, parses both feeds through Utils.parse, and compares each feed's first article id with
 * the ids stored in the "ptrLastArticle" preferences. For a new article it stores both ids, picks
 * the article and tab from the device locale, and calls showNotification. The timer run sets item,
 * currentTab and mNM, which showNotification and onDestroy then read.
 */
package com.solvito.android.ptr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.jalverix.android.duonews.Article;
import com.jalverix.android.duonews.Articles;
import com.jalverix.android.duonews.MainActivity;
import com.jalverix.android.duonews.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.xml.sax.InputSource;

public class PTRNotificationService extends Service {
    public NotificationManager mNM;
    public Article item=null;
    private int currentTab=0;
	
    private Timer timer = new Timer();
    /**
     * The string resource id also serves as the notification id, so notify and cancel both use
     * this one value.
     */
    private int NOTIFICATION = R.string.locale_service_started;

    @Override
    public void onCreate() {
    	// First check after 15 minutes, then every 30 minutes
    	timer.scheduleAtFixedRate(new TimerTask() {
			
			// TimerTask runs on the Timer's own background thread, so the network reads below do
			// not block the main thread.
			public void run() {
				Articles laEN = null;
				Articles laFR = null;
				boolean newArticle = true;
				item = null ;
				
				mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				SharedPreferences preferences = getSharedPreferences("ptrLastArticle", MODE_PRIVATE);

				String urlEN = "http://www.feedsite.example/fluxsmartphone/?type=articles&lang=en";
				String urlFR = "http://www.feedsite.example/fluxsmartphone/?type=articles&lang=fr";
				
				try
				{
					if (checkConnection())
					{
						laEN = (Articles) Utils.parse(new InputSource(new URL(urlEN).openStream()),PTRNotificationService.this);
						laFR = (Articles) Utils.parse(new InputSource(new URL(urlFR).openStream()),PTRNotificationService.this);

						// Both feeds must parse and hold at least one article; if not, nothing is
						// stored or shown in this round.
						if (laEN!=null && laEN.getArticles().size()>0 && laFR!=null && laFR.getArticles().size()>0)
						{
							String paramEN = preferences.getString("prtIDen", null);
							String paramFR = preferences.getString("prtIDfr", null);
							Article itemFR = laFR.getArticle(0);
							Article itemEN = laEN.getArticle(0);

 							// With no stored ids the article counts as new; if the stored EN id or
 							// the stored FR id matches the current first id, nothing is shown.
 							// Example: stored en "12", fr "40" and feeds giving en 13, fr 40 match
 							// on FR, so there is no notification.
 							if(TextUtils.isEmpty(paramEN) && TextUtils.isEmpty(paramFR)){
								newArticle = true; // Premiere fois que l'on ouvre l'appli
							} else if (TextUtils.isEmpty(paramEN)==false && paramEN.equalsIgnoreCase(String.valueOf(itemEN.getId()))){		
								newArticle = false; 	// L'article EN est le même que le stocké, on n'affiche rien
								itemFR=null; itemEN = null;
							} else if (TextUtils.isEmpty(paramFR)==false && paramFR.equalsIgnoreCase(String.valueOf(itemFR.getId()))){		
								newArticle = false;		// L'article FR est le même que le stocké, on n'affiche rien
								itemFR = null ; itemEN = null;
							}

							if (newArticle){ // C'est un nouvel article
								SharedPreferences.Editor editor=preferences.edit();

								// Only a locale string equal to "fr_FR", ignoring case, selects
								// the French article and tab 1; "fr_CA" or any other locale gets
								// English and tab 0.
								if (Locale.getDefault().toString().equalsIgnoreCase("fr_FR")) {
									// La Locale est Française
									item = itemFR;
									currentTab = 1;
								} else {
									// La Locale est Anglaise ou autre
									item = itemEN;
									currentTab = 0;
								}

								// Both ids are saved whichever language is shown, so the next run
								// compares against both.
								editor.putString("prtIDen", String.valueOf(itemEN.getId()));
								editor.putString("prtIDfr", String.valueOf(itemFR.getId()));
								editor.commit();
								
								itemFR=null; itemEN = null;
								showNotification();
							}
						}
					}
				} catch (MalformedURLException e) {
					
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}, 1000 * 60 * 15, 1000 * 60 * 30);
    }

    
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("PTRNotificationService", "Received start id " + startId + ": " + intent);
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then schedules the timer again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        // mNM is set only by a timer run, so it stays null if the service is destroyed before the
        // first check.
        if(mNM != null) mNM.cancel(NOTIFICATION); // Remove the notification from the status bar
	}

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Class for clients to access.
     */
    public class LocalBinder extends Binder {
    	public PTRNotificationService getService() {
            return PTRNotificationService.this;
        }
    }

    /**
     * Show a notification for the new article.
     */
    private void showNotification() {
        CharSequence text = getText(R.string.locale_service_started);

        Notification notification = new Notification(R.drawable.ic_statusbar_ptr_couleurs, text, 0);
        
        Intent intent = new Intent(this,MainActivity.class);
        intent.putExtra("currentTab",currentTab);
        // The current tab replaces the extras of an earlier notification's intent, which Android
        // would otherwise hand back unchanged
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        notification.setLatestEventInfo(this,
                item.getTitre(), item.getChapeau(), contentIntent);
 
        // Reusing the fixed id replaces any earlier notification instead of stacking a new one per
        // article.
        mNM.notify(NOTIFICATION, notification);
    }
    
    public final IBinder mBinder = new LocalBinder();
    
	private boolean checkConnection()
	{
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		
		// Any non-null active network counts as available; its connected state is not tested here.
		return (networkinfo != null);
	}
}
