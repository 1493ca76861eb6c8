package unnamed;

/** One device the account has logged in on. */
final class DeviceItem {
    /**
     * Holds the text for one row; nothing here checks or formats it.
     */
    String name;
    String loginTime;
}
