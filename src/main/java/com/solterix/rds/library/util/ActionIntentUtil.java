package com.solterix.rds.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands things to the other apps: sharing a text, writing a mail, opening an address.
 */
public class ActionIntentUtil {

    /** The share sheet, titled with title, for the text. */
    public static void shareContentAsText(Context context, String text, String title) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Used as the subject by targets that take one, such as mail apps.
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, text);
        start(context, Intent.createChooser(share, title));
    }

    /** A new mail to the address, in the mail app the user picks from the chooser. */
    public static void sendMail(String chooserTitle, String[] cc, String subject, String text, String to, Context context) {
        // ACTION_SENDTO with a mailto: address limits the chooser to mail apps; the same address
        // also goes in EXTRA_EMAIL.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        mail.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        if (cc != null) {
            mail.putExtra(Intent.EXTRA_CC, cc);
        }
        mail.putExtra(Intent.EXTRA_SUBJECT, subject);
        mail.putExtra(Intent.EXTRA_TEXT, text);
        start(context, Intent.createChooser(mail, chooserTitle));
    }

    /** The address in the browser. */
    public static void openWebUrl(Context context, String url) {
        // No chooser: the system picks the app or asks the user.
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Starts the intent, from outside an activity too. */
    private static void start(Context context, Intent intent) {
        // startActivity needs this flag when the context is not an activity, such as an
        // application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
