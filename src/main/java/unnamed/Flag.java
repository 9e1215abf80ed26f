/*
 * Holds a single mutable boolean, enabled, which starts as false.
 */
package unnamed;

final class Flag {
    public boolean enabled;

    public Flag(boolean initial) {
        this.enabled = false;
    }
}
