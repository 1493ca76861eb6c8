/*
 * Handles clicks in the storage-permission dialog, either retrying the session reload or closing
 * the SDK activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.valraren.gamesdk.core.ScoinGameSDK;

public final class StoragePermissionDialogListener
        implements android.content.DialogInterface.OnClickListener
{

    public StoragePermissionDialogListener(ScoinGameSDK scoingamesdk)
    {
        sdk = scoingamesdk;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Any button other than positive dismisses the dialog and finishes the SDK activity.
        switch(which)
        {
            default:
                dialog.dismiss();
                ScoinGameSDK.getActivity(sdk).finish();
                break;

            case DialogInterface.BUTTON_POSITIVE:
                // The session reload with the pending token runs only when
                // verifyStoragePermissions returns true; otherwise the click does nothing further.
                if(ScoinGameSDK.verifyStoragePermissions(ScoinGameSDK.getActivity(sdk)))
                    ScoinGameSDK.reloadSession(sdk, ScoinGameSDK.getPendingToken(sdk));
                break;
        }
    }

    private ScoinGameSDK sdk;
}
