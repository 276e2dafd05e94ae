/*
 * Stand-in for the account and store server (sign-in and billing) that ContinuumAccount talks to.
 * Not the real service.
 *
 * HTTPS on localhost with a self-signed certificate for localhost / 127.0.0.1, made once per JVM at
 * the first start with the JDK's keytool (java.home/bin/keytool). Trust: the first start installs
 * HttpsURLConnection's default SSLSocketFactory with a context that trusts only that certificate,
 * so the client (RestRequest, same JVM) must run after start. The client finds the server through
 * the system property focalengine.apiHost = getHost(), set before ContinuumAccount is first used.
 *
 * Users and products come from the data file (stubs/store/store.json): "users" with name and
 * password; "products" as COPPDownload rows plus "paid" and what to serve, "folder" (zipped,
 * relative to the data file) or "content" (plain bytes). A Focal build is served as the .bin that
 * EncryptedFocalShaderpack.load reads, keyed for the uuid and username of the request. Paid rows
 * are inaccessible until grant(); requests without a token see the free rows only.
 */
package standin.store;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import graphics.continuum.network.ContinuumAccount;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StoreServer {

    private static SSLContext ssl;

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, String> passwords = new HashMap<>();
    private final List<ObjectNode> products = new ArrayList<>();
    private final Map<String, String> loginTokens = new ConcurrentHashMap<>();
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final Set<String> grants = ConcurrentHashMap.newKeySet();
    private final Path base;
    private volatile int tokenLifetime;
    private volatile boolean holdDownloads;
    private final AtomicInteger refreshes = new AtomicInteger();
    private HttpsServer server;

    private record Token(String user, long expiresAt) {}

    private StoreServer(Path dataFile, int tokenLifetimeSeconds) throws IOException {
        JsonNode data = mapper.readTree(dataFile.toFile());
        data.get("users").forEach(u -> passwords.put(u.get("name").asText(), u.get("password").asText()));
        data.get("products").forEach(p -> products.add((ObjectNode) p));
        this.base = dataFile.toAbsolutePath().getParent();
        this.tokenLifetime = tokenLifetimeSeconds;
    }

    /**
     * Starts a server on localhost (port 0 picks a free one) whose access tokens live
     * tokenLifetimeSeconds; the first start in a JVM also makes the certificate and installs the trust.
     */
    public static synchronized StoreServer start(Path dataFile, int port, int tokenLifetimeSeconds) throws Exception {
        if (ssl == null) {
            ssl = createSslContext();
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        }
        StoreServer store = new StoreServer(dataFile, tokenLifetimeSeconds);
        store.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        store.server.createContext("/", store::handle);
        store.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "Store stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        store.server.start();
        return store;
    }

    private static SSLContext createSslContext() throws Exception {
        char[] password = "standin".toCharArray();
        Path dir = Files.createTempDirectory("standin-store");
        Path keystore = dir.resolve("localhost.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "localhost", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "3650",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keystore.toString(), "-storepass", "standin", "-keypass", "standin")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed with exit code " + keytool.exitValue());
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            keyStore.load(in, password);
        }
        Files.delete(keystore);
        Files.delete(dir);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    /** The value for focalengine.apiHost, "localhost:port". */
    public String getHost() {
        return "localhost:" + server.getAddress().getPort();
    }

    /** How long the access tokens given from now on live (tests only). */
    public void setTokenLifetime(int seconds) {
        tokenLifetime = seconds;
    }

    /** While held, a download stops after half of its bytes, so that its progress shows (tests only). */
    public void holdDownloads(boolean hold) {
        holdDownloads = hold;
    }

    /** How many token refreshes were asked for (tests only). */
    public int refreshes() {
        return refreshes.get();
    }

    /** Makes a paid download accessible to a signed-in user (tests only). */
    public void grant(String user, int downloadId) {
        grants.add(user + "/" + downloadId);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (path.equals("/api/v1/account/login")) {
                JsonNode request = mapper.readTree(exchange.getRequestBody());
                String user = request.path("Username").asText();
                boolean known = request.path("password").asText().equals(passwords.get(user));
                String loginToken = known ? UUID.randomUUID().toString() : null;
                if (known) {
                    loginTokens.put(loginToken, user);
                }
                sendJson(exchange, loginResponse(user, loginToken, "Wrong user name or password."));
            } else if (path.equals("/api/v1/account/login/refresh")) {
                refreshes.incrementAndGet();
                String loginToken = auth != null && auth.startsWith("LToken ")
                        ? new String(Base64.getDecoder().decode(auth.substring(7)), StandardCharsets.UTF_8) : "";
                sendJson(exchange, loginResponse(loginTokens.get(loginToken), loginTokens.containsKey(loginToken)
                        ? loginToken : null, "Your sign-in has expired, please sign in again."));
            } else {
                Token token = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7)) : null;
                if ((auth != null || path.equals("/api/v1/account/me"))
                        && (token == null || System.currentTimeMillis() >= token.expiresAt())) {
                    send(exchange, 401, new byte[0]);
                    return;
                }
                String user = token == null ? null : token.user();
                if (path.equals("/api/v1/account/me")) {
                    sendJson(exchange, response("200", "OK", "").put("username", user));
                } else if (path.equals("/downloads/available_downloads")) {
                    ArrayNode downloads = mapper.createArrayNode();
                    for (ObjectNode product : products) {
                        boolean paid = product.path("paid").asBoolean();
                        if (user != null || !paid) {
                            ObjectNode download = product.deepCopy().put("isAccessible", isAccessible(user, product));
                            download.remove(List.of("paid", "folder", "content"));
                            downloads.add(download);
                        }
                    }
                    sendJson(exchange, downloads);
                } else if (path.startsWith("/downloads/get_download/")) {
                    String id = path.substring("/downloads/get_download/".length());
                    ObjectNode product = products.stream().filter(p -> p.path("id").asText().equals(id))
                            .findFirst().orElse(null);
                    if (product == null) {
                        send(exchange, 404, new byte[0]);
                    } else if (!isAccessible(user, product)) {
                        send(exchange, 403, new byte[0]);
                    } else {
                        byte[] build = build(product, query(exchange.getRequestURI().getRawQuery()));
                        exchange.sendResponseHeaders(200, build.length);
                        exchange.getResponseBody().write(build, 0, build.length / 2);
                        exchange.getResponseBody().flush();
                        while (holdDownloads) {
                            Thread.sleep(20);
                        }
                        exchange.getResponseBody().write(build, build.length / 2, build.length - build.length / 2);
                    }
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        } finally {
            exchange.close();
        }
    }

    private boolean isAccessible(String user, JsonNode product) {
        return !product.path("paid").asBoolean() || grants.contains(user + "/" + product.path("id").asText());
    }

    private ObjectNode response(String code, String description, String message) {
        return mapper.createObjectNode().put("code", code).put("description", description).put("message", message);
    }

    /** A COPPLoginResponse: a new access token for the user, or success false with the message. */
    private ObjectNode loginResponse(String user, String loginToken, String refusal) {
        if (loginToken == null) {
            return response("401", "Unauthorized", refusal).put("success", false).putNull("loginToken")
                    .putNull("accessToken").put("accessTokenExpiresIn", 0).put("isVerified", false);
        }
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, new Token(user, System.currentTimeMillis() + tokenLifetime * 1000L));
        return response("200", "OK", "").put("success", true).put("loginToken", loginToken)
                .put("accessToken", accessToken).put("accessTokenExpiresIn", tokenLifetime).put("isVerified", true);
    }

    /** The build's bytes; a Focal build as SHA-256(key) then the zip XOR-ed with the cycling key. */
    private byte[] build(JsonNode product, Map<String, String> query) throws Exception {
        byte[] bytes = product.has("folder") ? zip(base.resolve(product.get("folder").asText()))
                : product.path("content").asText().getBytes(StandardCharsets.UTF_8);
        if (!product.path("isFocal").asBoolean()) {
            return bytes;
        }
        System.out.println("store: " + product.path("filename").asText() + " made for " + query.get("username"));
        byte[] key = ContinuumAccount.computeEncryptionKey(query.get("username").toLowerCase(), query.get("uuid"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(MessageDigest.getInstance("SHA-256").digest(key));
        for (int i = 0; i < bytes.length; i++) {
            out.write(bytes[i] ^ key[i % key.length]);
        }
        return out.toByteArray();
    }

    private static byte[] zip(Path folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(folder)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace('\\', '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private void sendJson(HttpExchange exchange, JsonNode json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, mapper.writeValueAsBytes(json));
    }

    /** Sends the status with Content-Length, or no body at all when bytes is empty. */
    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
    }
}
