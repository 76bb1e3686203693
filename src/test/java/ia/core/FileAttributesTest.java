/*
 * Checks that the FileAttributes helpers store values in a file's user-defined extended attributes
 * and read them back, and that they answer null when the file store has no such attributes. Each
 * test starts a server on the JUnit temp folder first and stops it afterwards, so the plug-in is
 * running while the helpers are called. Both tests rely on assumptions, so on a machine whose file
 * system does not meet a test's condition that test is skipped rather than failed.
 */
package ia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.UserDefinedFileAttributeView;

import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File metadata in user extended attributes, on the plug-in started by the stand-in server.
 */
class FileAttributesTest {
    @TempDir
    File folder;
    CraftServer server;

    @BeforeEach
    void start() {
        server = CraftServer.start(folder, "1.0.22");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void keepsValuesWhereTheFileSystemHasUserAttributes() throws Exception {
        File image = new File(folder, "image.png");
        Files.writeString(image.toPath(), "png");
        // getFileStore needs an existing path, so the file is written before this check; a store
        // without user attributes skips the test.
        assumeTrue(Files.getFileStore(image.toPath()).supportsFileAttributeView(UserDefinedFileAttributeView.class));
        // A fixed modification time in milliseconds gives the cached-date attribute a known value
        // to be compared against.
        image.setLastModified(1_600_000_000_000L);
        // The second argument is read back as ia_img_height and the third as ia_img_width.
        FileAttributes.setImageAttributes(image, 16, 32);
        FileAttributes.setIntAttribute(image, "frames", 7);
        // 1L << 40 is beyond int range, so this only passes if the long attribute keeps more than
        // 32 bits.
        FileAttributes.setLongAttribute(image, "size", 1L << 40);
        // Writing attributes must leave the modification time alone, or the cached-date comparison
        // below would no longer match.
        assertEquals(1_600_000_000_000L, image.lastModified());
        assertEquals(16, FileAttributes.getIntAttribute(image, "ia_img_height"));
        assertEquals(32, FileAttributes.getIntAttribute(image, "ia_img_width"));
        assertEquals(7, FileAttributes.getIntAttribute(image, "frames"));
        assertEquals(1L << 40, FileAttributes.getLongAttribute(image, "size"));
        // setImageAttributes also recorded the cached date, since nothing else wrote it before
        // this check.
        assertTrue(FileAttributes.isAttributeCurrent(image, "ia_img_cached_date"));

        // Moving the modification time 5 seconds later makes the stored stamp stale until
        // storeCurrentTimestamp records the new time.
        image.setLastModified(1_600_000_005_000L);
        assertFalse(FileAttributes.isAttributeCurrent(image, "ia_img_cached_date"));
        FileAttributes.storeCurrentTimestamp(image, "ia_img_cached_date");
        assertTrue(FileAttributes.isAttributeCurrent(image, "ia_img_cached_date"));
    }

    @Test
    void answersNullWhereThereAreNone() throws Exception {
        File file = new File("/proc/self/status");
        assumeTrue(file.exists());
        // The test runs only where /proc/self/status exists and its store reports no user
        // attribute view.
        assumeFalse(Files.getFileStore(file.toPath()).supportsFileAttributeView(UserDefinedFileAttributeView.class));
        // The failed write is expected to be logged, not thrown, which the log check at the end
        // confirms.
        FileAttributes.setIntAttribute(file, "frames", 7);
        assertNull(FileAttributes.getIntAttribute(file, "frames"));
        assertNull(FileAttributes.getLongAttribute(file, "size"));
        assertFalse(FileAttributes.isAttributeCurrent(file, "ia_img_cached_date"));
        assertTrue(server.getLogLines().stream().anyMatch(line -> line.contains("ERROR]: [ItemsAdder] Can't set file file attribute frames")));
    }
}
