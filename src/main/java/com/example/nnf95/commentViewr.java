/*
 * Shows one archived feed item's title and comment, and lets the user edit the comment and save it
 * back to the archive table. init takes the serialized item from the launching intent and binds
 * the views. onClick then handles a read-only/edit toggle, two fixed font sizes, saving and
 * closing. The save button's visibility doubles as the edit-mode flag, so the toggle and save
 * branches rely on init having hidden it first.
 */
package com.example.nnf95;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;

public class commentViewr extends Activity implements View.OnClickListener  {

	TextView txtComtitle;
	EditText txtComComment;
	ImageView btnComEdit, btnComBack, btnComDoEdit,btnComMinez,btnComPlus;
	rss feed;
	Serializable seFeed;
	ContentValues cntval;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentviwer);
		init();
		// Keeps the keyboard closed on open, because the comment starts out read-only.
		getWindow().setSoftInputMode(
				      WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	void init()
	{
		try
		{
			Intent intent = getIntent();
			Bundle bndl=intent.getBundleExtra("data");
			seFeed=bndl.getSerializable("rssData");
			// Without the item in the extras, no view is looked up or given a listener.
			if(seFeed!=null)
			{
				feed=(rss)seFeed;
				txtComtitle=(TextView)findViewById(R.id.txtComTitle);
				txtComComment=(EditText)findViewById(R.id.txbComComment);
				btnComEdit=(ImageView)findViewById(R.id.btnComEdit);
				btnComBack=(ImageView)findViewById(R.id.btnComBack);
				btnComDoEdit=(ImageView)findViewById(R.id.btnComDoEdit);
				btnComMinez=(ImageView)findViewById(R.id.btnComMinez);
				btnComPlus=(ImageView)findViewById(R.id.btnComPlus);
				
				btnComEdit.setOnClickListener(this);
				btnComBack.setOnClickListener(this);
				btnComDoEdit.setOnClickListener(this);
				btnComMinez.setOnClickListener(this);
				btnComPlus.setOnClickListener(this);
				
				txtComComment.setTypeface(staticVar.typeface);
				txtComtitle.setTypeface(staticVar.typeface);
				
				txtComComment.setText(feed.getComment());
				txtComtitle.setText(feed.getTitle());
				
				// Starts in read-only mode, with save hidden and the comment disabled.
				btnComEdit.setVisibility(View.GONE);
				txtComComment.setEnabled(false);
				
			}
		}catch(Exception ex)
		{
			
		}
	}
	
	@Override
	public void onClick(View v) {
		try
		{
			switch(v.getId())
			{
			case R.id.btnComPlus:
			{
				txtComComment.setTextSize(35);
				break;
			}
			case R.id.btnComMinez:
			{
				txtComComment.setTextSize(20);
				break;
			}
			case R.id.btnComDoEdit:
			{
				if(btnComEdit.getVisibility()==View.VISIBLE)
				{
					btnComEdit.setVisibility(View.GONE);
					txtComComment.setEnabled(false);
				}
				else
				{
					btnComEdit.setVisibility(View.VISIBLE);
					txtComComment.setEnabled(true);
					txtComComment.requestFocus();
				}
				break;
			}
			case R.id.btnComEdit:
			{
				// An empty comment is never saved, so the stored comment cannot be cleared from
				// here.
				if(txtComComment.length()>0)
				{
					feed.setComment(txtComComment.getText().toString());
					cntval=new ContentValues();
					cntval.put("comment",feed.getComment());
					String where="id=?";
					// The archive row is matched by the item's numeric id, bound as a string
					// argument.
					String[] whereArg=new String[]{String.valueOf(feed.getId())};
					sqliteStaticdb.writeDB.update("archive",cntval,where,whereArg);
					Toast.makeText(this, "تغییرات ذخیره گردید", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case R.id.btnComBack:
			{
				finish();
				break;
			}
			}
		}
		catch(Exception ex)
		{
			
		}
	}

}
