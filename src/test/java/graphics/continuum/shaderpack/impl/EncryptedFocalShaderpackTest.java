package graphics.continuum.shaderpack.impl;

import graphics.continuum.network.ContinuumAccount;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class EncryptedFocalShaderpackTest {

    private static final String INFO = "{\"info\": {\"localizedName\": \"Test\", \"author\": \"CG\"}, \"config\": {\"redirects\": {"
            + "\"/shaders/settings/\": \"settings\", \"shaders/block.properties\": \"block.properties\"}}}";

    @TempDir
    Path dir;

    private static Map<String, byte[]> entries() {
        Map<String, byte[]> entries = new HashMap<>();
        entries.put("shaderpack.json", INFO.getBytes(StandardCharsets.UTF_8));
        entries.put("shaders/settings/sky.json", "{\"sky\": 1}".getBytes(StandardCharsets.UTF_8));
        entries.put("shaders/block.properties", "block.1=stone".getBytes(StandardCharsets.UTF_8));
        entries.put("shaders/main.glsl", "void main() {}".getBytes(StandardCharsets.UTF_8));
        return entries;
    }

    private static String read(InputStream stream) throws IOException {
        try (stream) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void redirectsResolveAndReadFromTheConfigFolder() throws IOException {
        EncryptedFocalShaderpack pack = new EncryptedFocalShaderpack("continuum", entries(), dir);

        // keys and targets are normalised without leading and trailing slashes
        assertEquals("Test", pack.getShaderpackInfo().getMetadata().getLocalizedName());
        assertTrue(pack.hasDirectRedirect("shaders/settings"));
        assertFalse(pack.hasIndirectRedirect("shaders/settings"));
        assertTrue(pack.hasIndirectRedirect("shaders/settings/sky.json"));
        // a folder target keeps the part below the key, a file target replaces the path
        assertEquals(Path.of("settings", "sky.json").toString(), pack.getRedirected("shaders/settings/sky.json"));
        assertEquals("block.properties", pack.getRedirected("shaders/block.properties"));
        assertEquals("shaders/main.glsl", pack.getRedirected("shaders/main.glsl"));

        // redirected entries are extracted once and then read from the config folder
        Files.writeString(dir.resolve("block.properties"), "block.1=dirt");
        assertEquals("block.1=dirt", read(pack.getData("/shaders/block.properties")));
        assertEquals("{\"sky\": 1}", read(pack.getData("shaders/settings/sky.json")));
        assertEquals("void main() {}", read(pack.getData("shaders/main.glsl")));
        assertNull(pack.getPackData("shaders/missing.glsl"));
    }

    @Test
    void writtenToDiskKeepsFoldersAsFolders() throws IOException {
        Map<String, byte[]> entries = entries();
        entries.put("shaders", new byte[0]);
        new EncryptedFocalShaderpack("continuum", entries, dir.resolve("cfg")).writePackToDisk(dir.resolve("out").toString());

        assertTrue(Files.isDirectory(dir.resolve("out").resolve("shaders")));
        assertEquals("void main() {}", Files.readString(dir.resolve("out").resolve("shaders").resolve("main.glsl")));
    }

    private static byte[] encrypt(Map<String, byte[]> entries, byte[] key) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
            }
        }
        byte[] body = zipBytes.toByteArray();
        for (int i = 0; i < body.length; i++) {
            body[i] ^= key[i % key.length];
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(MessageDigest.getInstance("SHA-256").digest(key));
        file.write(body);
        return file.toByteArray();
    }

    @Test
    void loadOpensOnlyAFileMadeForTheKey() throws Exception {
        byte[] key = ContinuumAccount.computeEncryptionKey("mc:alex", "0f7ad0e2a1b64c1c9a4f1fb8b6f6e001");
        byte[] otherKey = ContinuumAccount.computeEncryptionKey("mc:steve", "0f7ad0e2a1b64c1c9a4f1fb8b6f6e001");
        Path file = Files.write(dir.resolve("continuum.bin"), encrypt(entries(), key));

        EncryptedFocalShaderpack pack = EncryptedFocalShaderpack.load("continuum", file.toFile(), key, dir.resolve("cfg"));
        assertEquals("void main() {}", read(pack.getData("shaders/main.glsl")));

        IOException otherPlayer = assertThrows(IOException.class,
                () -> EncryptedFocalShaderpack.load("continuum", file.toFile(), otherKey, dir.resolve("cfg")));
        assertEquals("Checksum failure", otherPlayer.getMessage());

        Path truncated = Files.write(dir.resolve("continuum2.bin"), Arrays.copyOf(Files.readAllBytes(file), 20));
        IOException shortFile = assertThrows(IOException.class,
                () -> EncryptedFocalShaderpack.load("continuum2", truncated.toFile(), key, dir.resolve("cfg")));
        assertEquals("Truncated file", shortFile.getMessage());
    }
}
