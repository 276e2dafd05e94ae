/*
 * Serves a shaderpack from a zip archive through a ZipFile field whose open state follows a
 * lifecycle. The constructor opens the archive only long enough to read the pack info and extract
 * config files, then closes it; create reopens it and refreshes the info, and dispose closes it
 * and clears the field, so getPackData and hasDataFolder work only between create and dispose.
 * Redirected resources come from their configDir copies when those open, otherwise from the
 * archive, where each lookup tries forward slashes first and backslashes second.
 */
package graphics.continuum.shaderpack.impl;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.shaderpack.FocalShaderpackBase;
import graphics.continuum.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZippedFocalShaderpack extends FocalShaderpackBase {
  private ZipFile zip;
  private final File file;
  private final Path configDir;

  public ZippedFocalShaderpack(String name, File file, Path configDir) throws IOException {
    super(name);
    zip = new ZipFile(file);
    this.file = file;
    this.configDir = configDir;

    try {
      this.info = readShaderpackInfo();
      // Extraction runs while the zip is still open, because folder redirects enumerate its
      // entries.
      extractConfigFolder();
    } finally {
      // Closing in finally releases the file handle even when reading the info or extracting
      // throws.
      zip.close();
    }
  }

  @Override
  public void extractConfigFolder() {
    try {
      for (Map.Entry<String, String> entry : info.getRedirects().entrySet()) {
        String originalPath = entry.getKey();
        String redirectPath = entry.getValue();
        // Single-file targets use the redirect value directly, whereas files under a folder
        // redirect each go through getRedirected.
        Path actualRedirectPath = configDir.resolve(Paths.get(redirectPath));
        if (!isFolder(originalPath)) {
          // The existence check keeps edited config files, and is needed because Files.copy throws
          // when the target exists.
          if (isInside(configDir, actualRedirectPath) && !Files.exists(actualRedirectPath)) extractFile(file.toPath(), originalPath, actualRedirectPath);
        } else {
          extractInternalConfigFolder(zip, originalPath);
        }
      }
    } catch (IOException e) {
      // An IOException ends the loop, so redirects after the failing one are not extracted.
      FocalEngineCore.getInstance().getLogger().error("Failed to create configs directory", e);
    }
  }

  @Override
  public boolean isFolder(Path path) {
    // A path counts as a folder when the extension matcher does not match it.
    return !anyExtensionPathMatcher.matches(path);
  }

  @Override
  public InputStream getData(String path) {
    String normalizedFileName = fixPath(path);
    // A config copy that fails to open is ignored and the archive entry is read instead.
    if (info != null && hasRedirect(normalizedFileName)) {
      try {
        Path configFilePath = configDir.resolve(getRedirected(normalizedFileName));
        return Files.newInputStream(configFilePath);
      } catch (IOException e) {
      }
    }

    return getPackData(path);
  }

  @Override
  public InputStream getPackData(String path) {
    path = fixPath(path);
    try {
      ZipEntry entry = zip.getEntry(path);
      // When the entry is missing, getInputStream receives null and throws NullPointerException,
      // which sends control into the retry with backslash separators.
      return zip.getInputStream(entry);
    } catch (NullPointerException | IOException e) {
      try {
        ZipEntry entry = zip.getEntry(path.replace("/", "\\"));
        return entry != null ? zip.getInputStream(entry) : null;
      } catch (IOException ex) {
        FocalEngineCore.getInstance().getLogger().error("Failed to open zip resource", ex);
        // Null is returned when neither spelling exists or the second open fails.
        return null;
      }
    }
  }

  @Override
  public void writePackToDisk(String path) {
    try {
      // An unzip failure is only printed, and configDir is still copied into the destination.
      Util.unzip(file.toPath(), Paths.get(path));
    } catch (IOException e) {
      e.printStackTrace();
    }

    Util.copyDirectory(configDir, Paths.get(path));
  }

  @Override
  public boolean hasDataFolder(String path) {
    path = fixPath(path);

    ZipEntry entryForwardSlash = zip.getEntry(path);
    ZipEntry entryBackslash = zip.getEntry(path.replace("/", "\\"));
    // True if the entry exists under either separator form; a directory is found only if the
    // archive holds an explicit entry for it.
    return (entryForwardSlash != null || entryBackslash != null);
  }

  @Override
  public void create() {
    try {
      // Reopens the archive the constructor closed; a failure is logged and the info update is
      // still attempted.
      zip = new ZipFile(file);
    } catch (IOException e) {
      FocalEngineCore.getInstance().getLogger().error("Failed to open zip resource:\n", e);
    }

    try {
      updateShaderpackInfo();
    } catch (IOException e) {
      FocalEngineCore.getInstance().getLogger().error("Failed to update shaderpack info: \n", e);
    }
  }

  @Override
  public void dispose() {
    try {
      zip.close();
      // Until create runs again the field stays null.
      zip = null;
    } catch (IOException e) {
      FocalEngineCore.getInstance().getLogger().error("Failed to close zip resource:\n", e);
    }
  }

  private void extractFile(Path zipFile, String sourcePath, Path destPath) throws IOException {
    // Opens the archive as a zip file system to copy one entry by its path, closing that file
    // system when done.
    try (FileSystem fileSystem = FileSystems.newFileSystem(zipFile, getClass().getClassLoader())) {
      Path fileToExtract = fileSystem.getPath(sourcePath);
      Files.createDirectories(destPath.getParent());
      Files.copy(fileToExtract, destPath);
    }
  }

  /**
   * Package-visible so the directory pack applies the same containment rule; comparison is per
   * name component on normalized absolute paths.
   */
  static boolean isInside(Path base, Path target) {
    return target.toAbsolutePath().normalize().startsWith(base.toAbsolutePath().normalize());
  }

  private void extractInternalConfigFolder(ZipFile zipFile, String srcPath) throws IOException {
    Enumeration<? extends ZipEntry> entryEnumerator = zipFile.entries();

    while(entryEnumerator.hasMoreElements()) {
      ZipEntry zipEntry = entryEnumerator.nextElement();
      String zipName = fixPath(zipEntry.getName());

      // A prefix match on the fixed name selects every file under the redirected folder; directory
      // entries are skipped because createDirectories builds parents as needed.
      if (zipName.startsWith(fixPath(srcPath)) && !zipEntry.isDirectory()) {
        Path entryOutputPath = configDir.resolve(getRedirected(zipName));

        if (isInside(configDir, entryOutputPath) && !Files.exists(entryOutputPath)) {
          Files.createDirectories(entryOutputPath.getParent());
          try (InputStream entryInputStream = zipFile.getInputStream(zipEntry);
               OutputStream entryOutputStream = Files.newOutputStream(entryOutputPath)) {
            byte[] buffer = new byte[8192];

            int length;
            // The copy stops on a read of zero or less, and read on a non-empty buffer returns -1
            // at the end of the entry.
            while((length = entryInputStream.read(buffer)) > 0) {
              entryOutputStream.write(buffer, 0, length);
            }
          }
        }
      }
    }

  }
}
