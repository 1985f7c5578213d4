/*
 * Checks a section of the main screen: the search bar placed first, the notes the feed serves
 * added before the stored ones, and search among the shown notes by comment. Each section visit
 * goes through section, which waits for the task and then lets the queued row updates run.
 */
package com.example.nnf95;

import static org.junit.Assert.*;

import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A section's notes from the notes feed, which the stand-in serves, and the search bar above them. */
@RunWith(RobolectricTestRunner.class)
public class SectionNotesTest {

    /**
     * Waiting for FINISHED covers the background work. The extra main-looper time then runs the
     * progress updates that add the bubble rows.
     */
    static LinearLayout section(mainActivity a, int button) throws InterruptedException {
        App.click(a, button);
        App.waitFor(() -> a.gnotes.getStatus() == AsyncTask.Status.FINISHED);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return (LinearLayout) a.findViewById(R.id.feedLayout);
    }

    @Test
    public void sectionShowsTheSearchBarThenNewAndStoredNotes() throws Exception {
        mainActivity a = App.start();
        App.note("sabt-1", "stored sabt note", "c", 0, 0);
        // A test item's guid starts with "TEST-", so the sabt section must not list it.
        App.note("TEST-sabt-9", "a test item", "c", 0, 0);
        LinearLayout feed = section(a, R.id.btnSabt);
        assertNotNull(feed.getChildAt(0).findViewById(R.id.spnSearch));
        assertEquals(List.of("نکته ثبت ۲", "stored sabt note"), App.texts(feed, R.id.txtCourse));

        // A second visit shows the same two notes, and the table still holds three rows, so the
        // already-saved feed note is not stored twice.
        feed = section(a, R.id.btnSabt);
        assertEquals(List.of("نکته ثبت ۲", "stored sabt note"), App.texts(feed, R.id.txtCourse));
        assertEquals(3, sqliteStaticdb.readDB.rawQuery("select id from archive", null).getCount());
    }

    @Test
    public void newestStoredNoteIsTheHighestNumberNotTheLastInTextOrder() throws Exception {
        mainActivity a = App.start();
        App.note("news-9", "ninth", "c", 0, 0);
        App.note("news-10", "tenth", "c", 0, 0);
        // "news-10" sorts before "news-9" by its number, although "news-10" comes first as text.
        assertEquals(List.of("tenth", "ninth"), App.texts(section(a, R.id.btnNews), R.id.txtCourse));
    }

    @Test
    public void searchFindsNotesOfTheChosenSectionByComment() throws Exception {
        mainActivity a = App.start();
        LinearLayout feed = section(a, R.id.btnMadani);
        // Three children are the search bar and two madani notes.
        assertEquals(3, feed.getChildCount());
        EditText text = (EditText) a.findViewById(R.id.txtSearch);

        text.setText("اهلیت");
        App.click(a, R.id.btnSearch);
        // Search keeps only the notes whose comment contains the text, leaving one row.
        assertEquals(List.of("نکته مدنی ۱"), App.texts(feed, R.id.txtCourse));

        ((Spinner) a.findViewById(R.id.spnSearch)).setSelection(1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        App.click(a, R.id.btnSearch);
        // With the other spinner choice nothing matches, so only the search bar remains and a
        // toast says nothing was found.
        assertEquals(1, feed.getChildCount());
        assertEquals(" موردی یافت نشد", ShadowToast.getTextOfLatestToast());
    }
}
