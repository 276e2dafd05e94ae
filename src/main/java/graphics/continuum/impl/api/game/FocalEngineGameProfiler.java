/*
 * Static hooks for nested profiler sections; each call raises java.lang.Error instead of recording
 * anything.
 */
package graphics.continuum.impl.api.game;

// Stubbed API: every method throws.
public class FocalEngineGameProfiler {
    public static void push(String name) {
        throw new Error();
    }

    public static void pop() {
        throw new Error();
    }

    public static void popPush(String name) {
        throw new Error();
    }
}
