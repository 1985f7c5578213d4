/*
 * Fetches an RSS feed for one test section, stores new items in the local SQLite archive and shows
 * archived and fetched items as bubble views in one container. Each section button in onClick
 * starts a getFeeds task. The task loads that section's archive (loadArchive, bubbleSort),
 * downloads and parses the feed (readRssFull down to readItem), inserts unseen items and publishes
 * every item to the UI thread. The parser, cursors and input stream are activity fields, so one
 * running task at a time is kept by cancelling the previous gfeed before a new one starts.
 */
package com.example.nnf95;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class testActivity extends Activity implements View.OnClickListener{
	XmlPullParserFactory factory;
    XmlPullParser xpp;
    registre registerFR;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    InputStream in;
    /**
     * Cursors held as fields and reused by each task run, one for archive listing and one for guid
     * lookups.
     */
    Cursor cursor,dbData;
    ContentValues contentValues;
    /**
     * Lookup by guid used to tell whether a fetched item is already archived before inserting it.
     */
    String query;
    LinearLayout TestfeedLayout;
    ImageView btnTestBack;
    Button btnTestMadani,btnTestTejarat,btnTestKeifari,btnTestJaza,btnTestFegh,btnTestADMadani,btnTestRvr,btnTestSabt;
    ProgressDialog progressDialog;
    /**
     * The current feed task, replaced on every section button press and cancelled on back.
     */
    getFeeds gfeed;
    @Override
	public void onCreate(Bundle savedInstanceState) {	
		// Must run before setContentView, since window features cannot be requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testactivity);
        try
        {
        	// init has to run first because the listeners below are set on the button fields it
        	// assigns; an exception here leaves the remaining listeners unset.
        	init();
        	btnTestMadani.setOnClickListener(this);
        	btnTestTejarat.setOnClickListener(this);
        	btnTestKeifari.setOnClickListener(this);
        	btnTestJaza.setOnClickListener(this);
        	btnTestFegh.setOnClickListener(this);
        	btnTestBack.setOnClickListener(this);
        	btnTestADMadani.setOnClickListener(this);
        	btnTestRvr.setOnClickListener(this);
        	btnTestSabt.setOnClickListener(this);
    
        }catch(Exception e){}
		
	}
    @Override
	public void onPause() {
		super.onPause();
	}
    @Override
	public void onResume() {
		super.onResume();
		
	}
    public void init() throws XmlPullParserException
    {
    	try
    	{
    		btnTestMadani=(Button) findViewById(R.id.btnTestMadani);
    	    btnTestTejarat=(Button) findViewById(R.id.btnTestTejarat);
    	    btnTestKeifari=(Button) findViewById(R.id.btnTestKeifari);
    	    btnTestJaza=(Button) findViewById(R.id.btnTestJaza);
    	    btnTestFegh=(Button) findViewById(R.id.btnTestFegh);
    	    btnTestADMadani=(Button) findViewById(R.id.btnTestADMadani);
    	    btnTestRvr=(Button) findViewById(R.id.btnTestRvr);
    	    btnTestSabt=(Button) findViewById(R.id.btnTestSabt);
    	    btnTestBack=(ImageView) findViewById(R.id.btnTestBack);
			progressDialog=new ProgressDialog(this);
    		progressDialog.setMessage("در حال بارگذاری...لطفا صبر کنید");
    		progressDialog.setCancelable(true);
    		progressDialog.setIndeterminate(true);
    		factory = XmlPullParserFactory.newInstance();
	        factory.setNamespaceAware(true);
	        xpp = factory.newPullParser();
	        TestfeedLayout=(LinearLayout) findViewById(R.id.TestfeedLayout);
	        
	        query="Select * from archive where guid=?";
	        // The database is opened before anything reads the archive, since loadArchive and the
	        // task use sqliteStaticdb's readDB and writeDB.
	        sqliteStaticdb.InitDB(new guidDB(this));
	        registerFR=new registre();
            sharedPreferences=getSharedPreferences("myPref", MODE_PRIVATE);
            editor=sharedPreferences.edit();
    		// Unregistered users get the registration form inflated into the feed container in
    		// place of bubbles; getFeeds repeats this check on each press.
    		if (!sharedPreferences.getBoolean("isReg", false))		
    		{
    			registre regFrag=new registre();
    			TestfeedLayout.removeAllViews();
    			TestfeedLayout.addView(regFrag.onCreateView(getLayoutInflater(),TestfeedLayout,null));
    			regFrag.init();
    		}
    	    btnTestMadani.setTypeface(staticVar.typeface);
    	    btnTestFegh.setTypeface(staticVar.typeface);
    	    btnTestTejarat.setTypeface(staticVar.typeface);
    	    btnTestJaza.setTypeface(staticVar.typeface);
    	    btnTestKeifari.setTypeface(staticVar.typeface);
    	    btnTestADMadani.setTypeface(staticVar.typeface);
    	    btnTestRvr.setTypeface(staticVar.typeface);
    	    btnTestSabt.setTypeface(staticVar.typeface);
    	}catch(Exception e){}
    	
    }
    
  //-----------------------------------------------------------------------------------------
  //---------------------------------- methods ----------------------------------------------
  //-----------------------------------------------------------------------------------------
  //----------- load data from db ------------------------------
  List<rss> loadArchive(String part)
    {
  	  	List<rss> Archive;
  	  	try
  	  	{
  		  Archive=new ArrayList<rss>();
  	      // The LIKE pattern selects one section by guid prefix, e.g. part "madani" gives
  	      // "TEST-madani%"; deleted rows are skipped and results come newest guid first.
  	      dbData=sqliteStaticdb.readDB.rawQuery("select * from archive "
  	      		+ " where isDeleted=0 and guid like ? order by guid DESC",new String[]{"TEST-"+part+"%"});
  	      dbData.moveToFirst();
  	      // An empty result skips the loop and returns an empty list; any failure also yields an
  	      // empty list, so callers never get null.
  	      if (dbData.getCount()>0)
  	      {
  	      	while(!dbData.isAfterLast())
    	  	{
  	      		rss tmprss=new rss();
      	        tmprss.setTitle(dbData.getString(dbData.getColumnIndex("title")));
      	        tmprss.setDesc(dbData.getString(dbData.getColumnIndex("desc")));
      	        tmprss.setComment(dbData.getString(dbData.getColumnIndex("comment")));
      	        tmprss.setPubDate(dbData.getString(dbData.getColumnIndex("pubDate")));
      	        tmprss.setId(dbData.getInt(dbData.getColumnIndex("id")));
      	        tmprss.setIsFav(dbData.getInt(dbData.getColumnIndex("isFav")));
      	        tmprss.setGuid(dbData.getString(dbData.getColumnIndex("guid")));
      	        Archive.add(tmprss);
      	        dbData.moveToNext();
  	      	}		
  	      }
  	      dbData.close();
  	  	}catch(Exception e){Archive=new ArrayList<rss>();}
  	  	return Archive;
    }
  //----------- Bubble sort ------------------------------------
  static List<rss> bubbleSort(List<rss> myrss)
  {
	  try
	 {
		  // Sorts in place by descending orderID, so the largest ends at index 0. Example [3,7,5]:
		  // 3<7 swaps to [7,3,5], then 3<5 swaps to [7,5,3]. An empty or one-item list is returned
		  // unchanged.
		  for (int k=0;k<myrss.size();k++)
		  {
			  for(int i = 1; i < myrss.size(); i++)
			  { 
			    if (myrss.get(i-1).getOrderID()<myrss.get(i).getOrderID())
			    {
			       rss tmprss =myrss.get(i-1);
			       myrss.set(i-1, myrss.get(i));  
			       myrss.set(i, tmprss);    
			    }
			  }
		  }
	}catch(Exception e){}
	  return myrss;
  }
  
  //-----------------------------------------------------------------------------------------
  //----------------------------- parser methods --------------------------------------------
  //-----------------------------------------------------------------------------------------
  //---------- readText -----------
  static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
  	    String result = "";
  	    // For an element with text the parser is left on its END_TAG; for an empty element next()
  	    // already lands on END_TAG and "" is returned.
  	    if (parser.next() == XmlPullParser.TEXT) {
  	        result = parser.getText();
  	        parser.nextTag();
  	    }
  	    return result;
  	}

  //---------- skip ----------------------
  static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
      if (parser.getEventType() != XmlPullParser.START_TAG) {
          throw new IllegalStateException();
      }
      // Counts nesting so the whole subtree is consumed. For <a><b/></a> starting on a: start b
      // makes 2, end b makes 1, end a makes 0, leaving the parser on a's END_TAG.
      int depth = 1;
      while (depth != 0) {
          switch (parser.next()) {
          case XmlPullParser.END_TAG:
              depth--;
              break;
          case XmlPullParser.START_TAG:
              depth++;
              break;
          }
      }
  }
  //---------- read Item ----------------
   static rss readItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        rss myrss=new rss();
        parser.require(XmlPullParser.START_TAG, null, "item");
        // Walks the item's children until its END_TAG; text and other non-start events are
        // ignored, known tags are read and unknown ones skipped whole, so nested markup cannot end
        // the loop early.
        while (parser.next() != XmlPullParser.END_TAG) {
          if (parser.getEventType() != XmlPullParser.START_TAG) { 
              continue;
          }
          String name = parser.getName();
          if (name.equals("title")) {
        	  myrss.setTitle(readTagrss(parser,"title"));
          } else if (name.equals("description")) {
        	  myrss.setDesc(readTagrss(parser,"description"));
        	  
          } else if (name.equals("comment")) {
              myrss.setComment(readTagrss(parser,"comment"));
          } else if (name.equals("link")) {
            	myrss.setLink(readTagrss(parser,"link"));
          } else if (name.equals("pubDate")) {
            	myrss.setPubDate(readTagrss(parser,"pubDate"));
          } else if (name.equals("guid")) {
            	myrss.setGuid(readTagrss(parser,"guid"));
          }else {
              skip(parser);
          }
        }
        return myrss;
    }
      // Reads the text content of the given tag
    static String readTagrss(XmlPullParser parser,String tag) throws IOException, XmlPullParserException {
        // The two require calls check that the element is a single text-only tag; nested child
        // elements or a wrong tag name throw XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, null, tag);
        String tmpTag = readText(parser);
        parser.require(XmlPullParser.END_TAG, null,tag);
        return tmpTag;
    }

    
    static List<rss> readChannelRss(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        List<rss> items = new ArrayList<rss>();
        // Only item children are collected; all other channel children are skipped with their
        // contents.
        parser.require(XmlPullParser.START_TAG, null, "channel");
        while (parser.next() != XmlPullParser.END_TAG) {
          if (parser.getEventType() != XmlPullParser.START_TAG) {
              continue;
          }

          String name = parser.getName();
          if (name.equals("item")) {
              items.add(readItem(parser));
          } else {
              skip(parser);
          }
        }
        return items;
    }
    static List<rss> readRssFull(XmlPullParser parser) throws XmlPullParserException, IOException {
       
        List<rss> items = new ArrayList<rss>();
        // The parser must already sit on the rss START_TAG, which is why doInBackground calls
        // next() once after setInput. Items from several channel elements are concatenated.
        parser.require(XmlPullParser.START_TAG, null, "rss");
        while (parser.next() != XmlPullParser.END_TAG) {
          if (parser.getEventType() != XmlPullParser.START_TAG) {
              continue;
          }

          String name = parser.getName();
          if (name.equals("channel")) {
              items.addAll(readChannelRss(parser));
          } else {
              skip(parser);
          }
        }
        return items;
    }
    
	@Override
	public void onClick(View v) {
		try
		{
			switch(v.getId())
			{
			case R.id.btnTestBack:
				// Cancelling the earlier task keeps two runs from sharing the parser and cursor
				// fields and appending bubbles to the same container.
				if (gfeed!=null && !gfeed.isCancelled())
				{ gfeed.cancel(true); }
				finish();
				break;
			case R.id.btnTestMadani:
				if (gfeed!=null && !gfeed.isCancelled())
				{ gfeed.cancel(true); }
				gfeed=new getFeeds();
				// The first argument is the feed address with the section and stored user id,
				// defaulting to "#NOID#". The second is the section name loadArchive uses for its
				// guid prefix.
				gfeed.execute("http://feeds.example/rss/rss_test95.php?part=madani&u_id="+sharedPreferences.getString("myUserId", "#NOID#"),"madani");
				break;
			case R.id.btnTestTejarat:
				if (gfeed!=null && !gfeed.isCancelled())
				{ gfeed.cancel(true); }
				gfeed=new getFeeds();
				gfeed.execute("http://feeds.example/rss/rss_test95.php?part=tejarat&u_id="+sharedPreferences.getString("myUserId", "#NOID#"),"tejarat");
				break;
			case R.id.btnTestKeifari:
				if (gfeed!=null && !gfeed.isCancelled())
				{ gfeed.cancel(true); }
				gfeed=new getFeeds();
				gfeed.execute("http://feeds.example/rss/rss_test95.php?part=keifari&u_id="+sharedPreferences.getString("myUserId", "#NOID#"),"keifari");
				break;
			case R.id.btnTestJaza:
				if (gfeed!=null && !gfeed.isCancelled())
				{ gfeed.cancel(true); }
				gfeed=new getFeeds();
				gfeed.execute("http://feeds.example/rss/rss_test95.php?part=jaza&u_id="+sharedPreferences.getString("myUserId", "#NOID#"),"jaza");
				break;
			case R.id.btnTestFegh:
				if (gfeed!=null && !gfeed.isCancelled())
				{ gfeed.cancel(true); }
				gfeed=new getFeeds();
				gfeed.execute("http://feeds.example/rss/rss_test95.php?part=fegh&u_id="+sharedPreferences.getString("myUserId", "#NOID#"),"fegh");
				break;
			case R.id.btnTestADMadani:
				if (gfeed!=null && !gfeed.isCancelled())
				{ gfeed.cancel(true); }
				gfeed=new getFeeds();
				gfeed.execute("http://feeds.example/rss/rss_test95.php?part=adm&u_id="+sharedPreferences.getString("myUserId", "#NOID#"),"adm");
				break;
			case R.id.btnTestRvr:
				if (gfeed!=null && !gfeed.isCancelled())
				{ gfeed.cancel(true); }
				gfeed=new getFeeds();
				gfeed.execute("http://feeds.example/rss/rss_test95.php?part=rvr&u_id="+sharedPreferences.getString("myUserId", "#NOID#"),"rvr");
				break;
			case R.id.btnTestSabt:
				if (gfeed!=null && !gfeed.isCancelled())
				{ gfeed.cancel(true); }
				gfeed=new getFeeds();
				gfeed.execute("http://feeds.example/rss/rss_test95.php?part=sabt&u_id="+sharedPreferences.getString("myUserId", "#NOID#"),"sabt");
				break;
			}
		}
		catch(Exception e)
		{
			
		}
		
	}
	
  //--------------------------------------------------------------------------------------------	
  //------------------------------------ AsyncTask -----------------------------------------------	
  //--------------------------------------------------------------------------------------------	
  class getFeeds extends AsyncTask<String, rss, String>{
	  /**
	   * Filled from the execute arguments at the start of each run: urls[0] is the address and
	   * urls[1] the section.
	   */
	  String part="",link="";
	  @Override
	  protected String doInBackground(String... urls)
	  {
		  int count;
		  String res="";
		  part=urls[1];
		  link=urls[0];
		  // The archive is read and sorted before the request so that the highest orderID can be
		  // sent as the l_id parameter; with no archived items no l_id is added.
		  List<rss> arRss=bubbleSort(loadArchive(part));
		  try
		  {
			  if (!arRss.isEmpty())
				  link+="&l_id="+arRss.get(0).getOrderID();
			  
			  URL url = new URL(link);
			  HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			  in = conn.getInputStream();
			  ByteArrayOutputStream out = new ByteArrayOutputStream();
			  byte[] buf = new byte[1024];
			  // Reads in 1024-byte chunks until read returns -1, then decodes the whole body as
			  // UTF-8 before parsing.
			  while (true)
			  {
				  count = in.read(buf);
				  if (count == -1) { break; }
				  out.write(buf, 0, count);			  
			  }
			  byte[] response = out.toByteArray(); 
			  res = new String(response,"UTF-8");
			  // The shared parser is reset to the new body on each run; next() moves from
			  // START_DOCUMENT to the root element readRssFull requires.
			  xpp.setInput(new StringReader (res)); 
			  xpp.next();
			  List<rss> myrss=readRssFull(xpp);
			  if (!myrss.isEmpty())
			  {
			  		for(int i=0;i<myrss.size();i++)
				     {
				     	rss temprss=myrss.get(i);
				     	//------------- saveTo Database -----------------------
				        cursor=sqliteStaticdb.readDB.rawQuery(query,new String[]{temprss.getGuid()});   // Search Archive before 
				        cursor.moveToFirst();
				        // Only items whose guid is not yet archived are inserted, and the new row
				        // id (-1 if insert fails) is stored back on the item; items already
				        // present keep no id.
				        if (cursor.getCount()<1)
				        {
				        	contentValues=new ContentValues();
				        	contentValues.put("title",temprss.getTitle());
				            contentValues.put("desc", temprss.getDesc());
				            contentValues.put("comment",temprss.getComment());
				            contentValues.put("pubDate", temprss.getPubDate());
				            contentValues.put("guid",temprss.getGuid());
				            contentValues.put("isFav", 0);
				            contentValues.put("isDeleted", 0); 
				            temprss.setId((int) sqliteStaticdb.writeDB.insert("archive", null, contentValues));
				        } 			        
				        cursor.close();
				      //------------- End saveTo Database -------------------
				     }
			 }
			// Fetched items go before archived ones, so the display lists this response first and
			// then the archive in descending orderID. Fetched items already in the archive appear
			// in both parts.
			arRss.addAll(0,myrss);
			  
		  }
		  catch(Exception e){}
		  finally
		  {
			  try{
				 if(in!=null)
					in.close();
				 // Publishing from finally means archived items are still shown when the download
				 // or parse fails; each publishProgress call hands one item to onProgressUpdate on
				 // the UI thread.
				 for(rss tmprss:arRss)
				 {
					 publishProgress(tmprss);
				 }
			 }
			 catch(Exception e){}
		  }
		  return res;
	  } //end doInBackground
	  
	  
	  @Override
	  protected void onPostExecute(String result)
	  {
		 try
			{
			  // Closes the dialog that onPreExecute shows.
			  if(progressDialog!=null)
				  progressDialog.cancel();		  
			}
		   catch(Exception e)
		   {}    	
	  }
	  @Override
	  protected void onPreExecute() 
	  {
		  super.onPreExecute();
		  try
			{
				// An unregistered user gets the registration form instead, and the task is
				// cancelled. AsyncTask then neither delivers its progress updates nor calls
				// onPostExecute, which matches the dialog not being shown.
				if (!sharedPreferences.getBoolean("isReg", false))		
				{
					TestfeedLayout.removeAllViews();
					registerFR=new registre();
					TestfeedLayout.addView(registerFR.onCreateView(getLayoutInflater(),TestfeedLayout,null));
					registerFR.init();
					cancel(true);
					return;
				}
				// Clears the previous section's bubbles so this run's items are not appended after
				// them.
				TestfeedLayout.removeAllViews(); // remove bubble
				progressDialog.show();
			}
		   	catch(Exception e)
		   {}		 
	  }
	  @Override
	  protected void onProgressUpdate(rss... progress)
	  {
		  super.onProgressUpdate(progress);
		 	try
		 	{
		 		// One bubble per published item, appended in publish order; the view is created
		 		// and added before init fills it with the item.
		 		bubble b=new bubble();
		 		/* add view to container */
		 		TestfeedLayout.addView(b.onCreateView(getLayoutInflater(),TestfeedLayout,null));
		 		/* add value to view */
		 		b.init(progress[0]);	
		 	}catch(Exception e){}
		}
	  
  }

}
