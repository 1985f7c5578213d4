package com.example.nnf95;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Drives the app as a user does, from its launcher activity. */
class App {
    static mainActivity start() {
        return Robolectric.buildActivity(mainActivity.class).setup().get();
    }

    /** Starts the activity that the given one asked for last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background tasks and the main looper run until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    /** Puts a note into the app's archive table, as a feed would, and returns its id. */
    static long note(String guid, String title, String comment, int isFav, int isDeleted) {
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("desc", "desc of " + title);
        cv.put("comment", comment);
        cv.put("pubDate", "Sat, 01 Aug 2026");
        cv.put("guid", guid);
        cv.put("isFav", isFav);
        cv.put("isDeleted", isDeleted);
        return sqliteStaticdb.writeDB.insert("archive", null, cv);
    }

    static String column(long id, String column) {
        android.database.Cursor c = sqliteStaticdb.readDB.rawQuery("select " + column + " from archive where id=?",
                new String[]{String.valueOf(id)});
        c.moveToFirst();
        return c.getString(0);
    }

    /** The children of a list whose view with the given id shows the text. */
    static List<View> rows(ViewGroup list, int textId) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(textId) != null) rows.add(list.getChildAt(i));
        return rows;
    }

    /** Calls a stand-in server as someone other than the app: the staff, or a user's own phone. */
    static String get(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Keeps a user as registered, as registre does, with an id that the registration server gave. */
    static String registered(Activity a) throws Exception {
        String reply = get("https://app.example/login/register_android.php?name=u&email=u@mail.example&phone=09120000000&ostan=x&city=y");
        String id = reply.substring(reply.indexOf("#U_ID#") + 6);
        a.getSharedPreferences("myPref", 0).edit().putBoolean("isReg", true).putString("myUserId", id).commit();
        return id;
    }

    static List<String> texts(ViewGroup list, int textId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list, textId)) texts.add(((TextView) row.findViewById(textId)).getText().toString());
        return texts;
    }
}
