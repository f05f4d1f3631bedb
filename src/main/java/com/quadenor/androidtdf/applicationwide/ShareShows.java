package com.quadenor.androidtdf.applicationwide;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import com.quadenor.androidtdf.R;

import java.util.List;

public class ShareShows {
    /**
     * Built once in the constructor and handed to the chooser as its base intent; filterIntent may
     * later set its package.
     */
    private Intent emailIntent;
    private Uri imageUri;
    private Context mContext;
    private PackageManager pm;
    private String showTitle;
    private String tdfUrl;

    class ShareShowsWith extends Share {
        public ShareShowsWith(String title, Intent intent) {
            super(title, intent);
        }

        protected List<ResolveInfo> getIntentFilter() {
            Intent itShare = new Intent(Intent.ACTION_SEND);
            itShare.setType("image/*");
            return ShareShows.this.pm.queryIntentActivities(itShare, 0);
        }

        protected LabeledIntent getLabeledIntent(Intent intent, ResolveInfo res) {
            return new LabeledIntent(intent, res.activityInfo.packageName, res.loadLabel(ShareShows.this.pm), res.icon);
        }

        /**
         * Substring matches are checked in order, so a package containing both "mms" and
         * "facebook" is filled as mms. Email packages set the package on emailIntent and return
         * false, so they get no separate entry; any package naming none of the four is dropped.
         */
        protected boolean filterIntent(ResolveInfo res, Intent intent) {
            String packageName = res.activityInfo.packageName;
            if (packageName.contains("android.email") || packageName.contains("android.gm")) {
                ShareShows.this.emailIntent.setPackage(packageName);
            } else if (packageName.contains("mms")) {
                ShareShows.this.getShareIntent("mms", ShareShows.this.imageUri, intent);
                return true;
            } else if (packageName.contains("facebook")) {
                ShareShows.this.getShareIntent("facebook", ShareShows.this.imageUri, intent);
                return true;
            } else if (!packageName.contains("twitter")) {
                return false;
            } else {
                ShareShows.this.getShareIntent("twitter", ShareShows.this.imageUri, intent);
                return true;
            }
            return false;
        }
    }

    public ShareShows(PackageManager pm, Uri imageUri, Context context, String showTitle, String tdfUrl) {
        this.pm = pm;
        this.imageUri = imageUri;
        this.mContext = context;
        this.showTitle = showTitle;
        // A null link becomes "" so the formatted messages hold an empty link rather than null.
        if (tdfUrl == null) {
            tdfUrl = "";
        }
        this.tdfUrl = tdfUrl;
        this.emailIntent = getShareIntent("email", imageUri, new Intent(Intent.ACTION_SEND));
    }

    /**
     * Fills the given intent in place and returns it; an unknown platform leaves it unchanged. The
     * email text is HTML turned into styled text, and its format string receives the link twice.
     */
    private Intent getShareIntent(String platform, Uri imageUri, Intent intent) {
        switch (platform) {
            case "email": {
                intent.putExtra(Intent.EXTRA_SUBJECT, this.mContext.getString(R.string.share_single_show_email_header));
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(this.mContext.getString(R.string.share_email_string, this.showTitle, this.tdfUrl, this.tdfUrl)));
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // message/rfc822 is the MIME type for an email message.
                intent.setType("message/rfc822");
                return intent;
            }
            case "mms": {
                intent.putExtra("sms_body", this.mContext.getString(R.string.share_mms_string, this.showTitle, this.tdfUrl));
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
                return intent;
            }
            case "facebook": {
                // The same formatted text goes into the title, text and subject.
                intent.putExtra(Intent.EXTRA_TITLE, this.mContext.getString(R.string.share_facebook_string, this.showTitle, this.tdfUrl));
                intent.putExtra(Intent.EXTRA_TEXT, this.mContext.getString(R.string.share_facebook_string, this.showTitle, this.tdfUrl));
                intent.putExtra(Intent.EXTRA_SUBJECT, this.mContext.getString(R.string.share_facebook_string, this.showTitle, this.tdfUrl));
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
                return intent;
            }
            case "twitter": {
                intent.putExtra(Intent.EXTRA_TEXT, this.mContext.getString(R.string.share_twitter_string, this.showTitle, this.tdfUrl));
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
                return intent;
            }
        }
        return intent;
    }

    public Intent showChooser() {
        // Each call builds a new chooser and queries the package manager again.
        return new ShareShowsWith(this.mContext.getString(R.string.share_tkts_show), this.emailIntent).createChooser();
    }
}
