/*
 * Serves a shaderpack straight from an unpacked directory tree on disk, with a separate config
 * directory that holds user-editable copies of redirected files. The constructor reads the pack
 * info, create refreshes it, and extractConfigFolder copies each redirected file or folder from
 * baseDir into configDir without overwriting anything already there. Resource reads and folder
 * checks resolve fixed paths against baseDir only.
 */
package graphics.continuum.shaderpack.impl;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.shaderpack.FocalShaderpackBase;
import graphics.continuum.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Stream;

public class DirectoryFocalShaderpack extends FocalShaderpackBase {
  private final Path baseDir;
  private final Path configDir;

  public DirectoryFocalShaderpack(String name, Path baseDir, Path configDir) throws IOException {
    super(name);
    this.baseDir = baseDir;
    this.configDir = configDir;
    this.info = readShaderpackInfo();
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
    // With no info there is no redirect table, so nothing is copied.
    if (info != null) {
      for (Map.Entry<String, String> entry : info.getRedirects().entrySet()) {
        try {
          String originalPath = entry.getKey();
          Path actualOriginalPath = baseDir.resolve(originalPath);
          // A redirect names either a single file, which is copied directly, or a folder, whose
          // whole subtree is walked and each file copied to its own redirected location.
          if (!isFolder(originalPath)) {
            Path redirectedPath = configDir.resolve(getRedirected(originalPath));
            // isInside rejects targets that normalize to somewhere outside configDir, and the
            // existence check keeps user-edited copies in place; Files.copy would also throw if
            // the target already existed.
            if (ZippedFocalShaderpack.isInside(configDir, redirectedPath) && !Files.exists(redirectedPath)) {
              Files.createDirectories(redirectedPath.getParent());
              Files.copy(actualOriginalPath, redirectedPath);
            }

          } else {
            try (Stream<Path> paths = Files.walk(actualOriginalPath)) {
              paths.forEach((path) -> {
                // Each walked path is made relative to baseDir so it can be redirected like a
                // top-level key, e.g. baseDir/shaders/a.glsl becomes shaders/a.glsl.
                Path redirectedPath = configDir.resolve(getRedirected(baseDir.relativize(path).toString()));
                if (!isFolder(path) && ZippedFocalShaderpack.isInside(configDir, redirectedPath) && !Files.exists(redirectedPath)) {
                  try {
                    Files.createDirectories(redirectedPath.getParent());
                    Files.copy(path, redirectedPath);
                  } catch (IOException e) {
                    e.printStackTrace();
                  }
                }
              });
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

    }
  }

  @Override
  public boolean isFolder(Path path) {
    // Only the last name component is tested, and a name the extension matcher rejects is treated
    // as a folder.
    return  !anyExtensionPathMatcher.matches(path.getFileName());
  }

  @Override
  public InputStream getData(String path) {
    // Reads always come from baseDir; redirected copies in configDir are not consulted here.
    return getPackData(path);
  }

  @Override
  public InputStream getPackData(String path) {
    try {
      // Any IOException, including a missing file, yields null rather than an exception.
      return Files.newInputStream(baseDir.resolve(fixPath(path)));
    } catch (IOException e) {
      return null;
    }
  }

  @Override
  public void writePackToDisk(String path) {
    Path destination = Paths.get(path);
    // The config directory is copied after the pack, so its files go into the same destination
    // second.
    Util.copyDirectory(baseDir, destination);
    Util.copyDirectory(configDir, destination);
  }

  @Override
  public boolean hasDataFolder(String path) {
    return Files.isDirectory(baseDir.resolve(fixPath(path)));
  }
}
