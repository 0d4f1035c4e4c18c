/*
 * Checks that a failed sync shows a floating Sync Error banner, that touching the banner opens the
 * sync logs, and that sending a failed session files one support request with one attachment.
 * breakServer replaces the rule's stub server with an HTTPS server on the same port that fails
 * most requests. banner finds the banner among the views held by the window manager through
 * reflection. stopBroken shuts that replacement server after each test. breakServer runs only
 * after home has opened, and the logs must then hold a Sync Success session beside the failure.
 */
package com.norretec.sortlypro.tabbar.more.fragment.synclogs;

import static com.norretec.sortlypro.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norretec.sortlypro.BuildConfig;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.TabScreens;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import zendesk.support.Request;
import zendesk.support.Support;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class SyncLogsTest {
    @Rule public AppTestRule app = new AppTestRule();

    /**
     * Replacement server started by breakServer; it stays null in a test that never breaks the
     * stub.
     */
    private HttpsServer broken;

    @After
    public void stopBroken() {
        if (broken != null) {
            // stop(0) closes the server without waiting for open exchanges, which frees the port.
            broken.stop(0);
        }
    }

    /**
     * The cloud API goes wrong: on the API's address the custom fields still come (empty), every
     * other request is answered 500, so the sync fails at its tags step.
     */
    private void breakServer() throws Exception {
        // The stub has to stop first, because the new server binds the same port, read from
        // BuildConfig.API_BASE_URL, and the app keeps its address unchanged.
        app.server.stop();
        // Loads the stub's own PKCS12 key store, so the replacement serves the same key and
        // certificate.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/stubserver.p12")) {
            keys.load(in, "stubserver".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "stubserver".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are set; null trust managers and a null random source take the JDK
        // defaults.
        ssl.init(factory.getKeyManagers(), null, null);
        broken = HttpsServer.create(new InetSocketAddress("localhost", URI.create(BuildConfig.API_BASE_URL).getPort()), 0);
        broken.setHttpsConfigurator(new HttpsConfigurator(ssl));
        broken.createContext("/", exchange -> {
            boolean fields = exchange.getRequestURI().getPath().endsWith("/custom_attributes");
            // Paths ending in /custom_attributes get status 200 with an empty list and zero pages;
            // every other path gets a JSON error with status 500.
            byte[] body = (fields ? "{\"custom_attributes\":[],\"meta\":{\"page\":1,\"total_pages\":0,\"total_count\":0}}"
                    : "{\"error\":\"Internal server error\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The declared length is the exact byte count of the UTF-8 body that is written next.
            exchange.sendResponseHeaders(fields ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
    }

    /** The views the app has added to the window manager itself (the banner). */
    @SuppressWarnings("unchecked")
    private static View banner() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        for (View view : (List<View>) views.get(instance)) {
            TextView title = view.findViewById(R.id.erroTitleTv);
            if (title != null && view.isAttachedToWindow()) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void failedSyncShowsTheBannerThatLeadsToTheLogsAndAFailureIsReported() throws Exception {
        app.signIn("ann@example.com", "secret12");
        HomeActivity home = TabScreens.openHome(null);
        breakServer();
        AppHelpersKt.scheduleSyncStart();
        // The wait lambda cannot throw checked exceptions, so a reflection failure is wrapped in
        // an AssertionError.
        AppTestRule.idleUntil(() -> {
            try {
                return banner() != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 20000);
        View banner = banner();
        assertEquals("Sync Error", ((TextView) banner.findViewById(R.id.erroTitleTv)).getText().toString());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1, 1) must be enough to dismiss the banner and detach it from
        // the window.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppTestRule.settle(500);
        assertFalse(banner.isAttachedToWindow());

        // The sync logs list the sessions; the failed one opens to its entries, a failure on top.
        View more = home.findViewById(R.id.frameLayoutContainer);
        // The container is fetched once; each wait searches it again as the session list and then
        // the session's entries load into it.
        AppTestRule.idleUntil(() -> TabScreens.find(more, "Sync Failure") != null, 10000);
        assertNotNull(TabScreens.find(more, "Sync Success"));
        TabScreens.tap(more, "Sync Failure");
        AppTestRule.idleUntil(() -> more.findViewById(R.id.sendButton) != null, 10000);
        more.findViewById(R.id.sendButton).performClick();
        // The send goes through the support SDK's request provider. The test waits until that
        // provider holds a request, then expects the banner title as the subject and exactly one
        // attachment.
        AppTestRule.idleUntil(() -> !Support.INSTANCE.provider().requestProvider().getRequests().isEmpty(), 10000);
        Request request = Support.INSTANCE.provider().requestProvider().getRequests().get(0);
        assertEquals("Sync Error", request.getSubject());
        assertEquals(1, request.getAttachments().size());
    }
}
