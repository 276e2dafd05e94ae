/*
 * Stores the settings RestRequest reads when it builds each HTTP connection: base host, tokens,
 * the base64 flag and default query pairs. Requests from create keep a reference to this client,
 * so settings changed after create still apply when the request runs.
 */
package graphics.continuum.network;

import graphics.continuum.util.Pair;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the base URL, tokens and default query string shared by the requests it creates.
 */
public class RestClient {

    /**
     * Its setter rejects negative values, and the constructor starts it at 0.
     */
    private int maxRetryCount;
    private String accessToken;
    private String oAuthToken;
    private String loginToken;
    /**
     * When true, whichever token ends up in the Authorization header is base64-encoded first.
     */
    private boolean requiresBase64Encode;

    /**
     * Appended after each request's own query pairs.
     */
    private List<Pair<String, String>> defaultQueryString;

    private URI baseUrl;

    public RestClient(URI baseUrl) {
        this.setBaseUrl(baseUrl);
        this.setDefaultQueryString(new ArrayList<>());
        this.setMaxRetryCount(0);
    }

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public void setMaxRetryCount(int maxRetryCount) throws IllegalArgumentException {
        if (maxRetryCount < 0) {
            throw new IllegalArgumentException("Value cannot be less than 0 (zero).");
        }
        this.maxRetryCount = maxRetryCount;
    }

    public String getOAuthToken () {
        return this.oAuthToken;
    }

    public void setOAuthToken(String oAuthToken) {
        this.oAuthToken = oAuthToken;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public boolean requiresBase64Encode() {
        return requiresBase64Encode;
    }

    public void setRequiresBase64Encode(boolean requiresBase64Encode) {
        this.requiresBase64Encode = requiresBase64Encode;
    }

    public List<Pair<String, String>> getDefaultQueryString() {
        return this.defaultQueryString;
    }

    public void setDefaultQueryString(List<Pair<String, String>> defaultQueryString) {
        this.defaultQueryString = defaultQueryString;
    }

    public URI getBaseUrl() {
        return this.baseUrl;
    }

    public void setBaseUrl(URI baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void addDefaultQueryString(String key, String value) {
        this.getDefaultQueryString().add(new Pair<>(key, value));
    }

    /**
     * The request copies the current access token, but prepareRequest reads the tokens from this
     * client, so later changes here still decide the header.
     */
    public RestRequest create(String endpoint) {
        return new RestRequest(this, endpoint, this.getAccessToken());
    }

}
