/*
 * Robolectric tests for SplashService's image refresh and for ImageDBHelper's display-window
 * filter. The first test serves the three image-list endpoints and their image files from a mock
 * server. It starts the service, waits until every file is written, then checks file contents, the
 * removal of unlisted files, the database rows and how many Volley threads were added. The second
 * test inserts rows directly and checks which ones getList returns.
 */
package com.talnolix.HyunDaiDutyFreeShop;

import android.app.Application;
import android.content.Context;

import com.talnolix.HyunDaiDutyFreeShop.model.ImageModel;
import com.talnolix.HyunDaiDutyFreeShop.service.SplashService;
import com.talnolix.HyunDaiDutyFreeShop.sqlite.ImageDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Raw bytes are served as the body with no JSON wrapping, as image downloads expect.
     */
    private static MockResponse bytes(byte[] data) {
        return new MockResponse().setBody(new Buffer().write(data));
    }

    /**
     * Counts live Volley network dispatcher threads. Each RequestQueue started with Volley's
     * defaults adds four of them.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    @Test
    public void refreshSavesListedImagesWithTheirRowsAndRemovesUnlistedFiles() throws Exception {
        // These bytes are not a decodable GIF. The test therefore shows the exit image is stored
        // byte for byte rather than re-encoded.
        byte[] gif = "GIF89a-not-decoded".getBytes("UTF-8");
        // SERVER_IMAGE_MNG is the base URL that each imgUrl is appended to. For example,
        // 'splash.png' is fetched from /img/splash.png.
        String mng = "'http://localhost:8080/img/'";
        long now = System.currentTimeMillis();
        Map<String, MockResponse> answers = new HashMap<>();
        answers.put("/shop/cm/app/appSplash.json", Host.json("{resultCode: 1, SERVER_IMAGE_MNG: " + mng + ", list: [{imgUrl: 'splash.png', dispUrl: ''}]}"));
        answers.put("/shop/cm/app/appExit.json", Host.json("{resultCode: 1, SERVER_IMAGE_MNG: " + mng + ", list: [{imgUrl: 'exit.gif', dispUrl: 'shop/exit.do', dispStDttm: "
                + (now - 1000) + ", dispEndDttm: " + (now + 60000) + "}]}"));
        // Only slot 001 names an image. Slot 002 is empty and slot 003 is null, so exactly one
        // benefit row is expected.
        answers.put("/shop/cm/app/popInfo.json", Host.json("{resultCode: 1, SERVER_IMAGE_MNG: " + mng + ", data: {imgUrl001: 'benefit.png', linkUrl001: 'shop/cup.do',"
                + " imgUrl002: '', linkUrl002: '', imgUrl003: null, linkUrl003: ''}}"));
        answers.put("/img/splash.png", bytes(png()));
        answers.put("/img/exit.gif", bytes(gif));
        answers.put("/img/benefit.png", bytes(png()));
        MockWebServer server = Host.shop(answers);
        File splashs = app.getDir("splashs", Context.MODE_PRIVATE);
        File stale = new File(splashs, "old.png");
        // A file not named by the splash list is placed beforehand to prove the refresh deletes
        // it.
        Files.write(stale.toPath(), png());
        long threads = volleyThreads();
        try {
            // The service is built and started directly here, since Robolectric does not run
            // started services on its own.
            Robolectric.buildService(SplashService.class).create().startCommand(0, 1);
            File exit = new File(app.getDir("exits", Context.MODE_PRIVATE), "exit.gif");
            File splash = new File(splashs, "splash.png");
            File benefit = new File(app.getDir("benefits", Context.MODE_PRIVATE), "benefit.png");
            // All three downloads run concurrently, so the test waits until every file is
            // non-empty.
            assertTrue(Host.idleUntil(() -> exit.length() > 0 && splash.length() > 0 && benefit.length() > 0));

            assertArrayEquals(gif, Files.readAllBytes(exit.toPath()));
            byte[] saved = Files.readAllBytes(splash.toPath());
            // FF D8 is the JPEG start marker. The splash PNG is re-encoded on save, unlike the
            // GIF.
            assertEquals((byte) 0xFF, saved[0]); // stored as JPEG
            assertEquals((byte) 0xD8, saved[1]);
            assertFalse(stale.exists());

            ImageDBHelper db = new ImageDBHelper(app);
            assertEquals("splash.png", db.getList("splashs").get(0).getFileName());
            ImageModel exitRow = db.getList("exits").get(0);
            assertEquals("http://localhost:8080/shop/exit.do", exitRow.getLinkUrl(app));
            assertEquals(1, db.getList("benefits").size());
            // A rise of at most four threads means all the fetches shared a single request queue.
            assertTrue(volleyThreads() - threads <= 4); // one request queue serves every fetch
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void imageRowsShowOnlyInsideTheirDisplayWindow() {
        ImageDBHelper db = new ImageDBHelper(app);
        long now = System.currentTimeMillis();
        // A row inserted without start and end times is always returned.
        db.insert("always.png", "", "exits", "u");
        db.insert("now.png", "", "exits", now - 1000, now + 60000, "u");
        db.insert("past.png", "", "exits", now - 60000, now - 1000, "u");
        db.insert("future.png", "", "exits", now + 60000, now + 120000, "u");
        // An end time of 0 does not mean open-ended. This row falls outside the window and is
        // excluded.
        db.insert("endless.png", "", "exits", now - 1000, 0, "u");
        db.insert("other.png", "", "splashs", "u");

        List<ImageModel> shown = db.getList("exits");
        String[] names = new String[shown.size()];
        for (int i = 0; i < names.length; i++) names[i] = shown.get(i).getFileName();
        // The order of the results follows the order of insertion.
        assertEquals(Arrays.asList("always.png", "now.png"), Arrays.asList(names));

        // Deleting by type leaves rows of other types, here the single "splashs" row.
        db.deleteFileType("exits");
        assertTrue(db.getList("exits").isEmpty());
        assertEquals(1, db.getList("splashs").size());
    }
}
