/*
 * Starts JPCornerDetailActivity under Robolectric with an intent shaped like the one the culture
 * list sends, then checks what it renders. The tip content is a "tip02" prefix followed by the
 * Base64 of UTF-8 text. The page loaded into the WebView must hold the decoded text in a justified
 * div and the title upper-cased in bold. The subtitle must read "Lesson " plus the id, and
 * pressing Up must finish the activity.
 */
package com.pellator.NHKjapanese;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JPCornerDetailActivityTest {

    @Test
    public void showsTheTitleAndDecodedTipAndUpCloses() {
        String tip = "Shoes come off at the door. Slippers are worn inside.";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JPCornerDetailActivity.class)
                .putExtra("txtId", "2")
                .putExtra("txtTipTitle", "Slippers")
                .putExtra("txtTipContent", "tip02" + Base64.getEncoder().encodeToString(tip.getBytes(StandardCharsets.UTF_8)));
        JPCornerDetailActivity activity = Robolectric.buildActivity(JPCornerDetailActivity.class, intent).setup().get();

        // The shadow records the HTML handed to loadDataWithBaseURL, so the markup is checked
        // without any rendering.
        String page = shadowOf((WebView) activity.findViewById(R.id.wbjpcorner)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<b>SLIPPERS</b>"));
        assertTrue(page.contains("<div style='text-align: justify;'>" + tip + "</div>"));
        assertEquals("Lesson 2", activity.getSupportActionBar().getSubtitle());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
