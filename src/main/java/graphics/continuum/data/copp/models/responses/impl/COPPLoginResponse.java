/*
 * Models the login reply. Jackson builds it through the annotated constructor, which hands code,
 * description and message to COPPResponse and keeps the token data here. Every constructor key is
 * declared required. The login token, access token and expiry are final, while success and
 * isVerified can later be overwritten through their setters.
 */
package graphics.continuum.data.copp.models.responses.impl;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import graphics.continuum.data.copp.models.responses.COPPResponse;

public class COPPLoginResponse extends COPPResponse {

    /**
     * Not final, unlike the tokens, because setSuccess can replace the parsed value.
     */
    private boolean success;
    private final String accessToken;
    /**
     * Stored exactly as received. No unit conversion or expiry calculation is done in this class.
     */
    private final int accessTokenExpiresIn;
    private boolean isVerified;
    private final String loginToken;

    @JsonCreator
    public COPPLoginResponse(
            @JsonProperty(value = "code", required = true) final String code,
            @JsonProperty(value = "description", required = true) final String description,
            @JsonProperty(value = "message", required = true) final String message,
            @JsonProperty(value = "success", required = true) final boolean success,
            @JsonProperty(value = "loginToken", required = true) final String loginToken,
            @JsonProperty(value = "accessToken", required = true) final String accessToken,
            @JsonProperty(value = "accessTokenExpiresIn", required = true) final int accessTokenExpiresIn,
            @JsonProperty(value = "isVerified", required = true) final boolean isVerified
    ) {
        // The shared status fields go to the superclass first, because a Java constructor must
        // call super before any other statement.
        super(code, description, message);
        this.success = success;
        this.accessToken = accessToken;
        this.accessTokenExpiresIn = accessTokenExpiresIn;
        this.isVerified = isVerified;
        this.loginToken = loginToken;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(final boolean success) {
        this.success = success;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getAccessTokenExpiresIn() {
        return accessTokenExpiresIn;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(final boolean isVerified) {
        this.isVerified = isVerified;
    }

    public String getLoginToken() {
        return loginToken;
    }
}
