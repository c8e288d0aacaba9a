/*
 * Builds a fake incoming call. The form collects a caller name, number, picture, vibration flag,
 * screen style and delay, and saves them as a FAKECALL row. After the chosen delay it shows a
 * ringing overlay above other apps. Saving sends the user home and posts mRunnable on
 * customHandler. Its setwindow adds the ringing overlay; answer swaps it for a talking overlay
 * with a running clock and a voice clip, and ending that call restores the audio mode and finishes
 * the activity. A CallId extra loads a saved row through FillDetails, so saving updates that row
 * instead of inserting a new one.
 */
package com.altelor.fakecallprankhd;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The activity is also the spinner's listener, so every delay choice lands in onItemSelected and
 * sets delaytime there.
 */
public class CustomCall extends SherlockActivity implements
		AdapterView.OnItemSelectedListener {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the three
	 * values must stay distinct.
	 */
	protected static final int PICK_CONTACT = 1;
	protected static final int PICK_IMG = 2;
	private static final int REQUEST_CROP_ICON = 3;
	ImageView ivCallScreenTyp, ivcustcallContacts, ivAddContImg,
			ivcustomcallvibrate,ivcustrecordbtn;
	ImageView answer, reject;
	private ImageView rejectfromcall;
	TextView acname, acpno;
	ImageView cimage;
	EditText tvmobContact, tvnameContact;
	MediaPlayer player;
	private TextView time;
	/**
	 * Delay in milliseconds before mRunnable shows the ringing overlay, derived by onItemSelected
	 * from the chosen spinner text.
	 */
	protected long delaytime;
	Spinner spinforTimeout;
	Vibrator vbr;
	AudioManager m_amAudioManager;
	/**
	 * Whether the fake call vibrates; toggled by the vibrate button, loaded by FillDetails and
	 * stored as 1 or 0.
	 */
	boolean isVibrate = false;
	final Handler customHandler = new Handler();
	/**
	 * Set once setwindow starts the repeating vibration, so the answer and decline buttons only
	 * cancel vbr after it was obtained.
	 */
	boolean vibt = false;
	/**
	 * Clock state for the answered call: startTime is taken on answer, and timeSwapBuff is added
	 * to the elapsed uptime before formatting.
	 */
	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;
	long startTime = 0L;
	/**
	 * Zero-based screen style index, shared statically; FillDetails subtracts one from the stored
	 * value and SaveDbDetails adds it back.
	 */
	public static int ScreenTypePos;
	/**
	 * Absolute path of the caller picture file written to external storage; saved as UserImageUri
	 * and decoded again by FillDetails.
	 */
	String selectedImagePath = "";
	String name;
	String phoneNo;
	Uri currImageURI = null;
	Database dbHelper = new Database(this);
	/**
	 * Caller picture shown in both overlays; saving is refused while it is null.
	 */
	static Bitmap selectedImg = null, bmpProfilePic = null;
	/**
	 * Spinner position of the chosen delay; stored as TimeInterval and restored with setSelection.
	 */
	int TimeIntervalPos = 0;
	/**
	 * Path of a recorded voice clip, or empty to play the bundled clip on answer; SaveDbDetails
	 * turns null into empty text before storing.
	 */
	public static String outputFile =null;
	
	/**
	 * FakeId of the row being edited; empty means saving inserts a new row.
	 */
	String sCallId = "";
	/**
	 * True after a contact pick filled name and phoneNo, so the next save keeps those values
	 * instead of re-reading the text fields; the save clears it.
	 */
	private boolean contactValues=false;
	private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customcall);
		ivCallScreenTyp = (ImageView) findViewById(R.id.ivcallccrtyp);
		ivcustcallContacts = (ImageView) findViewById(R.id.ivcustcallcontacts);
		tvmobContact = (EditText) findViewById(R.id.tvcustmobno);
		tvnameContact = (EditText) findViewById(R.id.tvcustcallname);
		ivAddContImg = (ImageView) findViewById(R.id.ivaddcontimage);
		spinforTimeout = (Spinner) findViewById(R.id.spintimeinterval);
		spinforTimeout.setOnItemSelectedListener(this);
		// Resets the style name that setwindow compares against "Screen 1" and "Screen 2"; any
		// other value gets the third button set.
		CallScreenType.selectedValueSpin = "Screen 1";
		ivcustomcallvibrate = (ImageView) findViewById(R.id.ivcustcallvibrate);
		ivcustrecordbtn = (ImageView) findViewById(R.id.ivcustcallrecord);

		// The ringtone player only gets its source here; setwindow prepares and starts it when the
		// call fires. A failure is printed and leaves the player without a source.
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_RING);
		try {
			player.setDataSource(this, Settings.System.DEFAULT_RINGTONE_URI);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		player.setVolume(1f, 1f);
		ScreenTypePos = 0;

		ivCallScreenTyp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomCall.this, CallScreenType.class);
				startActivity(intent);

			}
		});
		
		ivcustrecordbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button switches to its on image as soon as the recording screen is opened,
				// whether or not a clip is then recorded.
				ivcustrecordbtn.setBackgroundResource(R.drawable.recordvoiceon);
				Intent intent = new Intent(CustomCall.this, RecordingActivity.class);
				startActivity(intent);
				
			}
		});

		ivcustcallContacts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentContacts = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intentContacts, PICK_CONTACT);
			}
		});

		ivAddContImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Asks the gallery to crop the chosen image and return it as a bitmap in the
				// "data" extra, with output also pointed at a temporary file; the result arrives
				// under PICK_IMG.
				Intent photoPickerIntent = new Intent(
						Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				photoPickerIntent.setType("image/*");
				photoPickerIntent.putExtra("crop", "true");
				photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						getTempUri());
				photoPickerIntent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				photoPickerIntent.putExtra("return-data", true);

				startActivityForResult(photoPickerIntent, PICK_IMG);

			}

		});

		ivcustomcallvibrate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag and redraws the button; setVibrate also buzzes once as feedback
				// when turning it on.
				if (isVibrate) {
					isVibrate = false;
					setVibrate();
				} else {
					isVibrate = true;
					setVibrate();
				}

			}

		});
		// The CallId extra must be present because length() is called on it; an empty value leaves
		// a blank form for a new call, anything else loads that saved row.
		sCallId = getIntent().getStringExtra("CallId");
		if (sCallId.length() != 0) 
		{
			
			FillDetails(sCallId);
		}

	}
	/**
	 * Output location handed to the picker for its cropped image.
	 */
	private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Creates or reuses temporary_holder.jpg in the external storage root and returns null when
     * that storage is not mounted. An IOException from creating it is ignored, so the file may not
     * exist.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(),TEMP_PHOTO_FILE);
            try {
                f.createNewFile();
            } catch (IOException e) {

            }
            return f;
        } else {
            return null;
        }
    }

    /**
     * True only when the state equals MEDIA_MOUNTED; a read-only mount reports a different state
     * and counts as not mounted.
     */
    private boolean isSDCARDMounted(){
        String status = Environment.getExternalStorageState();
        
        if (status.equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Loads one FAKECALL row by FakeId into the fields and form widgets, reading columns by
	 * position in the select order. A null or empty cursor returns with nothing changed, and any
	 * exception is printed and stops the load at the point it was thrown.
	 */
	public void FillDetails(String CallId) {
		try {

			// The constant "1 as _id" column comes first and FakeId second, which is why
			// UserImageUri is read at index 2 and AudioRecordUrl at 8.
			String qry = "select 1 as _id, FakeId,UserImageUri,UserName, UserMobNo, Vibrate ,ScreenTyp,TimeInterval,AudioRecordUrl from FAKECALL where FakeId = '"
					+ escapeSql(CallId) + "';";
			Cursor cr = dbHelper.GetCursorData(qry);
			if (cr == null || cr.getCount() == 0)

				return;

			name = cr.getString(3);
			phoneNo = cr.getString(4);
			selectedImagePath = cr.getString(2);
			// Stored screen types are one-based, so a stored 1 becomes position 0.
			ScreenTypePos = Integer.parseInt(cr.getString(6)) - 1;
			TimeIntervalPos = Integer.parseInt(cr.getString(7));
			outputFile=cr.getString(8);
			System.out.println(outputFile);
			
			tvmobContact.setText(phoneNo);
			tvnameContact.setText(name);
			// delaytime itself is not stored; it comes from the selected spinner item's text
			// through onItemSelected.
			spinforTimeout.setSelection(TimeIntervalPos);
			selectedImg = Database.decodeFile(selectedImagePath);
			if(selectedImg!=null)
			{
			ivAddContImg.setImageBitmap(selectedImg);
			}

			// Any non-zero stored value turns vibration on.
			if (Integer.parseInt(cr.getString(5)) == 0)
				isVibrate = false;
			else
				isVibrate = true;
			setVibrate();
			// A non-empty clip path shows the record button in its on state.
			if(outputFile.length()!=0)
			ivcustrecordbtn.setBackgroundResource(R.drawable.recordvoiceon);
			cr.close();

		}

		catch (Exception e) {
			System.out.println("Exception " + e);

		}

	}

	/**
	 * Each item must read "<integer> <unit>". Text without a space throws on aTimeParts[1].
	 */
	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		TimeIntervalPos = parent.getSelectedItemPosition();
		String aSelectedTime = parent.getItemAtPosition(position).toString();
		String[] aTimeParts = aSelectedTime.split(" ");
		String sec = getString(R.string.link);
		String mins = getString(R.string.about_us);
		// The unit word is compared with two string resources: a match with the first means
		// seconds, with the second minutes, and any other unit is taken as hours. For "5" that
		// gives 5000 ms, 300000 ms or 18000000 ms. The product is computed in int and then widened
		// to long.
		if(aTimeParts[1].compareTo(sec)==0){
			delaytime = Integer.parseInt(aTimeParts[0]) * 1000;
		}else if(aTimeParts[1].compareTo(mins)==0){
			delaytime = Integer.parseInt(aTimeParts[0]) * 60 * 1000;
		}else{
			delaytime = Integer.parseInt(aTimeParts[0]) * 60 *60 *1000;
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {

	}

	/**
	 * Redraws the vibrate button from isVibrate; turning on also vibrates for 200 ms and shows a
	 * toast. It never changes isVibrate, so callers set the flag first.
	 */
	public void setVibrate() {
		if (isVibrate) {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(200);
			Toast.makeText(getApplicationContext(), "vib ON", Toast.LENGTH_LONG)
					.show();
			ivcustomcallvibrate
					.setBackgroundResource(R.drawable.vibrateon);

		}

		else {
			ivcustomcallvibrate.setBackgroundResource(R.drawable.vibrateoff);
		}

	}

	/**
	 * Handles the three request codes; each branch does nothing unless the result is RESULT_OK.
	 */
	@Override
	public void onActivityResult(final int reqCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {

		case (PICK_CONTACT):
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				ContentResolver cr = getContentResolver();
				// Walks each row of the picked contact: copies the display name to the form, saves
				// the contact photo as a file if there is one, and fills the number from the phone
				// table.
				Cursor cur = cr.query(contactData, null, null, null, null);
				if (cur.getCount() > 0) {
					while (cur.moveToNext()) {
						String id = cur.getString(cur
								.getColumnIndex(ContactsContract.Contacts._ID));

						name = cur
								.getString(cur
										.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						tvnameContact.setTextSize(16);
						tvnameContact.setText(name);

						String image_uri = cur
								.getString(cur
										.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
						if (image_uri != null) {
							try {
								bmpProfilePic = MediaStore.Images.Media
										.getBitmap(getContentResolver(),
												Uri.parse(image_uri));
								// The photo is compressed as PNG at quality 95 into a file named
								// with the current time in milliseconds in the external storage
								// root; the field then holds that file's absolute path for saving.
								selectedImagePath = String
										.valueOf(System.currentTimeMillis())
										+ ".jpg";
								File file = new File(
										Environment
												.getExternalStorageDirectory(),
										selectedImagePath);
								try {
									file.createNewFile();

									FileOutputStream fos = new FileOutputStream(
											file);
									bmpProfilePic.compress(
											Bitmap.CompressFormat.PNG, 95, fos);
									fos.close();
								} catch (IOException e) {
									Toast.makeText(
											this,
											"Sorry, Camera Crashed-Please Report as Crash A.",
											Toast.LENGTH_LONG).show();

								}

								selectedImagePath = Environment
										.getExternalStorageDirectory()
										+ "/"
										+ selectedImagePath;
								Log.i("TAG", "After File Created  "
										+ selectedImagePath);

								// The bitmap is read again from the contact URI and kept for the
								// form and the overlays.
								bmpProfilePic = MediaStore.Images.Media
										.getBitmap(getContentResolver(),
												Uri.parse(image_uri));
								selectedImg = bmpProfilePic;
								ivAddContImg.setImageBitmap(bmpProfilePic);

							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						// The flag is parsed as an int, and only above zero are the phone rows for
						// this contact ID queried.
						if (Integer
								.parseInt(cur.getString(cur
										.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
							Cursor pCur = cr
									.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
											null,
											ContactsContract.CommonDataKinds.Phone.CONTACT_ID
													+ " = ?", new String[] { id },
											null);
							// Each phone row overwrites phoneNo, so with several numbers the last
							// row returned wins; contactValues marks the picked values for the
							// next save.
							while (pCur.moveToNext()) {
								phoneNo = pCur
										.getString(pCur
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								tvmobContact.setTextSize(16);
								tvmobContact.setText(phoneNo);
								contactValues = true;
							}
							pCur.close();

						}
					}

				}
				cur.close();
			}
			break;

		case (PICK_IMG):
			if (resultCode == Activity.RESULT_OK) {
				// The returned URI can be null, and the bitmap in the "data" extra is what gets
				// kept. It is written to a new timestamped file in the external storage root, and
				// the looked-up path is replaced by that file's absolute path, so the saved row
				// points at this copy.
				currImageURI = data.getData();
				Bundle extras = data.getExtras();
				if (extras != null) {
					Log.i("TAG", "After Crop selectedImagePath "
							+ selectedImagePath);
					selectedImg = (Bitmap) data.getExtras()
							.getParcelable("data");
					// A picker may return the bitmap alone, with no URI to look up.
					if (currImageURI != null)
						selectedImagePath = getRealPathFromURI(currImageURI);
					Log.i("TAG", "Inside Extra " + selectedImagePath);
					Bitmap photo = (Bitmap) extras.get("data");
					// create the file for the picture
					selectedImagePath = String.valueOf(System
							.currentTimeMillis()) + ".jpg";
					Log.i("TAG", "new selectedImagePath before file "
							+ selectedImagePath);
					File file = new File(Environment
							.getExternalStorageDirectory(), selectedImagePath);
					try {
						file.createNewFile();
						FileOutputStream fos = new FileOutputStream(file);
						photo.compress(Bitmap.CompressFormat.PNG, 95, fos);
						fos.close();
					} catch (IOException e) {
						Toast.makeText(this,
								"Sorry, Camera Crashed-Please Report as Crash A.",
								Toast.LENGTH_LONG).show();

					}
					selectedImagePath = Environment
							.getExternalStorageDirectory() + "/"
							+ selectedImagePath;
					Log.i("TAG", "After File Created  " + selectedImagePath);
					// Decoding the written file instead of keeping the returned bitmap makes
					// selectedImg match what FillDetails later loads from the same path.
					selectedImg = Database.decodeFile(selectedImagePath);
					ivAddContImg.setImageBitmap(selectedImg);
				}
			}

			break;

		// Result of the square crop started by doEdit. It reads currImageURI, so an earlier
		// PICK_IMG result must have set it; after that it follows the same write-and-reload steps
		// as PICK_IMG.
		case (REQUEST_CROP_ICON):
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				selectedImagePath = currImageURI.getPath();
				Log.i("TAG", "After Crop selectedImagePath "
						+ selectedImagePath);
				selectedImg = (Bitmap) data.getExtras().getParcelable("data");
				selectedImagePath = getRealPathFromURI(currImageURI);
				if (extras != null) {
					Log.i("TAG", "Inside Extra " + selectedImagePath);
					Bitmap photo = (Bitmap) extras.get("data");
					// create the file for the picture
					selectedImagePath = String.valueOf(System
							.currentTimeMillis()) + ".jpg";
					Log.i("TAG", "new selectedImagePath before file "
							+ selectedImagePath);
					File file = new File(Environment
							.getExternalStorageDirectory(), selectedImagePath);
					try {
						file.createNewFile();
						FileOutputStream fos = new FileOutputStream(file);
						photo.compress(Bitmap.CompressFormat.PNG, 95, fos);
						fos.close();
					} catch (IOException e) {
						Toast.makeText(this,
								"Sorry, Camera Crashed-Please Report as Crash A.",
								Toast.LENGTH_LONG).show();

					}
					selectedImagePath = Environment
							.getExternalStorageDirectory() + "/"
							+ selectedImagePath;
					Log.i("TAG", "After File Created  " + selectedImagePath);
					selectedImg = Database.decodeFile(selectedImagePath);
					ivAddContImg.setImageBitmap(selectedImg);
				}
			}
			break;

		}

	}

	/**
	 * Returns the MediaStore DATA column of the first row for a content URI; when the query yields
	 * no cursor, the URI's own path is returned instead.
	 */
	private String getRealPathFromURI(Uri contentURI) {
		Cursor cursor = getContentResolver().query(contentURI, null, null,
				null, null);
		String path = "";
		if (cursor == null)
			path = contentURI.getPath();
		else {
			cursor.moveToFirst();
			int idx = cursor
					.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			path = cursor.getString(idx);
			cursor.close();
		}
		return path;
	}

	/**
	 * Starts the crop action on uri, asking for a 1:1 region scaled to 96 by 96 pixels and
	 * returned as bitmap data, with the result coming back as REQUEST_CROP_ICON. An Error while
	 * starting it is caught and ignored.
	 */
	private void doEdit(final Uri uri) {

		try {

			final Intent intent = new Intent("com.android.camera.action.CROP");

			intent.setDataAndType(uri, "image/*");

			intent.putExtra("crop", "true");

			intent.putExtra("outputX", 96);

			intent.putExtra("outputY", 96);

			intent.putExtra("aspectX", 1);

			intent.putExtra("aspectY", 1);

			intent.putExtra("scaleUpIfNeeded", true);

			intent.putExtra("return-data", true);

			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.PNG.name());

			startActivityForResult(intent, REQUEST_CROP_ICON);

		} catch (Error ex) {

			/** do nothing **/

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item 1, labelled About with the save icon, runs the save; the submenu's items 2 and 3
		// are handled in onOptionsItemSelected.
		MenuItem save = menu
				.add(Menu.NONE, 1, 1, "About")
				.setIcon(R.drawable.savebtnnormal);
		save.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		save.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				
				// Unless a contact pick just set them, name and number come from the text fields;
				// contactValues is cleared either way, so a later save re-reads the fields.
				if(contactValues!=true){
					name=tvnameContact.getText().toString();
					phoneNo=tvmobContact.getText().toString();
				}
				contactValues =false;
						System.out.println(name.length());
				// Checks run in order of name, number and picture; the first missing one shows its
				// message and stops the save.
				if(name.length()==0){
					Toast.makeText(getApplicationContext(),(R.string.positivebutton) , Toast.LENGTH_LONG)
				    .show();
					return false;
				}
				
				else if(phoneNo.length()==0){Toast.makeText(getApplicationContext(),(R.string.negativebutton) , Toast.LENGTH_LONG)
			    .show();
					return false;
			    }
				else if(selectedImg == null){
					Toast.makeText(getApplicationContext(),(R.string.nobutton) , Toast.LENGTH_LONG)
				    .show();
					return false;
				}
					
				if(name.length()!=0 && phoneNo.length()!=0 && selectedImg != null){
				int ret;
					// Editing an existing call (non-empty sCallId) updates its row with flag 1;
					// otherwise flag 2 inserts a new row.
					if (sCallId.length() != 0)
						ret = SaveDbDetails(1);
					else
						ret = SaveDbDetails(2);
					if (ret > 0) 
					{
						Toast.makeText(getApplicationContext(),
								"Fake call set successfully", Toast.LENGTH_LONG)
								.show();
						// On success the home screen comes up and mRunnable is posted with the
						// current delaytime, so the ringing overlay appears that long after saving
						// while this activity sits in the background. Returning true marks the
						// click as handled.
						Intent intHome = new Intent(Intent.ACTION_MAIN);
						intHome.addCategory(Intent.CATEGORY_HOME);
						startActivity(intHome);
						customHandler.postDelayed(mRunnable, delaytime);
						return true;
					} 
					else
					{
						Toast.makeText(getApplicationContext(),
								"Fake call Set Failed", Toast.LENGTH_LONG)
								.show();
					}

				}
				return false;
			}

			
		});
		 
		// Submenu holding items 2 and 3, shown as the more button.
		SubMenu subMenu = menu.addSubMenu(Menu.NONE, 0, 2, "");
		subMenu.add(Menu.NONE, 2, 2, R.string.hello_world)
				.setIcon(R.drawable.link);
		subMenu.add(Menu.NONE, 3, 3, R.string.share).setIcon(
				R.drawable.share);

		MenuItem subMenuItem = subMenu.getItem();
		subMenuItem.setIcon(R.drawable.morebtnnormal);
		subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Builds one SQL statement from the form fields and returns what dbHelper.ExeCmd returns; any
	 * exception leaves the result at -1, and the caller treats only a positive value as success.
	 * Flag 1 updates the row whose FakeId is sCallId; any other flag inserts a new row. Text
	 * values pass through escapeSql.
	 */
	public int SaveDbDetails(int Flag) {
		int ret = -1;
		try {
			String qry;
			int vibrateVal;
			if (isVibrate)
				vibrateVal = 1;

			else
				vibrateVal = 0;
			// Converts to the one-based stored form. The field itself stays zero-based, so
			// saving again stores the same style.
			int screenTyp = ScreenTypePos + 1;
			// FillDetails and answerWindow call length() on this path, so a null is stored as
			// empty text instead.
			if (outputFile == null)
				outputFile ="";

			if (Flag == 1)
				qry = "update FAKECALL set FakeId='" + escapeSql(sCallId) + "',"
						+ "UserImageUri ='" + escapeSql(selectedImagePath) + "'," + "UserName ='"
						+ escapeSql(name) + "'," + "UserMobNo = '" + escapeSql(phoneNo) + "', "
						+ "Vibrate ='" + vibrateVal + "'," + "ScreenTyp = '"
						+ screenTyp + "'," + "TimeInterval = '"
						+ TimeIntervalPos + "',"+"AudioRecordUrl='"+ escapeSql(outputFile) +"'"
					+ "\twhere FakeId= '"+escapeSql(sCallId)+"' ";
			else {
				// The new FakeId is one more than the largest existing one, or 1 for an empty
				// table because ifnull turns the null max into 0; Calldate and CallTime are
				// inserted empty.
				String FakeId = dbHelper
						.GetString("select ifnull (max(FakeId),0)+1 from FAKECALL;");
				qry = "insert into FAKECALL (FakeId,UserImageUri,UserName, UserMobNo, Vibrate ,ScreenTyp,TimeInterval, Calldate , CallTime,AudioRecordUrl) values "
						+ "('"
						+ FakeId
						+ "','"
						+ escapeSql(selectedImagePath)
						+ "','"
						+ escapeSql(name) + "','" + escapeSql(phoneNo) + "','" + vibrateVal + "','"
						+ screenTyp + "','" + TimeIntervalPos
						+ "','','','"+ escapeSql(outputFile) +"')";
			}
			ret = dbHelper.ExeCmd(qry);

		} catch (Exception e) {

		}

		return ret;
	}

	/**
	 * call section. Handler and Runnable for show incoming call screen and show
	 * attended call screen.
	 */
	private final Runnable mRunnable = new Runnable() {

		// Refreshes the talking-screen clock from the uptime elapsed since startTime plus
		// timeSwapBuff. For 75000 ms, secs is 75, mins 1 and secs then 15, so the label reads
		// 01:15. It reposts itself with no delay, so it runs again on each pass of the handler's
		// queue.
		Runnable updateTimerThread = new Runnable() {
			@Override
			public void run() {
				timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
				updatedTime = timeSwapBuff + timeInMilliseconds;
				int secs = (int) (updatedTime / 1000);
				int mins = secs / 60;
				secs = secs % 60;

				time.setText("0" + mins + ":" + String.format("%02d", secs));
				customHandler.postDelayed(this, 0);
			}

		};

		// Shows the ringing overlay once: the repost of mRunnable is cancelled by the
		// removeCallbacks right after it, so it does not ring again on its own.
		@Override
		public void run() {

			setwindow();
			try {
				customHandler.postDelayed(mRunnable, delaytime);
			} catch (Exception e) {
			}
			customHandler.removeCallbacks(mRunnable);

		}
		/**
		 * Create new WindowsManager setwindow screen
		 */

		private void setwindow() {
			String screentypeOne = "Screen 1";
			String screentypeTwo = "Screen 2";

			// A full-screen priority-phone window; FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL
			// keep key focus away from it and let touches outside it reach the windows below.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.TRANSLUCENT);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			params.gravity = Gravity.TOP;
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View mOverlay = inflater.inflate(R.layout.incoming, null);
			// The overlay is added through the application context's window manager, and the
			// button handlers remove it through this same instance.
			final WindowManager mWindowManager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);

			cimage = (ImageView) mOverlay.findViewById(R.id.cimage);
			cimage.setImageBitmap(selectedImg);

			acname = (TextView) mOverlay.findViewById(R.id.name);
			acname.setText(name);
			if (isVibrate) {
				vibt = true;
				// Pattern 0, 700, 1500 with repeat index 0 starts at once, vibrates 700 ms, pauses
				// 1500 ms and loops until vbr.cancel is called.
				long[] mVibratePattern = new long[] { 0, 700, 1500 };
				vbr = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vbr.vibrate(mVibratePattern, 0);

			}
				// Decline and answer release the ringtone player, so a later call builds it again.
				if (player == null) {
					player = new MediaPlayer();
					player.setAudioStreamType(AudioManager.STREAM_RING);
					try {
						player.setDataSource(CustomCall.this, Settings.System.DEFAULT_RINGTONE_URI);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// prepare runs synchronously on the handler's thread each time the call fires, on
				// either the player from onCreate or a rebuilt one.
				try {
					player.prepare();
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				player.start();

			acpno = (TextView) mOverlay.findViewById(R.id.pno);
			acpno.setText(phoneNo);
			reject = (ImageView) mOverlay.findViewById(R.id.stop);
			answer = (ImageView) mOverlay.findViewById(R.id.answer);
			// Button images follow the chosen style: "Screen 1" and "Screen 2" map to sets 1 and
			// 2, any other value to set 3.
			if(CallScreenType.selectedValueSpin.compareTo(screentypeOne)==0)
			{
			answer.setImageResource(R.drawable.callbtn_1);
			reject.setImageResource(R.drawable.declinebtn_1);
			}
			else if(CallScreenType.selectedValueSpin.compareTo(screentypeTwo)==0)
			{
					answer.setImageResource(R.drawable.callbtn_2);
					reject.setImageResource(R.drawable.declinebtn_2);
			}
			else
			{
			answer.setImageResource(R.drawable.callbtn_3);
			reject.setImageResource(R.drawable.declinebtn_3);
			}
			mWindowManager.addView(mOverlay, params);
			// The overlay starts transparent and is animated to full opacity.
			mOverlay.setAlpha(0);
			mOverlay.animate().translationY(mOverlay.getHeight())
					.alpha(1);
			reject.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View view) {
					// Declining stops the vibration and ringtone and removes the overlay; the
					// activity itself stays open.
					if (vibt) {
						try {
							vbr.cancel();
						} catch (Error e) {
						}
					}
					try {
						if (player.isPlaying())
							player.stop();
					} catch (Error e) {
					}
					// The ringtone player is released and nulled here. answerWindow builds its own
					// player, and setwindow a new ringtone player for the next call.
					try {
						player.reset();
						player.release();
						player = null;
					} catch (Error e) {
					}
					mWindowManager.removeView(mOverlay);
				}
			});
			answer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (vibt) {
						try {
							vbr.cancel();
						} catch (Error e) {
						}
					}
					try {
						if (player.isPlaying())
							player.stop();
					} catch (Error e) {
					}
					try {
						player.reset();
						player.release();
						player = null;
					} catch (Error e) {
					}

					Animation animFadeOut = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.fade);
					mOverlay.startAnimation(animFadeOut);

					mWindowManager.removeView(mOverlay);
					answerWindow();
				}

				// Shows the talking screen with the same caller details, starts the clock and
				// plays the voice clip. An empty outputFile plays the bundled fakegirlvoice
				// resource through MediaPlayer.create, which returns a player that is already
				// prepared; a non-empty path plays that file.
				private void answerWindow() {
					WindowManager.LayoutParams params = new WindowManager.LayoutParams(
							WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
									| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
							PixelFormat.TRANSLUCENT);
					getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					params.gravity = Gravity.TOP;
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View ansview = inflater.inflate(R.layout.attend, null);
					final WindowManager mWindowManager = (WindowManager) getApplicationContext()
							.getSystemService(Context.WINDOW_SERVICE);
					cimage = (ImageView) ansview.findViewById(R.id.cimage);
					cimage.setImageBitmap(selectedImg);
					time = (TextView) ansview.findViewById(R.id.time);
					// Taking startTime here makes the clock count from the moment of answering.
					startTime = SystemClock.uptimeMillis();
					customHandler.postDelayed(updateTimerThread, 0);

					rejectfromcall = (ImageView) ansview
							.findViewById(R.id.endcall);
					acname = (TextView) ansview.findViewById(R.id.name);
					acpno = (TextView) ansview.findViewById(R.id.pno);
					acname.setText(name);
					acpno.setText(phoneNo);
					player = new MediaPlayer();
					try {
						if(outputFile.length()==0)
							player = MediaPlayer.create(getApplicationContext(),
								R.raw.fakegirlvoice);
						else
						{

							player =new MediaPlayer();
							player.setDataSource(outputFile);
						}
						
						player.prepare();

					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Audio switches to in-call mode with the speakerphone off while the clip
					// plays; the end-call button sets MODE_NORMAL back.
					m_amAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					m_amAudioManager.setMode(AudioManager.MODE_IN_CALL);
					m_amAudioManager.setSpeakerphoneOn(false);
					player.start();
					mWindowManager.addView(ansview, params);
					rejectfromcall
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(final View view) {
									try {
										if (player.isPlaying())
											player.stop();
									} catch (Error e) {
									}
									try {
										player.reset();
										player.release();
										player = null;
									} catch (Error e) {
									}
									// Ending the answered call restores the normal audio mode, removes the
									// overlay and closes this activity.
									m_amAudioManager.setMode(AudioManager.MODE_NORMAL);
									mWindowManager.removeView(ansview);
									finish();
								}
							});

				}
			});

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Item 2 opens a store search in a viewer app and item 3 shares a text link through a
	    // chooser; each item still goes on to the superclass's handling.
	    switch (item.getItemId()) {
	    case 2:
	    	Intent view = new Intent(Intent.ACTION_VIEW,
					Uri.parse(String.format("market://search?q=ExampleStudio")));
			startActivity(view);
			break;
	    case 3:
	    	Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			// FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET drops the share target from this task when the
			// task is reset from the launcher.
			share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			// Add data to the intent, the receiving app will decide
			// what to do with it.
			share.putExtra(Intent.EXTRA_SUBJECT, "Amazing App");
			share.putExtra(Intent.EXTRA_TEXT,
					"https://play.google.com/store/apps/details?id=com.example.prankcaller");

			startActivity(Intent.createChooser(share, "Share link!"));
			break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
}
