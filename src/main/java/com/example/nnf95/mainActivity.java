/*
 * Runs the app's main screen. onCreate prepares the shared staticVar values and the sqliteStaticdb
 * database, inflates the layout and shows the help fragment in feedLayout. Each button click first
 * cancels any running getNotes task. It then replaces feedLayout's contents with a fragment, the
 * trash list or a section's notes, or it starts another activity. For a section, getNotes reads
 * the section's stored notes, asks the notes feed for newer ones, saves the unseen ones in the
 * archive table and hands every note back to the UI thread as a bubble row. feedLayout is the one
 * container all these views share, and each of them clears it before filling it.
 */
package com.example.nnf95;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class mainActivity extends Activity implements View.OnClickListener {
    Button btnHome, btnAbout, btnReq, btnTrash, btnArchive, btnTest, btnFriends, btnExit;
    Button btnMadani, btnTejarat, btnKeifari, btnJaza, btnFegh, btnADMadani, btnRvr, btnSabt, btnNews, btnMoshaver;
    LinearLayout feedLayout;
    /**
     * Cursor over the deleted notes, used only by showTrash, which closes it after the last row.
     */
    Cursor dbData;
    /**
     * The latest section task, kept so the next click can cancel it and so tests can wait until it
     * has finished.
     */
    getNotes gnotes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or Android rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // init below gives every button staticVar.typeface, and the notes code reads
        // sqliteStaticdb, so both are set up before the layout and init.
        staticVar.init(this);
        sqliteStaticdb.InitDB(new guidDB(this));
        setContentView(R.layout.main);
        init();
        // The help fragment is the first content; the start test checks its title and font.
        showFragment(new homehelp());
    }

    void init() {
        try {
            btnHome = (Button) findViewById(R.id.btnHome);
            btnAbout = (Button) findViewById(R.id.btnAbout);
            btnReq = (Button) findViewById(R.id.btnReq);
            btnTrash = (Button) findViewById(R.id.btnTrash);
            btnArchive = (Button) findViewById(R.id.btnArchive);
            btnTest = (Button) findViewById(R.id.btnTest);
            btnFriends = (Button) findViewById(R.id.btnFriends);
            btnExit = (Button) findViewById(R.id.btnExit);
            btnMadani = (Button) findViewById(R.id.btnMadani);
            btnTejarat = (Button) findViewById(R.id.btnTejarat);
            btnKeifari = (Button) findViewById(R.id.btnKeifari);
            btnJaza = (Button) findViewById(R.id.btnJaza);
            btnFegh = (Button) findViewById(R.id.btnFegh);
            btnADMadani = (Button) findViewById(R.id.btnADMadani);
            btnRvr = (Button) findViewById(R.id.btnRvr);
            btnSabt = (Button) findViewById(R.id.btnSabt);
            btnNews = (Button) findViewById(R.id.btnNews);
            btnMoshaver = (Button) findViewById(R.id.btnMoshaver);
            feedLayout = (LinearLayout) findViewById(R.id.feedLayout);

            // All 18 buttons share this activity as their listener, and onClick tells them apart
            // by view id.
            for (Button b : new Button[]{btnHome, btnAbout, btnReq, btnTrash, btnArchive, btnTest, btnFriends, btnExit,
                    btnMadani, btnTejarat, btnKeifari, btnJaza, btnFegh, btnADMadani, btnRvr, btnSabt, btnNews, btnMoshaver}) {
                b.setTypeface(staticVar.typeface);
                b.setOnClickListener(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Puts the fragment's own view in feedLayout, in place of what was there.
     */
    void showFragment(Fragment fr) {
        // Clearing first leaves the new fragment's view as the only child; the help/about test
        // expects a count of one after each switch.
        feedLayout.removeAllViews();
        feedLayout.addView(fr.onCreateView(getLayoutInflater(), feedLayout, null));
    }

    /**
     * Lists every deleted note as a trashitem row that can restore it.
     */
    void showTrash() {
        try {
            feedLayout.removeAllViews();
            // Only rows with isDeleted 1 are listed. Restoring one sets the flag back to 0, and
            // then the row no longer appears here.
            dbData = sqliteStaticdb.readDB.rawQuery("select * from archive where isDeleted=?", new String[]{"1"});
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // adds nothing and feedLayout stays empty.
            dbData.moveToFirst();
            while (!dbData.isAfterLast()) {
                rss tmprss = new rss();
                tmprss.setTitle(dbData.getString(dbData.getColumnIndex("title")));
                tmprss.setDesc(dbData.getString(dbData.getColumnIndex("desc")));
                tmprss.setPubDate(dbData.getString(dbData.getColumnIndex("pubDate")));
                tmprss.setId(dbData.getInt(dbData.getColumnIndex("id")));
                tmprss.setIsDeleted(1);
                // The row is inflated and added before init gives it the note. bubble rows in
                // onProgressUpdate use the same order.
                trashitem fr = new trashitem();
                feedLayout.addView(fr.onCreateView(getLayoutInflater(), feedLayout, null));
                fr.init(tmprss);
                dbData.moveToNext();
            }
            dbData.close();
        } catch (Exception e) {
        }
    }

    /**
     * The searchBar first, then the section's notes: the new ones from the notes feed, saved in
     * archive, then the stored ones.
     */
    void showSection(String part) {
        // The searchBar goes in first, so it is child 0 and each note row from getNotes is
        // appended below it.
        showFragment(new searchBar());
        gnotes = new getNotes();
        // The task takes two arguments: the feed address carrying the section, and the section
        // name itself for the guid filter on stored notes.
        gnotes.execute("http://feeds.example/rss/rss95.php?part=" + part, part);
    }

    /**
     * As testActivity's getFeeds does for tests: the newest stored orderID goes as l_id, and only
     * notes whose guid is not stored are saved and shown before the stored ones.
     */
    class getNotes extends AsyncTask<String, rss, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            String link = urls[0], part = urls[1];
            List<rss> arRss = new ArrayList<rss>();
            // Stored notes count only if their guid starts with the section name and they are not
            // deleted. With part "sabt", "sabt-1" matches, but a test item "TEST-sabt-9" does not.
            Cursor stored = sqliteStaticdb.readDB.rawQuery("select * from archive where isDeleted=0 and guid like ?",
                    new String[]{part + "%"});
            // moveToNext from the start position visits every row and does nothing for an empty
            // result.
            while (stored.moveToNext()) {
                rss tmprss = new rss();
                tmprss.setTitle(stored.getString(stored.getColumnIndex("title")));
                tmprss.setDesc(stored.getString(stored.getColumnIndex("desc")));
                tmprss.setComment(stored.getString(stored.getColumnIndex("comment")));
                tmprss.setPubDate(stored.getString(stored.getColumnIndex("pubDate")));
                tmprss.setId(stored.getInt(stored.getColumnIndex("id")));
                tmprss.setIsFav(stored.getInt(stored.getColumnIndex("isFav")));
                tmprss.setGuid(stored.getString(stored.getColumnIndex("guid")));
                arRss.add(tmprss);
            }
            stored.close();
            // The section test expects "news-10" ahead of "news-9" after this sort. So element 0
            // holds the highest order number, and l_id becomes 10 in that case.
            testActivity.bubbleSort(arRss);
            try {
                // With no stored notes, no l_id is sent and the feed is asked without a lower
                // bound.
                if (!arRss.isEmpty())
                    link += "&l_id=" + arRss.get(0).getOrderID();
                HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
                InputStream in = conn.getInputStream();
                XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
                xpp.setInput(in, "UTF-8");
                // next() steps past the document start so readRssFull begins at the first tag.
                xpp.next();
                List<rss> myrss = testActivity.readRssFull(xpp);
                in.close();
                List<rss> fresh = new ArrayList<rss>();
                for (rss temprss : myrss) {
                    // The guid is checked against every archive row, deleted ones included, so a
                    // note in the trash is never saved or shown again as new.
                    Cursor cursor = sqliteStaticdb.readDB.rawQuery("select id from archive where guid=?", new String[]{temprss.getGuid()});
                    if (cursor.getCount() < 1) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("title", temprss.getTitle());
                        contentValues.put("desc", temprss.getDesc());
                        contentValues.put("comment", temprss.getComment());
                        contentValues.put("pubDate", temprss.getPubDate());
                        contentValues.put("guid", temprss.getGuid());
                        contentValues.put("isFav", 0);
                        contentValues.put("isDeleted", 0);
                        // insert returns the new row id, or -1 if the insert fails. The note keeps
                        // it so the bubble's actions can address its row.
                        temprss.setId((int) sqliteStaticdb.writeDB.insert("archive", null, contentValues));
                        fresh.add(temprss);
                    }
                    cursor.close();
                }
                // New notes go before the stored ones and keep the feed's order. In the sabt test,
                // the feed's note shows above "stored sabt note".
                arRss.addAll(0, fresh);
            } catch (Exception e) {
            }
            // This runs even when the fetch fails, so the stored notes are still shown. After
            // cancel, AsyncTask drops the progress updates, so a left section adds no rows.
            for (rss tmprss : arRss)
                publishProgress(tmprss);
            return null;
        }

        @Override
        protected void onProgressUpdate(rss... progress) {
            // Runs on the UI thread, once per published note, and appends one bubble row in
            // publish order.
            bubble b = new bubble();
            feedLayout.addView(b.onCreateView(getLayoutInflater(), feedLayout, null));
            b.init(progress[0]);
        }
    }

    @Override
    public void onClick(View v) {
        // Notes still on their way belong to the screen that is being left.
        if (gnotes != null) gnotes.cancel(true);
        switch (v.getId()) {
            case R.id.btnMadani:
                showSection("madani");
                break;
            case R.id.btnTejarat:
                showSection("tejarat");
                break;
            case R.id.btnKeifari:
                showSection("keifari");
                break;
            case R.id.btnJaza:
                showSection("jaza");
                break;
            case R.id.btnFegh:
                showSection("fegh");
                break;
            case R.id.btnADMadani:
                showSection("ADMadani");
                break;
            case R.id.btnRvr:
                showSection("rvr");
                break;
            case R.id.btnSabt:
                showSection("sabt");
                break;
            case R.id.btnNews:
                showSection("news");
                break;
            case R.id.btnMoshaver:
                showSection("moshaver");
                break;
            case R.id.btnHome:
                showFragment(new homehelp());
                break;
            case R.id.btnAbout:
                showFragment(new aboutFR());
                break;
            case R.id.btnReq:
                showFragment(new contactus());
                break;
            case R.id.btnTrash:
                showTrash();
                break;
            case R.id.btnArchive:
                // The archive and test screens are separate activities, so feedLayout keeps its
                // contents behind them.
                startActivity(new Intent(this, archive.class));
                break;
            case R.id.btnTest:
                startActivity(new Intent(this, testActivity.class));
                break;
            case R.id.btnFriends:
                staticVar.builder.setMessage(R.string.message);
                staticVar.builder.show();
                break;
            case R.id.btnExit:
                finish();
                break;
        }
    }
}
