package com.example.nnf95;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

public class mainActivity extends Activity implements View.OnClickListener {
    Button btnHome, btnAbout, btnReq, btnTrash, btnArchive, btnTest, btnFriends, btnExit;
    LinearLayout feedLayout;
    Cursor dbData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        staticVar.init(this);
        sqliteStaticdb.InitDB(new guidDB(this));
        setContentView(R.layout.main);
        init();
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
            feedLayout = (LinearLayout) findViewById(R.id.feedLayout);

            for (Button b : new Button[]{btnHome, btnAbout, btnReq, btnTrash, btnArchive, btnTest, btnFriends, btnExit}) {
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
        feedLayout.removeAllViews();
        feedLayout.addView(fr.onCreateView(getLayoutInflater(), feedLayout, null));
    }

    /**
     * Lists every deleted note as a trashitem row that can restore it.
     */
    void showTrash() {
        try {
            feedLayout.removeAllViews();
            dbData = sqliteStaticdb.readDB.rawQuery("select * from archive where isDeleted=?", new String[]{"1"});
            dbData.moveToFirst();
            while (!dbData.isAfterLast()) {
                rss tmprss = new rss();
                tmprss.setTitle(dbData.getString(dbData.getColumnIndex("title")));
                tmprss.setDesc(dbData.getString(dbData.getColumnIndex("desc")));
                tmprss.setPubDate(dbData.getString(dbData.getColumnIndex("pubDate")));
                tmprss.setId(dbData.getInt(dbData.getColumnIndex("id")));
                tmprss.setIsDeleted(1);
                Fragment fr = new trashitem();
                feedLayout.addView(fr.onCreateView(getLayoutInflater(), feedLayout, null));
                ((trashitem) fr).init(tmprss);
                dbData.moveToNext();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
