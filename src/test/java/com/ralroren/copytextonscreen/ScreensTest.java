/*
 * Checks the remaining screens one behaviour at a time: which tab CopyTxtFragment opens on;
 * CopyTxtManage's select, copy, share, close and translate actions; how a failed translation is
 * reported there and on CopyDescriptionDetails; and what the payment screen shows when billing is
 * unavailable. Each test builds its own activities, and manage() starts the text screen with its
 * "text" extra and runs the looper once. The failure test swaps in OfflineTranslateAPI through
 * @Config, so every translation request in that test fails on the main looper.
 */
package com.ralroren.copytextonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralroren.copytextonscreen.data.CopyDBAccess;
import com.ralroren.copytextonscreen.peref.SubscribePerrfrences;
import com.ralroren.copytextonscreen.screen.CopyDescriptionDetails;
import com.ralroren.copytextonscreen.screen.CopyTxtFragment;
import com.ralroren.copytextonscreen.screen.CopyTxtManage;
import com.ralroren.copytextonscreen.screen.VPayment;
import com.ralroren.copytextonscreen.translate.CopyLanguages;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTest extends RobolectricBase {

    private static int tabShown(CopyTxtFragment tabs) {
        // The ViewPager's current item is the tab index: 0 for the saved tab and 1 for favourites.
        return ((ViewPager) tabs.findViewById(R.id.viewpager)).getCurrentItem();
    }

    @Test
    public void textTabsOpenOnTheSavedTabOrWithKeyOneOnTheFavourites() {
        assertEquals(0, tabShown(start(CopyTxtFragment.class)));
        // Without the extra the pager stays at 0; the int extra "key" set to 1 moves it to the
        // second tab.
        assertEquals(1, tabShown(start(CopyTxtFragment.class, new Intent(app, CopyTxtFragment.class).putExtra("key", 1))));
    }

    private CopyTxtManage manage(String text) {
        CopyTxtManage manage = start(CopyTxtManage.class, new Intent(app, CopyTxtManage.class).putExtra("text", text));
        idle();
        return manage;
    }

    @Test
    public void manageSelectsAllCopiesSharesAndCloses() {
        CopyTxtManage manage = manage("Some words");
        EditText text = manage.findViewById(R.id.edit_show_text);
        // Select-all toggles: the first click selects all ten characters of "Some words", and the
        // second collapses the selection to a single point.
        click(manage.findViewById(R.id.selectalllayout));
        assertEquals(0, text.getSelectionStart());
        assertEquals("Some words".length(), text.getSelectionEnd());
        click(manage.findViewById(R.id.selectalllayout));
        assertEquals(text.getSelectionStart(), text.getSelectionEnd());

        // Copy and share read the edited field, not the text the screen started with.
        text.setText("Edited words");
        click(manage.findViewById(R.id.copylayout));
        assertEquals("Edited words", clipboardText());
        click(manage.findViewById(R.id.sharelayout));
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the start is checked, because the shared text carries more after a newline.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Edited words\n"));
        click(manage.findViewById(R.id.closelayout));
        assertTrue(manage.isFinishing());
    }

    @Test
    public void manageLanguageSheetSearchesAndItsPickAppendsTheTranslation() {
        CopyTxtManage manage = manage("Hello");
        click(manage.findViewById(R.id.translatelayout));
        // The language sheet is reached through CopyTxtManage's companion, which holds the sheet
        // that the last click opened.
        CopyLanguages sheet = CopyTxtManage.Companion.getCopyLanguages();
        RecyclerView languages = sheet.getRecyclerView();
        int all = languages.getAdapter().getItemCount();
        // Typing in the sheet's search field filters the adapter at once: "fren" leaves one
        // language, FRENCH, and clearing the field restores the full count taken before.
        sheet.getSelectLanguage().setText("fren");
        assertEquals(1, languages.getAdapter().getItemCount());
        assertEquals("FRENCH", ((TextView) row(languages, 0).findViewById(R.id.nameLanRow)).getText().toString());
        sheet.getSelectLanguage().setText("");
        assertEquals(all, languages.getAdapter().getItemCount());

        sheet.getSelectLanguage().setText("fren");
        // Picking the filtered row translates the current text, and idle() lets the result reach
        // the screen.
        click(row(languages, 0));
        idle();
        // The translation is added after a blank line and a "Translated :" heading; here it comes
        // back unchanged as "Hello".
        assertEquals("Hello\n\nTranslated :\n\nHello", ((EditText) manage.findViewById(R.id.edit_show_text)).getText().toString());
    }

    @Test
    @Config(shadows = OfflineTranslateAPI.class)
    public void aFailedTranslationClosesItsProgressAndSaysSo() {
        CopyTxtManage manage = manage("Hello");
        click(manage.findViewById(R.id.translatelayout));
        CopyLanguages sheet = CopyTxtManage.Companion.getCopyLanguages();
        // Row 0 of the unfiltered list is picked whatever language it is, since every request
        // fails.
        click(row(sheet.getRecyclerView(), 0));
        idle();
        assertEquals("Translation failed", latestToast());
        // The progress dialog is the latest dialog, and it must be dismissed on failure while the
        // text stays as it was.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Hello", ((EditText) manage.findViewById(R.id.edit_show_text)).getText().toString());

        // The details screen looks up entries by the string id "1", so the seeded row and the
        // intent extra must match.
        CopyDBAccess.getInstance(app).insertDescriptionDetails("Title", "Desc", "1");
        CopyDescriptionDetails details = start(CopyDescriptionDetails.class, new Intent(app, CopyDescriptionDetails.class).putExtra("id", "1"));
        click(row(details.findViewById(R.id.recyclerview), 0).findViewById(R.id.translate));
        click(row(CopyDescriptionDetails.Companion.getCopyLanguages().getRecyclerView(), 0));
        idle();
        assertEquals("Translation failed", latestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed translation stores nothing for that id.
        assertTrue(CopyDBAccess.getInstance(app).getAllTranslation("1").isEmpty());
    }

    @Test
    public void paymentSaysBillingIsUnavailableAndTheUserStaysUnpaid() {
        VPayment payment = start(VPayment.class);
        idle();
        assertTrue(((TextView) payment.findViewById(R.id.status)).getText().toString().startsWith("Billing is unavailable"));
        // The paid flag "status" is read with false as its default, so it stays false whether it
        // was never set or was set to false.
        assertFalse(SubscribePerrfrences.Companion.readbool("status", false));
    }
}
