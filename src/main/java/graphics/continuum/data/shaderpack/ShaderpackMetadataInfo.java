/*
 * Holds the display metadata from a shaderpack's "info" block: a localized name, a required
 * author, description lines and a logo.
 */
package graphics.continuum.data.shaderpack;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ShaderpackMetadataInfo {
    private final String localizedName;
    private final String author;
    private final List<String> description;
    private final String logo;

    public ShaderpackMetadataInfo(@JsonProperty("localizedName") String localizedName,
                                  @JsonProperty(value = "author", required = true) String author,
                                  @JsonProperty("description") List<String> description,
                                  @JsonProperty("logo") String logo) {
        this.localizedName = localizedName;
        this.author = author;
        // The description is never null, so callers can iterate it directly, and a missing
        // description gives an empty list.
        this.description = description != null ? description : new ArrayList<>();
        // The localized name and the logo stay null when they are absent.
        this.logo = logo;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public String getAuthor() {
        return author;
    }

    public List<String> getDescription() {
        return description;
    }

    public String getLogo() {
        return logo;
    }
}
