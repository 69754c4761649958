package com.zalberia.iczpekerl311036;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdChoicesAndEulaTest extends AdTestSupport {

    /**
     * Title as recorded by the Robolectric shadow, since AlertDialog has no getter for it.
     */
    static CharSequence title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle();
    }

    @Test
    public void infoIconOpensTheInformationOncePerView() {
        server.reply(banner("image", "<b>ad</b>", 30));
        AdView adView = addAdView();
        adView.loadAd();
        waitFor("a banner", () -> find(adView, AbstractWebView.class) != null);
        pageLoaded(find(adView, AbstractWebView.class));
        waitFor("the info icon", () -> find(adView, AdChoice.class) != null);
        AdChoice icon = find(adView, AdChoice.class);
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) icon.getLayoutParams()).gravity);

        icon.performClick();
        assertEquals(View.GONE, icon.getVisibility());
        AlertDialog information = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ad choices", title(information));
        assertTrue(information.isShowing());
        information.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dismissal that the click posts run before the check.
        idleFor(10);
        assertFalse(information.isShowing());

        // Calling the listener again after the dialog was closed must not open a second one; the
        // latest dialog staying the same object is what shows this.
        adView.adChoiceListener.onChoiceVisibilityChanged(false);
        assertSame("once per view", information, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void acceptedEulaIsStoredAndShownToLaterViews() {
        addAdView();
        addAdView();
        waitFor("the EULA", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        idleFor(10);
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ad terms", title(eula));
        // Two views were added, but only one EULA may be on screen; the second view has to see the
        // showing flag and not open its own.
        assertEquals("one dialog at a time", 1, ShadowDialog.getShownDialogs().size());
        assertTrue(SdkController.isEulaShowing());

        eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertTrue(SdkController.isEulaAccepted(activity));
        assertFalse(SdkController.isEulaShowing());

        addAdView();
        // A view added after acceptance gets a new dialog saying the terms were accepted, rather
        // than the terms again.
        waitFor("the accepted terms", () -> ShadowAlertDialog.getLatestAlertDialog() != eula);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("You have accepted"));
    }

    @Test
    public void declinedEulaTurnsTheSdkOff() {
        AdView adView = addAdView();
        waitFor("the EULA", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(10);
        assertFalse(SdkController.isEulaAccepted(activity));
        assertFalse(SdkController.isSDKEnabled(activity));
        assertFalse(SdkController.canShowEula(activity));

        adView.loadAd();
        waitFor("the SDK reported off", () -> events.heard.contains("error INTEGRATION"));
        assertTrue(server.requests().isEmpty());

        // A fresh recorder, so the wait below can only pass on the later view's own error.
        events = new Events();
        addAdView().loadAd();
        waitFor("the SDK reported off to a later view", () -> events.heard.contains("error INTEGRATION"));
        idleFor(10);
        assertTrue(server.requests().isEmpty());
        // A declined EULA is not asked again: the count of shown dialogs stays at the first one.
        assertEquals("no second EULA", 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noEulaWhileAnAdActivityIsActive() {
        ActivityController<AdActivity> adActivity = Robolectric.buildActivity(AdActivity.class).create();
        assertTrue(AdActivity.isActive());
        AdView adView = addAdView();
        // While an ad activity is active, validation hides the view and no EULA is shown.
        waitFor("validation", () -> adView.getVisibility() == View.GONE);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        adActivity.destroy();
        assertFalse(AdActivity.isActive());
    }
}
