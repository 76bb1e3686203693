/*
 * Pairs a compatibility status with the supported version it refers to; getMessage fills the
 * status text's %s with that version's name.
 */
package ia.nms.compat;

class CompatibilityResult
{
    public CompatibilityStatus status;
    public SupportedVersion version;
    
    public CompatibilityResult(final CompatibilityStatus status, final SupportedVersion version) {
        this.status = status;
        this.version = version;
    }
    
    public CompatibilityResult(final CompatibilityStatus status) {
        this.status = status;
    }
    
    /**
     * Without a version, %s is replaced by an empty string.
     */
    public String getMessage() {
        return (this.version != null) ? this.status.text.replace("%s", this.version.name) : this.status.text.replace("%s", "");
    }
}
