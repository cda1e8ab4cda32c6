/*
 * Shows one lesson: the lesson's text arrives as intent extras, three of them are decoded in a
 * background task, and the result is built into an HTML page shown in a WebView. A progress bar
 * stays visible until that page finishes loading. Separately, if the audio file named by the
 * "txtMp3" extra exists under FILE_PATH, a MediaPlayer is prepared and wired to a play/pause
 * button and a seek bar, and a worker thread moves the seek bar once a second. If the file is
 * missing, a snackbar is shown instead. The mediaPlayer field is shared by the listeners, the
 * worker thread and the lifecycle methods: onPause pauses it and onDestroy releases it and sets it
 * to null.
 */
package com.pellator.NHKjapanese;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class LessonDetailActivity extends AppCompatActivity {

    WebView wvContent;
    ProgressBar progressBar;
    TextView tvTimeline;
    MediaPlayer mediaPlayer;
    private static String FILE_PATH_TYPE = "/examplestudio/StudyJapaneseEN/";
    /**
     * Built once when the class loads, and ends with a slash so a bare file name can be appended;
     * an extra "a.mp3" becomes FILE_PATH + "a.mp3".
     */
    private static String FILE_PATH = Environment.getExternalStoragePublicDirectory(FILE_PATH_TYPE).getAbsolutePath() + "/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_detail);

        Intent intent = getIntent();

        // These two extras are read here, while every other extra is read by the task; txtMp3 is a
        // file name relative to FILE_PATH, and txtId only feeds the toolbar subtitle.
        String txtMp3Link = intent.getStringExtra("txtMp3");
        String txtId = intent.getStringExtra("txtId");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.nav_lessons).toUpperCase());
            getSupportActionBar().setSubtitle(getString(R.string.lesson_label) + " " + txtId);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //AdMOb
        MobileAds.initialize(this, getString(R.string.app_pub_id));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //init webview
        wvContent = (WebView) findViewById(R.id.wblesson);
        // An empty page is shown first so the WebView stays blank until the task has the lesson
        // content ready.
        wvContent.loadDataWithBaseURL("", "<html><body style='font-family:Tahoma;'></body></html>", "text/html", "UTF-8", "");
        final View playView = findViewById(R.id.player);
        // The player stays hidden until onPrepared makes it visible.
        playView.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        progressBar.setVisibility(View.INVISIBLE);

        // loading content in background
        new ShowProgressBarAsyncTask().execute();

        // The bar is shown after the task starts and hidden by the onPageFinished of the client
        // that onPostExecute installs.
        progressBar.setVisibility(View.VISIBLE);

        //load mp3 file
        File file = new File(FILE_PATH + txtMp3Link);
        if (file.exists()) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(FILE_PATH + txtMp3Link);
                // prepare() runs synchronously; if it or setDataSource throws, the exception is
                // only printed and the listeners below are still attached.
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }

            final SeekBar progress = (SeekBar) findViewById(R.id.songProgressBar);

            final View play = findViewById(R.id.play);

            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The seek bar maximum is reset to the duration on every start, so seek bar
                    // units are milliseconds of audio.
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        progress.setMax(mediaPlayer.getDuration());
                        v.setBackgroundResource(R.mipmap.ic_pause_circle_filled_black_24dp);
                    } else {
                        mediaPlayer.pause();
                        v.setBackgroundResource(R.mipmap.ic_play_circle_filled_black_24dp);
                    }
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LessonDetailActivity.this.findViewById(R.id.play).setBackgroundResource(R.mipmap.ic_play_circle_filled_black_24dp);
                    int finalTime = mp.getDuration();
                    findViewById(R.id.player).setVisibility(View.VISIBLE);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LessonDetailActivity.this.findViewById(R.id.play).setBackgroundResource(R.mipmap.ic_play_circle_filled_black_24dp);
                }
            });

            progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only a drag by the user moves the audio, and only while it is playing; the
                    // worker thread's setProgress calls arrive with fromUser false, so they never
                    // feed back into seekTo.
                    if (fromUser) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.seekTo(progress);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    //  Do nothing
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Do nothing
                }
            });

            // Loops while the player exists and the position is below the duration read at start,
            // sleeping one second per step; with a total of 90000 ms it runs until the position
            // reaches 90000. Any exception, including one thrown by a player already released in
            // onDestroy, ends the thread.
            new Thread() {
                @Override
                public void run() {
                    int currentPosition = 0;
                    int total = mediaPlayer.getDuration();
                    progress.setMax(total);
                    while (mediaPlayer != null && currentPosition < total) {
                        try {
                            Thread.sleep(1000);
                            currentPosition = mediaPlayer.getCurrentPosition();
                        } catch (InterruptedException e) {
                            return;
                        } catch (Exception e) {
                            return;
                        }
                        progress.setProgress(currentPosition);
                    }
                }
            }.start();
        } else {

            // Shown only when the audio file is absent; the action has no listener, so tapping it
            // does nothing beyond dismissing the snackbar.
            Snackbar snackbar = Snackbar.make(playView, getString(R.string.notmp3file), Snackbar.LENGTH_LONG)
                    .setAction("Action", null);

            View sbView = snackbar.getView();
            sbView.setBackgroundColor(getResources().getColor(R.color.colorsnackbar));
            snackbar.show();
        }

    }

    /**
     * Loads the lesson content off the UI thread. doInBackground fills the fields, and AsyncTask
     * runs onPostExecute on the UI thread only after doInBackground returns, so the HTML is always
     * built from the filled values. The fields start as empty strings, but each one is overwritten
     * by getStringExtra.
     */
    public class ShowProgressBarAsyncTask extends AsyncTask<Void, Integer, Void> {

        String txtSubject = "";
        String txtPic = "";
        String txtCases = "";
        String txtGrammar = "";
        String txtKaiwa = "";
        String txtTipTitle = "";
        String txtTipContent = "";
        String txtVoca = "";
        String txtNote = "";

        @Override
        protected void onPostExecute(final Void result) {
            //loading content
            wvContent.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });

            // The page is laid out top to bottom as: subject, cases, the picture taken from
            // drawable resources, the grammar box, the dialogue table, the vocabulary box, the
            // note and the tip box.
            String sContent = "";
            String mimeType = "text/html";
            String encoding = "UTF-8";

            // Dialogue markers: $B$ opens a table and a red first cell, $J$ opens an orange second
            // cell, $R$ and $V$ start green and blue paragraphs, $N$ starts a new row, and $E$
            // closes the table. For example "$B$A$J$B$E$" gives one row with cells "A" and "B". In
            // the vocabulary, ":" must be replaced before "+", because the markup that "+" inserts
            // contains "color:" and would otherwise be split. "a:b+c:d" becomes two lines, each
            // prefixed with the sao string. In the note, "@" and "#" open and close a green span,
            // and "%" becomes a line break.
            sContent = "<html><body style='font-family:Tahoma;'>" +
                    "</br></br>" +
                    "<p style='color:#FF4700' align=center><b>" + txtSubject.toUpperCase() + "</b></p>" +
                    "<p> </p>" +
                    "<p><i>&nbsp;" + txtCases + "</i></p>" +
                    "<p align=center><img src='file:///android_res/drawable/" + txtPic + "'></p>" +
                    "<p>"+
                    "<div style='margin: 20px auto; background-color: #F5F5DC !important; border: 1px solid #e6e6e6; padding: 10px; text-align: center;'>" +
                    txtGrammar +
                    "</br>" +
                    "<span style='color:red'>" + txtSubject.toUpperCase() + "</span>" +
                    "</div>" +
                    "</p>" +
                    txtKaiwa.replace("$B$", "<table><tr><td align=\"left\" valign=\"top\" nowrap=\"nowrap\"><p style='color:red'>")
                            .replace("$J$", "</p></td><td><p style='color:#FF4700'>")
                            .replace("$R$", "</p><p style='color:green'>")
                            .replace("$V$", "</p><p style='color:blue'>")
                            .replace("$N$", "</p><td></tr><tr><td align=\"left\" valign=\"top\" nowrap=\"nowrap\"><p style='color:red'>")
                            .replace("$E$", "</p><td></tr></table>") +
                    "</p>" +
                    "<p style='color:blue; text-align: left;'>" +
                    "<div style='margin: 20px auto; background-color: #f9f9f9 !important; border: 1px solid #e6e6e6; padding: 10px; '>" +
                    "<p style='color:#000000'>" + getString(R.string.sao) + " <span  style='color:blue'>" +
                    txtVoca.replace(":", "</span> : ")
                            .replace("+", " </p><p style='color:#000000'>" + getString(R.string.sao) + " <span  style='color:blue'>") +
                    "</p>" +
                    "</div>" +
                    "</p>" +
                    "<p><img height=36 width=36 src='file:///android_asset/chuy_icon.png'></p>" +
                    "<p style='margin:1;padding:2'>" +
                    txtNote.replace("@", "<span  style='color:green'>").replace("#", "</span>").replace(getString(R.string.sao), "<span  style='color:blue'>" + getString(R.string.sao) + "</span>").replace("%", "</br>") +
                    "</p>" +
                    "<p style='color:blue; text-align: left;'>" +
                    "<div style='margin: 20px auto; background-color: #F5F5DC !important; border: 1px solid #e6e6e6; padding: 10px; '>" +
                    "<p style='color:blue; text-align: center;' ><b>" + txtTipTitle + "</b></p>" +
                    "<div style='text-align: justify;'>" + "&nbsp;&nbsp;" + txtTipContent + "</div>" +
                    "</div>" +
                    "</p>" +
                    "</br></br>" +
                    "</body></html>";
            wvContent.loadDataWithBaseURL("", sContent, mimeType, encoding, "");

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The intent comes from getIntent() of the enclosing activity, because this task is an
            // inner class.
            Intent intent = getIntent();

            txtSubject = intent.getStringExtra("txtSubject");
            txtPic = intent.getStringExtra("txtPic");
            txtCases = intent.getStringExtra("txtCases");
            txtGrammar = intent.getStringExtra("txtGrammar");
            txtKaiwa = intent.getStringExtra("txtKaiwa");
            txtTipTitle = intent.getStringExtra("txtTipTitle");
            txtTipContent = intent.getStringExtra("txtTipContent");
            txtVoca = intent.getStringExtra("txtVoca");
            txtNote = intent.getStringExtra("txtNote");


            //Decode
            txtKaiwa = "JEI" + txtKaiwa;

            byte[] data1 = Base64.decode(txtKaiwa, Base64.DEFAULT);
            try {
                // UTF-8 is a charset every Java platform must support, so these catch branches are
                // not expected to run.
                txtKaiwa = new String(data1, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            txtTipContent = txtTipContent.substring(5);
            byte[] data2 = Base64.decode(txtTipContent, Base64.DEFAULT);
            try {
                txtTipContent = new String(data2, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            byte[] data3 = Base64.decode(txtNote, Base64.DEFAULT);
            try {
                txtNote = new String(data3, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        // android.R.id.home is the up arrow enabled in onCreate, and finishing returns to the
        // previous screen; any other item is handed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }
        return retval;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mediaPlayer is only created when the audio file exists, so it may be null here.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()){
                mediaPlayer.stop();
                findViewById(R.id.play).setBackgroundResource(R.mipmap.ic_play_circle_filled_black_24dp);
            }
            // frees the player and lets the progress thread end
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops audio while the activity is not in the foreground, and the icon is
        // reset so the button shows play when the user returns.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                findViewById(R.id.play).setBackgroundResource(R.mipmap.ic_play_circle_filled_black_24dp);
            }
        }
    }
}
