/*
 * Immutable response holding an API version plus latest and minimum version strings, next to the
 * code, description and message kept by COPPResponse. The fields are assigned once in the
 * constructor and are read only through getters.
 */
package graphics.continuum.data.copp.models.responses.impl;

import com.fasterxml.jackson.annotation.JsonProperty;

import graphics.continuum.data.copp.models.responses.COPPResponse;

public class COPPUpdateResponse extends COPPResponse {

    private final String apiVersion;
    private final String latest;
    private final String minimum;

    public COPPUpdateResponse(
            @JsonProperty(value = "code", required = true) final String code,
            @JsonProperty(value = "description", required = true) final String description,
            @JsonProperty(value = "message", required = true) final String message,
            @JsonProperty(value = "apiVersion", required = true) final String apiVersion,
            @JsonProperty(value = "latest", required = true) final String latest,
            @JsonProperty(value = "minimum", required = true) final String minimum
    ) {
        super(code, description, message);
        this.apiVersion = apiVersion;
        this.latest = latest;
        this.minimum = minimum;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getLatest() {
        return latest;
    }

    public String getMinimum() {
        return minimum;
    }
}
