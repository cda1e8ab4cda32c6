/*
 * Builds the launcher screen. It reads every lesson from the lessons.json asset into one shared
 * list, then wires a navigation drawer whose selected item decides what fills the window. Choosing
 * the download item hides the RecyclerView and puts a DownloadFragment into the content container.
 * Any other item removes whatever fragment is there, shows the list again and gives it a
 * LessonsAdapter or a JPCornerAdapter over the same lessons list. The asset is parsed before the
 * listener runs, because the last call in onCreate selects the lessons item and so builds the
 * first adapter at once.
 */
package com.pellator.NHKjapanese;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a drawer that switches between the lessons list, the culture tips list and the
 * audio download screen. The lessons come from assets/lessons.json.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Filled once in onCreate and passed to every adapter the drawer builds. The tests also read
     * it to compare intent extras with the parsed data. It stays empty if the asset cannot be
     * opened or parsed, and the list then shows no rows.
     */
    List<Lesson> lessons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer);
        // The toggle puts the drawer icon on the toolbar and opens or closes the drawer; syncState
        // matches the icon to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        try {
            InputStream in = getAssets().open("lessons.json");
            // The whole asset goes into one buffer sized by available(), then is decoded as UTF-8
            // so non-ASCII text in the JSON comes through intact.
            byte[] data = new byte[in.available()];
            in.read(data);
            in.close();
            JSONArray array = new JSONArray(new String(data, "UTF-8"));
            // Each array element must carry all eleven string keys. getString throws on a missing
            // key, which leaves the loop through the catch below and keeps only the lessons added
            // before that element.
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Lesson lesson = new Lesson();
                lesson.setID(o.getString("id"));
                lesson.setSubject(o.getString("subject"));
                lesson.setPic(o.getString("pic"));
                lesson.setCases(o.getString("cases"));
                lesson.setGrammar(o.getString("grammar"));
                lesson.setMp3(o.getString("mp3"));
                lesson.setKaiwa(o.getString("kaiwa"));
                lesson.setTipTitle(o.getString("tip_title"));
                lesson.setTipContent(o.getString("tip_content"));
                lesson.setVoca(o.getString("voca"));
                lesson.setNote(o.getString("note"));
                lessons.add(lesson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));

        NavigationView nav = (NavigationView) findViewById(R.id.nav);
        nav.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer item's title becomes the action bar title, so the screen reads
                // "Lessons", "Culture" or "Download" to match the item.
                getSupportActionBar().setTitle(item.getTitle());
                if (item.getItemId() == R.id.nav_download) {
                    list.setVisibility(View.GONE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, DownloadFragment.newInstance()).commit();
                } else {
                    // The content container only ever receives the download fragment here, so
                    // whatever is found there is removed before the list is shown again. On first
                    // launch nothing is there and the remove is skipped.
                    Fragment download = getSupportFragmentManager().findFragmentById(R.id.content);
                    if (download != null) {
                        getSupportFragmentManager().beginTransaction().remove(download).commit();
                    }
                    list.setVisibility(View.VISIBLE);
                    if (item.getItemId() == R.id.nav_lessons) {
                        // A fresh adapter is made on each selection, and both kinds read the same
                        // lessons list.
                        list.setAdapter(new LessonsAdapter(lessons, MainActivity.this));
                    } else {
                        list.setAdapter(new JPCornerAdapter(lessons, MainActivity.this));
                    }
                }
                item.setChecked(true);
                drawer.closeDrawers();
                return true;
            }
        });
        // Runs the listener for the lessons item as if the user had picked it: this sets the
        // title, checks the item and attaches the first adapter. Without it the list would have no
        // adapter at launch.
        nav.getMenu().performIdentifierAction(R.id.nav_lessons, 0);
    }
}
