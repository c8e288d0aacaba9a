/*
 * Lists the saved fake calls stored in the FAKECALL table as a grid, where each cell shows a name
 * and a decoded picture, and tapping the name opens CustomCall for that call. In onCreate,
 * FillGrid rebuilds the shared arrayList from a cursor, and the inner adapter reads that same list
 * for its count and cells. An interstitial ad is requested at startup and shown as soon as it
 * loads. An overflow submenu offers sharing the app and searching the market.
 */
package com.altelor.fakecallprankhd;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class SavedCall extends SherlockActivity {
	/**
	 * Created once in onCreate; it holds no rows of its own, so refilling arrayList is what
	 * changes the grid.
	 */
	SavedCallListAdapter savedcallAdapter = null;
	GridView gv;
	/**
	 * Shared by every getView call, which reassigns it before using it.
	 */
	ViewHolder holder = null;
	/**
	 * One entry per FAKECALL row, kept in FakeId order and rebuilt by FillGrid.
	 */
	ArrayList<clsSavedCallList> arrayList = new ArrayList<clsSavedCallList>();
	Database dbHelper = new Database(this);
  
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savedcall);
		savedcallAdapter = new SavedCallListAdapter(this);	
		gv = (GridView) findViewById(R.id.gridSavedCall);
		  FillGrid();
		  interstitial = new InterstitialAd(SavedCall.this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			// When the ad finishes loading, displayInterstitial finds isLoaded true and shows it
			// at once.
			interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {

					super.onAdLoaded();
					displayInterstitial();

				}
			});


	}

	private InterstitialAd interstitial;
	public void displayInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		// A loaded ad is shown; only when none is ready does another load start.
		if (interstitial.isLoaded()) {
			interstitial.show();
		} else {
			interstitial.loadAd(adRequest);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(
			Menu menu) {
		 // The parent item with id 0 only carries the icon; onOptionsItemSelected switches on the
		 // child ids 2 and 3.
		 SubMenu sub = menu.addSubMenu(Menu.NONE, 0, 2, "");
			 
			 sub .add(Menu.NONE, 2, 2, R.string.hello_world).setIcon(R.drawable.link);
			sub .add(Menu.NONE, 3, 3, R.string.share).setIcon(R.drawable.share);
			MenuItem subMenu1Item = sub .getItem();
			subMenu1Item.setIcon(R.drawable.morebtnnormal);
			subMenu1Item.setShowAsAction( MenuItem.SHOW_AS_ACTION_WITH_TEXT|MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);

	} 

	public void FillGrid() {
		try {

			// Cleared first so that calling this again does not append duplicate rows.
			if (arrayList != null && arrayList.size() > 0)
				arrayList.clear();

			Cursor cr = dbHelper
					.GetCursorData("select 1 as _id, FakeId, UserImageUri,UserName from FAKECALL order by FakeId");
			startManagingCursor(cr);
			if (cr != null) {
				// With zero rows the adapter is removed so the grid empties, while a null cursor
				// leaves the grid unchanged.
				if (cr.getCount() != 0) {
					int ret = cr.getCount();
					for (int i = 0; i < ret; i++) {
						cr.moveToPosition(i);

						clsSavedCallList objSavedCall = new clsSavedCallList(
								cr.getString(1), cr.getString(2),
								cr.getString(3));
						arrayList.add(objSavedCall);
					}
					// Attached only after the list is filled, so the first layout already sees
					// every row.
					gv.setAdapter(savedcallAdapter);
				} else
					gv.setAdapter(null);
			}

		} catch (Exception e) {
			// Any failure is printed, and the grid keeps whatever it showed before.
			System.out.println("Exception " + e);
		}

	}

	public class SavedCallListAdapter extends BaseAdapter {

		Context localContxt;
		SavedCallListAdapter(Context context) {
			localContxt = context;
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			// The position doubles as the id, because rows carry no separate key here.
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			View v = null;

			// A new cell inflates the layout and stores its views in a holder, and a recycled cell
			// gets its holder back from the tag.
			if (convertView == null) {
				v = getLayoutInflater().inflate(R.layout.savedcal_view, null,
						true);

				holder = new ViewHolder();

				holder.tvSaveCallName = (TextView) v
						.findViewById(R.id.tvSavedCallName);
				holder.ivSaveCallImg = (ImageView) v
						.findViewById(R.id.ivSavedCallImge);
				v.setTag(holder);

			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();

			}

			// String concatenation turns a null name into the text "null".
			holder.tvSaveCallName.setText("" + arrayList.get(position).getName());

			 String selectedImagePath = ""+arrayList.get(position).getImageUrl();
					Log.i("TAG", "After File Created  "+selectedImagePath);


			Bitmap bm = Database.decodeFile(selectedImagePath);
			// If decoding gives no bitmap, the cell shows the layout's placeholder, not a recycled
			// row's picture.
			if (bm != null) {
				holder.ivSaveCallImg.setImageBitmap(bm);
			} else {
				holder.ivSaveCallImg.setImageResource(R.drawable.picturebtn);
			}

			// The listener captures this position and replaces the previous one, so a recycled
			// cell opens its current row.
			holder.tvSaveCallName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The call id is passed as a string under the "CallId" extra.
					String sId = "" + arrayList.get(position).getCallId();

					Intent custom = new Intent(SavedCall.this,
							CustomCall.class);

					custom.putExtra("CallId", sId);
					startActivity(custom);
				}
			});

			return v;
		}
	}

	class ViewHolder {

		TextView tvSaveCallName;
		ImageView ivSaveCallImg;
		LinearLayout EnOrdEditLayout;
	}
 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Id 3 shares a store link, id 2 opens a publisher search, and any other id goes to super
		// only.
		switch (item.getItemId()) {
		case 3:

			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			// Add data to the intent, the receiving app will decide
			// what to do with it.
			share.putExtra(Intent.EXTRA_SUBJECT, "Amazing App");
			share.putExtra(
					Intent.EXTRA_TEXT,
					"https://play.google.com/store/apps/details?id=com.example.prankapp");

			startActivity(Intent.createChooser(share, "Share link!"));

			break;
 
	 

		case 2:

			Intent view = new Intent("android.intent.action.VIEW",
					Uri.parse(String.format("market://search?q=ExamplePublisher")));
			startActivity(view);
			break;
		}

		// Reached for handled ids too, so super still sees every selection.
		return super.onOptionsItemSelected(item);
	}
 

}
