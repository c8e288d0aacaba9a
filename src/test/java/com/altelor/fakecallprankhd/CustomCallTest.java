/*
 * Drives the CustomCall screen under Robolectric the way a user would: it types the name and
 * number, answers the picture and contact pickers with results, toggles vibration and recording,
 * picks a delay, and saves through the options menu. After a save, the tests read FAKECALL columns
 * back through the activity's dbHelper. They then move the main looper clock until the call rings
 * and find the incoming and answered call screens among the views added to the WindowManager.
 * SavedCallTest imports the static helpers, so both classes build calls the same way. CustomCall
 * keeps some of its state in static fields, and phone() resets selectedImg and outputFile before
 * every test.
 */
package com.altelor.fakecallprankhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CustomCallTest {

    @Before
    public void phone() {
        // The statics outlive an activity, as on a phone; each test starts as a fresh app.
        CustomCall.selectedImg = null;
        CustomCall.outputFile = null;
        // Reports external storage as mounted, so any check of the storage state before the
        // picture or recording is written sees it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ShadowMediaPlayer needs media info for each data source before it will prepare and play
        // it. Here every source is 60000 ms long and prepares with no delay, so both the ringtone
        // and the answered voice can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // MainScreen creates FAKECALL before it opens CustomCall.
        new Database(RuntimeEnvironment.getApplication()).CreateDB();
    }

    /**
     * Runs CustomCall through create, start, resume and visible with the CallId extra. An empty
     * CallId gives a blank form, while a number loads that FakeId's row, as SavedCallTest checks.
     */
    static CustomCall open(String callId) {
        return Robolectric.buildActivity(CustomCall.class, new Intent().putExtra("CallId", callId)).setup().get();
    }

    /**
     * Writes straight into the name and number fields and bypasses the contact picker, so a test
     * can also clear them after a pick.
     */
    static void type(CustomCall call, String name, String number) {
        ((TextView) call.findViewById(R.id.tvcustcallname)).setText(name);
        ((TextView) call.findViewById(R.id.tvcustmobno)).setText(number);
    }

    /**
     * Answers the picture button's request with a result that carries a URI, which may be null,
     * together with an 8 by 8 bitmap under the extra "data".
     */
    static void pickPicture(CustomCall call, Uri picked) {
        call.findViewById(R.id.ivaddcontimage).performClick();
        // Pops the pending request so that receiveResult can match the answer to it by intent and
        // request code.
        Intent pick = shadowOf(call).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(call).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked).putExtra("data", photo));
    }

    /**
     * Name, number and picture are the minimum that save accepts, as
     * saveRefusesMissingNameThenNumberThenPicture shows, so this call can be saved at once.
     */
    static CustomCall newCall(String name, String number) {
        CustomCall call = open("");
        type(call, name, number);
        pickPicture(call, Uri.parse("file:///sdcard/picked.jpg"));
        return call;
    }

    /**
     * Fires options-menu item 1, which is the save action; MainScreenTest uses items 2 and 3 for
     * more apps and share.
     */
    static void save(CustomCall call) {
        call.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 1, 0);
    }

    /**
     * Spinner selection callbacks are posted rather than run at once, so the main looper is idled
     * before delaytime or the saved interval is read.
     */
    static void chooseInterval(CustomCall call, int position) {
        call.spinforTimeout.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Object screen, int id) {
        return ((TextView) find(screen, id)).getText().toString();
    }

    /**
     * Returns the resource id that the ImageView's drawable was created from, which shows which
     * button artwork the screen set.
     */
    static int image(Object screen, int id) {
        return shadowOf(((ImageView) find(screen, id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Accepts either an activity or a view, such as an overlay or a grid cell, so text and image
     * work on both.
     */
    static View find(Object screen, int id) {
        return screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
    }

    /**
     * The toggle buttons show their state by swapping backgrounds, so the background's source
     * resource id tells whether they are on or off.
     */
    static int drawn(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * The call screens are added to the WindowManager as views rather than started as activities,
     * so this shadow list is the only way to find them. Its order is the order in which they were
     * added.
     */
    static List<View> overlays() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * The column name and id are concatenated straight into the SQL. GetString gives "" when no
     * row matches, as DatabaseTest shows.
     */
    static String column(CustomCall call, String name, int fakeId) {
        return call.dbHelper.GetString("select " + name + " from FAKECALL where FakeId = " + fakeId);
    }

    @Test
    public void newCallIsCheckedAndSaved() {
        CustomCall call = newCall("Ann", "555 0101");
        // The picked picture is written to a real file whose path becomes selectedImagePath, and
        // the bitmap replaces the placeholder image.
        assertTrue(new File(call.selectedImagePath).isFile());
        assertTrue(((ImageView) call.findViewById(R.id.ivaddcontimage)).getDrawable() instanceof BitmapDrawable);

        View vibrate = call.findViewById(R.id.ivcustcallvibrate);
        // Three clicks go on, off, then on again, so the toggle ends on and the saved Vibrate is
        // 1.
        vibrate.performClick();
        assertEquals(R.drawable.vibrateon, drawn(vibrate));
        vibrate.performClick();
        assertEquals(R.drawable.vibrateoff, drawn(vibrate));
        vibrate.performClick();
        // Position 1 is the 30-second interval; the column stores the position, so TimeInterval
        // reads 1 below.
        chooseInterval(call, 1);

        save(call);
        assertEquals("Fake call set successfully", ShadowToast.getTextOfLatestToast());
        // After saving, the app sends the user to the home screen so the call can ring later over
        // whatever is shown.
        assertTrue(shadowOf(call).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals("Ann", column(call, "UserName", 1));
        assertEquals("555 0101", column(call, "UserMobNo", 1));
        assertEquals(call.selectedImagePath, column(call, "UserImageUri", 1));
        assertEquals("1", column(call, "Vibrate", 1));
        // ScreenTyp stores the style position plus one; position 2 is saved as "3" in
        // chosenScreenStyleIsShownSavedAndUsedByTheCall.
        assertEquals("1", column(call, "ScreenTyp", 1));
        assertEquals("1", column(call, "TimeInterval", 1));
        // With no recording made, AudioRecordUrl holds an empty string rather than null.
        assertEquals("", column(call, "AudioRecordUrl", 1));
    }

    @Test
    public void saveRefusesMissingNameThenNumberThenPicture() {
        CustomCall call = open("");
        // The checks run in a fixed order (name, then number, then picture), and each one has its
        // own toast. Only the first missing field is reported, so the fields are filled one at a
        // time.
        save(call);
        assertEquals(call.getString(R.string.positivebutton), ShadowToast.getTextOfLatestToast());
        type(call, "Ann", "");
        save(call);
        assertEquals(call.getString(R.string.negativebutton), ShadowToast.getTextOfLatestToast());
        type(call, "Ann", "555 0101");
        save(call);
        assertEquals(call.getString(R.string.nobutton), ShadowToast.getTextOfLatestToast());
        // None of the three refused saves wrote a row.
        assertEquals(0, call.dbHelper.GetTableCount("FAKECALL"));

        // A picker may hand back only the cropped bitmap, with no URI.
        pickPicture(call, null);
        // Even when only the bitmap comes back, the picture is still written to a file, so save
        // can go ahead.
        assertTrue(new File(call.selectedImagePath).isFile());
        save(call);
        assertEquals("Fake call set successfully", ShadowToast.getTextOfLatestToast());
        // A call whose vibration button was never touched saves Vibrate as 0.
        assertEquals("0", column(call, "Vibrate", 1));
    }

    @Test
    public void intervalIsSecondsMinutesOrElseHours() {
        CustomCall call = open("");
        // Expected delaytime in ms for spinner positions 0 to 4. For example, position 3 is 5 min
        // × 60 s × 1000 = 300000 and position 4 is 3600000, one hour.
        long[] expected = {5000, 30000, 60000, 300000, 3600000};
        for (int position = 0; position < expected.length; position++) {
            chooseInterval(call, position);
            assertEquals(expected[position], call.delaytime);
        }
    }

    @Test
    public void savedCallRingsAfterItsDelayAndCanBeDeclinedOrAnswered() {
        CustomCall call = newCall("Ann", "555 0101");
        // One click turns vibration on before saving.
        call.findViewById(R.id.ivcustcallvibrate).performClick();
        save(call);
        // The overlays that already exist are counted, so the incoming screen is the view at this
        // index once it appears.
        int before = overlays().size();
        // No interval was chosen, so position 0 gives 5000 ms. At 4900 ms nothing has rung yet,
        // and the next 100 ms reach the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(before, overlays().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        View incoming = overlays().get(before);
        assertEquals("Ann", text(incoming, R.id.name));
        assertEquals("555 0101", text(incoming, R.id.pno));
        assertNotNull(((ImageView) incoming.findViewById(R.id.cimage)).getDrawable());
        // The first button style is shown, the same one that ScreenTyp 1 stands for.
        assertEquals(R.drawable.callbtn_1, image(incoming, R.id.answer));
        assertEquals(R.drawable.declinebtn_1, image(incoming, R.id.stop));
        assertTrue(call.player.isPlaying());
        Vibrator vibrator = (Vibrator) call.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The vibration pattern means no wait, then 700 ms of vibration, then 1500 ms off.
        assertArrayEquals(new long[] {0, 700, 1500}, shadowOf(vibrator).getPattern());

        // Declining stops the vibration, clears the player field and removes the incoming overlay.
        incoming.findViewById(R.id.stop).performClick();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(call.player);
        assertFalse(overlays().contains(incoming));

        // Back on the same screen, a second call, with vibration off, rings and is answered.
        type(call, "Bob", "555 0102");
        // The toggle kept its on state from the first call, so this click turns it off.
        call.findViewById(R.id.ivcustcallvibrate).performClick();
        save(call);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The newest overlay is the incoming screen of the second call.
        incoming = overlays().get(overlays().size() - 1);
        incoming.findViewById(R.id.answer).performClick();
        // Answering removes the incoming overlay and adds the answered-call overlay in its place.
        assertFalse(overlays().contains(incoming));
        View attend = overlays().get(overlays().size() - 1);
        assertEquals("Bob", text(attend, R.id.name));
        // With no recording, the answered call plays the bundled voice resource.
        assertEquals(R.raw.fakegirlvoice, shadowOf(call.player).getSourceResId());
        assertTrue(call.player.isPlaying());
        AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
        // While the call is answered, audio is switched to in-call mode.
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());

        // The timer reposts itself at once: step the looper, never idle it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(75));
        TextView time = attend.findViewById(R.id.time);
        // Runs tasks one at a time until the timer has written text. The cap of 50 makes a timer
        // that never writes fail the assertion instead of hanging the test.
        for (int step = 0; step < 50 && time.getText().length() == 0; step++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("01:15", time.getText().toString());

        // Ending the call removes its overlay, puts audio back to normal mode and finishes
        // CustomCall.
        attend.findViewById(R.id.endcall).performClick();
        assertFalse(overlays().contains(attend));
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertTrue(call.isFinishing());
    }

    /** Stands in for the phone's contacts: contact 7 has a photo and a number, contact 8 has neither. */
    public static class Contacts extends ContentProvider {
        /**
         * The test sets this to a file URI before registering the provider, and only contact 7
         * gets it back.
         */
        static String photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A phone lookup comes to the Phone content URI with the contact id as the first
            // selection argument. Only "7" gets a row, so contact 8 gets an empty cursor.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
                if (args[0].equals("7")) phones.addRow(new Object[] {"555 0199"});
                return phones;
            }
            // Any other URI is a lookup of one contact whose id is the last path segment, and it
            // always returns one row.
            MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER});
            // Contact 7 is Dana with the photo and HAS_PHONE_NUMBER "1"; every other id is Carl
            // with no photo and "0".
            boolean full = uri.getLastPathSegment().equals("7");
            contact.addRow(new Object[] {uri.getLastPathSegment(), full ? "Dana" : "Carl", full ? photo : null, full ? "1" : "0"});
            return contact;
        }

        /**
         * The screen only queries, so the other operations return empty results.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Checks that the contacts button asks for a pick from Contacts.CONTENT_URI, then answers with
     * that URI plus the id, the form a contact picker returns.
     */
    static void pickContact(CustomCall call, int id) {
        call.findViewById(R.id.ivcustcallcontacts).performClick();
        Intent pick = shadowOf(call).getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        shadowOf(call).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + id)));
    }

    @Test
    public void pickedContactFillsTheCallAndIsSaved() throws Exception {
        // A real PNG in the cache directory, so the photo URI points at something that can be
        // decoded.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dana.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Contacts.photo = Uri.fromFile(photo).toString();
        // Registers the provider under the contacts authority so the activity's content resolver
        // queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        CustomCall call = open("");

        // Carl has no number and no photo. The name is filled, the number stays empty, no picture
        // is set, and save refuses for the missing number.
        pickContact(call, 8);
        assertEquals("Carl", text(call, R.id.tvcustcallname));
        assertEquals("", text(call, R.id.tvcustmobno));
        assertNull(CustomCall.selectedImg);
        save(call);
        assertEquals(call.getString(R.string.negativebutton), ShadowToast.getTextOfLatestToast());

        pickContact(call, 7);
        assertEquals("Dana", text(call, R.id.tvcustcallname));
        assertEquals("555 0199", text(call, R.id.tvcustmobno));
        assertNotNull(CustomCall.selectedImg);
        assertTrue(new File(call.selectedImagePath).isFile());
        // The fields are cleared after picking Dana, yet the save below still stores her name and
        // number, so the picked values are kept apart from what the fields show.
        type(call, "", "");
        save(call);
        assertEquals("Fake call set successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Dana", column(call, "UserName", 1));
        assertEquals("555 0199", column(call, "UserMobNo", 1));
        assertEquals(call.selectedImagePath, column(call, "UserImageUri", 1));
    }

    @Test
    public void chosenScreenStyleIsShownSavedAndUsedByTheCall() {
        CustomCall call = newCall("Ann", "555 0101");
        // The style button starts CallScreenType, which the test builds from that started intent.
        call.findViewById(R.id.ivcallccrtyp).performClick();
        CallScreenType style = Robolectric.buildActivity(CallScreenType.class,
                shadowOf(call).getNextStartedActivity()).setup().get();
        Spinner styles = (Spinner) style.findViewById(R.id.screentypespinner);
        // One style for each entry of screen_types.
        assertEquals(3, styles.getCount());
        int[][] images = {{R.drawable.callbtn_1, R.drawable.declinebtn_1},
                {R.drawable.callbtn_2, R.drawable.declinebtn_2}, {R.drawable.callbtn_3, R.drawable.declinebtn_3}};
        for (int position = 0; position < 3; position++) {
            // Each selection shows that style's answer and decline images and writes its position
            // straight into the static CustomCall.ScreenTypePos, which the later save reads.
            styles.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(style.getResources().getStringArray(R.array.screen_types)[position], styles.getSelectedItem());
            assertEquals(images[position][0], image(style, R.id.ivCallLayout));
            assertEquals(images[position][1], image(style, R.id.ivDeclineLayout));
            assertEquals(position, CustomCall.ScreenTypePos);
        }
        style.finish();

        save(call);
        // The last selection, position 2, is saved as "3".
        assertEquals("3", column(call, "ScreenTyp", 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View incoming = overlays().get(overlays().size() - 1);
        // The ringing screen uses the buttons of the saved style, not the first set.
        assertEquals(R.drawable.callbtn_3, image(incoming, R.id.answer));
        assertEquals(R.drawable.declinebtn_3, image(incoming, R.id.stop));
    }

    @Test
    public void recordedVoiceIsSavedAndPlayedWhenAnswered() {
        CustomCall call = open("");
        View record = call.findViewById(R.id.ivcustcallrecord);
        record.performClick();
        // The record button turns on and starts RecordingActivity.
        assertEquals(R.drawable.recordvoiceon, drawn(record));
        RecordingActivity recorder = Robolectric.buildActivity(RecordingActivity.class,
                shadowOf(call).getNextStartedActivity()).setup().get();
        // By the time the recorder is set up, outputFile holds a path ending in .3gpp.
        assertTrue(CustomCall.outputFile.endsWith(".3gpp"));
        View button = recorder.findViewById(R.id.recordstart);
        TextView status = (TextView) recorder.findViewById(R.id.rec_status_txt);
        TextView hint = (TextView) recorder.findViewById(R.id.recordsetText);

        // One button steps through the states: start recording, stop, play, and then leave. The
        // status text, hint and background are checked at each step.
        button.performClick();
        assertEquals(recorder.getString(R.string.recording), status.getText().toString());
        assertEquals(recorder.getString(R.string.record_txt_stop), hint.getText().toString());
        button.performClick();
        assertEquals(recorder.getString(R.string.play), status.getText().toString());
        assertEquals(R.drawable.play, drawn(button));
        button.performClick();
        assertEquals(recorder.getString(R.string.playing), status.getText().toString());
        assertEquals(R.drawable.pause_btn, drawn(button));
        button.performClick();
        assertEquals(recorder.getString(R.string.record_txt), hint.getText().toString());
        // The fourth press resets the hint and finishes the recorder, returning to CustomCall.
        assertTrue(recorder.isFinishing());

        // Leaving the recorder with back while it records releases the microphone.
        record.performClick();
        ActivityController<RecordingActivity> again = Robolectric.buildActivity(RecordingActivity.class,
                shadowOf(call).getNextStartedActivity()).setup();
        again.get().findViewById(R.id.recordstart).performClick();
        // The recorder is read by reflection from the field myRecorder.
        MediaRecorder microphone = ReflectionHelpers.getField(again.get(), "myRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(microphone).getState());
        // Pause, stop and destroy are the lifecycle of leaving by back. The recorder must end up
        // released, not left recording.
        again.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(microphone).getState());

        type(call, "Ann", "555 0101");
        pickPicture(call, Uri.parse("file:///sdcard/picked.jpg"));
        save(call);
        // Save stores outputFile as AudioRecordUrl.
        assertEquals(CustomCall.outputFile, column(call, "AudioRecordUrl", 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        overlays().get(overlays().size() - 1).findViewById(R.id.answer).performClick();
        // When answered, the call plays the recorded file instead of the bundled voice.
        assertEquals(DataSource.toDataSource(CustomCall.outputFile), shadowOf(call.player).getDataSource());
        assertTrue(call.player.isPlaying());
    }
}
