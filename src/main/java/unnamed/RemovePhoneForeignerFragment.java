package unnamed;

/** Confirming an unlink by phone for a foreign account; its plainest form is the native one's. */
public final class RemovePhoneForeignerFragment extends RemovePhoneNativeFragment {
}
