/*
 * Checks the saved-text flow from start to finish: saving text from CopyTxtManage through its
 * dialog, then listing, favouriting, copying, sharing, speaking, opening, editing and deleting it
 * in the two tabs of CopyTxtFragment. The tests seed and read the database through
 * CopyDBAccess.getInstance, so each step checks both the stored row and what the tab shows. The
 * tabs are reached through their companions' getInstance after CopyTxtFragment has started, and
 * row() lays out the list before a row's views are clicked. A favourite is stored as the string
 * "1" and a plain text as "0".
 */
package com.ralroren.copytextonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralroren.copytextonscreen.binding.ScreenShowTextAdapter;
import com.ralroren.copytextonscreen.data.CopyDBAccess;
import com.ralroren.copytextonscreen.fragment.CopyFavoriustFragment;
import com.ralroren.copytextonscreen.fragment.CopySavedFragment;
import com.ralroren.copytextonscreen.model.CopyModel;
import com.ralroren.copytextonscreen.screen.CopyTxtFragment;
import com.ralroren.copytextonscreen.screen.CopyTxtManage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


public class SavedTextTest extends RobolectricBase {

    private CopyDBAccess database() {
        // Seeding and checking both go through this accessor, given this test's Application.
        return CopyDBAccess.getInstance(app);
    }

    private static RecyclerView list(Fragment tab) {
        // requireView throws if the tab's view hasn't been created, so CopyTxtFragment must be
        // started first.
        return tab.requireView().findViewById(R.id.recyclerview);
    }

    private static String rowTitle(Fragment tab, int position) {
        // Goes through row(), which lays out the list again, so the title matches the adapter's
        // current data after a change.
        return ((TextView) row(list(tab), position).findViewById(R.id.title)).getText().toString();
    }

    private static void clickInRow(Fragment tab, int position, int id) {
        click(row(list(tab), position).findViewById(id));
    }

    @Test
    public void saveDialogStoresTheTextAndItShowsInTheSavedTab() {
        // The text to manage arrives as the "text" extra, and the save dialog stores it as the
        // body.
        CopyTxtManage manage = start(CopyTxtManage.class, new Intent(app, CopyTxtManage.class).putExtra("text", "Hello world"));
        idle();
        click(manage.findViewById(R.id.savedlayout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.title);
        title.setText("");
        // An empty title is rejected with a toast, the dialog stays open and nothing is written.
        click(dialog.findViewById(R.id.btn_add));
        assertEquals("Please enter title", latestToast());
        assertTrue(dialog.isShowing());
        assertTrue(database().getTextData().isEmpty());

        title.setText("Greeting");
        click(dialog.findViewById(R.id.btn_add));
        assertFalse(dialog.isShowing());
        CopyModel saved = database().getTextData().get(0);
        assertEquals("Hello world", saved.getBody());
        // The favourite switch was left untouched, so the first save is stored as "0".
        assertEquals("0", saved.getFav());
        // A favourite, then a save whose switch is left off.
        for (boolean favourite : new boolean[]{true, false}) {
            // Each pass opens a new dialog, so the switch is set on the newest one.
            click(manage.findViewById(R.id.savedlayout));
            Dialog again = ShadowDialog.getLatestDialog();
            ((CompoundButton) again.findViewById(R.id.fav_switch)).setChecked(favourite);
            click(again.findViewById(R.id.btn_add));
        }
        // Rows come back in the order they were saved: index 1 is the favourite pass and index 2
        // the plain one.
        assertEquals("1", database().getTextData().get(1).getFav());
        assertEquals("0", database().getTextData().get(2).getFav());

        // The saved tab is opened only after all three saves, so its list holds them all.
        start(CopyTxtFragment.class);
        assertEquals("Greeting", rowTitle(CopySavedFragment.Companion.getInstance(), 0));
    }

    @Test
    public void favouriteTogglesMoveTextsIntoAndOutOfTheFavouritesTab() {
        // The title is the second argument and the favourite flag the last, as the checks on
        // rowTitle and getFav show; both texts start unfavourited.
        database().insert_text("Monday", "Note", "Body", "0");
        database().insert_text("Tuesday", "Other", "Body", "0");
        start(CopyTxtFragment.class);
        CopyFavoriustFragment favourites = CopyFavoriustFragment.Companion.getInstance();
        // With no favourites, the favourites tab shows its empty-state text view.
        assertEquals(View.VISIBLE, favourites.requireView().findViewById(R.id.txt).getVisibility());

        CopySavedFragment saved = CopySavedFragment.Companion.getInstance();
        clickInRow(saved, 0, R.id.fav);
        clickInRow(saved, 1, R.id.fav);
        assertEquals("1", database().getTextData().get(0).getFav());
        assertEquals("1", database().getTextData().get(1).getFav());
        // The favourites tab updates without being reopened, and it lists texts in database order,
        // so Note is first.
        assertEquals("Note", rowTitle(favourites, 0));
        // A second tap on the same row takes it back.
        clickInRow(saved, 0, R.id.fav);
        assertEquals("0", database().getTextData().get(0).getFav());
        // After Note is unfavourited, Other moves up to row 0 of the favourites list.
        assertEquals("Other", rowTitle(favourites, 0));

        // Unfavouriting from the favourites tab itself empties the tab, and the empty-state text
        // shows again.
        clickInRow(favourites, 0, R.id.fav);
        assertEquals("0", database().getTextData().get(1).getFav());
        assertEquals(View.VISIBLE, favourites.requireView().findViewById(R.id.txt).getVisibility());
    }

    @Test
    public void rowActionsCopyShareSpeakAndOpenTheText() {
        database().insert_text("Monday", "Note", "Body", "0");
        start(CopyTxtFragment.class);
        CopySavedFragment saved = CopySavedFragment.Companion.getInstance();
        clickInRow(saved, 0, R.id.img_Copy);
        assertEquals("Body", clipboardText());
        clickInRow(saved, 0, R.id.share);
        // Share goes through a chooser, so the intent that was sent is the chooser's EXTRA_INTENT;
        // its text joins the title and the body.
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Subject: Note\n\nMy Text (Note): Body"));
        clickInRow(saved, 0, R.id.voice);
        ScreenShowTextAdapter adapter = (ScreenShowTextAdapter) list(saved).getAdapter();
        // The adapter's own TextToSpeech is read through its shadow, which records the last text
        // spoken.
        assertEquals("Body", shadowOf(adapter.getTextToSpeech()).getLastSpokenText());
        clickInRow(saved, 0, R.id.body);
        // Tapping the body opens CopyTxtManage with the body as its "text" extra, the same entry
        // point the save test starts from.
        Intent opened = nextStarted();
        assertEquals(CopyTxtManage.class.getName(), opened.getComponent().getClassName());
        assertEquals("Body", opened.getStringExtra("text"));
    }

    /**
     * Used by both tabs, so editing and deleting must behave the same whether or not the row is a
     * favourite; the database must hold exactly one text when this is called.
     */
    private void editThenDelete(Fragment tab) {
        clickInRow(tab, 0, R.id.img_Edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText title = edit.findViewById(R.id.title);
        title.setText("");
        click(edit.findViewById(R.id.btn_update));
        // An empty title sets an error on the field instead of showing a toast, and the dialog
        // stays open.
        assertEquals("Please Enter Title", title.getError().toString());
        assertTrue(edit.isShowing());
        title.setText("Renamed");
        click(edit.findViewById(R.id.btn_update));
        assertFalse(edit.isShowing());
        assertEquals("Renamed", database().getTextData().get(0).getTitle());
        assertEquals("Renamed", rowTitle(tab, 0));

        clickInRow(tab, 0, R.id.delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Deleting needs the alert's positive button; once the looper runs, the row is gone from
        // the database and the tab shows its empty-state text.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(database().getTextData().isEmpty());
        assertEquals(View.VISIBLE, tab.requireView().findViewById(R.id.txt).getVisibility());
    }

    @Test
    public void editAndDeleteASavedText() {
        database().insert_text("Monday", "Note", "Body", "0");
        start(CopyTxtFragment.class);
        editThenDelete(CopySavedFragment.Companion.getInstance());
    }

    @Test
    public void editAndDeleteAFavourite() {
        // Seeded with "1" so the favourites tab lists this row for editThenDelete.
        database().insert_text("Monday", "Note", "Body", "1");
        start(CopyTxtFragment.class);
        editThenDelete(CopyFavoriustFragment.Companion.getInstance());
    }
}
