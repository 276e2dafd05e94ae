/*
 * Holds one downloadable entry as read from JSON by Jackson. The annotated constructor acts as the
 * creator, and every listed key is declared required, while the class-level setting skips keys the
 * class does not know. All fields are public and final. They are set once in the constructor and
 * read directly, since there are no getters or setters.
 */
package graphics.continuum.data.copp.models;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;

/**
 * Ignoring unknown properties means extra keys in a payload are dropped instead of failing
 * deserialization of the whole entry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class COPPDownload {

    @JsonProperty(value = "isAccessible", required = true)
    public final boolean isAccessible;
    @JsonProperty(value = "id", required = true)
    public final int downloadId;
    @JsonProperty(value = "versionId", required = true)
    public final int versionId;
    @JsonProperty(value = "displayName", required = true)
    public final String displayName;
    @JsonProperty(value = "productFamily", required = true)
    public final String productFamily;
    @JsonProperty(value = "parentFamily", required = true)
    public final String parentFamily;
    @JsonProperty(value = "minecraftVersion", required = true)
    public final String minecraftVersion;
    @JsonProperty(value = "resolution", required = true)
    public final String resolution;
    @JsonProperty(value = "description", required = true)
    public final String description;
    @JsonProperty(value = "filename", required = true)
    public final String filename;
    @JsonProperty(value = "isFocal", required = true)
    public final boolean isFocal;
    /**
     * Bound to the JSON key "productVersion", not "project", even though the field is named
     * project.
     */
    @JsonProperty(value = "productVersion", required = true)
    public final String project;
    /**
     * Parsed into a LocalDateTime, so the value carries no time zone or offset.
     */
    @JsonProperty(value = "buildDate", required = true)
    public final LocalDateTime releaseDate;

    /**
     * The aliases let input use either of two keys: "id" or "downloadId", "productVersion" or
     * "project", "buildDate" or "releaseDate". The field annotations decide the names written on
     * output, so serialization emits "id", "productVersion" and "buildDate".
     */
    @JsonCreator
    public COPPDownload(@JsonProperty(value = "isAccessible", required = true) boolean isAccessible, @JsonProperty(value = "id", required = true) @JsonAlias("downloadId") final int downloadId, @JsonProperty(value = "versionId", required = true) final int versionId, @JsonProperty(value = "displayName", required = true) final String displayName, @JsonProperty(value = "productFamily", required = true) final String productFamily, @JsonProperty(value = "parentFamily", required = true) final String parentFamily, @JsonProperty(value = "minecraftVersion", required = true) final String minecraftVersion, @JsonProperty(value = "resolution", required = true) final String resolution, @JsonProperty(value = "description", required = true) final String description, @JsonProperty(value = "filename", required = true) final String filename, @JsonProperty(value = "isFocal", required = true) final boolean isFocal, @JsonProperty(value = "productVersion", required = true) @JsonAlias("project") final String project, @JsonProperty(value = "buildDate", required = true) @JsonAlias("releaseDate") final LocalDateTime releaseDate) {
        this.isAccessible = isAccessible;
        this.downloadId = downloadId;
        this.versionId = versionId;
        this.displayName = displayName;
        this.productFamily = productFamily;
        this.parentFamily = parentFamily;
        this.minecraftVersion = minecraftVersion;
        this.resolution = resolution;
        this.description = description;
        this.filename = filename;
        this.isFocal = isFocal;
        this.project = project;
        this.releaseDate = releaseDate;
    }
}
