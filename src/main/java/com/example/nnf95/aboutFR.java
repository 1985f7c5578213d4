/*
 * Inflates the aboutfr layout, applies the shared staticVar.typeface to its seven text views and
 * returns the inflated view, which is also kept in field v.
 */
package com.example.nnf95;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class aboutFR extends Fragment {
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false for attach leaves it to the fragment machinery to add the returned view to
        // container.
        v = inflater.inflate(R.layout.aboutfr, container, false);
        ((TextView) v.findViewById(R.id.txtaboutTitle)).setTypeface(staticVar.typeface);
        ((TextView) v.findViewById(R.id.txtaboutSite)).setTypeface(staticVar.typeface);
        ((TextView) v.findViewById(R.id.txtaboutTeam)).setTypeface(staticVar.typeface);
        ((TextView) v.findViewById(R.id.txtaboutEmail)).setTypeface(staticVar.typeface);
        ((TextView) v.findViewById(R.id.txtaboutAdd)).setTypeface(staticVar.typeface);
        ((TextView) v.findViewById(R.id.txtaboutPhone)).setTypeface(staticVar.typeface);
        ((TextView) v.findViewById(R.id.txtaboutfax)).setTypeface(staticVar.typeface);
        return v;
    }


}
