package norteno.hockeynews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NetworkDispatcher;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;
import norteno.hockeynews.Models.Item;
import norteno.hockeynews.Models.ItemType;

/**
 * The stand-in news server from stubs/server, started once on the port that the build reserved
 * and that ServerApiConstants.SERVER names; a wait that runs the main looper meanwhile; items;
 * the count of Volley's network threads.
 */
public final class TestSupport {
    private static NewsServer server;

    public static synchronized NewsServer get() throws Exception {
        if (server == null) {
            server = new NewsServer(Integer.getInteger("news.port"), new File("stubs/server"));
        }
        return server;
    }

    public static Item item(int id, String title, ItemType type, String date) {
        Item item = new Item();
        item.setItemId(id);
        item.setTitle(title);
        item.setShortBody("short " + title);
        item.setBody("body " + title);
        item.setIcon(title.toLowerCase() + ".png");
        item.setSourceInfo("source " + title);
        item.setType(type);
        item.setDate(date);
        return item;
    }

    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }
}
