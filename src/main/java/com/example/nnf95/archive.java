/*
 * Shows a screen of category buttons, each of which loads matching archive rows into ArfeedLayout
 * as bubble views. init looks up and styles the buttons and routes every click to onClick. onClick
 * either finishes the activity or passes a fixed SQL query to Get_Feed. Get_Feed runs the query on
 * sqliteStaticdb.readDB, clears the layout and builds one bubble per row, giving each its rss
 * record; an empty result shows a toast instead. Every query keeps only rows with isDeleted=0 and
 * isFav=1.
 */
package com.example.nnf95;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class archive extends Activity implements View.OnClickListener {
    Button btnArMadani, btnArTejarat, btnArKeifari, btnArJaza, btnArFegh, btnArADMadani, btnArRvr, btnArSabt;
    Button btnArMoshaver, btnArNews;
    ImageView btnBack;
    LinearLayout ArfeedLayout;
    List<rss> myrssList;
    Cursor dbData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or Android throws; here it also
        // comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.archive);
        init();
    }


    /**
     * Must run after setContentView, because every findViewById below searches the layout set
     * there. Any exception is caught and ignored, so the buttons after the failing line get no
     * listener.
     */
    void init() {
        try {

            btnArMadani = (Button) findViewById(R.id.btnArMadani);
            btnArTejarat = (Button) findViewById(R.id.btnArTejarat);
            btnArKeifari = (Button) findViewById(R.id.btnArKeifari);
            btnArJaza = (Button) findViewById(R.id.btnArJaza);
            btnArFegh = (Button) findViewById(R.id.btnArFegh);
            btnArADMadani = (Button) findViewById(R.id.btnArADMadani);
            btnArRvr = (Button) findViewById(R.id.btnArRvr);
            btnArSabt = (Button) findViewById(R.id.btnArSabt);
            btnArMoshaver = (Button) findViewById(R.id.btnArMoshaver);
            btnArNews = (Button) findViewById(R.id.btnArNews);
            btnBack = (ImageView) findViewById(R.id.btnBack);
            ArfeedLayout = (LinearLayout) findViewById(R.id.ArfeedLayout);


            btnArMadani.setTypeface(staticVar.typeface);
            btnArRvr.setTypeface(staticVar.typeface);
            btnArSabt.setTypeface(staticVar.typeface);
            btnArFegh.setTypeface(staticVar.typeface);
            btnArTejarat.setTypeface(staticVar.typeface);
            btnArJaza.setTypeface(staticVar.typeface);
            btnArKeifari.setTypeface(staticVar.typeface);
            btnArMoshaver.setTypeface(staticVar.typeface);
            btnArNews.setTypeface(staticVar.typeface);
            btnArADMadani.setTypeface(staticVar.typeface);

            btnArMadani.setOnClickListener(this);
            btnArRvr.setOnClickListener(this);
            btnArSabt.setOnClickListener(this);
            btnArTejarat.setOnClickListener(this);
            btnArKeifari.setOnClickListener(this);
            btnArJaza.setOnClickListener(this);
            btnArFegh.setOnClickListener(this);
            btnArADMadani.setOnClickListener(this);
            // btnBack is an ImageView, so it gets a click listener but no typeface.
            btnBack.setOnClickListener(this);
            btnArNews.setOnClickListener(this);
            btnArMoshaver.setOnClickListener(this);
        } catch (Exception e) {
        }
    }


    /**
     * The query runs with an empty bind-argument array, so it must be complete SQL text. Each
     * row's title, desc, comment, pubDate, id, isFav and guid are copied into a new rss, which
     * then fills a freshly inflated bubble view.
     */
    private void Get_Feed(String query) {

        try {
            myrssList = new ArrayList<rss>();
            dbData = sqliteStaticdb.readDB.rawQuery(query, new String[]{});
            dbData.moveToFirst();
            // Clears the previous category's bubbles, so pressing another button replaces the list
            // instead of appending to it. The clearing also happens when the new result is empty.
            ArfeedLayout.removeAllViews();
            // moveToFirst on an empty cursor returns false, so the count check decides between
            // building rows and showing the toast.
            if (dbData.getCount() > 0) {

                while (!dbData.isAfterLast()) {
                    rss tmprss = new rss();
                    bubble fr = new bubble();
                    tmprss.setTitle(dbData.getString(dbData.getColumnIndex("title")));
                    tmprss.setDesc(dbData.getString(dbData.getColumnIndex("desc")));
                    tmprss.setComment(dbData.getString(dbData.getColumnIndex("comment")));
                    tmprss.setPubDate(dbData.getString(dbData.getColumnIndex("pubDate")));
                    tmprss.setId(dbData.getInt(dbData.getColumnIndex("id")));
                    tmprss.setIsFav(dbData.getInt(dbData.getColumnIndex("isFav")));
                    tmprss.setGuid(dbData.getString(dbData.getColumnIndex("guid")));
                    // The bubble is never attached through a FragmentManager. Its onCreateView is
                    // called directly with ArfeedLayout as container, and the bubble keeps that
                    // container so it can remove its own view later.
                    View v = fr.onCreateView(getLayoutInflater(), ArfeedLayout, null);
                    ArfeedLayout.addView(v);
                    // init writes into the views created by the onCreateView call above, so it
                    // must come after it. It also comes after addView, because init may remove the
                    // view from the container.
                    fr.init(tmprss);
                    dbData.moveToNext();
                }
            } else
                Toast.makeText(this, "\u0639\u0644\u0627\u0642\u0647 \u0645\u0646\u062f\u06cc \u0628\u0627 \u0627\u06cc\u0646 \u0645\u0648\u0636\u0648\u0639 \u062f\u0631 \u0644\u06cc\u0633\u062a \u0645\u0648\u062c\u0648\u062f \u0646\u0645\u06cc \u0628\u0627\u0634\u062f", Toast.LENGTH_SHORT).show();
            dbData.close();
        } catch (Exception e) {
        }

    }


    @Override
    public void onClick(View v) {
        // Ids not listed here fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnArMadani:
                // A pattern with % on both sides matches the text anywhere in guid; for example,
                // guid "x-madani-1" matches '%madani%'.
                Get_Feed("Select * from archive where isDeleted=0 and isFav=1 and guid Like'%madani%'");
                break;
            case R.id.btnArTejarat:
                Get_Feed("Select * from archive where isDeleted=0 and isFav=1 and guid Like'%tejarat%'");
                break;
            case R.id.btnArKeifari:
                Get_Feed("Select * from archive where isDeleted=0 and isFav=1 and guid Like'%keifari%'");
                break;
            case R.id.btnArJaza:
                Get_Feed("Select * from archive where isDeleted=0 and isFav=1 and guid Like'%jaza%'");
                break;
            case R.id.btnArFegh:
                Get_Feed("Select * from archive where isDeleted=0 and isFav=1 and guid Like'%fegh%'");
                break;
            case R.id.btnArADMadani:
                Get_Feed("Select * from archive where isDeleted=0 and isFav=1 and guid Like'%adm%'");
                break;
            case R.id.btnArRvr:
                Get_Feed("Select * from archive where isDeleted=0 and isFav=1 and guid Like'%rvr%'");
                break;
            case R.id.btnArSabt:
                Get_Feed("Select * from archive where isDeleted=0 and isFav=1 and guid Like'%sabt%'");
                break;
            case R.id.btnArNews:
                // Only a trailing %, so this and the moshaver case match guids that start with the
                // text.
                Get_Feed("Select * from archive where isDeleted=0 and isFav=1 and guid Like'news%'");
                break;
            case R.id.btnArMoshaver:
                Get_Feed("Select * from archive where isDeleted=0 and isFav=1 and guid Like'moshaver%'");
                break;
        }
    }

}
