/*
 * Runs a MockWebServer on port 8080 and answers each request through dispatch, which records the
 * path and picks a canned response by substring match against the keys set with answer. Tests
 * chain answer calls before launching the app, wait with await, which pumps the main looper while
 * responses arrive on server threads, and then inspect the recorded paths with calls. Static
 * helpers build pose and page JSON whose image URLs point back at this server.
 */
package com.mirolix.poseforboys;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The API on this machine, at the base_url setting's port, answering each call with what the
 * test set last for a key its path and query contain; images it answers with a small PNG.
 */
public class TestApi extends Dispatcher {

    /**
     * Must match the port given to server.start, since the pose and icon URLs built from it are
     * fetched from this server.
     */
    public static final String HOST = "http://localhost:8080/";
    private final MockWebServer server = new MockWebServer();
    /**
     * Insertion order decides precedence in dispatch; putting an existing key again replaces its
     * response but keeps its old place.
     */
    private final Map<String, MockResponse> answers = new LinkedHashMap<>();
    /**
     * Written from server threads and read from the test thread; the copy-on-write list lets both
     * happen without locking.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    public TestApi() throws IOException {
        server.setDispatcher(this);
        server.start(8080);
    }

    public TestApi answer(String call, String json) {
        return answer(call, new MockResponse().setBody(json));
    }

    /**
     * The same MockResponse object is returned for every call that matches the key.
     */
    public TestApi answer(String call, MockResponse response) {
        answers.put(call, response);
        return this;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String call = request.getPath();
        calls.add(call);
        // Keys are tried newest first, so a later key overrides an earlier one for calls matching
        // both: with getTrending.php from setUp and id=def added later, getTrending.php?id=def
        // gets the id=def answer.
        List<String> keys = new ArrayList<>(answers.keySet());
        Collections.reverse(keys);
        for (String key : keys) {
            if (call.contains(key)) {
                return answers.get(key);
            }
        }
        // Image paths with no key, such as thumbs/1.png, get the generated PNG; any other
        // unmatched call gets 404.
        if (call.endsWith(".png")) {
            return new MockResponse().setBody(new Buffer().write(png()));
        }
        return new MockResponse().setResponseCode(404);
    }

    /**
     * Returns the recorded paths containing part, in arrival order; the paths include the query
     * string.
     */
    public List<String> calls(String part) {
        List<String> found = new ArrayList<>();
        for (String call : calls) {
            if (call.contains(part)) {
                found.add(call);
            }
        }
        return found;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** Runs the main looper until the condition holds, as answers arrive from other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms give about 5 seconds of sleep plus the idling time. Each round runs
        // queued main-looper tasks before checking, so callbacks posted by network threads take
        // effect first.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    private static byte[] png() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A 4 by 4 RGB image, all black since a new BufferedImage starts with zeroed pixels.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds one pose as JSON whose thumb and image URLs lead back to this server's PNG fallback,
     * so wall(2, d) gets the thumb HOST + "thumbs/2.png".
     */
    public static String wall(int id, String dateCreated) {
        return "{\"id\":\"" + id + "\",\"thumb\":\"" + HOST + "thumbs/" + id + ".png\",\"image\":\"" + HOST
                + "images/" + id + ".png\",\"date_created\":\"" + dateCreated + "\"}";
    }

    /** A successful page of the poses first..first+count-1, all long past. */
    public static String walls(int first, int count) {
        StringBuilder list = new StringBuilder();
        // Ids run from first to first+count-1, so walls(1, 3) gives 1, 2 and 3.
        for (int id = first; id < first + count; id++) {
            list.append(list.length() == 0 ? "" : ",").append(wall(id, "2020-01-01 00:00:00"));
        }
        return page(list.toString());
    }

    public static String page(String wallpapers) {
        // total_number is sent as the string "100" whatever the list length, and diff as 24.
        return "{\"success\":true,\"total_number\":\"100\",\"diff\":24,\"wallpapers\":[" + wallpapers + "]}";
    }
}
