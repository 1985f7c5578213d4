/*
 * Runs the screens that reach the HTTP servers: the tests screen and its registration form,
 * contact requests and their answers. A user counts as registered once the "myPref" preferences
 * hold isReg and myUserId; App.registered writes them directly, and the registration form writes
 * them through the server. Background tasks are awaited through their AsyncTask status or a
 * visible result, polled by App.waitFor.
 */
package com.example.nnf95;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The jobs that reach the stand-in servers, which stubs/with-stub.sh starts. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * Opens the tests screen from the main screen, as its button does.
     */
    static testActivity tests(mainActivity a) {
        App.click(a, R.id.btnTest);
        return App.next(a, testActivity.class);
    }

    /**
     * The user is registered before the tests screen starts, so the screen opens without the form
     * in the way.
     */
    static testActivity registeredTests() throws Exception {
        mainActivity a = App.start();
        App.registered(a);
        return tests(a);
    }

    static void fetch(testActivity t, int button) throws InterruptedException {
        App.click(t, button);
        // Polls until the screen's gfeed task has finished, so its rows are added before the test
        // reads them.
        App.waitFor(() -> t.gfeed.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void testsScreenShowsTheFormToUnregisteredUsers() throws Exception {
        testActivity t = tests(App.start());
        LinearLayout feed = (LinearLayout) t.findViewById(R.id.TestfeedLayout);
        assertNotNull(feed.findViewById(R.id.lyrRegForm));
        App.click(t, R.id.btnTestMadani);
        // Without registration, tapping a section keeps the form and loads no items.
        assertNotNull(feed.findViewById(R.id.lyrRegForm));
        assertEquals(0, App.rows(feed, R.id.txtCourse).size());
        App.click(t, R.id.btnTestBack);
        assertTrue(t.isFinishing());
    }

    @Test
    public void testsScreenFetchesSavesAndAddsOnlyNewItems() throws Exception {
        testActivity t = registeredTests();
        LinearLayout feed = (LinearLayout) t.findViewById(R.id.TestfeedLayout);
        fetch(t, R.id.btnTestADMadani);
        // The two items are shown with the higher number first and are saved with guids starting
        // "TEST-adm-"; the screen's cursor is closed afterwards.
        assertEquals(java.util.List.of("آزمون آیین دادرسی مدنی 2", "آزمون آیین دادرسی مدنی 1"), App.texts(feed, R.id.txtCourse));
        Cursor saved = sqliteStaticdb.readDB.rawQuery("select guid from archive where guid like ?", new String[]{"TEST-adm-%"});
        assertEquals(2, saved.getCount());
        assertTrue(t.cursor.isClosed());

        // A second fetch of the same section shows two rows and saves none again.
        fetch(t, R.id.btnTestADMadani);
        assertEquals(2, App.rows(feed, R.id.txtCourse).size());
        assertEquals(2, sqliteStaticdb.readDB.rawQuery("select guid from archive", null).getCount());
    }

    @Test
    public void aSectionTappedWhileAnotherLoadsCancelsIt() throws Exception {
        testActivity t = registeredTests();
        LinearLayout feed = (LinearLayout) t.findViewById(R.id.TestfeedLayout);
        // The paused executor holds every background task until runAll, so two taps can both be
        // queued before either runs.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        App.click(t, R.id.btnTestMadani);
        App.click(t, R.id.btnTestADMadani);
        background.runAll();
        App.idle();
        // Only the section tapped last shows rows, so the earlier task was cancelled.
        assertEquals(java.util.List.of("آزمون آیین دادرسی مدنی 2", "آزمون آیین دادرسی مدنی 1"), App.texts(feed, R.id.txtCourse));

        App.click(t, R.id.btnTestFegh);
        // Leaving the screen while a section loads means its rows never appear.
        App.click(t, R.id.btnTestBack);
        background.runAll();
        App.idle();
        assertEquals(0, App.rows(feed, R.id.txtCourse).size());
    }

    @Test
    public void registrationChecksTheFormThenKeepsTheUser() throws Exception {
        mainActivity a = App.start();
        testActivity t = tests(a);
        View form = t.findViewById(R.id.lyrRegForm);
        // The form stays hidden until the logo is tapped.
        assertEquals(View.GONE, form.getVisibility());
        App.click(t, R.id.logo);
        assertEquals(View.VISIBLE, form.getVisibility());

        Spinner ostan = (Spinner) t.findViewById(R.id.spnOstan);
        Spinner city = (Spinner) t.findViewById(R.id.spnCity);
        // Choosing a province fills the city spinner; its first city is checked for two choices.
        ostan.setSelection(10);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("تهران", ostan.getSelectedItem().toString());
        assertEquals("تهران", city.getItemAtPosition(0).toString());
        ostan.setSelection(19);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("کرمانشاه", ostan.getSelectedItem().toString());
        assertEquals("کرمانشاه", city.getItemAtPosition(0).toString());

        SharedPreferences prefs = t.getSharedPreferences("myPref", 0);
        EditText name = (EditText) t.findViewById(R.id.txtName), email = (EditText) t.findViewById(R.id.txtEmail),
                phone = (EditText) t.findViewById(R.id.txtPhone);
        App.click(t, R.id.btnRegister);
        // The form checks the name, then the email, then the phone, and shows a toast for the
        // first one that fails.
        assertEquals("نام را وارد کنید", ShadowToast.getTextOfLatestToast());
        name.setText("Ali");
        email.setText("ali@mail");
        App.click(t, R.id.btnRegister);
        assertEquals("یک ایمیل معتبر وارد کنید", ShadowToast.getTextOfLatestToast());
        email.setText("ali@mail.example");
        // A ten-digit phone number is refused, and nothing is stored.
        phone.setText("0912123456");
        App.click(t, R.id.btnRegister);
        assertEquals("شماره موبایل خودرا وارد کنید", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("isReg", false));

        // Eleven digits pass, and after the server replies, isReg is true and myUserId holds the
        // server's numeric id.
        phone.setText("09121234567");
        App.click(t, R.id.btnRegister);
        App.waitFor(() -> prefs.getBoolean("isReg", false));
        assertTrue(prefs.getString("myUserId", "").matches("\\d+"));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // A second after registering, the block holding the logo is gone.
        assertEquals(View.GONE, ((View) t.findViewById(R.id.logo).getParent()).getVisibility());
        View button = t.findViewById(R.id.btnRegister);
        App.click(button);
        assertEquals(View.GONE, button.getVisibility());

        App.click(a, R.id.btnReq);
        // The new registration is used at once by the contact screen, which adds a row for the
        // sent request.
        LinearLayout requests = send(a, "Hello", "a question of twenty or more letters");
        App.waitFor(() -> requests.getChildCount() > 0);
        assertEquals("Hello", ((customtxt) requests.getChildAt(0)).getText().toString());
    }

    static LinearLayout send(mainActivity a, String title, String desc) {
        ((EditText) a.findViewById(R.id.txtReqTitle)).setText(title);
        ((EditText) a.findViewById(R.id.txtReqDesc)).setText(desc);
        App.click(a, R.id.btnSetReq);
        return (LinearLayout) a.findViewById(R.id.lstReq);
    }

    @Test
    public void contactSendsRequestsOfKnownUsers() throws Exception {
        mainActivity a = App.start();
        App.click(a, R.id.btnReq);
        // A description this short is rejected with a toast before anything is sent.
        send(a, "Hi", "too short");
        assertEquals("درخواست باید شامل عنوان و حداقل 20 حرف باشد", ShadowToast.getTextOfLatestToast());
        send(a, "Hi", "a request from someone not registered");
        // The earlier toast already counts as one, so the wait lasts until the server's error
        // toast appears.
        App.waitFor(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("خطا! لطفا مجددا تلاش کنید", ShadowToast.getTextOfLatestToast());

        App.registered(a);
        App.click(a, R.id.btnReq);
        LinearLayout requests = send(a, "Lease", "how long may a lease run, at most?");
        App.waitFor(() -> requests.getChildCount() > 0);
        String reqId = ((customtxt) requests.getChildAt(0)).reqId;
        // The request is also kept in the req table under the id the server returned.
        Cursor kept = sqliteStaticdb.readDB.rawQuery("select title from req where req_id=?", new String[]{reqId});
        assertTrue(kept.moveToFirst());
        assertEquals("Lease", kept.getString(0));

        App.click(a, R.id.btnHome);
        App.click(a, R.id.btnReq);
        // Returning to the contact screen lists the kept request from the table.
        assertEquals(1, ((LinearLayout) a.findViewById(R.id.lstReq)).getChildCount());
    }

    @Test
    public void answerOfARequestShowsInADialog() throws Exception {
        mainActivity a = App.start();
        App.registered(a);
        App.click(a, R.id.btnReq);
        LinearLayout requests = send(a, "Deed", "where is an official deed drawn up?");
        App.waitFor(() -> requests.getChildCount() > 0);
        customtxt row = (customtxt) requests.getChildAt(0);
        // Stores an answer for this request on the server the way the staff would, outside the
        // app.
        App.get("http://contact-service.example/contact/answer.php?r_id=" + row.reqId + "&answer=In+a+notary+office");

        App.click(row);
        // A progress dialog shows first, and the wait ends when a different dialog has replaced
        // it.
        App.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("In a notary office", shadowOf(dialog).getMessage().toString());
        assertEquals("پاسخ", shadowOf(dialog).getTitle().toString());
    }
}
