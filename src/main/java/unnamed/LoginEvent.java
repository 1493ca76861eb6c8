package unnamed;

/** EventBus event: the account's linked logins changed, so screens showing it reload. */
public class LoginEvent {
    /**
     * Final, so it is set once when the event is made.
     */
    public final String message;

    public LoginEvent(String message) {
        this.message = message;
    }
}
