/*
 * Collects one HTTP call's endpoint, path placeholders, query pairs and optional JSON body, then
 * opens an HttpURLConnection for it. executeGet and executePost both go through sendInternal.
 * sendInternal calls prepareRequest to build the https URI and headers, writes the body for POST
 * only, and forces the exchange before wrapping the connection in a RestResponse. The add methods
 * return this so calls can chain.
 */
package graphics.continuum.network;

import graphics.continuum.data.JsonUtil;
import graphics.continuum.util.Pair;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.http.client.utils.URIBuilder;

public class RestRequest {

    private String endpoint;
    private RestClient restClient;
    private String accessToken;
    private Object bodyObject;

    /**
     * Both lists stay null until the first matching add call, and prepareRequest treats null as
     * empty.
     */
    private List<Pair<String, String>> queryString;
    private List<Pair<String, String>> urlSegment;

    public RestRequest(RestClient restClient, String endpoint, String accessToken) {
        this.setRestClient(restClient);
        this.setEndpoint(endpoint);
        this.setAccessToken(accessToken);
    }

    public String getAccessToken(){
        return this.accessToken;
    }

    public void setAccessToken(String accessToken){
        this.accessToken = accessToken;
    }

    public Object getBodyObject() {
        return bodyObject;
    }

    private void setBodyObject(Object bodyObject) {
        this.bodyObject = bodyObject;
    }

    public List<Pair<String, String>> getQueryString() {
        return this.queryString;
    }

    public void setQueryString(List<Pair<String, String>> queryString) {
        this.queryString = queryString;
    }

    public List<Pair<String, String>> getUrlSegment(){
        return this.urlSegment;
    }

    public void setUrlSegment(List<Pair<String, String>> urlSegment){
        this.urlSegment = urlSegment;
    }

    public String getEndpoint(){
        return this.endpoint;
    }

    private void setEndpoint(String endpoint){
        this.endpoint = endpoint;
    }

    public RestClient getRestClient(){
        return this.restClient;
    }

    private void setRestClient(RestClient restClient){
        this.restClient = restClient;
    }

    /**
     * Keys and values are appended as given: URIBuilder.setCustomQuery percent-encodes the whole
     * query once, leaving reserved characters such as "&", "=" and "+" as they are. An ampersand
     * separates pairs after the first.
     */
    private void appendQueryString(StringBuilder stringBuilder, String key, String value) throws UnsupportedEncodingException {
        // Example: the pairs (uuid, abc) then (username, mc:steve) give
        // "uuid=abc&username=mc:steve".
        if (stringBuilder.length() > 0) {
            stringBuilder.append("&");
        }
        stringBuilder.append(key);
        stringBuilder.append("=");
        stringBuilder.append(value);
    }

    private void appendQueryString(StringBuilder stringBuilder, Pair<String, String> keyValuePair) throws UnsupportedEncodingException {
        this.appendQueryString(stringBuilder, keyValuePair.getKey(), keyValuePair.getValue());
    }

    public RestRequest addParameter(String key, String value, ParameterType parameterType) {
        switch (parameterType){
            case URL_SEGMENT:
                return this.addUrlSegment(key, value);
            case QUERY_STRING:
                return this.addQueryString(key, value);
            // No listed enum value reaches this branch; a null parameterType throws
            // NullPointerException at the switch instead.
            default:
                throw new IllegalArgumentException("Invalid parameter type specific");
        }
    }

    /**
     * A bare pair always goes to the query string.
     */
    public RestRequest addParameter(Pair<String, String> keyValuePair) {
        return this.addParameter(keyValuePair.getKey(), keyValuePair.getValue(), ParameterType.QUERY_STRING);
    }

    public RestRequest addUrlSegment(String key, String value) {
        if (this.getUrlSegment() == null) {
            this.setUrlSegment(new ArrayList<>());
        }
        this.getUrlSegment().add(new Pair<>(key, value));
        return this;
    }

    public RestRequest addQueryString(String key, String value) {
        if (this.getQueryString() == null) {
            this.setQueryString(new ArrayList<>());
        }
        this.getQueryString().add(new Pair<>(key, value));
        return this;
    }

    public RestRequest setBody(Object obj){
        this.setBodyObject(obj);
        return this;
    }

    public RestResponse executeGet() throws IOException, URISyntaxException{
        return this.sendInternal("GET");
    }

    public RestResponse executePost() throws IOException, URISyntaxException{
        return this.sendInternal("POST");
    }

    private HttpURLConnection prepareRequest(String httpMethod) throws IOException, URISyntaxException {

        StringBuilder queryStringBuilder = new StringBuilder();
        RestClient restClient = this.getRestClient();

        // Request-specific pairs are appended before the client's defaults.
        if (this.getQueryString() != null) {
            for (Pair<String, String> kvPair : this.getQueryString()) {
                this.appendQueryString(queryStringBuilder, kvPair);
            }
        }

        for (Pair<String, String> kvPair : this.getRestClient().getDefaultQueryString()) {
            this.appendQueryString(queryStringBuilder, kvPair);
        }

        // Each segment replaces every literal {key} in the endpoint; for example,
        // "/downloads/get_download/{downloadId}" with (downloadId, 42) becomes
        // "/downloads/get_download/42". Placeholders with no matching pair stay as written.
        String endpoint = this.getEndpoint();
        if (this.getUrlSegment() != null) {
            for (Pair<String, String> kvPair : this.getUrlSegment()) {
                endpoint = endpoint.replace("{" + kvPair.getKey() + "}", kvPair.getValue());
            }
        }

        URIBuilder uriBuilder = new URIBuilder();
        // The client's base URL string becomes the host, and the scheme is always https regardless
        // of what that URL holds.
        uriBuilder.setHost(this.getRestClient().getBaseUrl().toString());
        uriBuilder.setPath(endpoint);
        uriBuilder.setScheme("https");

        // An empty builder leaves the URI without a query, so no bare "?" is added.
        if (queryStringBuilder.length() > 0) {
            uriBuilder.setCustomQuery(queryStringBuilder.toString());
        }

        HttpURLConnection httpURLConnection = (HttpURLConnection) uriBuilder.build().toURL().openConnection();

        httpURLConnection.setRequestMethod(httpMethod);
        httpURLConnection.setRequestProperty("User-Agent", "Minecraft_Forge-FocalEngine");

        // Later tokens overwrite the Authorization header set by earlier ones
        if (restClient.getAccessToken() != null) {
            httpURLConnection.setRequestProperty("Authorization",
                    "Bearer " + (restClient.requiresBase64Encode() ?
                            Base64.getEncoder().encodeToString(restClient.getAccessToken().getBytes()) :
                            restClient.getAccessToken()));
        }
        if (restClient.getOAuthToken() != null) {
            httpURLConnection.setRequestProperty("Authorization",
                    "OAuth " + (restClient.requiresBase64Encode() ?
                            Base64.getEncoder().encodeToString(restClient.getOAuthToken().getBytes()) :
                            restClient.getOAuthToken()));
        }
        // The login token is checked last, so it decides the header when set. refreshAccessToken
        // sets only this token with base64 on, giving "LToken " followed by the base64 of the
        // token.
        if(restClient.getLoginToken() != null) {
            httpURLConnection.setRequestProperty("Authorization",
                    "LToken " + (restClient.requiresBase64Encode() ?
                            Base64.getEncoder().encodeToString(restClient.getLoginToken().getBytes()) :
                            restClient.getLoginToken()));
        }

        // Output is enabled for every method, though sendInternal writes a body only for POST.
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);

        return httpURLConnection;
    }

    private RestResponse sendInternal(String httpMethod) throws IOException, URISyntaxException {
        HttpURLConnection httpURLConnection = this.prepareRequest(httpMethod);

        // These headers must be set before getOutputStream, which starts sending the request.
        if (httpMethod.equals("POST")) {
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Accept", "*/*");

            try (OutputStream outputStream = httpURLConnection.getOutputStream()) {
                // A body that was never set is null, which Jackson writes as the JSON literal
                // null.
                JsonUtil.MAPPER.writeValue(outputStream, this.getBodyObject());
                outputStream.flush();
            }
        }

        // Forces the request to be sent and the status line read before wrapping the connection.
        // The code is discarded here, so an HTTP error status does not throw at this point, while
        // a connection failure throws IOException.
        httpURLConnection.getResponseCode();
        return new RestResponse(httpURLConnection);
    }

}
