/*
 * Robolectric tests that sign in through AppTestRule, open the More tab of the home screen and
 * drive its rows by their visible text. They check the profile values, the plans screen, the help
 * and legal links, the debug-information mail and sign-out. Most tests start from openMore, which
 * stores the HomeActivity that nextActivity later inspects for started intents. The debug-mail
 * tests start a local SMTP server, point the app's mail preferences at it and collect each
 * received message as raw bytes in mails; stopSmtp shuts the server down after every test.
 */
package com.norretec.sortlypro.tabbar.more;

import static com.norretec.sortlypro.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.startup.WelcomeViewActivity;
import com.norretec.sortlypro.style.AppConfig;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.tabbar.more.fragment.PlanViewActivity;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.TabScreens;
import com.norretec.sortlypro.utils.MailSendTask;

import net.lingala.zip4j.core.ZipFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.subethamail.smtp.server.SMTPServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;
import zendesk.support.guide.HelpCenterActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class MoreTest {
    @Rule public AppTestRule app = new AppTestRule();

    private long company;
    private HomeActivity home;
    private SMTPServer smtp;
    /**
     * The SMTP message handler adds to this list on the server's threads while the test thread
     * polls it, so a copy-on-write list keeps reads and writes from clashing.
     */
    private final List<byte[]> mails = new CopyOnWriteArrayList<>();

    @After
    public void stopSmtp() {
        // Only the debug-mail tests start a server, so the field is still null after the other
        // tests.
        if (smtp != null) {
            smtp.stop();
        }
    }

    private View openMore() {
        company = app.signIn("ann@example.com", "secret12");
        home = TabScreens.openHome(null);
        TabScreens.showTab(home, TabScreens.MORE);
        View more = home.findViewById(R.id.frameLayoutContainer);
        // Waits up to 10000 ms for the Profile row to appear, so callers can tap More rows
        // straight away.
        AppTestRule.idleUntil(() -> TabScreens.find(more, "Profile") != null, 10000);
        return more;
    }

    private Intent nextActivity(Class<?> type) {
        // peekNextStartedActivity leaves the intent queued. The following getNextStartedActivity
        // removes it, so successive calls check started activities in order.
        AppTestRule.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Only the target class name is compared, not the extras or flags.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void profileShowsCompanyEmailAndAccountType() {
        company = app.signIn("ann@example.com", "secret12");
        // The subscription is changed on the test server before the home screen opens, so the More
        // tab loads the Advanced plan name.
        JsonObject subscription = app.server.getSubscription(company);
        subscription.getAsJsonObject("base_plan").addProperty("name", "Advanced");
        subscription.getAsJsonObject("base_plan").addProperty("mark", "advanced");
        app.server.setSubscription(company, subscription);
        home = TabScreens.openHome(null);
        TabScreens.showTab(home, TabScreens.MORE);
        View more = home.findViewById(R.id.frameLayoutContainer);
        TabScreens.tap(more, "Profile");
        // Expects the value rows in order: company name, sign-in email, then plan name.
        AppTestRule.idleUntil(() -> texts(more, R.id.rowValueTextView).equals(Arrays.asList("Acme", "ann@example.com", "Advanced")), 10000);
    }

    @Test
    public void plansCompareFreeWithAdvancedAndUltraAndUpgradingShowsTheMessage() {
        View more = openMore();
        TabScreens.tap(more, "Plans");
        // The captured intent is replayed into a freshly built activity, because the start request
        // from More is only recorded, not run.
        PlanViewActivity plans = Robolectric.buildActivity(PlanViewActivity.class, nextActivity(PlanViewActivity.class)).setup().get();
        View root = TabScreens.root(plans);
        assertNotNull(TabScreens.find(root, "Free"));
        assertNotNull(TabScreens.find(root, "Advanced"));
        // Ultra is asserted only after this tap, which reveals its features.
        TabScreens.tap(root, "See Ultra Plan features");
        assertNotNull(TabScreens.find(root, "Ultra"));
        TabScreens.tap(root, "Try for 14 days");
        // Takes the most recently shown dialog, which is the one opened by the trial button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.alertMessageTextView)).getText().toString();
        assertTrue(message, message.startsWith("Upgrading through the app is currently disabled."));
    }

    @Test
    public void helpAndSupportOpensTheHelpCentreAndTheLegalPages() {
        View more = openMore();
        TabScreens.tap(more, "Help & Support");
        TabScreens.tap(more, "Help Center");
        Intent helpCentre = nextActivity(HelpCenterActivity.class);
        HelpCenterActivity screen = Robolectric.buildActivity(HelpCenterActivity.class, helpCentre).setup().get();
        // Collects every text on the help centre screen and expects the signed-in email among
        // them.
        String shown = TabScreens.allTexts(TabScreens.root(screen)).toString();
        assertTrue(shown, shown.contains("ann@example.com"));

        TabScreens.tap(more, "Terms of Service");
        // These taps start their activities at once, so the intent is taken without waiting; each
        // call takes the next queued intent.
        assertEquals(AppConfig.LegalConfig.LegalLinks.getTermsUrl(), shadowOf(home).getNextStartedActivity().getDataString());
        TabScreens.tap(more, "Privacy Policy");
        assertEquals(AppConfig.LegalConfig.LegalLinks.getPrivacyUrl(), shadowOf(home).getNextStartedActivity().getDataString());
    }

    private void startSmtp() {
        // Port 0 lets the system choose a free port, which is then read back through
        // getPortAllocated for the app's preferences.
        smtp = SMTPServer.port(0).messageHandler((context, from, to, data) -> mails.add(data)).build();
        smtp.start();
        AppHelpersKt.getAppPreferences().putString(MailSendTask.smtpHostKey, "localhost");
        AppHelpersKt.getAppPreferences().putString(MailSendTask.smtpPortKey, String.valueOf(smtp.getPortAllocated()));
    }

    private View openSendDebug() {
        View more = openMore();
        TabScreens.tap(more, "Help & Support");
        TabScreens.tap(more, "Send Debug Information");
        return more;
    }

    @Test
    public void debugInformationIsZippedWithThePasswordAndMailed() throws Exception {
        startSmtp();
        View more = openSendDebug();
        more.findViewById(R.id.sendButton).performClick();
        // Zipping and sending run in the background, so the wait is longer than for screen
        // changes.
        AppTestRule.idleUntil(() -> !mails.isEmpty(), 20000);

        MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(mails.get(0)));
        assertEquals("debug@norretec.example", mail.getAllRecipients()[0].toString());
        assertTrue(mail.getSubject(), mail.getSubject().endsWith("(ann@example.com)"));
        // Body part 1, the second part of the message, is taken as the zip attachment.
        Part attachment = ((Multipart) mail.getContent()).getBodyPart(1);
        File zip = new File(home.getCacheDir(), "received.zip");
        try (InputStream in = attachment.getInputStream()) {
            Files.copy(in, zip.toPath());
        }
        ZipFile zipFile = new ZipFile(zip);
        // Encryption is checked before any password is set; extraction only works with AppConfig's
        // zip password.
        assertTrue(zipFile.isEncrypted());
        zipFile.setPassword(AppConfig.getZipPassword());
        File out = new File(home.getCacheDir(), "unzipped");
        zipFile.extractAll(out.getPath());
        List<String> names = new ArrayList<>();
        for (Object header : zipFile.getFileHeaders()) {
            String name = ((net.lingala.zip4j.model.FileHeader) header).getFileName();
            // Keeps only the text after the last slash, so the checks hold whatever folder the
            // entry sits in inside the zip.
            names.add(name.substring(name.lastIndexOf('/') + 1));
        }
        assertTrue(names.toString(), names.contains("norretec_pro_db.db"));
        assertTrue(names.toString(), names.contains("NorretecProPreferences.xml"));
        // The success dialog is expected after the mail arrives, with its title checked by text.
        AppTestRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "Success".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()), 5000);
    }

    @Test
    public void debugInformationOver20MiBIsNotMailed() throws Exception {
        startSmtp();
        View more = openSendDebug();
        // 22 MiB of random bytes from a fixed seed; random data barely compresses, so the
        // collected debug data stays above the 20 MiB limit the test name refers to.
        byte[] noise = new byte[22 * 1024 * 1024];
        new Random(1).nextBytes(noise);
        // The file is written into the app's databases directory, next to the database the debug
        // zip includes.
        File databases = new File(home.getApplicationInfo().dataDir, "databases");
        try (FileOutputStream out = new FileOutputStream(new File(databases, "big.bin"))) {
            out.write(noise);
        }
        more.findViewById(R.id.sendButton).performClick();
        AppTestRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "Too much data".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()), 30000);
        // Waits a further second so any mail that was still being sent would have reached the
        // server before the empty check.
        AppTestRule.settle(1000);
        assertTrue(mails.isEmpty());
    }

    @Test
    public void signOutReturnsToWelcome() {
        View more = openMore();
        TabScreens.tap(more, "Sign Out");
        nextActivity(WelcomeViewActivity.class);
        // Signing out must also finish the home screen, not only start the welcome screen.
        assertTrue(home.isFinishing());
    }
}
