/*
 * Holds a signed-in or ad-hoc account for the remote API and persists it as JSON at
 * ./config/focal-engine/account.json. login posts the credentials, fetches the user profile,
 * builds the account and then refreshes its download list, which also saves the file.
 * loadAccountJson rebuilds the account from that file through the annotated constructor. Fetching
 * downloads goes through refreshDownloadsList, which on a 401 refreshes the token once using the
 * login token and retries. Each request uses a fresh RestClient pointed at BASE_URL, and the
 * prefixed name, game UUID and encryption key are recomputed on every construction rather than
 * read from the file.
 */
package graphics.continuum.network;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.JsonUtil;
import graphics.continuum.data.copp.ContinuumProductItem;
import graphics.continuum.data.copp.models.COPPDownload;
import graphics.continuum.data.copp.models.requests.COPPLoginRequest;
import graphics.continuum.data.copp.models.responses.impl.COPPLoginResponse;
import graphics.continuum.data.copp.models.responses.impl.COPPUserResponse;
import graphics.continuum.impl.api.game.FocalEngineGameInterface;
import graphics.continuum.product.DownloadManager;
import graphics.continuum.util.Pair;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.Logger;

/**
 * Represents global account as returned by the COPP API
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContinuumAccount {

    /**
     * RestRequest puts this string into the URI host and forces the https scheme, so a value
     * carrying a scheme or path would end up inside the host part.
     */
    private static final String BASE_URL = System.getProperty("focalengine.apiHost", "checkout.example");

    private static final String CLIENT_ID = "1";
    private static final String SCOPE = "client.continuumopti.all";

    /**
     * Relative to the working directory; saveAccountJson creates the parent directories when they
     * are missing.
     */
    private static final Path ACCOUNT_JSON_PATH = Paths.get(".", "config",
            "focal-engine", "account.json");

    /**
     * Used for serialisation/deserialisation
     *
     * To know if we have an ad-hoc account or an actual account.
     */
    @JsonProperty("adhocAccount")
    private boolean adhocAccount;

    @JsonProperty(value = "siteUsername", required = true)
    private String username;
    /**
     * The name sent to the download endpoint and hashed into the encryption key; ad-hoc accounts
     * get an "mc:" prefix. It is not serialised, so the constructor rebuilds it from username and
     * adhocAccount.
     */
    @JsonIgnore
    private String usernameWithPrefix;
    /**
     * Current game UUID with dashes removed, taken when the object is built rather than from the
     * saved file.
     */
    @JsonIgnore
    private String minecraftUUID;
    @JsonProperty(value = "loginToken", required = true)
    private String loginToken;
    @JsonProperty(value = "accessToken", required = true)
    private String accessToken;
    /**
     * Absolute expiry, computed at login or refresh as now plus the server's expires-in seconds.
     */
    @JsonProperty(value = "accessTokenExpiryDate", required = true)
    private Date accessTokenExpiryDate;
    /**
     * Null until refreshDownloadsList succeeds, and it stays null if that call fails.
     */
    @JsonProperty(value = "downloads", required = true)
    private List<COPPDownload> downloads;
    /**
     * 64-byte SHA-512 digest derived in the constructor; it is never written to JSON, so after
     * each load it follows the current game UUID.
     */
    @JsonIgnore
    private final byte[] encryptionKey;

    /**
     * Runs both for code and for Jackson when reading account.json, so the derived fields are
     * filled in either way.
     */
    @JsonCreator
    public ContinuumAccount(
            @JsonProperty(value = "siteUsername", required = true) String username,
            @JsonProperty(value = "loginToken", required = true) String loginToken,
            @JsonProperty(value = "accessToken", required = true) String accessToken,
            @JsonProperty(value = "accessTokenExpiryDate", required = true) Date accessTokenExpiryDate,
            @JsonProperty(value = "downloads", required = true) List<COPPDownload> downloads,
            @JsonProperty(value = "adhocAccount") Boolean adhocAccount) {
        // When the adhocAccount property is absent (null), the account is treated as ad-hoc
        // exactly when there is no login token.
        this.adhocAccount = adhocAccount != null ? adhocAccount : loginToken == null;
        this.username = username;
        this.usernameWithPrefix = this.adhocAccount ? "mc:" + username : username;
        this.minecraftUUID = FocalEngineGameInterface.getUuid().replace("-", "");
        this.loginToken = loginToken;
        this.accessToken = accessToken;
        this.accessTokenExpiryDate = accessTokenExpiryDate;
        this.downloads = downloads;
        // The key comes from the lowercased name. Example: username "Steve" on an ad-hoc account
        // gives usernameWithPrefix "mc:Steve", and the key is hashed from "mc:steve" followed by
        // the dashless UUID.
        this.encryptionKey = ContinuumAccount.computeEncryptionKey(this.usernameWithPrefix.toLowerCase(),
                this.minecraftUUID);
    }

    /**
     * Returns the account paired with the raw login response; when the server reports failure, the
     * account half is null and the response carries the message. IOException or URISyntaxException
     * from the login, the profile call or JSON parsing propagate to the caller.
     */
    public static Pair<ContinuumAccount, COPPLoginResponse> login(String username, String password) throws IOException, URISyntaxException {
        Logger logger = FocalEngineCore.getInstance().getLogger();

        logger.info("Attempting to log user " + username + " in...");

        RestClient restClient = new RestClient(URI.create(BASE_URL));

        // The game UUID is sent here with its dashes, while the account stores it without them.
        String UUID = FocalEngineGameInterface.getUuid();

        COPPLoginRequest coppLoginRequest = new COPPLoginRequest(CLIENT_ID, "code-01", username,
                password, SCOPE, UUID);
        RestRequest restRequest = restClient.create("/api/v1/account/login");
        restRequest.setBody(coppLoginRequest);

        RestResponse restResponse = restRequest.executePost();

        String content = restResponse.getStringContent();
        COPPLoginResponse coppLoginResponse = JsonUtil.MAPPER.readValue(content, COPPLoginResponse.class);
        if (!coppLoginResponse.isSuccess()) {
            return new Pair<>(null, coppLoginResponse);
        }

        // Turns the relative lifetime into an absolute date; for example, an expires-in of 3600
        // gives a date one hour from now.
        Calendar expiresIn = Calendar.getInstance();
        expiresIn.add(Calendar.SECOND, coppLoginResponse.getAccessTokenExpiresIn());

        // The username stored on the account is the one the profile endpoint returns, not the one
        // that was typed in.
        COPPUserResponse userResponse = getUserData(coppLoginResponse.getAccessToken());

        // Downloads start as null, and adhoc is passed as false because a real login token exists.
        ContinuumAccount account = new ContinuumAccount(userResponse.getUsername(),
                coppLoginResponse.getLoginToken(),
                coppLoginResponse.getAccessToken(),
                expiresIn.getTime(),
                null, false);

        // An expires-in of zero or less yields a date that is not after now, so the token is
        // refreshed at once.
        if (expiresIn.getTime().compareTo(new Date()) <= 0) {
            account.refreshAccessToken();
        }

        // Fetches the downloads and, on success, writes account.json, which is the step that
        // persists a fresh login. Its boolean result is ignored, so login still returns the
        // account if this step fails.
        account.refreshDownloadsList(false);

        if (coppLoginResponse.isSuccess()) {
            logger.info("Successfully logged user " + username + " in!");
        } else {
            logger.error("Failed to log user " + username + "in:\n" + coppLoginResponse.getMessage());
        }

        return new Pair<>(account, coppLoginResponse);
    }

    /**
     * Returns null when the file is absent or cannot be read or parsed, including when a required
     * property is missing, because Jackson's mapping errors are IOExceptions.
     */
    public static ContinuumAccount loadAccountJson() {
        Logger logger = FocalEngineCore.getInstance().getLogger();

        if (!Files.exists(ACCOUNT_JSON_PATH))
            return null;

        try (Reader reader = Files.newBufferedReader(ACCOUNT_JSON_PATH)) {
            return JsonUtil.MAPPER.readValue(reader, ContinuumAccount.class);
        } catch (IOException e) {
            logger.error("Failed to read account json: ", e);
            return null;
        }
    }

    /**
     * Creates a "fake" account for the current game user, with no login or
     * access token and an expiry date far in the future.
     */
    public static ContinuumAccount createAdhocAccount() {
        // The expiry is set 100 years ahead of now.
        Calendar fakeExpiryDate = Calendar.getInstance();
        fakeExpiryDate.add(Calendar.YEAR, 100);
        ContinuumAccount freeAccount = new ContinuumAccount(FocalEngineGameInterface.getUsername(),
                null, null, fakeExpiryDate.getTime(), null, true);
        // Passing true stops a 401 from triggering refreshAccessToken, which would need the login
        // token this account lacks. Sorting happens only on success; otherwise downloads stay
        // null.
        boolean refreshSuccessful = freeAccount.refreshDownloadsList(true);
        if (refreshSuccessful)
            FocalEngineCore.getInstance().getProductManager()
                    .sortDownloads(freeAccount.getDownloads());
        return freeAccount;
    }

    /**
     * Serialises the JSON properties (adhoc flag, site username, tokens, expiry and downloads)
     * over any existing file. A failure to create the directory propagates to the caller, but
     * write errors are only logged.
     */
    public void saveAccountJson() throws IOException {
        Logger logger = FocalEngineCore.getInstance().getLogger();

        logger.info("Saving account...");

        if (!Files.exists(ACCOUNT_JSON_PATH.getParent()))
            Files.createDirectories(ACCOUNT_JSON_PATH.getParent());

        try (Writer writer = Files.newBufferedWriter(ACCOUNT_JSON_PATH)) {
            JsonUtil.MAPPER.writeValue(writer, this);
            logger.info("Successfully saved account!");
        } catch (IOException e) {
            logger.error("Failed to write account json: ", e);
        }
    }

    /**
     * File.delete also returns false for a missing file, so that case is logged as a failure too.
     */
    public void deleteAccountJson() {
        Logger logger = FocalEngineCore.getInstance().getLogger();

        logger.info("Deleting account...");

        File accountFile = new File(ACCOUNT_JSON_PATH.toString());

        if (accountFile.delete()) {
            logger.info("Successfully deleted account!");
        } else {
            logger.error("Failed to delete account!");
        }
    }

    /**
     * Sends the access token as a plain Bearer header, because requiresBase64Encode stays false on
     * this client.
     */
    public static COPPUserResponse getUserData(String accessToken) throws IOException, URISyntaxException {
        RestClient restClient = new RestClient(URI.create(BASE_URL));
        restClient.setAccessToken(accessToken);

        RestRequest restRequest = restClient.create("/api/v1/account/me");
        RestResponse restResponse = restRequest.executeGet();

        String content = restResponse.getStringContent();
        return JsonUtil.MAPPER.readValue(content, COPPUserResponse.class);
    }

    /**
     * Exchanges the stored login token for a new access token; the login token goes out
     * base64-encoded as "LToken ...". On success the token and expiry are replaced in place and
     * the file is saved. Any failure, whether reported by the server or thrown, calls
     * forgetAccount and returns false.
     */
    public boolean refreshAccessToken() {
        FocalEngineCore engineInstance = FocalEngineCore.getInstance();
        engineInstance.getLogger().info("Attempting to refresh access token.");

        RestClient restClient = new RestClient(URI.create(BASE_URL));
        restClient.setLoginToken(loginToken);
        restClient.setRequiresBase64Encode(true);

        RestRequest restRequest = restClient.create("/api/v1/account/login/refresh");
        try {
            RestResponse restResponse = restRequest.executePost();

            String content = restResponse.getStringContent();
            COPPLoginResponse coppLoginResponse = JsonUtil.MAPPER.readValue(content, COPPLoginResponse.class);

            if (coppLoginResponse.isSuccess()) {
                this.accessToken = coppLoginResponse.getAccessToken();

                Calendar expireDate = Calendar.getInstance();
                expireDate.add(Calendar.SECOND, coppLoginResponse.getAccessTokenExpiresIn());
                this.accessTokenExpiryDate = expireDate.getTime();

                saveAccountJson();

                engineInstance.getLogger().info("Successfully refreshed access token!");

                return true;
            } else {
                engineInstance.getLogger().error("Failed to refresh access token:\n" + coppLoginResponse.getMessage());
                engineInstance.getLogger().error("Logging user " + this.username + " out, please try and log in again.");
                FocalEngineCore.getInstance().forgetAccount();
                return false;
            }
        } catch (IOException | URISyntaxException e) {
            engineInstance.getLogger().error("Failed to refresh access token:", e);
            engineInstance.getLogger().error("Logging user " + this.username + " out, please try and log in again.");
            FocalEngineCore.getInstance().forgetAccount();
            return false;
        }
    }

    /**
     * Sends a request to the site to get the latest list of available downloads
     *
     * @param alreadyRefreshedAccessToken Set to true on recursive call, to prevent this entering an endless loop
     */
    public boolean refreshDownloadsList(boolean alreadyRefreshedAccessToken) {
        // On success the downloads list is replaced and account.json is saved.
        try {
            FocalEngineCore.getInstance().getLogger().info("Grabbing latest product downloads...");
            this.downloads = requestDownloadInfo(this.accessToken);
            saveAccountJson();
            FocalEngineCore.getInstance().getLogger().info("Successfully grabbed latest product downloads!");
            return true;
        } catch (IOException | URISyntaxException e) {
            // A 401 is recognised only by the exception message containing "401". Any other
            // failure is logged and returns false without a refresh.
            if (e.getLocalizedMessage() != null && e.getLocalizedMessage().contains("401")) {
                FocalEngineCore.getInstance().getLogger().warn("Encountered a 401 error, attempting to refresh access " +
                        "token and trying again.");
                // When alreadyRefreshedAccessToken is true, no refresh is attempted, so each
                // top-level call makes at most one refresh and one retry.
                if (alreadyRefreshedAccessToken || !refreshAccessToken()) {
                    FocalEngineCore.getInstance().getLogger().error("Access token refresh failed, aborting.");
                    return false;
                }

                return this.refreshDownloadsList(true);
            }
            FocalEngineCore.getInstance().getLogger().error("Failed to grab latest product " +
                    "downloads from the site:", e);
            return false;
        }
    }

    /**
     * Builds a List<COPPDownload> collection type so that Jackson deserialises each array element
     * as a COPPDownload rather than as a map.
     */
    public static List<COPPDownload> requestDownloadInfo(String accessToken) throws IOException, URISyntaxException {
        RestClient restClient = new RestClient(URI.create(BASE_URL));
        restClient.setAccessToken(accessToken);

        RestRequest restRequest = restClient.create("/downloads/available_downloads");

        RestResponse restResponse = restRequest.executeGet();
        String content = restResponse.getStringContent();

        return JsonUtil.MAPPER
                .readValue(
                        content,
                        JsonUtil.MAPPER.getTypeFactory().constructCollectionType(List.class, COPPDownload.class)
                );
    }

    /**
     * Registers the download request with the DownloadManager before any network call, so a
     * failure can be signalled on it. Errors are not thrown: they mark the request as failed and
     * are logged.
     */
    public void downloadProduct(ContinuumProductItem item, String downloadName, String installName) {
        DownloadManager.DownloadRequest downloadRequest = new DownloadManager.DownloadRequest(item);
        FocalEngineCore.getInstance().getDownloadManager().addDownloadToBin(item.product.getProductType(), downloadRequest);

        RestClient restClient = new RestClient(URI.create(BASE_URL));
        restClient.setAccessToken(accessToken);

        // The {downloadId} placeholder is replaced with the item's download id when the request
        // is prepared.
        RestRequest restRequest = restClient.create("/downloads/get_download/{downloadId}");
        restRequest.addUrlSegment("downloadId", Integer.toString(item.downloadID));
        // The dashless game UUID and the prefixed name sent here are the same inputs the
        // encryption key is hashed from.
        restRequest.addQueryString("uuid", this.minecraftUUID);
        restRequest.addQueryString("username", usernameWithPrefix);

        try {
            RestResponse restResponse = restRequest.executeGet();

            restResponse.writeToFile(downloadName, installName, downloadRequest);
        } catch (IOException | URISyntaxException e) {
            downloadRequest.signalFailed(e.getLocalizedMessage());
            FocalEngineCore.getInstance().getLogger().error(installName + " failed to download: ", e);
        }

    }

    /**
     * Feeding the two strings in turn hashes their concatenation and produces a 64-byte digest.
     * Because the constructor passes the lowercased prefixed name, usernames that differ only in
     * case give the same key.
     */
    public static byte[] computeEncryptionKey(String username, String uuid) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(username.getBytes(StandardCharsets.UTF_8));
            md.update(uuid.getBytes(StandardCharsets.UTF_8));

            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm surfaces as an unchecked exception, which makes the constructor
            // fail.
            throw new RuntimeException(e);
        }
    }

    public String getUsername() {
        return this.username;
    }

    public String getMinecraftUUID() {
        return this.minecraftUUID;
    }

    public String getLoginToken() {
        return this.loginToken;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public Date getAccessTokenExpiryDate() {
        return this.accessTokenExpiryDate;
    }

    public List<COPPDownload> getDownloads() {
        return this.downloads;
    }

    /**
     * Returns the field itself, so callers share this array with the account.
     */
    public byte[] getEncryptionKey() {
        return this.encryptionKey;
    }

    public boolean isAdhocAccount() {
        return adhocAccount;
    }

    /**
     * Changes only the flag; usernameWithPrefix and the key keep the values computed at
     * construction until the object is rebuilt, for example by a save and reload.
     */
    public void setAdhocAccount(boolean adhocAccount) {
        this.adhocAccount = adhocAccount;
    }

}
