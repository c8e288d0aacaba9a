/*
 * Opens the app's screens and checks where MainScreen's buttons lead. It also checks that the
 * overflow menu's more-apps item (2) and share item (3) act the same on MainScreen, SavedCall and
 * CustomCall. Saved calls open only when FAKECALL has at least one row; with an empty table the
 * button shows a toast and starts nothing. The table is created when MainScreen starts, so the
 * test reads and writes it through main.dbHelper.
 */
package com.altelor.fakecallprankhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;

import com.actionbarsherlock.app.SherlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void mainScreenButtonsOpenTheirScreens() {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        assertTrue(main.getSupportActionBar().isShowing());
        // The ads go through the stand-in: nothing is shown and no interstitial opens.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The table already exists after setup but has no rows, which is why the count is 0 and
        // not -1.
        assertEquals(0, main.dbHelper.GetTableCount("FAKECALL"));

        main.findViewById(R.id.ivsavedcall).performClick();
        // With no saved calls, a toast is shown and no screen is started.
        assertEquals("No 2131165243", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.ivcustomcall).performClick();
        Intent custom = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomCall.class.getName(), custom.getComponent().getClassName());
        // An empty CallId tells CustomCall to open a blank form for a new call.
        assertEquals("", custom.getStringExtra("CallId"));

        main.findViewById(R.id.ivmoreapps).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=ExampleApps", more.getDataString());

        // One row is enough for the saved-calls button to open SavedCall.
        main.dbHelper.ExeCmd("insert into FAKECALL (FakeId, UserName) values (1, 'Ann')");
        main.findViewById(R.id.ivsavedcall).performClick();
        assertEquals(SavedCall.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void overflowMenuOffersMoreAppsAndShareOnEveryScreen() {
        // One intent serves all three screens because CustomCall reads the CallId extra when it
        // opens.
        Intent withCallId = new Intent().putExtra("CallId", "");
        for (Class<? extends SherlockActivity> screen : new Class[] {MainScreen.class, SavedCall.class, CustomCall.class}) {
            Activity activity = Robolectric.buildActivity(screen, withCallId).setup().get();
            Window window = activity.getWindow();

            // Item 2 opens a market search.
            window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 2, 0);
            Intent more = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, more.getAction());
            assertTrue(more.getDataString().startsWith("market://search?q="));

            // Item 3 wraps a plain-text ACTION_SEND share in a chooser.
            window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 3, 0);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("text/plain", share.getType());
            assertEquals("Amazing App", share.getStringExtra(Intent.EXTRA_SUBJECT));
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://"));
        }
    }
}
