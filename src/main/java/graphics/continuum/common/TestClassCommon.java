/*
 * Only references the JsonParser class by name and discards the result.
 */
package graphics.continuum.common;

import com.fasterxml.jackson.core.JsonParser;

public class TestClassCommon {
    public static void test() {
        JsonParser.class.getName();
    }
}
