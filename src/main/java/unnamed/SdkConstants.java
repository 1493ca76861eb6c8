package unnamed;

/** Fixed SDK settings. */
public final class SdkConstants {
    /** The mobile number is checked on every this-many-th login. */
    public static int loginCheckInterval = 5;
}
