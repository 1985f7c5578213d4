/*
 * Displays one archive record with its title, description and date, and lets the user open
 * comments, delete the record, toggle its favourite flag and edit its description. archive uses it
 * as a plain view factory: it calls onCreateView directly, adds the returned view to a container,
 * then calls init with the record. Changes go to the archive table through sqliteStaticdb.writeDB,
 * keyed by the record's id. The in-memory rss object is updated alongside the row. Delete marks
 * the row isDeleted=1 and removes the view from the container remembered in onCreateView.
 */
package com.example.nnf95;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class bubble extends Fragment implements View.OnClickListener {

    View v;
    TextView txtCourse, txtDesc, txtDate;
    Bundle bundle;
    Intent ComAc;
    ImageView btnEdit, btnDelete, btnDoneEdit, btnbubAchive;
    EditText txtEditDesc;
    LinearLayout lyrEdit, btnShowCom;
    AlertDialog.Builder alertDialog;
    rss rssfeed;
    ContentValues cntval;
    /**
     * The container given to onCreateView, kept so Delete can remove this view from it.
     */
    ViewGroup _container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.bubble, container, false);
        txtCourse = (TextView) v.findViewById(R.id.txtCourse);
        txtCourse.setTypeface(staticVar.typeface);
        txtDesc = (TextView) v.findViewById(R.id.txtDesc);
        txtDesc.setTypeface(staticVar.typeface);
        txtDate = (TextView) v.findViewById(R.id.txtDate);
        btnbubAchive = (ImageView) v.findViewById(R.id.btnbubAchive);
        btnEdit = (ImageView) v.findViewById(R.id.btnEdit);
        btnDelete = (ImageView) v.findViewById(R.id.btnDelete);
        btnDoneEdit = (ImageView) v.findViewById(R.id.btnDoneEdit);
        txtEditDesc = (EditText) v.findViewById(R.id.txtEditDesc);
        txtEditDesc.setTypeface(staticVar.typeface);
        lyrEdit = (LinearLayout) v.findViewById(R.id.lyrEdit);
        btnShowCom = (LinearLayout) v.findViewById(R.id.btnShowCom);
        _container = container;
        return v;
    }

    /**
     * Must follow onCreateView, because it writes to the views found there. With isFav equal to 1
     * the archive icon is drawn opaque (alpha 255); any other value draws it half transparent
     * (alpha 125).
     */
    public void init(rss data) {
        try {
            rssfeed = data;
            txtCourse.setText(rssfeed.getTitle());
            txtDesc.setText(rssfeed.getDesc());
            txtDate.setText(rssfeed.getPubDate());
            if (rssfeed.getIsFav() == 1) {
                btnbubAchive.setAlpha(255);
            } else
                btnbubAchive.setAlpha(125);
            btnEdit.setOnClickListener(this);
            btnDoneEdit.setOnClickListener(this);
            btnbubAchive.setOnClickListener(this);
            btnDelete.setOnClickListener(this);

            btnShowCom.setOnClickListener(this);
            // The edit panel starts hidden; btnEdit toggles it.
            lyrEdit.setVisibility(View.GONE);

            // A record already flagged as deleted is removed from the screen at once, and Delete
            // writes isDeleted=1 to its row again.
            if (rssfeed.getIsDeleted() == 1) {
                Delete();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets the flag on the object, then updates the row using id as a bind argument, then removes
     * the view from _container.
     */
    void Delete() {
        try {
            rssfeed.setIsDeleted(1);
            sqliteStaticdb.writeDB.execSQL("update archive set isDeleted=1 where id=?", new Object[]{rssfeed.getId()});
            _container.removeView(v);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnShowCom:
                    // this.v is the inflated root view, while the parameter v is the clicked view;
                    // either supplies a Context. The record travels as a Serializable under
                    // "rssData", inside a Bundle stored under "data".
                    ComAc = new Intent(this.v.getContext(), commentViewr.class);
                    bundle = new Bundle();
                    bundle.putSerializable("rssData", rssfeed);
                    ComAc.putExtra("data", bundle);
                    v.getContext().startActivity(ComAc);
                    break;
                case R.id.btnDelete:
                    // Delete runs only from the positive button. The negative button has a null
                    // listener and just dismisses the dialog. setCancelable(false) stops back or
                    // outside taps from closing it, so the user must choose a button.
                    alertDialog = new AlertDialog.Builder(v.getContext());
                    alertDialog.setMessage("\u0622\u06cc\u0627 \u0645\u0627\u06cc\u0644 \u0628\u0647 \u0627\u0646\u062a\u0642\u0627\u0644 \u0627\u06cc\u0646 \u0646\u06a9\u062a\u0647 \u0628\u0647 \u0633\u0637\u0644 \u0632\u0628\u0627\u0644\u0647 \u0647\u0633\u062a\u06cc\u062f\u061f");
                    alertDialog.setPositiveButton("\u062a\u0627\u06cc\u06cc\u062f", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Delete();
                        }
                    });
                    alertDialog.setNegativeButton("\u0627\u0646\u0635\u0631\u0627\u0641", null);
                    alertDialog.setCancelable(false);
                    alertDialog.create().show();
                    break;
                case R.id.btnbubAchive:
                    cntval = new ContentValues();
                    // Any value below 1 becomes 1, and anything else becomes 0; for example, isFav
                    // 1 becomes 0, and the icon then drops to alpha 125.
                    if (rssfeed.getIsFav() < 1)
                        rssfeed.setIsFav(1);
                    else
                        rssfeed.setIsFav(0);
                    cntval.put("isFav", rssfeed.getIsFav());
                    sqliteStaticdb.writeDB.update("archive", cntval, "id=?", new String[]{String.valueOf(rssfeed.getId())});
                    if (rssfeed.getIsFav() == 1) {
                        btnbubAchive.setAlpha(255);
                    } else
                        btnbubAchive.setAlpha(125);
                    break;
                case R.id.btnEdit:
                    // Opening the panel copies the current description into the editor and focuses
                    // it; closing it keeps any typed text.
                    if (lyrEdit.getVisibility() == View.GONE) {
                        lyrEdit.setVisibility(View.VISIBLE);
                        txtEditDesc.setText(rssfeed.getDesc());
                        txtEditDesc.requestFocus();
                    } else
                        lyrEdit.setVisibility(View.GONE);
                    break;

                case R.id.btnDoneEdit:
                    // Empty text is ignored and the panel stays open. A non-empty edit updates the
                    // object, the label and the row, then clears the editor and hides the panel.
                    if (txtEditDesc.length() > 0) {
                        rssfeed.setDesc(txtEditDesc.getText().toString());
                        txtDesc.setText(rssfeed.getDesc());
                        cntval = new ContentValues();
                        cntval.put("desc", rssfeed.getDesc());
                        sqliteStaticdb.writeDB.update("archive", cntval, "id=?", new String[]{String.valueOf(rssfeed.getId())});
                        txtEditDesc.setText("");
                        lyrEdit.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }
}
