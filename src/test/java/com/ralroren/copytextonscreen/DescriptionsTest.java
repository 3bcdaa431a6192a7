/*
 * Exercises description folders, their descriptions and translations stored through CopyDBAccess,
 * plus file exports and the converter's file list. After each dialog action the database is
 * checked directly and the screen through its RecyclerView rows, so both storage and display are
 * covered. Export tests replace the AsyncTask executor, either running background work on the test
 * thread or holding it until the test runs it, and they write under the public Documents folder.
 */
package com.ralroren.copytextonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralroren.copytextonscreen.data.CopyDBAccess;
import com.ralroren.copytextonscreen.model.DescriptionModel;
import com.ralroren.copytextonscreen.model.TransaltionModel;
import com.ralroren.copytextonscreen.screen.CopyAllConverter;
import com.ralroren.copytextonscreen.screen.CopyDescription;
import com.ralroren.copytextonscreen.screen.CopyDescriptionDetails;
import com.ralroren.copytextonscreen.screen.CopyTransaltionDetails;
import com.ralroren.copytextonscreen.screen.CopyViewer;
import com.ralroren.copytextonscreen.translate.CopyLanguages1;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DescriptionsTest extends RobolectricBase {

    private CopyDBAccess database() {
        return CopyDBAccess.getInstance(app);
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private CopyDescriptionDetails folderWithOneDescription() {
        // The description is stored under folder id "1", the id the first folder in an empty
        // database is expected to get.
        database().insertDescriptionFolder("Work");
        database().insertDescriptionDetails("Title", "Desc", "1");
        return start(CopyDescriptionDetails.class, new Intent(app, CopyDescriptionDetails.class).putExtra("id", "1"));
    }

    @Test
    public void folderIsCreatedAndATapOpensItsDescriptions() {
        CopyDescription folders = start(CopyDescription.class);
        click(folders.findViewById(R.id.add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.title);
        click(dialog.findViewById(R.id.btn_add));
        // An empty name sets an error on the field and saves no folder.
        assertEquals("Enter Folder Name ...", name.getError().toString());
        assertTrue(database().getDescription().isEmpty());

        name.setText("Work");
        click(dialog.findViewById(R.id.btn_add));
        assertFalse(dialog.isShowing());
        android.view.View cell = row(folders.findViewById(R.id.recyclerview), 0);
        assertEquals("Work", text(cell, R.id.name));
        click(cell);
        Intent opened = nextStarted();
        assertEquals(CopyDescriptionDetails.class.getName(), opened.getComponent().getClassName());
        // The intent must carry the folder's id exactly as stored.
        assertEquals(database().getDescription().get(0).getId(), opened.getStringExtra("id"));
    }

    @Test
    public void descriptionsAreAddedEditedDeletedAndViewed() {
        database().insertDescriptionFolder("Work");
        CopyDescriptionDetails details = start(CopyDescriptionDetails.class,
                new Intent(app, CopyDescriptionDetails.class).putExtra("id", "1"));
        click(details.findViewById(R.id.add));
        Dialog add = ShadowDialog.getLatestDialog();
        EditText title = add.findViewById(R.id.title);
        EditText desc = add.findViewById(R.id.desc);
        // Title is checked before description: with both empty only the title error is tested, and
        // the description error appears once a title is given.
        click(add.findViewById(R.id.btn_add));
        assertEquals("Enter Title ...", title.getError().toString());
        title.setText("Title");
        click(add.findViewById(R.id.btn_add));
        assertEquals("Enter Description ...", desc.getError().toString());
        assertTrue(database().getDescriptionDetails("1").isEmpty());
        desc.setText("Desc");
        click(add.findViewById(R.id.btn_add));
        assertFalse(add.isShowing());

        RecyclerView list = details.findViewById(R.id.recyclerview);
        // The edit dialog reuses the add dialog's fields and save button, filled with the stored
        // values.
        click(row(list, 0).findViewById(R.id.edit));
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Title", ((EditText) edit.findViewById(R.id.title)).getText().toString());
        ((EditText) edit.findViewById(R.id.desc)).setText("New desc");
        click(edit.findViewById(R.id.btn_add));
        // Both the stored row and the row on screen must show the new text.
        assertEquals("New desc", database().getDescriptionDetails("1").get(0).getDes());
        assertEquals("New desc", text(row(list, 0), R.id.description));

        click(row(list, 0));
        Intent viewed = nextStarted();
        // The intent the row started is handed to CopyViewer to test copying from it.
        CopyViewer viewer = start(CopyViewer.class, viewed);
        click(viewer.findViewById(R.id.copy));
        assertEquals("New desc", clipboardText());

        click(row(list, 0).findViewById(R.id.delete));
        // Delete asks for confirmation, and the confirm dialog's btn_add carries it out.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_add));
        assertTrue(database().getDescriptionDetails("1").isEmpty());
        assertEquals(0, shownRows(list));
    }

    @Test
    public void plainTextSharedInIsSavedAsADescription() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared words");
        // A text/plain ACTION_SEND must put the shared text into the description field and leave
        // the title for the user.
        start(CopyDescriptionDetails.class, send.setClass(app, CopyDescriptionDetails.class));
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals("Shared words", ((EditText) add.findViewById(R.id.desc)).getText().toString());
        ((EditText) add.findViewById(R.id.title)).setText("From another app");
        click(add.findViewById(R.id.btn_add));
        DescriptionModel saved = database().getDescriptionDetails("1").get(0);
        assertEquals("From another app", saved.getTitle());
        assertEquals("Shared words", saved.getDes());

        // A share that carries no text opens the dialog empty.
        start(CopyDescriptionDetails.class, new Intent(Intent.ACTION_SEND).setType("text/plain").setClass(app, CopyDescriptionDetails.class));
        assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.desc)).getText().toString());
    }

    @Test
    public void languageSheetSearchesAndATranslationIsStoredAndListed() {
        CopyDescriptionDetails details = folderWithOneDescription();
        click(row(details.findViewById(R.id.recyclerview), 0).findViewById(R.id.translate));
        // The translate button opens the language sheet, which the test reaches through the
        // companion's getter.
        CopyLanguages1 sheet = CopyDescriptionDetails.Companion.getCopyLanguages();
        // Typing "germ" narrows the list to a single language, which is then tapped.
        sheet.getSelectLanguage().setText("germ");
        RecyclerView languages = sheet.getRecyclerView();
        assertEquals(1, languages.getAdapter().getItemCount());
        click(row(languages, 0));
        // Idling lets the translation finish and be stored before the database is read.
        idle();
        List<TransaltionModel> translations = database().getAllTranslation("1");
        assertEquals("de", translations.get(0).getLanguage());
        // The stored translation holds the title and description joined by a newline, under
        // language code "de".
        assertEquals("Title\nDesc", translations.get(0).getTranslate());

        CopyTransaltionDetails listed = start(CopyTransaltionDetails.class,
                new Intent(app, CopyTransaltionDetails.class).putExtra("id", "1"));
        android.view.View translation = row(listed.findViewById(R.id.recyclerview), 0);
        assertEquals("de", text(translation, R.id.title));
        assertEquals("Title\nDesc", text(translation, R.id.description));
    }

    @Test
    public void exportsWriteTheirFilesAndTheConverterListsEachInItsTab() throws Exception {
        // Running each task through Runnable::run puts AsyncTask background work on the calling
        // thread, so the files exist as soon as each click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // As on a device, the public Documents folder lies in the external storage (FileProvider's root).
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        ShadowEnvironment.setExternalStorageDirectory(documents.getParentFile().toPath());
        database().insertDesTranslation("1", "Hallo <Welt>", "de");
        CopyTransaltionDetails details = start(CopyTransaltionDetails.class,
                new Intent(app, CopyTransaltionDetails.class).putExtra("id", "1"));
        RecyclerView list = details.findViewById(R.id.recyclerview);
        for (int format : new int[]{R.id.pdf, R.id.txt, R.id.html}) {
            // The row's pdf button opens the format dialog for every pass; the format itself is
            // picked in that dialog.
            click(row(list, 0).findViewById(R.id.pdf));
            click(ShadowDialog.getLatestDialog().findViewById(format));
        }
        File folder = new File(documents, "Description Translation");
        // ISO-8859-1 maps each byte to one character, so the binary PDF reads without decoding
        // errors and its header and font name can be searched.
        String pdf = Files.readString(only(folder, ".pdf").toPath(), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("LiberationSans"));
        assertEquals("Hallo <Welt>", Files.readString(only(folder, ".txt").toPath()));
        // The HTML export must escape the angle brackets in the stored text.
        assertTrue(Files.readString(only(folder, ".html").toPath()).contains("<body>Hallo &lt;Welt&gt;</body>"));

        CopyAllConverter converter = start(CopyAllConverter.class);
        idle();
        // Each tab must list the one file of its format, and tapping it opens a chooser whose view
        // intent points at a content URI under the app's FileProvider authority.
        for (int tab : new int[]{R.id.pdf, R.id.txt, R.id.html}) {
            click(converter.findViewById(tab));
            RecyclerView files = converter.findViewById(R.id.recyclerView);
            assertEquals(1, files.getAdapter().getItemCount());
            click(row(files, 0).findViewById(R.id.title));
            Intent view = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("content", view.getData().getScheme());
            assertEquals("com.ralroren.copytextonscreen.provider", view.getData().getAuthority());
        }
    }

    @Test
    public void exportsThatCannotBeWrittenSaySo() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // Documents is created first so the blocking file can be made inside it.
        documents.mkdirs();
        // A file stands where the export folder goes, so nothing can be written into it.
        assertTrue(new File(documents, "Description Translation").createNewFile());
        database().insertDesTranslation("1", "Hallo", "de");
        CopyTransaltionDetails details = start(CopyTransaltionDetails.class,
                new Intent(app, CopyTransaltionDetails.class).putExtra("id", "1"));
        RecyclerView list = details.findViewById(R.id.recyclerview);
        int[] formats = {R.id.pdf, R.id.txt, R.id.html};
        // Each failure toast names its format with the spelling at the same index here.
        String[] names = {"PDF", "Txt", "Html"};
        for (int i = 0; i < formats.length; i++) {
            click(row(list, 0).findViewById(R.id.pdf));
            click(ShadowDialog.getLatestDialog().findViewById(formats[i]));
            assertEquals("Could not create the " + names[i], latestToast());
            // The format dialog must close even when the export fails.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aTabWithoutFilesEmptiesTheListOnlyWhenItsScanIsDone() throws Exception {
        List<Runnable> scans = new ArrayList<>();
        // Tasks are queued instead of run, so the test decides when each folder scan happens.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Description Translation");
        assertTrue(folder.mkdirs());
        Files.writeString(new File(folder, "notes.pdf").toPath(), "%PDF");
        CopyAllConverter converter = start(CopyAllConverter.class);
        // The first queued task is the scan started with the screen, and idling delivers its one
        // PDF to the list.
        scans.remove(0).run();
        idle();
        RecyclerView files = converter.findViewById(R.id.recyclerView);
        assertEquals(1, shownRows(files));

        click(converter.findViewById(R.id.txt));
        // The scan runs on its own thread; the list on the screen keeps its rows until it is done.
        scans.remove(0).run();
        // Right after the txt scan the adapter still reports the old row; only the idle that
        // follows delivers the empty result.
        assertEquals(1, files.getAdapter().getItemCount());
        idle();
        assertEquals(0, shownRows(files));
    }

    private static File only(File folder, String extension) {
        // listFiles keeps only names ending in the extension and gives null when the folder is not
        // a readable directory; the count check demands exactly one file per format.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(extension));
        assertNotNull(files);
        assertEquals(1, files.length);
        return files[0];
    }
}
