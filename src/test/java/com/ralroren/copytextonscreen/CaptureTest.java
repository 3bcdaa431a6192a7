/*
 * Drives the screenshot-to-text path under Robolectric and checks its outcomes. A bitmap built
 * from image pixels is put in the application's capture slot, and CopyScreenShotText crops and
 * reads it. The screen then either opens CopyTxtManage with the text or toasts and stays open.
 * Other tests cover ScreenShotServices stopping itself without capture consent, the notification's
 * "capture" broadcast starting it, and the dashboard crop tile, which asks for overlay permission
 * before starting or stopping FullscreenOverlayService.
 */
package com.ralroren.copytextonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.ralroren.copytextonscreen.accesscopy.MyApplication;
import com.ralroren.copytextonscreen.reciver.ReceiverScreenTxt;
import com.ralroren.copytextonscreen.screen.CopyMainDashboard;
import com.ralroren.copytextonscreen.screen.CopyScreenShotText;
import com.ralroren.copytextonscreen.screen.CopyTxtManage;
import com.ralroren.copytextonscreen.services.FullscreenOverlayService;
import com.ralroren.copytextonscreen.services.ScreenShotServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

public class CaptureTest extends RobolectricBase {

    /** A capture built from pixels: the platform draws no text here. */
    private static Bitmap capture(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // With offset 0 and scan size equal to the width, rows come back packed end to end,
        // width*height ints (16,000 for the 200x80 blank). setPixels reads them with the same
        // stride, so the bitmap matches pixel for pixel.
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private CopyScreenShotText cropAndRead(Bitmap capture) {
        // The capture is stored before the activity starts, so the screen can find it when it is
        // created.
        MyApplication.Companion.setmScreenCaptureBitmap(capture);
        CopyScreenShotText screen = start(CopyScreenShotText.class);
        idle();
        click(screen.findViewById(R.id.crop_btn));
        return screen;
    }

    @Test
    public void theCroppedCapturesTextOpensInCopyTxtManage() throws Exception {
        CopyScreenShotText screen = cropAndRead(capture(ImageIO.read(getClass().getResource("/capture-with-text.png"))));
        Intent opened = nextStarted();
        assertEquals(CopyTxtManage.class.getName(), opened.getComponent().getClassName());
        // trim() lets the check ignore whitespace or line breaks around the recognised words.
        assertEquals("Copy this text", opened.getStringExtra("text").trim());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCaptureWithoutTextIsRefusedAndTheScreenStays() {
        // An image of one flat colour gives the reader nothing to find.
        BufferedImage blank = new BufferedImage(200, 80, BufferedImage.TYPE_INT_RGB);
        blank.getGraphics().fillRect(0, 0, 200, 80);
        CopyScreenShotText screen = cropAndRead(capture(blank));
        assertEquals("Cant recognize text", latestToast());
        assertNull(nextStarted());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void screenShotServicesWithoutConsentSaysSoAndStops() {
        // startCommand(0, 1) passes no flags and start id 1; with no capture result data set, the
        // service is expected to toast and stop itself.
        ScreenShotServices service = Robolectric.buildService(ScreenShotServices.class).create().startCommand(0, 1).get();
        assertEquals("Please allow capture screen", latestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theNotificationsCaptureStartsScreenShotServices() {
        new ReceiverScreenTxt().onReceive(app, new Intent().putExtra("value", "capture"));
        // The service start is checked only after the looper is advanced 100 ms.
        idleFor(100);
        assertEquals(ScreenShotServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theCropTileAsksForTheOverlayPermissionThenTogglesTheOverlayService() {
        CopyMainDashboard dashboard = start(CopyMainDashboard.class);
        // With overlay drawing denied, the tile must show a dialog whose button starts the system
        // overlay-permission screen for a result.
        ShadowSettings.setCanDrawOverlays(false);
        click(dashboard.findViewById(R.id.croplayout));
        Dialog overlay = ShadowDialog.getLatestDialog();
        click(overlay.findViewById(R.id.allowOverlayPermission));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(dashboard).getNextStartedActivityForResult().intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // Setting result data marks capture consent as given, so the tile goes on to start the
        // overlay service.
        ScreenShotServices.setResultData(new Intent());
        click(dashboard.findViewById(R.id.croplayout));
        assertEquals(FullscreenOverlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The running flag is set by hand because no real service runs here; the next tap must
        // stop the service and clear the flag.
        FullscreenOverlayService.isServiceRunning = true;
        click(dashboard.findViewById(R.id.croplayout));
        assertEquals(FullscreenOverlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(FullscreenOverlayService.isServiceRunning);
    }
}
