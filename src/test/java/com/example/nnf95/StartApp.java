/*
 * Starts the app under Robolectric by asking the package manager for its launch intent, builds the
 * activity that intent names, and walks that activity's window view tree to print every TextView's
 * text in depth-first child order.
 */
package com.example.nnf95;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start: Robolectric, as the host, starts the manifest's launcher activity and prints its texts. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so the layout is inflated
        // before the decor view is read.
        print(Robolectric.buildActivity(type, launch).setup().get().getWindow().getDecorView());
    }

    static void print(View v) {
        if (v instanceof TextView) System.out.println(((TextView) v).getText());
        // Recursion prints a parent's text before its children's, in child index order.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
