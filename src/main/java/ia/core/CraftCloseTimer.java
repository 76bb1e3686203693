/*
 * Stamps the moment it is created, and isRecent reports whether fewer than 50 milliseconds have
 * passed since then.
 */
package ia.core;

class CraftCloseTimer {
    public long creationTime;

    public CraftCloseTimer() {
        this.creationTime = System.currentTimeMillis();
    }

    public boolean isRecent() {
        return (System.currentTimeMillis() - this.creationTime) < 50;
    }
}
