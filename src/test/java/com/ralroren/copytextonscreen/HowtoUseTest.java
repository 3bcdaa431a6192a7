/*
 * Drives the CopyHowtoUse screen through Robolectric to check its ad banner, its permission
 * request, its accessibility switch with the policy dialog, and its start button. The first test
 * walks one screen through every step in turn, so each check relies on the state that the earlier
 * clicks left behind. The second test writes the secure settings before the screen starts, so the
 * screen comes up with its service already enabled. Helpers and the reset of static state before
 * each test come from RobolectricBase.
 */
package com.ralroren.copytextonscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.ralroren.copytextonscreen.accesscopy.AccessibilityService;
import com.ralroren.copytextonscreen.screen.CopyHowtoUse;
import com.ralroren.copytextonscreen.screen.CopyMainDashboard;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class HowtoUseTest extends RobolectricBase {

    @Test
    public void permissionsSwitchPolicyAndStart() {
        CopyHowtoUse screen = start(CopyHowtoUse.class);
        // Runs the callbacks that setup posted to the main looper, such as an ad load's failure,
        // before the containers are checked.
        idle();
        LinearLayout banner = screen.findViewById(R.id.banner_container);
        assertEquals(View.GONE, screen.findViewById(R.id.ad_view_container).getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Only the container's last child is checked, so any views placed ahead of the banner
        // don't matter.
        assertTrue(banner.getChildAt(banner.getChildCount() - 1) instanceof com.facebook.ads.AdView);

        click(screen.findViewById(R.id.permission));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Both permissions go in one request in this order, and the grant results below line up
        // with them by index.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.RECORD_AUDIO},
                request.requestedPermissions);
        // Calling the callback by hand with one grant and one denial acts as the user's answer;
        // one denial is enough for the screen to show its denial toast.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", latestToast());

        Switch accessibility = screen.findViewById(R.id.switch_start);
        accessibility.setChecked(true);
        // This same dialog object is checked again after the second switch-on, so the screen
        // reuses it rather than making a new one.
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        click(policy.findViewById(R.id.reject));
        // Rejecting turns the switch back off and relabels it, so the next setChecked(true) is a
        // real change and fires the listener again.
        assertFalse(accessibility.isChecked());
        assertEquals("Disable", accessibility.getText().toString());
        assertFalse(policy.isShowing());

        accessibility.setChecked(true);
        assertTrue(policy.isShowing());
        click(policy.findViewById(R.id.accept));
        assertFalse(policy.isShowing());
        // Accepting starts the system accessibility settings for a result, which shows in the
        // activity's shadow, not the application's.
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS",
                shadowOf(screen).getNextStartedActivityForResult().intent.getAction());

        click(screen.findViewById(R.id.start));
        assertEquals(CopyMainDashboard.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEnabledServiceTurnsTheSwitchOnWithoutThePolicyDialog() {
        // The flag and the component entry, written as package/canonical class name, are both in
        // place before the screen reads them during setup.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + AccessibilityService.class.getCanonicalName());
        CopyHowtoUse screen = start(CopyHowtoUse.class);
        assertTrue(((Switch) screen.findViewById(R.id.switch_start)).isChecked());
        // Robolectric clears its recorded dialogs between tests, so any dialog shown during setup
        // would make this non-null.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
