/*
 * Shows one deleted archive item, with its title, description and date, plus a restore button.
 * onCreateView inflates the row and keeps it and its container, and init must follow to bind the
 * item and attach the listener. Pressing restore clears isDeleted for the item's id in the archive
 * table and removes the row from its container.
 */
package com.example.nnf95;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class trashitem extends Fragment implements View.OnClickListener{
	TextView txtTrashCourse,txtTrashDesc,txtTrashDate;
	ImageView btnRestore;
	View v;
	ViewGroup _container;
	rss rssfeed;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 v=inflater.inflate(R.layout.trashitem, container, false);
		 _container=container;
		 txtTrashCourse=(TextView)v.findViewById(R.id.txtTrashCourse);
		 txtTrashDesc=(TextView)v.findViewById(R.id.txtTrashDesc);
		 txtTrashDate=(TextView)v.findViewById(R.id.txtTrashDate);
		 btnRestore=(ImageView)v.findViewById(R.id.btnRestore);
		return v;
	}
	public void init(rss data){
		try
		{
			rssfeed=data;
			txtTrashCourse.setText(rssfeed.getTitle());
			txtTrashDesc.setText(rssfeed.getDesc());
			txtTrashDate.setText(rssfeed.getPubDate());
			btnRestore.setOnClickListener(this);
		}catch(Exception e){}
	}
	void Restore(){
		try
		{
				rssfeed.setIsDeleted(0);
				// The update matches on id, so the item must carry its database id. The row is
				// removed from the container given to onCreateView, so the view has to have been
				// added there.
				sqliteStaticdb.writeDB.execSQL("update archive set isDeleted=0 where id=?", new Object[]{rssfeed.getId()});
				_container.removeView(v);
				Toast.makeText(v.getContext(), "نکته باز گردانی شد",Toast.LENGTH_SHORT).show();
		}catch(Exception e){}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btnRestore:
			Restore();
			break;
		}
		
	}
	

}
