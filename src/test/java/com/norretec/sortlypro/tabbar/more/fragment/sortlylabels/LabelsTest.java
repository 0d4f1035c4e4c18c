/*
 * Drives the QR label generator under Robolectric against the rule's stub server. Each test
 * reaches GenerateLabelActivity, either from a bulk selection in the item list or from the More
 * tab, and clicks through the paper, size and printer steps. openedLabels turns the next started
 * intent into a running GenerateLabelActivity, and click presses a view and lets the looper
 * settle. generatedSheet presses Generate, follows the viewer intent and reads the PDF at its URL
 * as plain text. count tallies regex matches in that text, and sheetPages keeps the page count of
 * the last PDF read so it can be asserted afterwards.
 */
package com.norretec.sortlypro.tabbar.more.fragment.sortlylabels;

import static com.norretec.sortlypro.testing.TabScreens.node;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.webview.WebViewActivity;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.tabbar.item.editor.ItemFragment;
import com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.activity.GenerateLabelActivity;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.TabScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class LabelsTest {
    @Rule public AppTestRule app = new AppTestRule();

    /**
     * Company id returned by signIn; it addresses this company's subscription and node records on
     * the stub server.
     */
    private long company;
    private HomeActivity home;
    /**
     * Page count of the PDF read by the last generatedSheet call; zero until a test generates one.
     */
    private int sheetPages;

    /**
     * Waits up to 10000 ms for the given activity to start another one, asserts that it is
     * GenerateLabelActivity, and builds it from that same intent so extras such as cloudIds reach
     * it. If the wait fails, the AssertionError is replaced by one carrying every text of the
     * latest dialog, or null when no dialog was shown.
     */
    private GenerateLabelActivity openedLabels(Activity from) {
        try {
            AppTestRule.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
        } catch (AssertionError e) {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            throw new AssertionError("no label screen; dialog: "
                    + (dialog != null ? TabScreens.allTexts(dialog.getWindow().getDecorView()) : null));
        }
        // getNextStartedActivity consumes the intent that was only peeked at above, so a later
        // peek sees only activities started after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(GenerateLabelActivity.class.getName(), intent.getComponent().getClassName());
        GenerateLabelActivity labels = Robolectric.buildActivity(GenerateLabelActivity.class, intent).setup().get();
        AppTestRule.settle(300);
        return labels;
    }

    /**
     * Clicks the view with this id and settles for 400 ms; an id missing from the current layout
     * throws NullPointerException.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppTestRule.settle(400);
    }

    /**
     * Generate: the PDF URL the app opens in the web view, fetched as the viewer does (no token),
     * as a text of every page.
     */
    private String generatedSheet(GenerateLabelActivity labels) throws Exception {
        click(labels, R.id.generateLabelsButton);
        // Generation waits on the stub server, so this wait allows 15000 ms instead of the 10000
        // ms used for screen changes.
        AppTestRule.idleUntil(() -> shadowOf(labels).peekNextStartedActivity() != null, 15000);
        Intent opened = shadowOf(labels).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("OpenPDF", false));
        // The same URL is checked against the web view below and then fetched directly.
        String url = opened.getStringExtra("UrlToBeVisit");
        WebViewActivity viewer = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        AppTestRule.settle(300);
        WebView webView = findWebView(TabScreens.root(viewer));
        // The web view loads a wrapping URL whose end is url= followed by the raw PDF URL, so the
        // suffix check ties the shown page to the file read below; the loaded URL is also the
        // failure message.
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().endsWith("url=" + url));

        // PdfReader fetches the file itself; pages are numbered from 1 up to getNumberOfPages
        // inclusive.
        PdfReader pdf = new PdfReader(new URL(url));
        sheetPages = pdf.getNumberOfPages();
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= pdf.getNumberOfPages(); page++) {
            // Each page's text ends with a newline, so words on either side of a page break cannot
            // join into one match.
            text.append(new PdfTextExtractor(pdf).getTextFromPage(page)).append('\n');
        }
        return text.toString();
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree has
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Counts non-overlapping matches of the regex; with the pattern L[0-9A-F]{8}, two sheets of
     * eight large labels give 16. Empty text gives 0.
     */
    private static int count(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    @Test
    public void qrLabelsForSelectedItemsHoldOneLabelPerItem() throws Exception {
        company = app.signIn("ann@example.com", "secret12");
        JsonObject subscription = app.server.getSubscription(company);
        subscription.getAsJsonObject("base_plan").addProperty("name", "Advanced");
        subscription.getAsJsonObject("base_plan").addProperty("mark", "advanced");
        app.server.setSubscription(company, subscription);
        app.server.change(company, "node", "create", "i1", node("Hammer", true, 1, 1, null));
        app.server.change(company, "node", "create", "i2", node("Drill", true, 1, 1, null));
        app.server.change(company, "node", "create", "i3", node("Saw", true, 1, 1, null));
        home = TabScreens.openHome("Saw");
        // The item list is the ItemFragment whose id is the home view pager; if none matches,
        // items stays null and the click below throws.
        View items = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ItemFragment && fragment.getId() == R.id.homeViewPager) {
                items = fragment.getView();
            }
        }
        items.findViewById(R.id.selectIcon).performClick();
        AppTestRule.settle(300);
        TabScreens.tap(items, "Hammer");
        TabScreens.tap(items, "Drill");
        items.findViewById(R.id.bulkQRImageView).performClick();

        GenerateLabelActivity labels = openedLabels(home);
        long[] cloudIds = labels.getIntent().getLongArrayExtra("cloudIds");
        // Only the two tapped items are passed on as cloud ids.
        assertEquals(2, cloudIds.length);
        click(labels, R.id.buttonA4Sheet);
        click(labels, R.id.buttonNextPaper);
        click(labels, R.id.mediumButton);
        click(labels, R.id.nextButtonLabel);
        assertNotNull(TabScreens.find(TabScreens.root(labels), "2 items selected: one label each"));
        click(labels, R.id.startPositionLayout);
        TabScreens.tap(TabScreens.root(labels), "3");
        // Picking slot 3 and confirming must show Label 3 of 14, so the medium A4 sheet has 14
        // slots and labels begin at the third.
        shadowOf(labels).clickMenuItem(R.id.action_done);
        AppTestRule.settle(400);
        assertNotNull(TabScreens.find(TabScreens.root(labels), "Label 3 of 14"));

        String sheet = generatedSheet(labels);
        // The whole sheet text is the assertion message, so a failure shows what the PDF held.
        assertEquals(sheet, 1, count(sheet, "Hammer"));
        assertEquals(sheet, 1, count(sheet, "Drill"));
        assertEquals(sheet, 0, count(sheet, "Saw"));
    }

    @Test
    public void blankLabelsFromTheMoreListFillTheChosenSheets() throws Exception {
        company = app.signIn("ann@example.com", "secret12");
        home = TabScreens.openHome(null);
        TabScreens.showTab(home, TabScreens.MORE);
        TabScreens.tap(home.findViewById(R.id.frameLayoutContainer), "Generate QR Labels");
        GenerateLabelActivity labels = openedLabels(home);
        click(labels, R.id.buttonA4Sheet);
        click(labels, R.id.buttonNextPaper);
        click(labels, R.id.nextButtonLabel);
        ((Spinner) labels.findViewById(R.id.sheetCountSpinner)).setSelection(1);
        AppTestRule.settle(400);
        String sheet = generatedSheet(labels);
        // Large labels on A4: 8 a sheet, two sheets.
        assertEquals(sheet, 16, count(sheet, "L[0-9A-F]{8}"));
        assertEquals(2, sheetPages);
    }

    @Test
    public void buyBlankLabelsOpensTheLinkForTheSizeAndPrinter() {
        company = app.signIn("ann@example.com", "secret12");
        home = TabScreens.openHome(null);
        TabScreens.showTab(home, TabScreens.MORE);
        TabScreens.tap(home.findViewById(R.id.frameLayoutContainer), "Buy Blank Labels");
        GenerateLabelActivity labels = openedLabels(home);
        click(labels, R.id.smallButton);
        click(labels, R.id.nextButtonLabel);
        click(labels, R.id.laserButton);
        click(labels, R.id.nextButtonLabel);
        Intent link = shadowOf(labels).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.amazon.com/s?k=avery+5160", link.getDataString());
        assertNull(shadowOf(labels).getNextStartedActivity());
        assertTrue(labels.isFinishing());
    }
}
