/*
 * Base for a shader pack that maps internal file paths through redirects read from the pack's
 * shaderpack.json. updateShaderpackInfo parses that file through getPackData and stores the result
 * in info, and every redirect lookup reads info, so it must run first. A redirect applies to its
 * exact key or to any path beneath it, and getRedirected rewrites a path to its target, keeping
 * the relative tail when the target is a folder. Subclasses supply data access, folder tests,
 * config extraction and writing to disk.
 */
package graphics.continuum.shaderpack;

import com.fasterxml.jackson.core.JsonProcessingException;

import graphics.continuum.data.JsonUtil;
import graphics.continuum.data.shaderpack.ShaderpackInfo;
import graphics.continuum.data.shaderpack.ShaderpackMetadataInfo;
import graphics.continuum.data.shaderpack.config.ShaderpackConfigInfo;
import graphics.continuum.data.shaderpack.config.UserConfigInfo;
import graphics.continuum.data.shaderpack.old.ShaderpackInfoB13;
import graphics.continuum.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public abstract class FocalShaderpackBase {

    protected final PathMatcher anyExtensionPathMatcher;
    protected final String name;
    /**
     * Null until updateShaderpackInfo runs, and also null when the pack has no shaderpack.json;
     * the redirect methods dereference it without a check.
     */
    protected ShaderpackInfo info;

    public FocalShaderpackBase(String name) {
        this.anyExtensionPathMatcher = FileSystems.getDefault().getPathMatcher("glob:*.*");
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public abstract InputStream getData(String path);

    public abstract InputStream getPackData(String path);

    public abstract void writePackToDisk(String path);

    public abstract boolean hasDataFolder(String path);

    public abstract void extractConfigFolder();

    public abstract boolean isFolder(Path path);

    public boolean isFolder(String pathStr) {
        return isFolder(Paths.get(pathStr));
    }

    public boolean hasDirectRedirect(String pathStr) {
        return this.info.getRedirects().containsKey(pathStr);
    }

    /**
     * Matches whole path elements, not characters: with key "shaders/config",
     * "shaders/config/a.txt" matches, "shaders/configX" does not, and "shaders/config" itself is
     * left to hasDirectRedirect.
     */
    public boolean hasIndirectRedirect(String pathStr) {
        Path givenPath = Paths.get(pathStr);
        Map<String, String> redirects = this.info.getRedirects();
        for (String internalPath : redirects.keySet()) {
            Path actualInternalPath = Paths.get(internalPath);
            if (!givenPath.equals(actualInternalPath) &&
                    givenPath.startsWith(actualInternalPath))
                return true;
        }
        return false;
    }

    public boolean hasRedirect(String pathStr) {
        return (hasDirectRedirect(pathStr) || hasIndirectRedirect(pathStr));
    }

    public Pair<String, String> getDirectRedirect(String pathStr) {
        Map<String, String> redirects = this.info.getRedirects();
        if (!redirects.containsKey(pathStr))
            return null;
        return new Pair<>(pathStr, redirects.get(pathStr));
    }

    /**
     * Returns the first matching entry in HashMap order, so when two keys are both prefixes of the
     * path, which one wins is unspecified; null when none match.
     */
    public Pair<String, String> getIndirectRedirect(String pathStr) {
        Path givenPath = Paths.get(pathStr);
        Map<String, String> redirects = this.info.getRedirects();
        for (Map.Entry<String, String> entry : redirects.entrySet()) {
            String internalPath = entry.getKey();
            String redirectPath = entry.getValue();
            Path actualInternalPath = Paths.get(internalPath);
            if (!givenPath.equals(actualInternalPath) &&
                    givenPath.startsWith(actualInternalPath))
                return new Pair<>(internalPath, redirectPath);
        }
        return null;
    }

    /**
     * An exact key takes priority over a prefix match.
     */
    public Pair<String, String> getRedirect(String pathStr) {
        Pair<String, String> directRedirect = getDirectRedirect(pathStr);
        if (directRedirect != null)
            return directRedirect;
        return getIndirectRedirect(pathStr);
    }

    /**
     * Example: redirect "shaders/config" to "cfg" and input "shaders/config/a.txt"; if "cfg" is a
     * folder the result is "cfg/a.txt", otherwise every path under the key becomes just "cfg". For
     * a direct match relativize yields an empty path, so a folder target returns the target
     * itself.
     */
    public String getRedirected(String pathStr) {
        Path givenPath = Paths.get(pathStr);
        Pair<String, String> redirect = getRedirect(pathStr);
        if (redirect == null)
            return pathStr;
        Path originalPath = Paths.get(redirect.getA());
        Path redirectPath = Paths.get(redirect.getB());
        if (isFolder(redirectPath))
            return redirectPath.resolve(originalPath.relativize(givenPath)).toString();
        return redirectPath.toString();
    }

    public void create() {}

    public void dispose() {}

    /**
     * Strips all leading and trailing slashes so keys compare equal however they were written:
     * "/a/b/" becomes "a/b", and "///" becomes empty.
     */
    protected static String fixPath(String path) {
        while (path.startsWith("/"))
            path = path.substring(1);
        while (path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        return path;
    }

    public ShaderpackInfo getShaderpackInfo() {
        return this.info;
    }

    /**
     * Reads the whole file into memory and decodes it as UTF-8 before parsing, so the same text
     * can be parsed twice; returns null when getPackData finds no file.
     */
    protected ShaderpackInfo readShaderpackInfo() throws IOException {
        InputStream stream = getPackData("/shaderpack.json");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                if (stream == null) {
                    out.close();
                    return null;
                }
                byte[] buffer = new byte[4096];
                int read;
                while ((read = stream.read(buffer)) != -1)
                    out.write(buffer, 0, read);
                String shaderpackInfoJson = new String(out.toByteArray(), StandardCharsets.UTF_8);
                out.close();
                try {
                    ShaderpackInfo shaderpackInfo = JsonUtil.MAPPER.readValue(shaderpackInfoJson, ShaderpackInfo.class);
                    // Iterates a copy because the loop removes and re-inserts keys in the original
                    // map, which would break iteration over it; keys that normalize to the same
                    // path collapse into one entry, the last one processed winning.
                    Map<String, String> tempRedirects = new HashMap<>(shaderpackInfo.getRedirects());
                    tempRedirects.forEach((k, v) -> {
                        shaderpackInfo.getRedirects().remove(k);
                        shaderpackInfo.getRedirects().put(fixPath(k), fixPath(v));
                    });
                    // Each successful return closes the stream here, since the outer catch only
                    // closes it on a throw.
                    if (stream != null) stream.close();
                    return shaderpackInfo;
                } catch (JsonProcessingException e) {
                    // Fall back to the legacy shaderpack.json format; if that fails too, report the original error
                    try {
                        ShaderpackInfoB13 oldShaderpackInfo = JsonUtil.MAPPER.readValue(shaderpackInfoJson, ShaderpackInfoB13.class);
                        Map<String, String> generatedRedirects = new HashMap<>();
                        // Only the legacy default config folder is taken from the old file; the
                        // rest of the generated info uses fixed values built below.
                        generatedRedirects.put(fixPath(oldShaderpackInfo.getDefaultInternalConfigFolder()), "");
                        String configFileInternalPath = "shaders/block.properties";
                        generatedRedirects.put(configFileInternalPath, "block.properties");
                        ShaderpackConfigInfo configInfo = new ShaderpackConfigInfo(generatedRedirects, new UserConfigInfo("configs", "userconfig"));
                        ShaderpackInfo shaderpackInfo = new ShaderpackInfo(new ShaderpackMetadataInfo("", "", null, null), configInfo, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, true);
                        if (stream != null) stream.close();
                        return shaderpackInfo;
                    } catch (JsonProcessingException e1) {
                        throw e;
                    }
                }
            } catch (Throwable throwable) {
                try {
                    out.close();
                } catch (Throwable throwable1) {
                    throwable.addSuppressed(throwable1);
                }
                // Rethrowing a Throwable compiles because precise rethrow narrows it to the
                // IOException and unchecked exceptions the body can throw.
                throw throwable;
            }
        } catch (Throwable throwable) {
            // Closes the source stream on any failure, attaching a close error to the original as
            // suppressed rather than replacing it.
            if (stream != null)
                try {
                    stream.close();
                } catch (Throwable throwable1) {
                    throwable.addSuppressed(throwable1);
                }
            throw throwable;
        }
    }

    /**
     * Must run before any redirect lookup; a parse error propagates and leaves the previous info
     * unchanged.
     */
    public void updateShaderpackInfo() throws IOException {
        this.info = readShaderpackInfo();
    }
}
