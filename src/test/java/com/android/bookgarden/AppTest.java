package com.android.bookgarden;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.bookgarden.db.XutilsDB;
import com.android.bookgarden.db.XutilsDataDao;
import com.android.bookgarden.utli.SpUtils;
import com.android.bookgarden.utli.Utlis;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in on a free local port, with the app's
 * singletons cleared as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system pick a free port, so each test gets its own server and never
        // collides with one still closing.
        backend = BackendServer.start(0);
        useBackend(backend);
        // Clears the static caches that a new process would start without: both database
        // singletons and the FileProvider path cache. Otherwise they would keep objects tied to an
        // earlier test's application.
        clearStatic(XutilsDB.class, "instance");
        clearStatic(XutilsDataDao.class, "instance");
        ((Map<?, ?>) staticField(FileProvider.class, "sCache").get(null)).clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Cleared so a URL set by useBackend or offline in one test never carries over to the
        // next.
        System.clearProperty("backend.url");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        staticField(type, name).set(null, null);
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Points the app at the given backend stand-in. */
    public static void useBackend(BackendServer server) {
        System.setProperty("backend.url", "http://127.0.0.1:" + server.port());
    }

    /** Points the app at a port where nothing listens, as when the network is down. */
    public static void offline() throws Exception {
        // Binds a free port only to learn its number. The socket closes at the end of the try, so
        // requests to that URL are refused.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("backend.url", "http://127.0.0.1:" + free.getLocalPort());
        }
    }

    /** Waits until no request is on its way, then lets their replies and failures run. */
    public static void waitForReplies() throws Exception {
        // OkGo delivers replies by posting to the main looper. The looper is idled only after no
        // call is still running, so every reply and failure runs before this returns.
        waitFor(() -> OkGo.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts another backend stand-in on the seed data as changed; the caller stops it. */
    public static BackendServer startBackend(Consumer<JsonObject> change) throws Exception {
        // The path is relative, so tests must run with the module root as the working directory.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(seed);
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        // The property is set only around this start and cleared in the finally block, so servers
        // started later use the default seed.
        System.setProperty("backend.seed", file.toString());
        try {
            return BackendServer.start(0);
        } finally {
            System.clearProperty("backend.seed");
            // The file is deleted as soon as start returns, so start must have read the seed by
            // then.
            Files.delete(file);
        }
    }

    /** Calls the backend as the app would and returns the reply's data as JSON text. */
    public String callBackend(String method, String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/api/v1/" + path).openConnection();
        c.setRequestMethod(method);
        // A null token sends the request without the header, as a signed-out app would.
        if (token != null) c.setRequestProperty("token", token);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            // "\\A" makes the whole stream one token. An empty body makes next() throw
            // NoSuchElementException.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Only the "data" member is returned, re-serialised. A JSON null there comes back as
            // "null".
            return JsonParser.parseString(body).getAsJsonObject().get("data").toString();
        }
    }

    /** Signs the demo user in with the backend and saves the token it issued, as LoginActivity does. */
    public String signIn() throws Exception {
        // The password is MD5-hashed twice before sending.
        String data = callBackend("POST", "user/login", "name=13800138000&password=" + Utlis.getMD5(Utlis.getMD5("123456")), null);
        String token = JsonParser.parseString(data).getAsJsonObject().get("token").getAsString();
        SpUtils.getInstance().save(RuntimeEnvironment.getApplication(), "token", token);
        return token;
    }

    /** Builds the activity that the given one started last, checking its class. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns. If nothing was started it returns
        // null, and this line throws NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, letting replies from the network threads arrive, until done. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Ten-second limit for the whole wait.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            // Checked only after done() is false, so a condition that already holds never times
            // out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The texts of the visible text views under the view, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE drops its whole subtree, including INVISIBLE ones.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Text views with empty text are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
