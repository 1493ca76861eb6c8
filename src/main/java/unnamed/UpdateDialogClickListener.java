/*
 * Handles clicks in the update dialog. Every button but the positive one just dismisses the
 * dialog. A positive click hands store links to a VIEW intent and downloads any other url with an
 * ApkDownloadTask bound to the SDK activity.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.valraren.gamesdk.core.ScoinGameSDK;

public final class UpdateDialogClickListener
        implements android.content.DialogInterface.OnClickListener
{

    public UpdateDialogClickListener(ScoinGameSDK scoingamesdk, UpdateInfo updateinfo)
    {
        sdk = scoingamesdk;
        updateInfo = updateinfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The dialog is not dismissed on the positive path.
        if(which != DialogInterface.BUTTON_POSITIVE)
        {
            dialog.dismiss();
            return;
        }
        String url = updateInfo.url;
        // A url that starts with market or contains play.google.com is treated as a store link and
        // opened through the viewer.
        if(url.startsWith("market") || url.contains("play.google.com"))
        {
            try
            {
                ScoinGameSDK.getActivity(sdk).startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            }
            catch(ActivityNotFoundException activitynotfoundexception)
            {
                // When no app can view the url, the error is printed and nothing else happens.
                activitynotfoundexception.printStackTrace();
            }
            return;
        } else
        {
            ApkDownloadTask apkdownloadtask = new ApkDownloadTask(ScoinGameSDK.getActivity(sdk));
            // The task's SDK field is set before execute, so it is in place when the download
            // starts.
            apkdownloadtask.sdk = sdk;
            apkdownloadtask.execute(new String[] {
                    url
            });
            return;
        }
    }

    private ScoinGameSDK sdk;
    private final UpdateInfo updateInfo;
}
