/*
 * Sends an ACRA crash report by handing it to an email app through Android intents. send builds a
 * subject from the package name and uses the user comment as the body. It collects attachments
 * from URIs registered earlier through addCacheAttachement, plus a report file written on each
 * call. With no attachments it launches a plain mailto intent. Otherwise it finds mail apps that
 * accept a multi-attachment intent, grants them read access to the attachment URIs, and either
 * targets one app or shows a chooser.
 */
package com.cyvevo.reader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.acra.ACRAConstants;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class AcraEmailIntentSender implements ReportSender {
    
    private final Context mContext;
    /**
     * URIs added by addCacheAttachement stay here across send calls and are copied into each
     * report's attachment list.
     */
    private final ArrayList<Uri> cache_attachments = new ArrayList<Uri>();
    
    public AcraEmailIntentSender(Context ctx) {
        mContext = ctx;
    }
    
    /**
     * Registers a file under the "CACHE" root of AcraContentProvider to attach to every later
     * report; a name added twice is attached twice.
     */
    public void addCacheAttachement(String name) {
        Uri uri = AcraContentProvider.getUriForFile(mContext, "CACHE", name);
        cache_attachments.add(uri);
    }
    
    @Override
    public void send(Context context, CrashReportData errorContent) throws ReportSenderException {
        PackageManager pm = context.getPackageManager();
        String subject = buildSubject(context);
        String body;
        // Only the USER_COMMENT field becomes the email body; the full report fields go into the
        // attachment file instead.
        try {
            body = errorContent.getProperty(ReportField.USER_COMMENT);
        } catch (Exception e) {
            throw new ReportSenderException("Failed to convert Report to text", e);
        }
        ArrayList<Uri> attachment_list = new ArrayList<Uri>();
        fillAttachmentList(context, errorContent, attachment_list);
        // The mailto intent is resolved first. It decides whether any email app exists at all, and
        // it is launched unchanged when there are no attachments.
        Intent resolveIntent = buildResolveIntent(subject, body);
        ComponentName resolvedComponent = resolveIntent.resolveActivity(pm);
        if (resolvedComponent == null) {
            throw new ReportSenderException("No email client found");
        }
        if (attachment_list.size() == 0) {
            context.startActivity(resolveIntent);
        } else {
            Intent intent = buildAttachmentIntent(subject, body, attachment_list);
            // Each app that answers the mailto intent gets its own copy of the attachment intent,
            // which is kept only if that app can handle it.
            List<Intent> possibleIntents = buildInitialIntents(pm, resolveIntent, intent);
            String bestPackageName = getPackageName(resolvedComponent, possibleIntents);
            intent.setPackage(bestPackageName);
            // A null package means several candidates and no default app, so every candidate is
            // granted access and the user picks one in a chooser.
            if (bestPackageName == null) {
                for (Intent possibleIntent : possibleIntents) {
                    grantPermission(context, possibleIntent, possibleIntent.getPackage(), attachment_list);
                }
                showChooser(context, possibleIntents);
            } else {
                if (intent.resolveActivity(pm) != null) {
                    grantPermission(context, intent, bestPackageName, attachment_list);
                    context.startActivity(intent);
                } else {
                    ACRA.log.w(ACRA.LOG_TAG, "No email client supporting attachments found. Attachments will be ignored");
                    context.startActivity(resolveIntent);
                }
            }
        }
    }
    
    /**
     * Picks the target package. A concrete default mail app is used directly. When the resolver
     * was picked instead, a single candidate wins: one entry for package X gives X, while two or
     * more entries give null to request a chooser.
     */
    private String getPackageName(ComponentName resolvedComponent, List<Intent> addressedEmailIntentList) {
        String packageName = resolvedComponent.getPackageName();
        // "android" means the system resolver was picked rather than a concrete mail client
        if (packageName.equals("android")) {
            if (addressedEmailIntentList.size() > 1) {
                packageName = null;
            } else {
                if (addressedEmailIntentList.size() == 1) {
                    Intent bestIntent = addressedEmailIntentList.get(0);
                    packageName = bestIntent.getPackage();
                }
            }
        }
        return packageName;
    }
    
    /**
     * Builds the SEND_MULTIPLE intent that carries the attachment URIs in EXTRA_STREAM; the body
     * is added only when it is non-empty.
     */
    protected Intent buildAttachmentIntent(String subject, String body, ArrayList<Uri> attachments) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
            "feedback@reader.example"
        });
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.setType("message/rfc822");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        if (!TextUtils.isEmpty(body)) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        return intent;
    }
    
    /**
     * Using SENDTO with a mailto URI limits resolution to email apps; this intent carries no
     * attachments.
     */
    protected Intent buildResolveIntent(String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.fromParts("mailto", "feedback@reader.example", null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }
    
    private List<Intent> buildInitialIntents(PackageManager pm, Intent resolveIntent, Intent exampleIntent) {
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(resolveIntent, 65536);
        List<Intent> intentList = new ArrayList<Intent>();
        for (ResolveInfo resInfo : resInfoList) {
            Intent explicitIntent = new Intent(exampleIntent);
            explicitIntent.setPackage(resInfo.activityInfo.packageName);
            if (explicitIntent.resolveActivity(pm) != null) {
                intentList.add(explicitIntent);
            }
        }
        return intentList;
    }
    private void showChooser(Context context, List<Intent> intentList) {
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        // The first candidate becomes the main target and is removed from the list, so the
        // remaining ones passed as initial intents don't appear twice; the list must not be empty
        // here.
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intentList.remove(0));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Intent[intentList.size()]));
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);
    }
    private void grantPermission(Context context, Intent intent, String packageName, List<Uri> attachments) {
        // From API 21 the read flag is set on the launched intent itself; on older versions each
        // attachment URI is granted to the target package one by one.
        if (Build.VERSION.SDK_INT >= 21) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            for (Uri uri : attachments) {
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
    }
    
    protected String buildSubject(Context context) {
        return context.getPackageName() + " User Feedback";
    }
    
    /**
     * Appends the registered cache attachments first. It then writes the configured report fields,
     * or ACRA's default mail fields when none are configured, as field=value lines to a UTF-8 file
     * in the cache directory, overwriting the previous one.
     */
    protected void fillAttachmentList(Context context, CrashReportData errorContent, List<Uri> attachments) {
        attachments.addAll(cache_attachments);
        ReportField[] fields = ACRA.getConfig().customReportContent();
        if (fields.length == 0) {
            fields = ACRAConstants.DEFAULT_MAIL_REPORT_FIELDS;
        }
        final File reportFile = new File(context.getCacheDir(), "ACRA-report.stacktrace");
        OutputStreamWriter rep = null;
        try {
            rep = new OutputStreamWriter(new FileOutputStream(reportFile), "UTF-8");
            for (ReportField field : fields) {
                rep.write(field + "=" + (String) errorContent.get(field) + '\n');
            }
            rep.flush();
            rep.close();
            // The report URI is added only after a successful write; an IOException leaves the
            // report file out of the attachments without any error.
            Uri uri = AcraContentProvider.getUriForFile(context, "CACHE", "ACRA-report.stacktrace");
            attachments.add(uri);
        } catch (IOException e) {
        } finally {
            if (rep != null) {
                try {
                    rep.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
