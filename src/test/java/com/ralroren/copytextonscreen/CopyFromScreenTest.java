/*
 * Checks the accessibility copy flow. AccessibilityService reads the active window's node tree and
 * opens CopyAccessText with ParcelableInfo entries for the visible texts, and there the user taps,
 * selects all, copies or edits them. Further tests check how CopyMain enables copying and puts the
 * service in the foreground with a four-action notification, what happens when the service is
 * absent, and how the "copyText" and "stop" broadcasts reach ReciverAccessTxt and
 * ReceiverScreenTxt. Node trees are built through Robolectric shadows.
 */
package com.ralroren.copytextonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ralroren.copytextonscreen.accesscopy.AccessibilityService;
import com.ralroren.copytextonscreen.accesscopy.AccessibilitySetView;
import com.ralroren.copytextonscreen.accesscopy.ParcelableInfo;
import com.ralroren.copytextonscreen.reciver.ReceiverScreenTxt;
import com.ralroren.copytextonscreen.reciver.ReciverAccessTxt;
import com.ralroren.copytextonscreen.screen.CopyAccessText;
import com.ralroren.copytextonscreen.screen.CopyMain;
import com.ralroren.copytextonscreen.screen.CopyTxtManage;
import com.ralroren.copytextonscreen.services.ScreenShotServices;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CopyFromScreenTest extends RobolectricBase {

    private static AccessibilityNodeInfo node(String className, String text, String description, Rect bounds) {
        // Only class, text, description and screen bounds are set; other fields keep their
        // defaults.
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClassName(className);
        node.setText(text);
        node.setContentDescription(description);
        node.setBoundsInScreen(bounds);
        return node;
    }

    /** A window of another app: a text view with a description, a description-only image, a WebView and an off-screen text. */
    private AccessibilityService serviceShowingAnotherApp() {
        AccessibilityService service = Robolectric.setupService(AccessibilityService.class);
        // The root spans 320x470 from the origin, and its package name is what the opened screen
        // must receive as source_package.
        AccessibilityNodeInfo root = node("android.widget.FrameLayout", null, null, new Rect(0, 0, 320, 470));
        root.setPackageName("com.example.notes");
        // This view has both text and a description, and the expected list holds its text,
        // "Hello", not the description.
        shadowOf(root).addChild(node("android.widget.TextView", "Hello", "A greeting", new Rect(0, 100, 200, 150)));
        // An image with no text but a description is expected to contribute its description,
        // "Logo".
        shadowOf(root).addChild(node("android.widget.ImageView", null, "Logo", new Rect(0, 200, 100, 250)));
        // The assertions expect the WebView's own text to be left out while its child's text is
        // kept.
        AccessibilityNodeInfo web = node("android.webkit.WebView", "Page title", null, new Rect(0, 260, 320, 400));
        shadowOf(web).addChild(node("android.view.View", "Inside the page", null, new Rect(0, 270, 320, 300)));
        shadowOf(root).addChild(web);
        // Bounds from y -300 to -250 lie wholly above the root's 0 to 470 span, so this text is
        // expected to be dropped.
        shadowOf(root).addChild(node("android.widget.TextView", "Scrolled away", null, new Rect(0, -300, 200, -250)));
        shadowOf(service).setRootInActiveWindow(root);
        return service;
    }

    private static List<String> texts(Intent copyAccessText) {
        List<String> texts = new ArrayList<>();
        // The method type argument fixes the element type; a missing copy_nodes extra would give
        // null and make the loop throw.
        for (ParcelableInfo info : copyAccessText.<ParcelableInfo>getParcelableArrayListExtra("copy_nodes")) {
            texts.add(info.getText());
        }
        return texts;
    }

    @Test
    public void topNodesOpenCopyAccessTextWithTheVisibleTexts() {
        // getTopNodes opens the screen itself, so the result is read from the next started
        // activity.
        serviceShowingAnotherApp().getTopNodes();
        Intent opened = nextStarted();
        assertEquals(CopyAccessText.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.example.notes", opened.getStringExtra("source_package"));
        // The expected texts follow the order in which the nodes were added.
        assertEquals(List.of("Hello", "Logo", "Inside the page"), texts(opened));
    }

    private CopyAccessText copyAccessText(String... texts) {
        ArrayList<ParcelableInfo> nodes = new ArrayList<>();
        // Node i spans x 0 to 200 and y 100i+50 to 100i+100, so three nodes sit at 50-100, 150-200
        // and 250-300 with 50-pixel gaps and never overlap.
        for (int i = 0; i < texts.length; i++) nodes.add(new ParcelableInfo(new Rect(0, 100 * i + 50, 200, 100 * i + 100), texts[i]));
        return start(CopyAccessText.class, new Intent(app, CopyAccessText.class).putParcelableArrayListExtra("copy_nodes", nodes));
    }

    private static AccessibilitySetView nodeView(CopyAccessText screen, String text) {
        // The cast assumes every child of the container is an AccessibilitySetView.
        FrameLayout container = screen.findViewById(R.id.copyViewContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            AccessibilitySetView view = (AccessibilitySetView) container.getChildAt(i);
            if (view.getText().equals(text)) return view;
        }
        // Failing with the looked-up text as the message shows which node was not drawn.
        throw new AssertionError(text);
    }

    @Test
    public void tappedNodesAreCopiedJoinedByNewlinesAndNothingSelectedIsRefused() {
        CopyAccessText screen = copyAccessText("One", "Two", "Three");
        // Copying with nothing selected must toast and keep the screen open.
        click(screen.findViewById(R.id.copylayout));
        assertEquals("Select Text", latestToast());
        assertFalse(screen.isFinishing());

        click(nodeView(screen, "One"));
        click(nodeView(screen, "Three"));
        assertTrue(nodeView(screen, "Three").checked);
        click(screen.findViewById(R.id.copylayout));
        // The selected texts are joined by single newlines, with no trailing one.
        assertEquals("One\nThree", clipboardText());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void selectAllTogglesEveryNodeAndEditOpensTheText() {
        CopyAccessText screen = copyAccessText("One", "Two");
        // Starting with one node selected checks that select-all fills the list to both nodes
        // instead of flipping each one; pressed again, it empties the list.
        click(nodeView(screen, "Two"));
        click(screen.findViewById(R.id.selectalllayout));
        assertEquals(2, screen.accessList.size());
        assertTrue(nodeView(screen, "One").checked);
        click(screen.findViewById(R.id.selectalllayout));
        assertTrue(screen.accessList.isEmpty());
        assertFalse(nodeView(screen, "Two").checked);

        click(nodeView(screen, "One"));
        click(screen.findViewById(R.id.editlayout));
        Intent edit = nextStarted();
        assertEquals(CopyTxtManage.class.getName(), edit.getComponent().getClassName());
        assertEquals("One", edit.getStringExtra("text"));
    }

    @Test
    public void editGoesOnWhenTheLoadedInterstitialCannotShow() throws Exception {
        CopyAccessText screen = copyAccessText("One");
        idle();
        // The private interstitial field is replaced by reflection before any tap, so the edit
        // path finds this ad already loaded.
        Field interstitial = CopyAccessText.class.getDeclaredField("admobIntrestial");
        interstitial.setAccessible(true);
        interstitial.set(screen, new InterstitialAd() {
            // The screen must register its callback through the setter before calling show();
            // until then this field is null.
            private FullScreenContentCallback callback;

            @Override
            public void show(Activity activity) {
                // Error code 3 is reported at once, so edit must continue from the failure
                // callback.
                callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad was already shown"));
            }

            @Override
            public FullScreenContentCallback getFullScreenContentCallback() {
                return callback;
            }

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }
        });
        click(nodeView(screen, "One"));
        click(screen.findViewById(R.id.editlayout));
        // Edit must still open CopyTxtManage with the selected text after the ad fails to show.
        assertEquals("One", nextStarted().getStringExtra("text"));
    }

    @Test
    public void aLongPressSelectsTheNodeAndOpensItsTextInPlaceOfTheOpenOne() {
        // An editor already showing "Earlier" must be finished when the long-pressed node's text
        // opens in a new one.
        CopyTxtManage open = start(CopyTxtManage.class, new Intent(app, CopyTxtManage.class).putExtra("text", "Earlier"));
        CopyAccessText screen = copyAccessText("One", "Two");
        nodeView(screen, "Two").performLongClick();
        assertTrue(nodeView(screen, "Two").checked);
        assertEquals("Two", nextStarted().getStringExtra("text"));
        assertTrue(open.isFinishing());
    }

    @Test
    public void copyMainPutsTheServiceInTheForegroundWithTheNotificationsActions() {
        AccessibilityService service = Robolectric.setupService(AccessibilityService.class);
        CopyMain main = start(CopyMain.class);
        // CopyMain is expected to finish at once after saving is_copy_enable as true in the "name"
        // preferences.
        assertTrue(main.isFinishing());
        assertTrue(app.getSharedPreferences("name", Context.MODE_PRIVATE).getBoolean("is_copy_enable", false));
        assertTrue(AccessibilityService.isForeground);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The arrays pair each action, by index, with the broadcast value and receiver class its
        // PendingIntent must carry; only the first goes to ReciverAccessTxt.
        String[] values = {"copyText", "capture", "more", "stop"};
        Class<?>[] receivers = {ReciverAccessTxt.class, ReceiverScreenTxt.class, ReceiverScreenTxt.class, ReceiverScreenTxt.class};
        assertEquals(values.length, notification.actions.length);
        for (int i = 0; i < values.length; i++) {
            // getSavedIntent recovers the intent wrapped in the action's PendingIntent.
            Intent broadcast = shadowOf(notification.actions[i].actionIntent).getSavedIntent();
            assertEquals(receivers[i].getName(), broadcast.getComponent().getClassName());
            assertEquals(values[i], broadcast.getStringExtra("value"));
        }
    }

    @Test
    public void copyMainWithoutTheServiceSendsTheUserToItsSettings() {
        // No accessibility service is set up here, so CopyMain must send the user to the
        // accessibility settings with a toast naming them.
        start(CopyMain.class);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
        assertTrue(latestToast().contains("accessibility"));
    }

    @Test
    public void copyTextBroadcastFinishesCopyMainAndReadsTheScreen() {
        serviceShowingAnotherApp();
        // A plain activity is put in CopyMain.instance so the test can see the receiver finish it
        // and clear the reference.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        CopyMain.instance = main;
        new ReciverAccessTxt().onReceive(app, new Intent().putExtra("value", "copyText"));
        assertTrue(main.isFinishing());
        assertNull(CopyMain.instance);
        // The screen read is checked only after the looper is advanced 200 ms.
        idleFor(200);
        assertEquals(List.of("Hello", "Logo", "Inside the page"), texts(nextStarted()));
    }

    @Test
    public void stopBroadcastEndsCopying() {
        AccessibilityService service = Robolectric.setupService(AccessibilityService.class);
        // CopyMain runs first so that copying is enabled and the notification posted, giving the
        // stop broadcast state to undo.
        start(CopyMain.class);
        CopyAccessText screen = copyAccessText("One");
        new ReceiverScreenTxt().onReceive(app, new Intent().putExtra("value", "stop"));
        assertTrue(screen.isFinishing());
        assertFalse(app.getSharedPreferences("name", Context.MODE_PRIVATE).getBoolean("is_copy_enable", true));
        assertTrue(shadowOf(service).isForegroundStopped());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification may remain posted after stop.
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(ScreenShotServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
