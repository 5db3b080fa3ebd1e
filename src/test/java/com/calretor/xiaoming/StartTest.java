/*
 * Starts StartActivity from a launcher intent under different saved preferences and checks it
 * hands off to CalcActivity and finishes in each case. Before each test the package gets a
 * signature built from CERTIFICATE, so code reading the package signature finds one. The keys
 * "key_is_agreement", "key_is_show_splash_ad" and "key_show_ad_rule" pick the path; rule 0 and
 * rule 1 are covered. launch() holds the shared hand-off assertions, and agreementDialog() builds
 * CalcActivity from that hand-off to reach its agreement dialog.
 */
package com.calretor.xiaoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calretor.xiaoming.activity.CalcActivity;
import com.calretor.xiaoming.activity.StartActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Base64;
import java.util.concurrent.TimeUnit;

import server.CalcServer;

/** The launcher intent through StartActivity (splash rules, skip) to CalcActivity, and the agreement dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private SharedPreferences prefs;
    /**
     * Kept by agreementDialog() so disagreeCloses can check the calculator itself finishes.
     */
    private CalcActivity calc;

    @BeforeClass
    public static void server() {
        // Runs once for the class, before any test.
        CalcServer.start();
    }

    /** A self-signed certificate made on this machine (keytool, EC P-256): not the maker's. */
    private static final String CERTIFICATE = "MIIBRzCB7qADAgECAgkA+EK/fbjJG58wCgYIKoZIzj0EAwIwFzEVMBMGA1UEAxMMVGhpcyBtYWNoaW5lMCAXDTI2MTIxNjEzMzgyMFoYDzIxMjYxMTIyMTMzODIwWjAXMRUwEwYDVQQDEwxUaGlzIG1hY2hpbmUwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAR7X3uOrIBq+2prB7kuBJOTjNEMk87cjXeIByQFX/LpOsNc2v+n52zrJkcoL6y0EZ0B9o6TDiaJPkewwS/DcHNvoyEwHzAdBgNVHQ4EFgQU6qVHJmNEIaW9vbP6ZMCXzOR0S2UwCgYIKoZIzj0EAwIDSAAwRQIgQi4LQgoXM9oQoC4/1cdapDbo+IMOR5W3OUHki92RBt8CIQDmKgjH4ot3izx2TPCetN3u030iRUNgBL2ufmLFPoGkug==";

    /** Signs the installed package with this machine's own certificate, as Android signs every installed app. */
    static void signPackage() {
        Context app = RuntimeEnvironment.getApplication();
        // Replaces the signatures on the package info Robolectric's package manager holds for the
        // app; the Base64 text becomes the certificate's raw bytes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(Base64.getDecoder().decode(CERTIFICATE))};
    }

    @Before
    public void setUp() {
        // Done in setUp so every test begins with the signature in place.
        signPackage();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xml_calc", Context.MODE_PRIVATE);
    }

    private static Intent launcher() {
        // ACTION_MAIN with CATEGORY_LAUNCHER, as the home screen sends it, aimed explicitly at
        // StartActivity.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
    }

    /** Starts the app from the launcher and returns the screen StartActivity goes on to. */
    private static Intent launch(StartActivity start) {
        // Consumes the next started intent; it must target CalcActivity and the start screen must
        // be finishing. The intent is returned so agreementDialog() can start CalcActivity with
        // it.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(CalcActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        return next;
    }

    @Test
    public void firstStartGoesStraightToCalculator() {
        // With nothing saved in the preferences, the hand-off has already happened by the end of
        // setup().
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
        launch(start);
    }

    @Test
    public void pangleRuleOnARefusedSignatureGoesStraightOn() {
        // commit() writes synchronously, so the values are saved before StartActivity reads them.
        prefs.edit().putBoolean("key_is_agreement", true).putBoolean("key_is_show_splash_ad", true)
                .putInt("key_show_ad_rule", 0).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
        // Runs posted main-thread work, such as the ad loader's posted callback, before the
        // container is inspected.
        ShadowLooper.idleMainLooper();
        // the signature check refused this machine's key and finished the screen, so the ad is not shown
        assertEquals(0, ((FrameLayout) start.findViewById(R.id.splash_container)).getChildCount());
        launch(start);
    }

    @Test
    public void gdtRuleWithNoAdGoesOnAfterTheShortestStay() {
        prefs.edit().putBoolean("key_is_agreement", true).putBoolean("key_is_show_splash_ad", true)
                .putInt("key_show_ad_rule", 1).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
        ShadowLooper.idleMainLooper();
        // peek does not consume the intent, so launch() can still read it; null here means the
        // screen is still waiting.
        assertTrue(shadowOf(start).peekNextStartedActivity() == null);
        // Advancing the main looper clock two seconds ends the shortest stay, after which the
        // hand-off must have happened.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        launch(start);
    }

    private AlertDialog agreementDialog() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
        // CalcActivity is built from the exact intent StartActivity started.
        calc = Robolectric.buildActivity(CalcActivity.class, launch(start)).setup().get();
        // The newest alert dialog is taken to be the agreement dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The texts under CalcActivity's two link spans, in order. */
    private static String links(AlertDialog dialog) {
        // The agreement text must be Spanned for its link spans to be read.
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_agreement)).getText();
        StringBuilder linked = new StringBuilder();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Each link's text is trimmed and followed by one space; two links "Policy" and
            // "Terms" give "Policy Terms " with a trailing space.
            linked.append(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().trim()).append(' ');
        }
        return linked.toString();
    }

    @Test
    public void agreeIsSaved() {
        AlertDialog dialog = agreementDialog();
        assertEquals("Policy Terms ", links(dialog));
        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs.getBoolean("key_is_agreement", false));
    }

    @Test
    public void disagreeCloses() {
        // Switched before the dialog is built, so its link texts come out in Chinese.
        Screens.chinese();
        AlertDialog dialog = agreementDialog();
        assertEquals("《隐私政策》 《用户协议》 ", links(dialog));
        dialog.findViewById(R.id.tv_disagree).performClick();
        assertFalse(prefs.getBoolean("key_is_agreement", false));
        assertFalse(dialog.isShowing());
        // Disagreeing closes the calculator too, not just the dialog, and leaves
        // "key_is_agreement" unsaved.
        assertTrue(calc.isFinishing());
    }
}
