/*
 * Lets the user choose the look of the fake call screen from a spinner and previews it. The answer
 * and decline buttons switch to one of three drawable sets, and the caller image from
 * CustomCall.selectedImg is shown when one is set. The choice is kept in static fields, the
 * position in CustomCall.ScreenTypePos and the text in selectedValueSpin, so it outlives this
 * activity. onCreate restores the spinner from that position.
 */
package com.altelor.fakecallprankhd;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockActivity;

public class CallScreenType extends SherlockActivity
        implements AdapterView.OnItemSelectedListener {
    Spinner screentype;
    ImageView imgSlctdValue, ansButton, declineButton;
    String[] mScreenTypes;
    String screentypeOne;
    String screentypeTwo;
    static String selectedValueSpin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_layout);

        mScreenTypes = getResources().getStringArray(R.array.screen_types);

        // The screen_types array needs at least two entries. Its first two entries pick button
        // sets 1 and 2, and any other entry shows set 3.
        screentypeOne = mScreenTypes[0];
        screentypeTwo = mScreenTypes[1];

        screentype = (Spinner) findViewById(R.id.screentypespinner);

        imgSlctdValue = (ImageView) findViewById(R.id.ivCallScreenUserImg);
        if (CustomCall.selectedImg != null) {
            imgSlctdValue.setImageBitmap(CustomCall.selectedImg);
        }

        ansButton = (ImageView) findViewById(R.id.ivCallLayout);
        declineButton = (ImageView) findViewById(R.id.ivDeclineLayout);

        screentype.setOnItemSelectedListener(this);

        // onItemSelected uses ansButton and declineButton, so they are looked up above: a spinner
        // may deliver the selection during this call.
        screentype.setSelection(CustomCall.ScreenTypePos);

    }


    public void onItemSelected(
            AdapterView<?> parent,
            View view,
            int position,
            long id) {
        selectedValueSpin = parent.getItemAtPosition(position).toString();
        // This is written back on each selection, so reopening the screen restores the same entry.
        CustomCall.ScreenTypePos = parent.getSelectedItemPosition();
        // compareTo returning 0 means the text is equal, so the match goes by the label and not by
        // the position.
        if (selectedValueSpin.compareTo(screentypeOne) == 0) {
            ansButton.setImageResource(R.drawable.callbtn_1);
            declineButton.setImageResource(R.drawable.declinebtn_1);
        } else if (selectedValueSpin.compareTo(screentypeTwo) == 0) {
            ansButton.setImageResource(R.drawable.callbtn_2);
            declineButton.setImageResource(R.drawable.declinebtn_2);
        } else {
            ansButton.setImageResource(R.drawable.callbtn_3);
            declineButton.setImageResource(R.drawable.declinebtn_3);

        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

}
