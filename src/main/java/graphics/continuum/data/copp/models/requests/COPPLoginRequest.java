/*
 * Carries login credentials and device details for Jackson to serialize into a request body.
 * Values are fixed at construction and are only readable afterwards.
 */
package graphics.continuum.data.copp.models.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

public class COPPLoginRequest {

    @JsonProperty("ClientId")
    private String clientId;
    @JsonProperty("DeviceId")
    private String deviceId;
    @JsonProperty("Username")
    private String username;
    @JsonProperty("password")
    private String password;
    @JsonProperty("Scope")
    private String scope;
    @JsonProperty("MinecraftUserUuid")
    private String minecraftUserUuid;

    /**
     * No argument is checked here, so any null passed in is stored as is and reaches the
     * serialized request.
     */
    public COPPLoginRequest(final String clientId, final String deviceId, final String username, final String password, final String scope, final String minecraftUserUuid) {
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.username = username;
        this.password = password;
        this.scope = scope;
        this.minecraftUserUuid = minecraftUserUuid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getScope() {
        return scope;
    }

    public String getMinecraftUserUuid() {
        return minecraftUserUuid;
    }
}
