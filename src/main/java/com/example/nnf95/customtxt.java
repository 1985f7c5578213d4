package com.example.nnf95;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One row in the request list. A tap fetches the answer for its request id, reqId.
 */
public class customtxt extends TextView {

	public String reqId;
	ProgressDialog progressDialog;
	AlertDialog.Builder dlgAlert;
	public customtxt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor sets the styling and the click listener. Instances inflated from XML
	 * get neither.
	 */
	public customtxt(Context context) {
		super(context);
		this.setTextColor(Color.parseColor("#ffffff"));
		this.setTextSize(18);
		this.setBackgroundColor(Color.parseColor("#EE9999"));
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getReqAns(reqId);
			}
		});
	}

	public customtxt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	class ContactAsync extends AsyncTask<String, Void, String> {

		InputStream resStream;

		@Override
		protected String doInBackground(String... params) {
			String res = null;
			try {
				URL url = new URL(params[0]);
				// opens an HTTP connection to the URL
				
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				resStream = conn.getInputStream();

				// buffers the bytes from the server in memory so we can turn
				// them into a string later
				ByteArrayOutputStream resMem = new ByteArrayOutputStream();

				// copies all of the bytes from the URL to the in-memory buffer
				byte[] buf = new byte[1024];
				int read = -1;
				// Reads until end of stream, so the whole body is held in memory.
				while ((read = resStream.read(buf)) != -1)
					resMem.write(buf, 0, read);

				// turns the in-memory bytes into a UTF-8 string
				byte[] resByte = resMem.toByteArray();
				// The bytes are decoded as UTF-8 whatever charset the server declares.
				res = new String(resByte, "UTF-8");
			} catch (Exception ex) {

			} finally {
				// closes the connection to the server
				if (resStream != null)
					try {
						resStream.close();
					} catch (IOException e) {
					}
			}
			// Returns null on any failure, which onPostExecute reports as no connection.
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if(progressDialog!=null)
					progressDialog.cancel();
				if (result == null)
					Toast.makeText(getContext(), "لطفا به اینترنت متصل شوید", Toast.LENGTH_SHORT).show();
				else if(result.contains("#ANSWER#")){
					// 8 is the length of "#ANSWER#". The text after the marker becomes the dialog
					// message.
					result=result.substring(result.indexOf("#ANSWER#")+8);
 
					dlgAlert  = new AlertDialog.Builder(getContext());
			        dlgAlert.setMessage(result);
			        dlgAlert.setTitle("پاسخ");
			        dlgAlert.setPositiveButton("تایید", null);
			        dlgAlert.setCancelable(false);
			        dlgAlert.create().show();
				}
			} catch (Exception ex) {
			}
		}
	}
	
	void getReqAns(String reqID) {
		try {
			// reqID is appended to the query without encoding.
			String request = "http://contact-service.example/contact/reply.php?r_id="+reqID;
			
			ContactAsync contactAsync = new ContactAsync();
			// The dialog cannot be cancelled by the user; only onPostExecute dismisses it.
			progressDialog = ProgressDialog
					.show(this.getContext(),
							"لطفا صبر کنید",
							"در حال بارگذاری پاسخ شما از سیستم",
							true, false);
			contactAsync.execute(request);
		} catch (Exception ex) {
		}
	}
}
