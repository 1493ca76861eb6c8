package unnamed;

/** Told when the update APK download ends, with the saved file's path, or fails. */
public interface UpdateDownloadListener {
    void onDownloadComplete(String apkPath);

    /**
     * No path or cause is passed; the caller only learns that it failed.
     */
    void onDownloadError();
}
