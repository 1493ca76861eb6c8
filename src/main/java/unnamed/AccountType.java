package unnamed;

/** The kind of linked login account. */
public enum AccountType {
    /**
     * These are the only two linked login kinds.
     */
    FACEBOOK, GOOGLE
}
