/*
 * Gives the app's Robolectric tests one base. It runs them under the Robolectric runner, resets
 * the app's static fields before each test, and offers helpers that start activities, run the main
 * looper, click, lay out list rows, and read started intents, toasts and the clipboard. The
 * helpers that act on views call idle() afterwards, so work posted to the main looper runs before
 * the test checks anything. It also holds a shadow that makes every translation request fail.
 */
package com.ralroren.copytextonscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mannan.translateapi.TranslateAPI;
import com.ralroren.copytextonscreen.accesscopy.AccessibilityService;
import com.ralroren.copytextonscreen.accesscopy.MyApplication;
import com.ralroren.copytextonscreen.peref.Policy;
import com.ralroren.copytextonscreen.peref.SubscribePerrfrences;
import com.ralroren.copytextonscreen.screen.CopyAccessText;
import com.ralroren.copytextonscreen.screen.CopyMain;
import com.ralroren.copytextonscreen.screen.CopyTxtManage;
import com.ralroren.copytextonscreen.services.FullscreenOverlayService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The app runs with a new Application in each test, while the classes, and so the app's static
 * state, stay loaded across tests: this clears that state first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricBase {
    protected Application app;

    @Before
    public void resetAppState() throws Exception {
        // Taken fresh for each test, since Robolectric builds a new Application per test.
        app = RuntimeEnvironment.getApplication();
        // Reflection clears private static fields that have no setter; each name must match a
        // declared field exactly, or getDeclaredField throws and the test fails in setup.
        setStatic(Policy.class, "policy", null);
        setStatic(SubscribePerrfrences.class, "PAYEDPAEREF", null);
        // This field gets the new Application instead of null, so code that reads it gets this
        // test's context.
        setStatic(com.ralroren.copytextonscreen.accesscopy.CopyPreferences.class, "context", app);
        CopyMain.instance = null;
        CopyMain.adsCount = 0;
        AccessibilityService.accessibilityService = null;
        AccessibilityService.isForeground = false;
        CopyAccessText.copyAccessText = null;
        // Kotlin companion properties are written through their generated setters.
        CopyTxtManage.Companion.setCopyTxtManage(null);
        FullscreenOverlayService.mIntent = null;
        FullscreenOverlayService.isServiceRunning = false;
        MyApplication.Companion.setMScreenCaptureBitmap(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible gets the write past private access checks.
        field.setAccessible(true);
        // Field.set writes a static field when given a null target object.
        field.set(null, value);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and are attached by the time it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        // The intent names the activity's own class and carries no extras.
        return start(type, new Intent(app, type));
    }

    protected static void idle() {
        // Runs every task due now on the paused main looper; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Moves the looper's clock forward, running delayed tasks as they fall due; for example,
        // idleFor(1600) runs anything posted with a delay of up to 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void click(View view) {
        view.performClick();
        // Click handlers may post work or show dialogs through the looper, so the looper is
        // drained before the caller checks the outcome.
        idle();
    }

    /**
     * The view of a list's row, laid out as on a phone's screen.
     */
    protected static View row(RecyclerView list, int position) {
        shownRows(list);
        // RecyclerView binds holders only for positions it has laid out, so a position past the
        // rows that fit in the 1920-pixel height yields no holder here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The translation service as without a network: every request fails.
     */
    @Implements(TranslateAPI.class)
    public static class OfflineTranslateAPI {
        @Implementation
        protected void setTranslateListener(TranslateAPI.TranslateListener listener) {
            // Posting the failure instead of calling it at once makes it arrive after the caller
            // returns, so a test must idle before it sees it.
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure("No network"));
        }
    }

    /**
     * How many rows a list shows once laid out.
     */
    protected static int shownRows(RecyclerView list) {
        // Measuring and laying out by hand at 1080 by 1920 pixels makes the list create and bind
        // its rows now; the count is of child views, so rows below that height are not counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }

    protected Intent nextStarted() {
        // Removes and returns the next activity intent the app started; each call consumes one,
        // and null means none is queued.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Needs something to have been copied first, since the chain reads the primary clip's
        // first item.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
