/*
 * Chooses where RestRequest.addParameter places a pair: query string or path placeholder.
 */
package graphics.continuum.network;

public enum ParameterType {
    QUERY_STRING,
    URL_SEGMENT,
}
