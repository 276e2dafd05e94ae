package graphics.continuum.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Util {

    /**
     * "pack.zip" gives "pack", "a.b.bin" gives "a.b"; a name without a dot stays as it is.
     */
    public static String getFileNameNoExt(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Requiring dot > 0 keeps names such as ".hidden" whole. Only the last extension goes, so
        // "a.tar.gz" gives "a.tar".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * Deletes the folder with everything in it; a missing folder is left alone.
     */
    public static void deleteFolderRecursive(File folder) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion there.
        // The entry is then deleted itself.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderRecursive(child);
            }
        }
        folder.delete();
    }

    /**
     * Copies the source tree into the destination, merging folders and overwriting files. A
     * missing source copies nothing.
     */
    public static void copyDirectory(Path source, Path destination) {
        if (!Files.isDirectory(source)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(source)) {
            // Files.walk lists each folder before its contents, starting with source. Source
            // relativizes to "" and so maps to destination itself.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = destination.resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            // Files copied before the failure are left in place.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Extracts the zip into the destination folder.
     */
    public static void unzip(Path zipFile, Path destination) throws IOException {
        try (InputStream in = Files.newInputStream(zipFile); ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Backslashes become '/', so entries named with Windows separators land in
                // subfolders instead of under one flat name.
                Path target = destination.resolve(entry.getName().replace('\\', '/'));
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    // Parents are created for each file, since a zip need not hold entries for its
                    // folders.
                    Files.createDirectories(target.getParent());
                    // Copying from the zip stream reads only the current entry, up to where the
                    // next one begins.
                    Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * A text colour as ARGB from a 0xRRGGBB colour and an alpha between 0 and 1.
     */
    public static int createHexColor(int rgb, float alpha) {
        // Alpha is truncated, not rounded: 0.5 gives 127, so 0xFFCCCC with alpha 0.5 becomes
        // 0x7FFFCCCC. Alpha should stay within 0 to 1, since only the low eight bits of the
        // product are kept.
        return ((int) (alpha * 255.0f) & 0xFF) << 24 | (rgb & 0xFFFFFF);
    }

    /**
     * A text colour as ARGB from components between 0 and 1.
     */
    public static int createHexColor(float red, float green, float blue, float alpha) {
        // Each component is truncated the same way: 1.0 gives 0xFF and 0.5 gives 0x7F.
        return createHexColor(((int) (red * 255.0f) & 0xFF) << 16 | ((int) (green * 255.0f) & 0xFF) << 8
                | ((int) (blue * 255.0f) & 0xFF), alpha);
    }
}
