/*
 * Before each test a loopback HttpServer starts on a free port with three paths: /echo writes back
 * the request's method, query and body, /missing answers 404, and /image.png serves the PNG below.
 * Each test builds a loader on one of these paths and registers a listener. The listener writes
 * its outcome into an AtomicReference, and waitFor pumps the main looper until that reference is
 * set. DataLoader outcomes become strings starting "loaded:" or equal to "failed", so one
 * assertEquals checks both the path taken and the data.
 */
package com.melvevio.utility.dataLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

/** DataLoader and ImageLoader against an HTTP server of the test's own on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {

    /** A 2x3 red PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAIAAAA2iEnWAAAAEElEQVR4nGP4z8AARAwoFABE0AX7pM/egAAAAABJRU5ErkJggg==";

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // getQuery gives null when the URL has no query, which is why the second echo in the
            // post test starts "POST null".
            reply(exchange, (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery()
                    + "\n" + body).getBytes(StandardCharsets.UTF_8), 200);
        });
        server.createContext("/missing", exchange -> reply(exchange, new byte[0], 404));
        server.createContext("/image.png", exchange -> reply(exchange, Base64.getDecoder().decode(PNG), 200));
        server.start();
        // Built from the port actually bound, since it is only known after create.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, byte[] bytes, int code) throws java.io.IOException {
        // The JVM's URL.getContent hands an InputStream, as Android's does, only for a type it has no handler of.
        exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        // HttpExchange takes -1 as "no body" and 0 as "length not known", so an empty reply must
        // send -1.
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        // Closing the body stream ends the exchange, so the loader sees the end of the reply.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once instead of waiting for open exchanges.
        server.stop(0);
    }

    /** Runs the main looper until the loader has reported back. */
    private static void waitFor(AtomicReference<?> result) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. The sleep gives the loader real time, and
        // idle() runs whatever has been posted to the paused main looper.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the loader reported nothing", result.get());
    }

    private static AtomicReference<String> load(DataLoader loader) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        loader.addCompleteListener(new DataLoader.DataLoaderListener() {
            @Override
            public void dataLoaded(String data) {
                result.set("loaded:" + data);
            }

            @Override
            public void onFailed() {
                result.set("failed");
            }
        });
        loader.load();
        waitFor(result);
        return result;
    }

    @Test
    public void postsItsParametersToTheUrlWithItsQueryAndHandsOnTheLinesJoined() throws Exception {
        DataLoader loader = new DataLoader(base + "/echo?level=11&coins=30");
        loader.addPostParameter("name", "toc");

        // The server replies "POST level=11&coins=30", a newline, then the body "name=toc&". The
        // expected string has no newline, so the loader joins the reply's lines with nothing
        // between them, and each parameter ends with "&".
        assertEquals("loaded:POST level=11&coins=30name=toc&", load(loader).get());

        DataLoader form = new DataLoader(base + "/echo");
        form.addPostParameter("name", "Mr Toc & co=é");
        // Form encoding turns the space into "+", "&" into %26 and "=" into %3D, and é into its
        // two UTF-8 bytes %C3%A9.
        assertEquals("loaded:POST nullname=Mr+Toc+%26+co%3D%C3%A9&", load(form).get());
    }

    @Test
    public void reportsAFailureForAnErrorStatusAndABadUrl() throws Exception {
        assertEquals("failed", load(new DataLoader(base + "/missing")).get());
        // A URL without a scheme must also end in onFailed rather than an exception out of load().
        assertEquals("failed", load(new DataLoader("no-scheme/at/all")).get());
    }

    @Test
    public void imageLoaderTurnsAServedPngIntoADrawable() throws Exception {
        // Typed Object because it holds either the Drawable or the string "failed".
        AtomicReference<Object> result = new AtomicReference<>();
        ImageLoader loader = new ImageLoader(base + "/image.png");
        loader.addCompleteListener(new ImageLoader.ImageLoaderListener() {
            @Override
            public void imgLoaded(Drawable img) {
                result.set(img);
            }

            @Override
            public void onFailed() {
                result.set("failed");
            }
        });
        loader.load();
        waitFor(result);

        // If the loader failed, this cast throws ClassCastException and fails the test.
        Drawable img = (Drawable) result.get();
        assertEquals(2, img.getIntrinsicWidth());
        assertEquals(3, img.getIntrinsicHeight());
    }
}
