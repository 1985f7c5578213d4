/*
 * Search fragment that queries the local archive table and shows each match as a bubble view. The
 * bubbles are added to the same container, after the fragment's own view. The spinner selection
 * sets part, a guid prefix, and a click on btnSearch clears earlier results and runs Search with
 * the typed text against comment. It reads sqliteStaticdb.readDB, so InitDB must have run first.
 */
package com.example.nnf95;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class searchBar extends Fragment implements View.OnClickListener{
    Cursor dbData;
    View v;
    ImageView btnSearch;
    Spinner spnSearch;
    EditText txtSearch;
    /**
     * The inflater and container are kept from onCreateView so that Search can build and attach
     * bubble views later.
     */
    LayoutInflater _inflater;
    List<rss> myrssList;
    String query,part;
    ViewGroup _container;
    int indexOfView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.searchbar, container, false);
        spnSearch = (Spinner) v.findViewById(R.id.spnSearch);
        txtSearch = (EditText) v.findViewById(R.id.txtSearch);
        btnSearch = (ImageView) v.findViewById(R.id.btnSearch);
        _container = container;
        part = "";
        _inflater = inflater;
        btnSearch.setOnClickListener(this);
        spnSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Labels are compared with string resources. A label that matches none of them
                // leaves part unchanged.
                String label = parent.getSelectedItem().toString();
                if (label.equals(v.getContext().getString(R.string.madani))) part = "madani";
                else if (label.equals(v.getContext().getString(R.string.tejarat))) part = "tejarat";
                else if (label.equals(v.getContext().getString(R.string.keifari))) part = "keifari";
                else if (label.equals(v.getContext().getString(R.string.jaza))) part = "jaza";
                else if (label.equals(v.getContext().getString(R.string.fegh))) part = "fegh";
                else if (label.equals(v.getContext().getString(R.string.ADMadani))) part = "ADMadani";
                else if (label.equals(v.getContext().getString(R.string.rvr))) part = "rvr";
                else if (label.equals(v.getContext().getString(R.string.sabt))) part = "sabt";
                else if (label.equals(v.getContext().getString(R.string.news))) part = "news";
                else if (label.equals(v.getContext().getString(R.string.moshaver))) part = "moshaver";
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                part = "";
            }
        });
        return v;

    }


    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnSearch:{
                    // Removes every view after this fragment's own, which are the previous
                    // results. For example, with this view at index 2 of 7 children, indexOfView
                    // is 3 and 4 views are removed.
                    indexOfView = _container.indexOfChild(this.v)+1;
                    _container.removeViews(indexOfView,_container.getChildCount()-indexOfView);
                    Search(txtSearch.getText().toString());
                }

            }
    }
    void Search(String str){
        try {
            // Selects rows with isDeleted=0 whose guid starts with part and whose comment contains
            // str. With part "news" and str "abc", the arguments are "news%" and "%abc%". An empty
            // part matches every guid. Because the arguments are bound, quotes in str cannot break
            // the SQL, but % and _ in str still act as wildcards.
            query = "Select * from archive where isDeleted=0 and guid Like ? and "+
                    "comment Like ?";
            myrssList = new ArrayList<rss>();
            dbData = sqliteStaticdb.readDB.rawQuery(query, new String[]{part + "%", "%" + str + "%"});
            dbData.moveToFirst();
            if (dbData.getCount() > 0) {

                while (!dbData.isAfterLast()) {
                    rss r = new rss();
                    bubble bubbleFragment = new bubble();

                    r.setTitle(dbData.getString(dbData.getColumnIndex("title")));
                    r.setDesc(dbData.getString(dbData.getColumnIndex("desc")));
                    r.setComment(dbData.getString(dbData.getColumnIndex("comment")));
                    r.setPubDate(dbData.getString(dbData.getColumnIndex("pubDate")));
                    r.setId(dbData.getInt(dbData.getColumnIndex("id")));
                    r.setIsFav(dbData.getInt(dbData.getColumnIndex("isFav")));
                    r.setGuid(dbData.getString(dbData.getColumnIndex("guid")));

                    // The bubble's onCreateView is called directly, not through a fragment
                    // transaction. Its view is added to the container before init fills it from r.
                    View v = bubbleFragment.onCreateView(_inflater, _container, null);
                    _container.addView(v);
                    bubbleFragment.init(r);
                    dbData.moveToNext();
                }

            } else
                Toast.makeText(v.getContext(), " موردی یافت نشد", Toast.LENGTH_SHORT).show();
            // An exception anywhere above is swallowed and skips this close.
            dbData.close();
        }catch (Exception ex){}
    }

}
