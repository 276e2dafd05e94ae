/*
 * Immutable reply that Jackson builds from JSON through the annotated constructor, passing code,
 * description and message up to COPPResponse and keeping the user name in this class.
 */
package graphics.continuum.data.copp.models.responses.impl;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import graphics.continuum.data.copp.models.responses.COPPResponse;

/**
 * Reply of the account endpoint: the common response fields plus the site user name.
 */
public class COPPUserResponse extends COPPResponse {

    private final String username;

    /**
     * Each of the four properties is marked required, so Jackson refuses to build the object when
     * the JSON lacks any one of them instead of passing null for it.
     */
    @JsonCreator
    public COPPUserResponse(
            @JsonProperty(value = "code", required = true) final String code,
            @JsonProperty(value = "description", required = true) final String description,
            @JsonProperty(value = "message", required = true) final String message,
            @JsonProperty(value = "username", required = true) final String username
    ) {
        super(code, description, message);
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
