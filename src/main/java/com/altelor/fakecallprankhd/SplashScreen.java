/*
 * Shows the splash layout while a background thread waits three seconds and then starts
 * MainScreen. The splash then finishes. If the wait is interrupted, it finishes without starting
 * MainScreen.
 */
package com.altelor.fakecallprankhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		Thread thread_splash = new Thread(){

			public void run() {
				try
				{
					sleep(3000);
					Intent intent = new Intent(SplashScreen.this, MainScreen.class);
					startActivity(intent);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				// Runs after both paths, so the splash never stays on the back stack.
				finish();
			}

		};
		thread_splash.start();
	}

}
