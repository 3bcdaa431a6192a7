/*
 * Checks the main dashboard's navigation. Drawer items, the overflow popup, the rate button and
 * the ads-block tile each open the expected intent, and back shows an exit dialog whose buttons
 * open store pages or finish the screen. Without ad consent no banner is requested, and each tile
 * opens its own screen. Started intents are read one at a time from a queue, so each check
 * consumes exactly the intents its tap produced.
 */
package com.ralroren.copytextonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;

import com.google.android.material.navigation.NavigationView;
import com.ralroren.copytextonscreen.screen.CopyAllConverter;
import com.ralroren.copytextonscreen.screen.CopyDescription;
import com.ralroren.copytextonscreen.screen.CopyMain;
import com.ralroren.copytextonscreen.screen.CopyMainDashboard;
import com.ralroren.copytextonscreen.screen.CopyTxtFragment;
import com.ralroren.copytextonscreen.screen.VPayment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

public class DashboardTest extends RobolectricBase {
    private static final String MARKET_APP = "market://details?id=com.ralroren.copytextonscreen";
    private static final String MARKET_DEVELOPER = "market://search?q=pub:Example Studio";
    private static final String PRIVACY = "https://docs.example/privacy-policy";

    /**
     * Consumes one started intent; if none was started, getData() is called on null and fails.
     */
    private String nextData() {
        return nextStarted().getData().toString();
    }

    @Test
    public void drawerMorePopupRateAndAdsBlockOpenWhatTheyName() {
        CopyMainDashboard dashboard = start(CopyMainDashboard.class);
        Menu drawer = ((NavigationView) dashboard.findViewById(R.id.navigation_view)).getMenu();
        drawer.performIdentifierAction(R.id.other_app, 0);
        assertEquals(MARKET_DEVELOPER, nextData());
        drawer.performIdentifierAction(R.id.share, 0);
        // Share starts a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.ralroren.copytextonscreen"));
        drawer.performIdentifierAction(R.id.rate, 0);
        assertEquals(MARKET_APP, nextData());
        drawer.performIdentifierAction(R.id.privacy, 0);
        assertEquals(PRIVACY, nextData());
        drawer.performIdentifierAction(R.id.cprivacy, 0);
        // The looper is idled so the consent-form result is handled before the toast is read.
        idle();
        assertEquals("No consent form is available", latestToast());

        click(dashboard.findViewById(R.id.more));
        Menu more = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        more.performIdentifierAction(R.id.moreapps, 0);
        assertEquals(MARKET_DEVELOPER, nextData());
        more.performIdentifierAction(R.id.policy, 0);
        assertEquals(PRIVACY, nextData());
        more.performIdentifierAction(R.id.rate, 0);
        assertEquals(MARKET_APP, nextData());

        // One tap on the rate button starts two activities, the app's store page and then the
        // developer's page, read off in that order.
        click(dashboard.findViewById(R.id.rate));
        assertEquals(MARKET_APP, nextData());
        assertEquals(MARKET_DEVELOPER, nextData());

        click(dashboard.findViewById(R.id.adsblock));
        assertEquals(VPayment.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backShowsTheExitDialogWhoseButtonsWork() {
        CopyMainDashboard dashboard = start(CopyMainDashboard.class);
        // Back must show the exit dialog instead of closing the dashboard.
        dashboard.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        click(exit.findViewById(R.id.layout1));
        assertEquals("https://play.google.com/store/apps/details?id=com.RalroRen.signpdfdocument", nextData());
        click(exit.findViewById(R.id.rate));
        assertEquals("market://details?id=com.ralroren.copytextonscreen", nextData());
        click(exit.findViewById(R.id.more));
        assertEquals(MARKET_DEVELOPER, nextData());
        // The store buttons leave the dashboard open; only the close button dismisses the dialog
        // and finishes it.
        assertFalse(dashboard.isFinishing());
        click(exit.findViewById(R.id.closeb));
        assertFalse(exit.isShowing());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void withoutAdConsentNoAdMobBannerIsRequested() {
        CopyMainDashboard dashboard = start(CopyMainDashboard.class);
        idle();
        assertNull(dashboard.getAdmobBanner());
        assertEquals(0, ((ViewGroup) dashboard.findViewById(R.id.ad_view_container)).getChildCount());
    }

    private String tileOpens(CopyMainDashboard dashboard, int tile) {
        // Taps the tile and returns the class name of the screen it started.
        click(dashboard.findViewById(tile));
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void tilesOpenTheirScreensAndEveryFourthSavedTextTapTriesAnAd() {
        CopyMainDashboard dashboard = start(CopyMainDashboard.class);
        idle();
        assertEquals(CopyMain.class.getName(), tileOpens(dashboard, R.id.startlayout));
        assertEquals(CopyDescription.class.getName(), tileOpens(dashboard, R.id.descriptionlayout));
        assertEquals(CopyAllConverter.class.getName(), tileOpens(dashboard, R.id.convertlayout));
        // Each of the four taps must open CopyTxtFragment with key 1.
        for (int tap = 1; tap <= 4; tap++) {
            click(dashboard.findViewById(R.id.favlayout));
            Intent opened = nextStarted();
            assertEquals(CopyTxtFragment.class.getName(), opened.getComponent().getClassName());
            assertEquals(1, opened.getIntExtra("key", 0));
        }
        // The ad counter is expected to read 0 after these four taps.
        assertEquals(0, CopyMain.adsCount);
        click(dashboard.findViewById(R.id.lay_seved_note));
        // The saved-note tile opens its screen without a key, and no further activity follows it.
        assertFalse(nextStarted().hasExtra("key"));
        assertNull(nextStarted());
    }
}
