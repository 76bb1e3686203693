package ia.core;

/**
 * The outcome of loading one region: complete once a store is set.
 */
public class RegionLoadTask {
    volatile Object result;
    private volatile boolean complete;

    public boolean isComplete() {
        return complete;
    }

    public void setResult(BlockIdentifier store) {
        // Written before the flag, so whoever sees complete also sees the store.
        result = store;
        complete = true;
    }
}
