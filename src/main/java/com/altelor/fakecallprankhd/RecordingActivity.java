/*
 * Records a voice clip from the microphone to the path kept in CustomCall.outputFile and then
 * plays it back, all from one button. onCreate picks a path if none is set and configures a single
 * MediaRecorder. The click listener steps through four states held in isrecorded and isplayed,
 * calling start, stop, play and stopPlay in turn. stop releases the recorder, stopPlay releases
 * the player and closes the screen, and onDestroy frees whatever is still held.
 */
package com.altelor.fakecallprankhd;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.io.IOException;

public class RecordingActivity extends SherlockActivity {
    ImageView recordBtn;
    TextView recordsetTxt, recordStatusText;
    boolean isrecorded = false, isplayed = false, isstoped = false;
    private MediaRecorder myRecorder;
    private MediaPlayer myPlayer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordscreen);

        recordBtn = (ImageView) findViewById(R.id.recordstart);
        recordStatusText = (TextView) findViewById(R.id.rec_status_txt);
        recordsetTxt = (TextView) findViewById(R.id.recordsetText);
        // A path that is already set is reused, so a new recording overwrites that file. Otherwise
        // a name is built from the current time in milliseconds under external storage: 12345
        // gives <storage>/12345.3gpp.
        if (CustomCall.outputFile == null || CustomCall.outputFile.length() == 0) {
            CustomCall.outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + String.valueOf(System.currentTimeMillis()) + ".3gpp";
        }
        System.out.println("-------Recorded audio file path" + CustomCall.outputFile);
        myRecorder = new MediaRecorder();
        // MediaRecorder needs the source, then the format, then the encoder, then the output file,
        // all set before prepare. The clip is AAC audio in a 3GPP container.
        myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        myRecorder.setOutputFile(CustomCall.outputFile);
        recordBtn.setOnClickListener(new View.OnClickListener() {

            // The flags read as (isrecorded, isplayed): (false,false) starts recording,
            // (true,false) stops it, (true,true) plays, and (false,true) stops playback and
            // leaves.
            @Override
            public void onClick(View v) {
                // Cycles through record -> stop -> play -> stop playback
                if (!isrecorded && !isplayed) {
                    recordsetTxt.setText(R.string.record_txt_stop);
                    recordBtn.setBackgroundResource(R.drawable.rec);
                    start(v);
                    isrecorded = true;
                } else if (isrecorded && !isplayed) {
                    recordsetTxt.setText(R.string.record_txt_play);
                    recordBtn.setBackgroundResource(R.drawable.tap_record);
                    isrecorded = true;
                    isplayed = true;
                    stop(v);
                } else if (isrecorded && isplayed) {
                    recordsetTxt.setText(R.string.record_txt_pause);
                    isrecorded = false;
                    play(v);
                } else {
                    recordsetTxt.setText(R.string.record_txt);
                    isrecorded = false;
                    isplayed = false;
                    isstoped = true;
                    stopPlay(v);
                }
            }
        });
    }

    public void start(View view) {
        try {
            // prepare must come before start. Failures are only printed, and the status text still
            // changes to recording.
            myRecorder.prepare();
            myRecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        recordStatusText.setText(R.string.recording);
    }

    public void stop(View view) {
        try {
            // stop throws a RuntimeException when no valid audio was captured, e.g. when tapped
            // immediately. release is then left to onDestroy.
            myRecorder.stop();
            myRecorder.release();
            myRecorder = null;
            recordStatusText.setText(R.string.play);
            recordBtn.setBackgroundResource(R.drawable.play);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void play(View view) {
        try {
            myPlayer = new MediaPlayer();
            myPlayer.setDataSource(CustomCall.outputFile);
            // A new player is made for each play and reads the file the recorder wrote. Any
            // failure is only printed and leaves the status text and button unchanged.
            myPlayer.prepare();
            myPlayer.start();
            recordStatusText.setText(R.string.playing);
            recordBtn.setBackgroundResource(R.drawable.pause_btn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPlay(View view) {
        try {
            // Only a player that was created stops playback and finishes the activity. If play
            // failed, myPlayer is null and the screen stays open, with the flags already reset by
            // the listener.
            if (myPlayer != null) {
                myPlayer.stop();
                myPlayer.release();
                myPlayer = null;
                recordBtn.setBackgroundResource(R.drawable.rec);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving with back, while recording, playing or before either, frees the microphone and
        // the player.
        if (myRecorder != null) {
            myRecorder.release();
            myRecorder = null;
        }
        if (myPlayer != null) {
            myPlayer.release();
            myPlayer = null;
        }
        super.onDestroy();
    }
}
