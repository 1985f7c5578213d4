/*
 * Shows the help screen by inflating its layout and giving the eight help text views the shared
 * typeface from staticVar.
 */
package com.example.nnf95;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class homehelp extends Fragment {

	View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.homehelp, container, false);
		// One try covers all eight calls, so a failure skips the remaining typefaces; the inflated
		// view is still returned either way.
		try{
			((TextView)v.findViewById(R.id.txthelpDesc)).setTypeface(staticVar.typeface);
			((TextView)v.findViewById(R.id.txthelptitle)).setTypeface(staticVar.typeface);
			((TextView)v.findViewById(R.id.txthelpFav)).setTypeface(staticVar.typeface);
			((TextView)v.findViewById(R.id.txthelpDel)).setTypeface(staticVar.typeface);
			((TextView)v.findViewById(R.id.txthelpEd)).setTypeface(staticVar.typeface);
			((TextView)v.findViewById(R.id.txthelpCourse)).setTypeface(staticVar.typeface);
			((TextView)v.findViewById(R.id.txthelpFavButton)).setTypeface(staticVar.typeface);
			((TextView)v.findViewById(R.id.txthelpCon)).setTypeface(staticVar.typeface);
		}
		catch(Exception exx)
		{
			
		}
		return v;
	}
}
