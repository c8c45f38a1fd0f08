/*
 * Shares the app through whatever other app the user picks. shareApp builds a send intent with a
 * subject, a message followed by a link, and the app's share image attached as clip data.
 * startChooserOrToast then shows a chooser if any activity can handle the intent, or a toast if
 * none can. The context and package manager come in through the constructor.
 */
package com.dranotro.smartrefueling;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class ShareHelper {
    private final Context context;
    private final PackageManager packageManager;

    public ShareHelper(Context context, PackageManager packageManager) {
        this.context = context;
        this.packageManager = packageManager;
    }

    private void startActivityWithFlags(Intent intent) {
        // NEW_TASK lets a non-activity context start the activity; NO_HISTORY keeps the launched
        // screen out of the back stack once it is left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    private void startChooserOrToast(Intent intent) {
        final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        // Only activities matching the default category count; an empty list gets the generic
        // error toast instead of an empty chooser.
        if (resolveInfoList.size() > 0) {
            final Intent intentWrapper = Intent.createChooser(intent, context.getString(R.string.share_app_title));
            startActivityWithFlags(intentWrapper);
        } else Toast.makeText(context,context.getString(R.string.share_app_error_toast_generic), Toast.LENGTH_LONG).show();
    }

    protected void shareApp() {
        Resources res = context.getResources();
        // Builds an android.resource URI from the drawable's package, type and entry names, so
        // another app can open the image by resolving that URI.
        Uri imageUri = Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://"
                        + res.getResourcePackageName(R.drawable.share_app)
                        + '/'
                        + res.getResourceTypeName(R.drawable.share_app)
                        + '/'
                        + res.getResourceEntryName(R.drawable.share_app) );
        final String share_app_subject = res.getString(R.string.share_app_subject);
        // The shared text is the message, a space, and the link.
        final String share_app_text = res.getString(R.string.share_app_message) +
                " " + res.getString(R.string.share_app_url_generic);
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, share_app_subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, share_app_text);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Provide temporal read-only permission to the other app
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The image URI goes in the clip data so the read grant above covers it, while the intent
        // type stays text/plain.
        final ClipData.Item item = new ClipData.Item( share_app_text, null, imageUri );
        final String[] mimeTypes = new String[2];
        mimeTypes[0] = "text/plain";
        mimeTypes[1] = "image/jpeg";
        final ClipData clipData = new ClipData( share_app_subject, mimeTypes, item );
        shareIntent.setClipData( clipData );

        startChooserOrToast(shareIntent);
    }
}
