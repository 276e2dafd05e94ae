/*
 * Holds a shaderpack entirely in memory, as a map from fixed entry path to bytes, with directory
 * entries kept as empty arrays. load checks a SHA-256 header against the key, XORs the rest with
 * the key, unzips the result and builds the pack; the constructor then reads the info and at once
 * writes redirected entries into configDir. Reads of redirected paths prefer the configDir copy
 * and fall back to the in-memory bytes. writePackToDisk recreates the stored tree at a target path
 * and then copies configDir into it.
 */
package graphics.continuum.shaderpack.impl;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.shaderpack.FocalShaderpackBase;
import graphics.continuum.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class EncryptedFocalShaderpack extends FocalShaderpackBase {

  private final Map<String, byte[]> data;
  private final Path configDir;

  public EncryptedFocalShaderpack(String name, Map<String, byte[]> data, Path configDir) throws IOException {
    super(name);

    this.data = data;
    this.configDir = configDir;
    this.info = readShaderpackInfo();

    // Config files are written during construction, so configDir is populated before any getData
    // call.
    extractConfigFolder();

  }

  @Override
  public void create() {
    try {
      updateShaderpackInfo();
    } catch (IOException e) {
      FocalEngineCore.getInstance().getLogger().error("Failed to update shaderpack info:\n", e);
    }
  }

  @Override
  public void extractConfigFolder() {
    data.forEach((path, bytes) -> {
      String fixedPath = fixPath(path);
      // Skips entries without a redirect and empty arrays, which covers directory placeholders and
      // also zero-length files.
      if (!hasRedirect(fixedPath) || bytes.length <= 0) {
        return;
      }
      Path configFilePath = configDir.resolve(getRedirected(fixPath(path)));
      if (!isInside(configDir, configFilePath)) {
        return;
      }
      try {
        Files.createDirectories(configFilePath.getParent());
        // An existing file is left untouched, so edits made in configDir survive reloading the
        // pack.
        if (!Files.exists(configFilePath)) {
          File configFile = new File(configFilePath.toString());
          try (FileOutputStream outputStream = new FileOutputStream(configFile)) {
            outputStream.write(bytes);
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    });
  }

  @Override
  public boolean isFolder(Path path) {
    // A path counts as a folder when the extension matcher does not match it.
    return !anyExtensionPathMatcher.matches(path);
  }

  @Override
  public void dispose() {

  }

  @Override
  public InputStream getData(String path) {
    String normalizedFileName = fixPath(path);
    if (info != null && hasRedirect(normalizedFileName)) {
      try {
        Path configFilePath = configDir.resolve(getRedirected(normalizedFileName));
        // If the config copy cannot be opened, the exception is swallowed and the in-memory bytes
        // are returned instead.
        return Files.newInputStream(configFilePath);
      } catch (IOException e) {
      }
    }

    return getPackData(path);
  }

  @Override
  public InputStream getPackData(String path) {
    byte[] bytes = data.get(fixPath(path));
    // Paths absent from the map give null.
    return bytes != null ? new ByteArrayInputStream(bytes) : null;
  }

  @Override
  public void writePackToDisk(String path) {
    data.forEach((source, bytes) -> {
      Path destination = Paths.get(path, source);
      // Entry names that normalize to a location outside the target directory are skipped.
      if (!isInside(Paths.get(path), destination)) {
        return;
      }
      try {
        Files.createDirectories(destination.getParent());
        // Folder entries are kept as empty arrays
        if (bytes.length == 0 && isFolder(destination.getFileName())) {
          Files.createDirectories(destination);
        } else {
          Files.write(destination, bytes);
        }
      } catch (IOException e) {
        // The wrapped exception aborts the forEach, so entries after the failing one are not
        // written and configDir is not copied.
        throw new RuntimeException(e);
      }
    });

    Util.copyDirectory(configDir, Paths.get(path));
  }

  @Override
  public boolean hasDataFolder(String path) {
    // True for any stored path, file or directory alike, since both kinds have a map entry.
    return data.get(fixPath(path)) != null;
  }

  private static boolean isInside(Path base, Path target) {
    // Path.startsWith compares whole name components after normalizing, so /cfg/../x is outside
    // /cfg and /cfg2 is not inside /cfg.
    return target.toAbsolutePath().normalize().startsWith(base.toAbsolutePath().normalize());
  }

  public static EncryptedFocalShaderpack load(String name, File file, byte[] key, Path configPath) throws IOException {
    ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
    try (FileInputStream stream = new FileInputStream(file)) {
      try {
        // The file must start with the 32-byte SHA-256 digest of the key, compared byte by byte
        // before the body is read.
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(key);

        byte[] expected = md.digest();
        byte[] actual = new byte[expected.length];

        if (stream.read(actual) != actual.length) {
          throw new IOException("Truncated file");
        }

        for (int i = 0; i < expected.length; i++) {
          if (expected[i] != actual[i]) {
            throw new IOException("Checksum failure");
          }
        }
      } catch (NoSuchAlgorithmException ex) {
        throw new IOException(ex);
      }

      // The body is read in chunks of at most the key length, and each chunk is XORed with the key
      // from its first byte; for a 16-byte key a full read XORs buffer[i] with key[i] for i from 0
      // to 15.
      byte[] buffer = new byte[key.length];
      int read;

      while ((read = stream.read(buffer)) != -1) {
        for (int i = 0; i < read; i++) {
          buffer[i] ^= key[i];
        }

        bufferStream.write(buffer, 0, read);
      }
    }

    bufferStream.close();

    Map<String, byte[]> data = new HashMap<>();
    try (ByteArrayInputStream binaryStream = new ByteArrayInputStream(bufferStream.toByteArray())) {
      try (ZipInputStream zipStream = new ZipInputStream(binaryStream)) {
        ZipEntry entry;

        while ((entry = zipStream.getNextEntry()) != null) {
          // Names go through fixPath so map keys match the form used by getPackData and
          // hasDataFolder lookups.
          String entryName = fixPath(entry.getName());

          if (entry.isDirectory()) {
            // Directory entries become empty arrays, which writePackToDisk turns back into
            // directories and extractConfigFolder skips.
            data.put(entryName, new byte[0]);
          } else {
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
              byte[] buffer = new byte[4096];
              int read;

              while ((read = zipStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
              }

              data.put(entryName, outputStream.toByteArray());
            }
          }

          zipStream.closeEntry();
        }
      }
    }

    return new EncryptedFocalShaderpack(name, data, configPath);
  }
}
