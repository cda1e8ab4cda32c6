/*
 * Shows one lesson tip in full. It reads the lesson id, title and encoded content from the
 * launching intent and decodes the content the same way the list does: it drops five characters
 * and Base64-decodes the rest as UTF-8. It then sets the toolbar with an Up button, loads a banner
 * ad, and renders the title and content as HTML in a WebView.
 */
package com.pellator.NHKjapanese;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.UnsupportedEncodingException;

public class JPCornerDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jpcorner_detail);

        Intent i = getIntent();
        String title = i.getStringExtra("txtTipTitle");
        // The content extra must be present and at least five characters long, or this line
        // throws.
        String content = i.getStringExtra("txtTipContent").substring(5);

        byte[] data2 = Base64.decode(content, Base64.DEFAULT);
        try {
            // If decoding fails, the content keeps its encoded form and is shown as is.
            content = new String(data2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String txtId = i.getStringExtra("txtId");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Show the Up button in the action bar.
            getSupportActionBar().setTitle(getString(R.string.nav_culture).toUpperCase());
            getSupportActionBar().setSubtitle(getString(R.string.lesson_label) + " " + txtId);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        MobileAds.initialize(this, getString(R.string.app_pub_id));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        WebView wvContent = (WebView) findViewById(R.id.wbjpcorner);
        String mimeType = "text/html";
        String encoding = "UTF-8";

        // The decoded content is inserted into the page as HTML, so its tags are rendered, and the
        // title must not be null because it is upper-cased.
        wvContent.loadDataWithBaseURL("", "<html><body style='font-family:Tahoma;'></br>" +
                        "<p style='font-family:Tahoma;color:#FF4700; text-align: center;'><b>" + title.toUpperCase() + "</b></p>" +
                        "<div style='text-align: justify;'>" + content + "</div>" + "<br /><br /></body></html>",
                mimeType, encoding, "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button closes this screen and returns to the one that launched it.
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
