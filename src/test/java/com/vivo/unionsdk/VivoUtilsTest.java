/*
 * Robolectric tests for NetworkTask, encrypted cookie files and device ids. serve starts an
 * HttpServer on a free local port that records the posted form and answers with a fixed status and
 * body. post runs NetworkTask against it and blocks until one callback fires, returning the
 * ParsedResult or the NetworkError. tearDown restores SDK_INT and DeviceInfo's imei and oaid so
 * that tests do not leak into each other.
 */
package com.vivo.unionsdk;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.content.*;
import android.os.*;

import com.sun.net.httpserver.*;
import com.vivo.unionsdk.network.*;
import com.vivo.unionsdk.utils.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class VivoUtilsTest {
    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread after the latch, hence
     * volatile.
     */
    private volatile String form;
    private JSONObject parsed;
    /**
     * Read when the test instance is built, before any test overwrites SDK_INT, so tearDown can
     * put the real value back.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        // Cleared so that an IMEI or OAID cached by one test cannot change what DeviceInfo returns
        // in the next.
        setStaticField(DeviceInfo.class, "imei", "");
        setStaticField(DeviceInfo.class, "oaid", "");
    }

    private String serve(final int status, final String body) throws IOException {
        // Port 0 lets the OS pick a free port; the URL returned below uses the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                form = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
                // A length of 0 means a chunked response, so the body may be any size.
                ex.sendResponseHeaders(status, 0);
                ex.getResponseBody().write(body.getBytes("UTF-8"));
                ex.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private Object post(String url) throws Exception {
        final Object[] out = new Object[1];
        final CountDownLatch latch = new CountDownLatch(1);
        HashMap params = new HashMap();
        params.put("a", "1");
        new NetworkTask(params, url, new ResponseCallback() {
            public void onSuccess(ParsedResult r) {
                out[0] = r;
                latch.countDown();
            }

            public void onFailure(NetworkError e) {
                out[0] = e;
                latch.countDown();
            }
        }, new ResponseParser() {
            public ParsedResult parse(JSONObject json) {
                parsed = json;
                return new ParsedResult();
            }
        }).execute();
        // Fails the test if neither callback arrives within 10 seconds; countDown happens-before
        // await returns, so out[0] is visible here.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        return out[0];
    }

    private int code(String url) throws Exception {
        // A success would make this cast throw ClassCastException, which also fails the test.
        return ((NetworkError) post(url)).getCode();
    }

    @Test
    public void goodJsonIsParsedAndFormHasBlockPair() throws Exception {
        assertTrue(post(serve(200, "{\"name\":\"x\"}")) instanceof ParsedResult);
        assertEquals("x", parsed.getString("name"));
        // The form must hold exactly two pairs: a=1 and one more, which the test name calls the
        // block pair.
        assertEquals(2, form.split("&").length);
        // With "&" added in front, "&a=1&" matches only when a=1 is a whole pair followed by
        // another, so with two pairs it must come first; a key such as ba=1 cannot match.
        assertTrue(("&" + form).contains("&a=1&"));
    }

    @Test
    public void non200GivesCode2() throws Exception {
        // The NetworkError codes these tests expect are 2 for a non-200 status, 1 for a body that
        // is not JSON, and 0 when no connection is made.
        assertEquals(2, code(serve(500, "{}")));
    }

    @Test
    public void nonJsonGivesCode1() throws Exception {
        assertEquals(1, code(serve(200, "not json")));
    }

    @Test
    public void closedPortGivesCode0() throws Exception {
        // Binding port 0 and then closing the socket leaves a port that nothing listens on, so the
        // connection is refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        assertEquals(0, code("http://127.0.0.1:" + socket.getLocalPort() + "/"));
    }

    @Test
    public void encryptedFileRoundTrips() throws Exception {
        // The key serves as a file name under external storage; the raw bytes must not contain the
        // plain text, yet reading with the same key returns it.
        assertTrue(CookieFileUtil.writeEncryptedFile("cookie", "secret"));
        File file = new File(Environment.getExternalStorageDirectory(), "cookie");
        assertFalse(new String(Files.readAllBytes(file.toPath())).contains("secret"));
        assertEquals("secret", CookieFileUtil.readEncryptedFile("cookie"));
    }

    @Test
    public void keyOutsideStorageIsRefused() throws Exception {
        // A key that leads out of the storage folder with .. is expected to be refused with false.
        assertFalse(CookieFileUtil.writeEncryptedFile("../outside", "secret"));
    }

    @Test
    public void lastAccountRoundTrips() {
        assertTrue(CookieFileUtil.writeLastAccount("open-id"));
        assertEquals("open-id", CookieFileUtil.readLastAccount());
    }

    @Test
    public void absentImeiBelow29GivesPlaceholder() {
        // With SDK 28 and no device id set in Robolectric, DeviceInfo is expected to return this
        // fixed 15-digit value.
        setStaticField(Build.VERSION.class, "SDK_INT", 28);
        assertEquals("123456789012345", DeviceInfo.getImei(context));
    }

    @Test
    public void placeholderFrom29ReadsEmpty() {
        setStaticField(Build.VERSION.class, "SDK_INT", 29);
        // From SDK 29 the same cached value must read back as empty.
        setStaticField(DeviceInfo.class, "imei", "123456789012345");
        assertEquals("", DeviceInfo.getImei(context));
    }

    @Test
    public void deviceIdsAreStored() {
        MiitHelper.DeviceIds ids = DeviceInfo.getDeviceIds(context);
        SharedPreferences prefs = context.getSharedPreferences("unionsdk_prefs", 0);
        // All three ids must be non-empty and saved under vaid, oaid and aaid in the prefs file
        // that PrefsStore writes, and getOaid must return the cached OAID.
        assertFalse(ids.getVaid().isEmpty() || ids.getOaid().isEmpty() || ids.getAaid().isEmpty());
        assertEquals(ids.getVaid(), prefs.getString("vaid", null));
        assertEquals(ids.getOaid(), prefs.getString("oaid", null));
        assertEquals(ids.getAaid(), prefs.getString("aaid", null));
        assertEquals(ids.getOaid(), DeviceInfo.getOaid());
    }
}
