package unnamed;

/** Where a phone update was started from. */
public enum UpdateType {
    /**
     * PROFILE is the only start point this enum can name.
     */
    PROFILE
}
