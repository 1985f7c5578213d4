/*
 * Lists the user's past contact requests and sends new ones to a server. init rebuilds the list
 * from the local req table as tappable customtxt rows and wires up the send button. A send runs
 * SendReq off the main thread, and on success its result feeds addReq, which saves the request
 * locally and appends its row. The progress dialog is a shared field that the click handler opens
 * and onPostExecute closes. Only the description and the stored user id are posted; the title
 * stays on the device.
 */
package com.example.nnf95;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class contactus extends Fragment {

	View v;
	Button btnSetReq;
	EditText txtReqTitle, txtReqDesc;
	LinearLayout lstReq;
	ProgressDialog progressDialog;
	Cursor dbData;
	String query;
	List<contactReq> myreqList;
	SharedPreferences sharedPreferences;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.contactus, container, false);
		btnSetReq = (Button) v.findViewById(R.id.btnSetReq);
		txtReqTitle = (EditText) v.findViewById(R.id.txtReqTitle);
		txtReqDesc = (EditText) v.findViewById(R.id.txtReqDesc);
		lstReq = (LinearLayout) v.findViewById(R.id.lstReq);
		init();
		return v;
	}

	/**
	 * Stores the request locally and appends a clickable row for it. reqId carries the
	 * server's request id, which customtxt uses to fetch the answer.
	 */
	void addReq(contactReq req) {
		try {
			ContentValues cnv = new ContentValues();
			cnv.put("title", req.getTitle());
			cnv.put("req_id", req.getId());

			sqliteStaticdb.writeDB.insert("req", null, cnv);
			customtxt itm = new customtxt(v.getContext());
			itm.reqId = req.getId();
			itm.setText(req.getTitle());
			lstReq.addView(itm);

		} catch (Exception ex) {
		}
	}

	void init() {
		try {
			query = "select * from req";
			sharedPreferences = v.getContext().getSharedPreferences("myPref",
					Context.MODE_PRIVATE);
			myreqList = new ArrayList<contactReq>();
			// Reads every stored request, and rows appear in the order the query returns them.
			dbData = sqliteStaticdb.readDB.rawQuery(query, new String[] {});
			
			// Clears any existing rows so the list mirrors the table exactly; an empty table
			// leaves the list empty.
			lstReq.removeAllViews();
			if (dbData.getCount() > 0) {
				dbData.moveToFirst();
				while (!dbData.isAfterLast()) {
					contactReq tmpReq = new contactReq();
					
					customtxt b = new customtxt(v.getContext());
					tmpReq.setTitle(dbData.getString(dbData
							.getColumnIndex("title")));
					tmpReq.setId(dbData.getString(dbData
							.getColumnIndex("req_id")));
					b.setText(tmpReq.getTitle());
					b.reqId = tmpReq.getId();
					lstReq.addView(b);
					dbData.moveToNext();
				}
			}
			// The cursor is closed whether or not any rows were found.
			dbData.close();

			btnSetReq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A title of at least one character and a description of at least 20
					// characters are required; otherwise only a toast appears.
					if (txtReqTitle.getText().toString().length() >= 1
							&& txtReqDesc.getText().toString().length() >= 20) {
						// The dialog is indeterminate and cannot be cancelled, so the user waits
						// until onPostExecute closes it.
						progressDialog = ProgressDialog
								.show(v.getContext(),
										"درحال ارسال",
										"لطفا صبر کنید. درخواست شما در حال ارسال به سرور است",
										true, false);
						contactReq cnReq = new contactReq();
						// The id sent is the stored user id, or the marker #NOID# when none was
						// saved; the server's request id arrives later in the response.
						cnReq.setId(sharedPreferences.getString("myUserId",
								"#NOID#"));
						cnReq.setRequest(txtReqDesc.getText().toString());
						SendReq req = new SendReq();
						req.execute(cnReq);

					} else
						Toast.makeText(
								v.getContext(),
								"درخواست باید شامل عنوان و حداقل 20 حرف باشد",
								Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception ex) {
			// error
		}
	}

	/**
	 * Posts the request as a UTF-8 form and returns the response body. It returns null if anything
	 * throws.
	 */
	class SendReq extends AsyncTask<contactReq, Void, String> {

		@Override
		protected String doInBackground(contactReq... params) {
			String res = null;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"https://contact-service.example/contact/contact_us.php");
			try {

				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("u_id", params[0]
						.getId()));
				nameValuePairs.add(new BasicNameValuePair("request", params[0]
						.getRequest()));

				// The form is encoded as UTF-8 so non-ASCII text survives the form encoding.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				res = EntityUtils.toString(response.getEntity());

			} catch (Exception ex) {
				// خطا

			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The dialog is closed first so that every outcome, failure included, releases the
				// screen.
				if (progressDialog != null)
					progressDialog.cancel();
				// A failed request yields null.
				if (result == null) {
					Toast.makeText(v.getContext(), "لطفا به اینترنت متصل شوید",
							Toast.LENGTH_SHORT).show();

				} else {
					// هشدار
					if (result.contains("#ERROR#")) {

						// The error marker is checked before the id marker, so a reply that holds
						// both counts as a failure.
						Toast.makeText(v.getContext(),
								"خطا! لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT)
								.show();
					} else if (result.contains("#REQ_ID#")) {
						// Takes everything after the eight-character #REQ_ID# marker; for example
						// ok#REQ_ID#42 gives 42, and any text after the id is kept as well.
						String myReqId = result.substring(result
								.indexOf("#REQ_ID#") + 8);
						contactReq req = new contactReq();
						// The title is read from the field when the response arrives, not when the
						// request was sent.
						req.setTitle(txtReqTitle.getText().toString());
						req.setId(myReqId);
						addReq(req);
					} else {
						Toast.makeText(v.getContext(), "لطفا مجددا تلاش کنید",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception ex) {

			}
		}
	}

}
