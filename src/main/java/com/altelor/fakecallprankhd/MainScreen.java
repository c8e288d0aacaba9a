/*
 * Drives the landing screen. onCreate first makes sure the FAKECALL schema exists through
 * Database.CreateDB. It then wires three image buttons: one starts CustomCall with an empty
 * CallId, one opens SavedCall only when the table holds rows, and one opens a market search. It
 * also loads a banner ad and an interstitial that shows itself as soon as it loads. The action bar
 * carries an always-visible submenu whose two entries open the same search or a share chooser.
 */
package com.altelor.fakecallprankhd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public class MainScreen extends SherlockActivity {


    ImageView ivCustomCall, ivSavedCall, ivMoreApps;

    /**
     * The helper keeps the context and opens the database file only on first use, which is the
     * CreateDB call in onCreate.
     */
    Database dbHelper = new Database(this);
    private InterstitialAd interstitial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        // This runs before the listeners are set, so the saved-call count below queries a table
        // that exists.
        dbHelper.CreateDB();


        ivCustomCall = (ImageView) findViewById(R.id.ivcustomcall);
        ivSavedCall = (ImageView) findViewById(R.id.ivsavedcall);
        ivMoreApps = (ImageView) findViewById(R.id.ivmoreapps);

        ivCustomCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainScreen.this, CustomCall.class);
                intent.putExtra("CallId", "");
                startActivity(intent);
            }
        });


        ivMoreApps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent view = new Intent("android.intent.action.VIEW",
                        Uri.parse(String.format("market://search?q=ExampleApps")));
                startActivity(view);
            }
        });

        ivSavedCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // GetTableCount gives -1 on error and 0 for an empty table. The <= 0 test treats
                // both as no saved calls and shows the toast instead of opening SavedCall.
                if (dbHelper.GetTableCount("FAKECALL") <= 0) {
                    Toast.makeText(getApplicationContext(), "No 2131165243", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(MainScreen.this, SavedCall.class);
                    startActivity(intent);
                }
            }
        });
        AdView admobView = (AdView) this.findViewById(R.id.home_screen_admob);
        Bundle bundle = new Bundle();
        bundle.putString("color_bg", "AAAAFF");
        bundle.putString("color_text", "808080");

        AdMobExtras extras = new AdMobExtras(bundle);

        // The extras set the banner's background and text colours as hex strings. The emulator and
        // the listed id are registered as test devices.
        AdRequest adRequestWithExtras = new AdRequest.Builder()
                .addNetworkExtras(extras).addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("TEST_DEVICE_ID").build();
        admobView.loadAd(adRequestWithExtras);

        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        // Each time a load finishes, the interstitial is shown at once through
        // displayInterstitial.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                displayInterstitial();
            }
        });


    }

    /**
     * Shows the interstitial if isLoaded reports an ad ready, else starts another load.
     */
    public void displayInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            interstitial.loadAd(adRequest);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items 2 and 3 sit in a submenu, and the submenu's own item, shown with the more icon,
        // always stays in the action bar.
        SubMenu Items = menu.addSubMenu(Menu.NONE, 0, 2, "");

        Items.add(Menu.NONE, 2, 2, R.string.hello_world)
                .setIcon(R.drawable.link);

        Items.add(Menu.NONE, 3, 3, R.string.share)
                .setIcon(R.drawable.share);

        MenuItem item = Items.getItem();
        item.setIcon(R.drawable.morebtnnormal);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 2 and 3 match the submenu entries. Other items, such as the submenu's own id 0 and
        // the home button, fall through to super.
        switch (item.getItemId()) {
            case 1:
                System.out.println("cccc");
                break;
            case 2:
                Intent view = new Intent("android.intent.action.VIEW",
                        Uri.parse(String.format("market://search?q=ExampleApps")));
                startActivity(view);
                break;
            case 3:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // With this flag, the chosen share target is dropped from the task when the task
                // is reset, for example when it is relaunched from the launcher.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Amazing App");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.fakecallapp");
                startActivity(Intent.createChooser(shareIntent,
                        "Share link!"));
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
