package graphics.continuum.data.copp.models.responses;

/**
 * The fields that every COPP API reply carries: a code, its description and a message for the
 * user.
 */
public class COPPResponse {

    private final String code;
    private final String description;
    private final String message;

    /**
     * Values are stored as given; null is not rejected here.
     */
    public COPPResponse(final String code, final String description, final String message) {
        this.code = code;
        this.description = description;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
