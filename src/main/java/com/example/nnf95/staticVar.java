/*
 * Holds app-wide shared UI objects: an AlertDialog.Builder with a preset title and a Typeface
 * loaded from the koodak font asset. init must run before either is read.
 */
package com.example.nnf95;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;

public class staticVar {
    public static AlertDialog.Builder builder;
    public static Typeface typeface;
    public static void init(Context context){
        builder=new AlertDialog.Builder(context);
        builder.setTitle("معرفی به دوستان");
        typeface= Typeface.createFromAsset(context.getAssets(),"fonts/koodak.ttf");
    }
}
