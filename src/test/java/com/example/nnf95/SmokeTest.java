package com.example.nnf95;

import static org.junit.Assert.*;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void start() {
        mainActivity a = Robolectric.buildActivity(mainActivity.class).setup().get();
        assertNotNull(a.findViewById(R.id.txthelpCourse));
        System.out.println(((TextView) a.findViewById(R.id.txthelpCourse)).getText());
    }
}
