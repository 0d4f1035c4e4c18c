package com.norretec.sortlypro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.norretec.sortlypro.application.NorretecApplication;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.ObjectActivity;
import com.norretec.sortlypro.stubserver.CloudApiServer;
import com.norretec.sortlypro.tabbar.item.editor.ViewSettings;
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.SelectionManager;
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickActionManager;
import com.norretec.sortlypro.tabbar.dashboard.rows.StockLevelFilter;
import com.norretec.sortlypro.utils.DialogTracker;
import com.norretec.sortlypro.utils.OnboardingDialog;
import com.norretec.sortlypro.utils.PreferenceUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Lazy;
import kotlin.Unit;

/**
 * Each test gets a fresh app: Robolectric makes a new Application, and this rule drops the
 * app's static singletons (database, preferences) that would still point at the previous test's
 * files, and runs the replacement cloud API server for the test.
 */
public class AppTestRule extends ExternalResource {
    public CloudApiServer server;

    @Override
    protected void before() throws Throwable {
        resetStatics();
        useThisApplicationForBroadcasts();
        server = CloudApiServer.start();
    }

    @Override
    protected void after() {
        // The app's executors outlive the test: what it queued there ends before the next test.
        OffMain.drain(AppHelpersKt.getSearchWordExecutor());
        OffMain.drain(AppHelpersKt.getIoExecutor());
        // A sync pass under way ends against this test's server; this test's requests (and their
        // retries) must not reach the next test's server.
        ObjectActivity sync = ((NorretecApplication) RuntimeEnvironment.getApplication()).getObjectLayer();
        for (long end = System.currentTimeMillis() + 10000; sync != null && sync.getOffline() && System.currentTimeMillis() < end; ) {
            settle(50);
        }
        // A sync start queued behind it runs now: later, it would open the database while the
        // next test closes it (a deadlock in Room).
        OffMain.drain(syncExecutor());
        RequestQueue requests = (RequestQueue) field(((NorretecApplication) RuntimeEnvironment.getApplication()).getNetworkManager(), "requestQueue");
        if (requests != null) {
            requests.cancelAll(request -> true);
            requests.stop();
        }
        server.stop();
        resetStatics();
        // The test's receivers go; the next application registers its own. (Dropping the manager
        // is not enough: work of this test still running may make a new one for this application.)
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        for (Object receiver : ((Map<?, ?>) field(broadcasts, "mReceivers")).keySet().toArray()) {
            broadcasts.unregisterReceiver((BroadcastReceiver) receiver);
        }
    }

    /** LocalBroadcastManager is a static singleton: it must deliver to this test's application. */
    private static void useThisApplicationForBroadcasts() throws ReflectiveOperationException {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        Field context = LocalBroadcastManager.class.getDeclaredField("mAppContext");
        context.setAccessible(true);
        context.set(broadcasts, RuntimeEnvironment.getApplication());
    }

    /** The app's executor of sync starts (private to AppHelpers). */
    private static java.util.concurrent.Executor syncExecutor() {
        try {
            Field delegate = AppHelpersKt.class.getDeclaredField("syncExecutor$delegate");
            delegate.setAccessible(true);
            return (java.util.concurrent.Executor) ((Lazy<?>) delegate.get(null)).getValue();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs up an account on the server and signs in through the app's own user store. */
    public long signIn(String email, String password) {
        long companyId = server.signUp(email, password, "Acme");
        AtomicReference<String> result = new AtomicReference<>();
        AppHelpersKt.getCompanyStore().login(email, password, (ok, message) -> {
            result.set(ok + ":" + message);
            return Unit.INSTANCE;
        });
        idleUntil(() -> result.get() != null, 10000);
        if (!result.get().startsWith("true")) {
            throw new AssertionError("sign in failed: " + result.get());
        }
        return companyId;
    }

    /**
     * Changes made in a row reach the server: the app starts no pass while one runs, so once the
     * app's local work is done and the pass under way has ended, a pass is started as pull to
     * refresh starts one; then waits for the server.
     */
    public void syncUntil(BooleanSupplier onServer) {
        OffMain.drain(AppHelpersKt.getIoExecutor());
        idleUntil(() -> !AppHelpersKt.getObjectLayer().getOffline(), 15000);
        AppHelpersKt.scheduleSyncStart();
        idleUntil(onServer, 15000);
    }

    /**
     * Waits for the end of the first sync, which the home screen starts: its clean-up drops what
     * the device made during it and the cloud does not have yet.
     */
    public static void untilFirstSyncEnds() {
        idleUntil(() -> AppHelpersKt.isInitialSyncComplete() && !AppHelpersKt.getObjectLayer().getOffline(), 15000);
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, letting background work finish. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void resetStatics() {
        try {
            Lazy<NorretecProDB> lazy = NorretecProDB.getDatabaseLazy();
            if (lazy.isInitialized()) {
                lazy.getValue().close();
                // SynchronizedLazyImpl drops its initializer once it has a value: give it back.
                Field initializer = lazy.getClass().getDeclaredField("initializer");
                initializer.setAccessible(true);
                Field build = Class.forName("com.norretec.sortlypro.objectlayer.BuildDatabase").getDeclaredField("INSTANCE");
                build.setAccessible(true);
                initializer.set(lazy, build.get(null));
                Field value = lazy.getClass().getDeclaredField("_value");
                value.setAccessible(true);
                value.set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        PreferenceUtil.Companion.setInstance(null);
        StockLevelFilter.setInstance(new StockLevelFilter());
        OnboardingDialog.setCurrentDialog(null);
        ViewSettings.setInstance(ViewSettings.Companion.access$buildDefault(ViewSettings.Companion));
        QuickActionManager.instance.getActions().clear();
        QuickActionManager.instance.setSelectedAction(null);
        SelectionManager.INSTANCE.reset();
        DialogTracker.getDialogs().clear();
    }
}
