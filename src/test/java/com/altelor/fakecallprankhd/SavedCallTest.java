/*
 * Saves calls through CustomCallTest's helpers, then opens SavedCall. It checks that the grid
 * lists the calls in the order they were saved and that tapping one reopens CustomCall filled from
 * that row. It also checks that saving the edit updates the same row instead of adding one.
 * phone() reuses CustomCallTest's setup, so both classes start each test from the same cleared
 * statics and created table.
 */
package com.altelor.fakecallprankhd;

import static com.altelor.fakecallprankhd.CustomCallTest.column;
import static com.altelor.fakecallprankhd.CustomCallTest.drawn;
import static com.altelor.fakecallprankhd.CustomCallTest.text;
import static com.altelor.fakecallprankhd.CustomCallTest.newCall;
import static com.altelor.fakecallprankhd.CustomCallTest.open;
import static com.altelor.fakecallprankhd.CustomCallTest.save;
import static com.altelor.fakecallprankhd.CustomCallTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SavedCallTest {

    @Before
    public void phone() {
        new CustomCallTest().phone();
    }

    @Test
    public void savedCallsAreListedOpenedAndEdited() {
        CustomCall call = newCall("Ann", "555 0101");
        save(call);
        call = newCall("Bob", "555 0102");
        // Bob differs from Ann in every saved field, so the reload can show that each one comes
        // back: vibration on, interval position 3, style position 1 and a recording path.
        call.findViewById(R.id.ivcustcallvibrate).performClick();
        CustomCallTest.chooseInterval(call, 3);
        CustomCall.ScreenTypePos = 1;
        // Set directly, as if a recording had been made.
        CustomCall.outputFile = "/sdcard/bob.3gpp";
        save(call);
        // Kept so the reload can be compared with the file the save wrote.
        String bobPicture = call.selectedImagePath;

        SavedCall saved = Robolectric.buildActivity(SavedCall.class).setup().get();
        GridView grid = (GridView) saved.findViewById(R.id.gridSavedCall);
        assertEquals(2, grid.getAdapter().getCount());
        View ann = grid.getAdapter().getView(0, null, grid);
        View bob = grid.getAdapter().getView(1, null, grid);
        assertEquals("Ann", text(ann, R.id.tvSavedCallName));
        assertEquals("Bob", text(bob, R.id.tvSavedCallName));
        // The cell decodes the saved picture file into a bitmap.
        assertTrue(((ImageView) bob.findViewById(R.id.ivSavedCallImge)).getDrawable() instanceof BitmapDrawable);

        // Cleared so that only loading the row can bring the path back.
        CustomCall.outputFile = null;
        // Clicking the name in Bob's cell opens him for editing, with his FakeId as CallId.
        bob.findViewById(R.id.tvSavedCallName).performClick();
        Intent edit = shadowOf(saved).getNextStartedActivity();
        assertEquals("2", edit.getStringExtra("CallId"));
        call = Robolectric.buildActivity(CustomCall.class, edit).setup().get();
        assertEquals("Bob", text(call, R.id.tvcustcallname));
        assertEquals("555 0102", text(call, R.id.tvcustmobno));
        assertEquals(bobPicture, call.selectedImagePath);
        // The saved picture is decoded into selectedImg again.
        assertNotNull(CustomCall.selectedImg);
        assertEquals(R.drawable.vibrateon, drawn(call.findViewById(R.id.ivcustcallvibrate)));
        // TimeInterval 3 restores spinner position 3.
        assertEquals(3, call.spinforTimeout.getSelectedItemPosition());
        // ScreenTyp 2 comes back as position 1, undoing the plus-one used when saving.
        assertEquals(1, CustomCall.ScreenTypePos);
        assertEquals("/sdcard/bob.3gpp", CustomCall.outputFile);
        assertEquals(R.drawable.recordvoiceon, drawn(call.findViewById(R.id.ivcustcallrecord)));

        type(call, "Bobby", "555 0102");
        save(call);
        assertEquals("Fake call set successfully", ShadowToast.getTextOfLatestToast());
        // Still two rows, because the edit updated FakeId 2.
        assertEquals(2, call.dbHelper.GetTableCount("FAKECALL"));
        assertEquals("Bobby", column(call, "UserName", 2));

        // The edited row keeps its FakeId, so a new call still gets a free one.
        call = newCall("Cy", "555 0103");
        // Cy is stored under FakeId 3, after Ann's 1 and Bob's 2.
        save(call);
        assertEquals("Fake call set successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Cy", column(call, "UserName", 3));
    }

    @Test
    public void callIdWithoutRowLeavesTheFormEmpty() {
        // FakeId 9 has no row, so nothing is loaded: the name is empty, the picture path is "" and
        // vibration is off.
        CustomCall call = open("9");
        assertEquals("", text(call, R.id.tvcustcallname));
        assertEquals("", call.selectedImagePath);
        assertEquals(R.drawable.vibrateoff, drawn(call.findViewById(R.id.ivcustcallvibrate)));
    }
}
