package unnamed;

/** Third tab of the user info screen; no content is given for it yet, like the second. */
public final class ThirdTabFragment extends SecondTabFragment {
}
