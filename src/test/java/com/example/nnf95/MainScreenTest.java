/*
 * Drives the main screen and the screens it opens under Robolectric, through the App helper. It
 * covers help and about replacing each other, the trash list and restore, the archive screen's
 * favourites, each note row's favourite, edit, comment and delete actions, the comment viewer, the
 * tell-friends dialog and exit. Each test starts mainActivity before anything else, because
 * onCreate opens the database that App.note writes into directly. Results are read both from the
 * views and from the archive table through App.column, so every change must show on screen and
 * also be saved.
 */
package com.example.nnf95;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startShowsHelpWithTheAppsFont() {
        mainActivity a = App.start();
        TextView title = (TextView) a.findViewById(R.id.feedLayout).findViewById(R.id.txthelptitle);
        // The help title must carry the typeface staticVar built, which init also gives the
        // buttons.
        assertEquals(a.getString(R.string.help), title.getText().toString());
        assertNotNull(staticVar.typeface);
        assertSame(staticVar.typeface, title.getTypeface());
        assertNotNull(sqliteStaticdb.writeDB);
    }

    @Test
    public void helpAndAboutReplaceEachOther() {
        mainActivity a = App.start();
        LinearLayout feed = (LinearLayout) a.findViewById(R.id.feedLayout);
        App.click(a, R.id.btnAbout);
        // One child after each switch shows that a fragment replaces the previous one instead of
        // stacking below it.
        assertEquals(1, feed.getChildCount());
        assertNotNull(feed.findViewById(R.id.txtaboutEmail));
        App.click(a, R.id.btnHome);
        assertEquals(1, feed.getChildCount());
        assertNotNull(feed.findViewById(R.id.txthelpCon));
    }

    @Test
    public void trashListsDeletedNotesAndRestoresThem() {
        mainActivity a = App.start();
        // Both notes are favourites of madani, so after the restore the archive list should hold
        // two rows.
        long id = App.note("madani-1", "deleted note", "c", 1, 1);
        App.note("madani-2", "kept note", "c", 1, 0);
        App.click(a, R.id.btnTrash);
        LinearLayout feed = (LinearLayout) a.findViewById(R.id.feedLayout);
        // Only the note with isDeleted 1 appears in the trash.
        assertEquals(java.util.List.of("deleted note"), App.texts(feed, R.id.txtTrashCourse));

        App.click(feed.findViewById(R.id.btnRestore));
        // Restoring removes the row from the trash list at once, shows a toast and clears
        // isDeleted in the table.
        assertEquals(0, feed.getChildCount());
        assertEquals("نکته باز گردانی شد", ShadowToast.getTextOfLatestToast());
        assertEquals("0", App.column(id, "isDeleted"));

        App.click(a, R.id.btnArchive);
        archive ar = App.next(a, archive.class);
        App.click(ar, R.id.btnArMadani);
        assertEquals(2, App.rows((LinearLayout) ar.findViewById(R.id.ArfeedLayout), R.id.txtCourse).size());
    }

    @Test
    public void favouritesListASectionsFavouritesOrToastNone() {
        mainActivity a = App.start();
        App.note("madani-1", "fav note", "c", 1, 0);
        App.note("madani-2", "plain note", "c", 0, 0);
        App.note("madani-3", "deleted fav", "c", 1, 1);
        App.click(a, R.id.btnArchive);
        archive ar = App.next(a, archive.class);
        LinearLayout list = (LinearLayout) ar.findViewById(R.id.ArfeedLayout);

        App.click(ar, R.id.btnArMadani);
        // The madani favourites leave out the plain note, whose isFav is 0, and the deleted
        // favourite.
        assertEquals(java.util.List.of("fav note"), App.texts(list, R.id.txtCourse));
        App.click(ar, R.id.btnArTejarat);
        // A section without favourites leaves the list empty and explains with a toast.
        assertEquals(0, list.getChildCount());
        assertEquals("علاقه مندی با این موضوع در لیست موجود نمی باشد", ShadowToast.getTextOfLatestToast());
        App.click(ar, R.id.btnBack);
        assertTrue(ar.isFinishing());
    }

    /** Opens the favourites of madani, which hold the one note given. */
    static archive favourites(mainActivity a) {
        App.click(a, R.id.btnArchive);
        archive ar = App.next(a, archive.class);
        App.click(ar, R.id.btnArMadani);
        return ar;
    }

    @Test
    public void noteActionsFavouriteEditDeleteAndComment() {
        mainActivity a = App.start();
        long id = App.note("madani-1", "a note", "the comment", 1, 0);
        archive ar = favourites(a);
        LinearLayout list = (LinearLayout) ar.findViewById(R.id.ArfeedLayout);
        // The only row is the one note stored by favourites.
        View bubble = list.getChildAt(0);

        ImageView fav = (ImageView) bubble.findViewById(R.id.btnbubAchive);
        // The favourite icon is fully opaque at 255 for a favourite, drops to 125 when the note is
        // unmarked, and each tap flips isFav in the table.
        assertEquals(255, fav.getImageAlpha());
        App.click(fav);
        assertEquals(125, fav.getImageAlpha());
        assertEquals("0", App.column(id, "isFav"));
        App.click(fav);
        assertEquals("1", App.column(id, "isFav"));

        View panel = bubble.findViewById(R.id.lyrEdit);
        EditText edit = (EditText) bubble.findViewById(R.id.txtEditDesc);
        assertEquals(View.GONE, panel.getVisibility());
        App.click(bubble.findViewById(R.id.btnEdit));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("desc of a note", edit.getText().toString());
        // An empty description is refused: the edit panel stays open and the stored desc is
        // unchanged.
        edit.setText("");
        App.click(bubble.findViewById(R.id.btnDoneEdit));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("desc of a note", App.column(id, "desc"));
        edit.setText("new desc");
        App.click(bubble.findViewById(R.id.btnDoneEdit));
        // A non-empty description closes the panel, updates the shown text and saves it.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("new desc", ((TextView) bubble.findViewById(R.id.txtDesc)).getText().toString());
        assertEquals("new desc", App.column(id, "desc"));

        App.click(bubble.findViewById(R.id.btnShowCom));
        // The comment button starts commentViewr, which shows the note's stored comment.
        commentViewr cv = App.next(ar, commentViewr.class);
        assertEquals("the comment", ((TextView) cv.findViewById(R.id.txbComComment)).getText().toString());

        App.click(bubble.findViewById(R.id.btnDelete));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The row stays until the dialog is confirmed; confirming removes it and sets isDeleted to
        // 1.
        assertEquals(1, list.getChildCount());
        App.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, list.getChildCount());
        assertEquals("1", App.column(id, "isDeleted"));
    }

    @Test
    public void commentScreenEditsSavesAndResizes() {
        mainActivity a = App.start();
        long id = App.note("madani-1", "a note", "the comment", 1, 0);
        archive ar = favourites(a);
        App.click(ar.findViewById(R.id.ArfeedLayout).findViewById(R.id.btnShowCom));
        commentViewr cv = App.next(ar, commentViewr.class);
        EditText comment = (EditText) cv.findViewById(R.id.txbComComment);
        View save = cv.findViewById(R.id.btnComEdit);

        assertEquals("a note", ((TextView) cv.findViewById(R.id.txtComTitle)).getText().toString());
        // The comment field stays disabled and the save button hidden until btnComDoEdit is
        // tapped.
        assertFalse(comment.isEnabled());
        assertEquals(View.GONE, save.getVisibility());
        App.click(cv, R.id.btnComDoEdit);
        assertTrue(comment.isEnabled());
        assertEquals(View.VISIBLE, save.getVisibility());

        comment.setText("");
        App.click(save);
        // Saving an empty comment changes nothing and shows no toast.
        assertEquals("the comment", App.column(id, "comment"));
        assertNull(ShadowToast.getTextOfLatestToast());
        comment.setText("a better comment");
        App.click(save);
        assertEquals("a better comment", App.column(id, "comment"));
        assertEquals("تغییرات ذخیره گردید", ShadowToast.getTextOfLatestToast());

        App.click(cv, R.id.btnComDoEdit);
        // A second btnComDoEdit tap locks the field again.
        assertFalse(comment.isEnabled());
        float size = comment.getTextSize();
        App.click(cv, R.id.btnComPlus);
        float bigger = comment.getTextSize();
        // Plus and minus only need to move the text size up and down; the test does not fix the
        // step.
        assertTrue(bigger > size);
        App.click(cv, R.id.btnComMinez);
        assertTrue(comment.getTextSize() < bigger);
        App.click(cv, R.id.btnComBack);
        assertTrue(cv.isFinishing());
    }

    @Test
    public void tellFriendsShowsTheMessage() {
        mainActivity a = App.start();
        App.click(a, R.id.btnFriends);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.message), shadowOf(dialog).getMessage().toString());
        assertEquals("معرفی به دوستان", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void exitClosesTheApp() {
        mainActivity a = App.start();
        App.click(a, R.id.btnExit);
        assertTrue(a.isFinishing());
    }
}
