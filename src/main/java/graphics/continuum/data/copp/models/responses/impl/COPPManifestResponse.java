/*
 * Response that carries a manifest location and name alongside the common code, description and
 * message held by COPPResponse. Jackson creates it through the annotated constructor, with all
 * five keys declared required. Afterwards both of its own fields can be replaced through setters.
 */
package graphics.continuum.data.copp.models.responses.impl;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import graphics.continuum.data.copp.models.responses.COPPResponse;

public class COPPManifestResponse extends COPPResponse {

    private String manifestUrl;
    private String name;

    @JsonCreator
    public COPPManifestResponse(@JsonProperty(value = "code", required = true) final String code, @JsonProperty(value = "description", required = true) final String description, @JsonProperty(value = "message", required = true) final String message, @JsonProperty(value = "manifestUrl", required = true) final String manifestUrl, @JsonProperty(value = "name", required = true) final String name) {
        super(code, description, message);
        this.manifestUrl = manifestUrl;
        this.name = name;
    }

    public String getManifestUrl() {
        return manifestUrl;
    }

    /**
     * No validation is done, so any string, null included, replaces the stored URL.
     */
    public void setManifestUrl(final String manifestUrl) {
        this.manifestUrl = manifestUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
