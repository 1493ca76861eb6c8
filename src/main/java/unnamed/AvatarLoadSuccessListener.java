/*
 * Volley success callback for an avatar image request. It puts the decoded Bitmap straight into
 * the fragment's avatarView.
 */
package unnamed;

import android.graphics.Bitmap;

import com.android.volley.Response;

/** Shows the downloaded avatar in the profile header. */
final class AvatarLoadSuccessListener implements Response.Listener<Bitmap> {
    private final UserInfoFragment fragment;

    AvatarLoadSuccessListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Bitmap bitmap) {
        this.fragment.avatarView.setImageBitmap(bitmap);
    }
}
