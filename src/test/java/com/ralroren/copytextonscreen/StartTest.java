/*
 * Checks where CopySplash sends the user: to the terms screen until they are accepted, then to
 * how-to-use while permissions are missing, and to the dashboard once the terms are accepted and
 * both permissions granted. splashLeadsTo() starts the splash, moves the looper's clock 1600 ms
 * forward so the splash's delayed step runs, and returns the intent it started.
 */
package com.ralroren.copytextonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.CheckBox;

import com.ralroren.copytextonscreen.peref.Policy;
import com.ralroren.copytextonscreen.screen.CopyHowtoUse;
import com.ralroren.copytextonscreen.screen.CopyMainDashboard;
import com.ralroren.copytextonscreen.screen.CopyPolicy;
import com.ralroren.copytextonscreen.screen.CopySplash;

import org.junit.Test;

public class StartTest extends RobolectricBase {

    private Intent splashLeadsTo() {
        start(CopySplash.class);
        // 1600 ms must cover the splash's delay before it starts the next screen; a shorter wait
        // would leave nextStarted() null.
        idleFor(1600);
        return nextStarted();
    }

    @Test
    public void firstStartAsksForTheTermsThenLeadsToHowToUse() {
        assertEquals(CopyPolicy.class.getName(), splashLeadsTo().getComponent().getClassName());

        CopyPolicy policy = start(CopyPolicy.class);
        // Allowing without ticking the checkbox shows a toast and starts nothing.
        click(policy.findViewById(R.id.allow));
        assertEquals("Accept Term & Condition", latestToast());
        assertNull(nextStarted());

        ((CheckBox) policy.findViewById(R.id.check)).setChecked(true);
        click(policy.findViewById(R.id.allow));
        // Accepting stores "policy" as true and goes back to the splash, which now skips the
        // terms.
        assertTrue(Policy.Companion.readbool("policy", false));
        assertEquals(CopySplash.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(policy.isFinishing());

        assertEquals(CopyHowtoUse.class.getName(), splashLeadsTo().getComponent().getClassName());
    }

    @Test
    public void acceptedTermsAndGrantedPermissionsLeadToTheDashboard() {
        // Writes the accepted-terms flag straight into Policy's preferences file; commit() writes
        // it at once, so the splash sees it.
        app.getSharedPreferences(Policy.POLICY, 0).edit().putBoolean("policy", true).commit();
        // With both permissions granted through the shadow, the splash leads to the dashboard
        // instead of how-to-use.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.RECORD_AUDIO);
        assertEquals(CopyMainDashboard.class.getName(), splashLeadsTo().getComponent().getClassName());
    }
}
