package ia.core;

/**
 * Measures the time since it was made.
 */
public class Stopwatch {
    private final long start = System.nanoTime();

    /**
     * Milliseconds since the stopwatch was made.
     */
    public long elapsed() {
        // nanoTime, so wall-clock changes do not skew it; truncates, so 1_999_999 ns gives 1.
        return (System.nanoTime() - start) / 1_000_000;
    }
}
