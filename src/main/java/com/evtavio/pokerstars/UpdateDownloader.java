/*
 * Downloads the update APK in the background, checks it against the installed app, and hands it to
 * the package installer. onPreExecute opens the checker's progress dialog, downloadApk streams the
 * file to the external cache while reporting percent progress, and onPostExecute closes the
 * dialog, starts the install and tells the listener whether to exit. A cancel from the progress
 * dialog stops the task and reports to the listener instead, and the null check on progressDialog
 * keeps that report to one.
 */
package com.evtavio.pokerstars;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;

import com.evtavio.pokerstars.dialog.GenericDialog;
import com.evtavio.pokerstars.dialog.OnDialogCancelListener;
import com.evtavio.pokerstars.dialog.fragment.ProgressDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateDownloader extends AsyncTask<Void, Integer, File> implements OnDialogCancelListener {
    final UpdateChecker owner;

    /**
     * Kept as fields so finally can close the stream and progress can be scaled; contentLength
     * stays 0 when the header is missing or unreadable, which turns progress reporting off.
     */
    BufferedInputStream inputStream;
    long contentLength;

    public UpdateDownloader(UpdateChecker checker) {
        super();
        owner = checker;
    }

    protected File downloadApk(Void params[]) {
        BufferedOutputStream outputStream = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet request = new HttpGet();
            // Uses the download URL of the server that served the definitions.
            request.setURI(new URI(owner.downloadUrls[owner.downloadUrlIndex]));
            HttpResponse response = httpClient.execute(request);
            inputStream = new BufferedInputStream(response.getEntity().getContent(), 8192);
            try {
                contentLength = Long.parseLong(response.getLastHeader("Content-Length").getValue());
            } catch (Exception e) {
            }
            File file = new File(PokerStarsApp.getInstance().getExternalCacheDir() + File.separator
                    + "install.apk");
            outputStream = new BufferedOutputStream(new FileOutputStream(file),
                    8192);
            byte buffer[] = new byte[8192];
            long total = 0L;
            for (;;) {
                int read = inputStream.read(buffer, 0, 8192);
                if (read == -1)
                    break;
                outputStream.write(buffer, 0, read);
                total += read;
                // Progress is a whole percent: 4096 of 8192 bytes gives 50.
                if (contentLength != 0)
                    publishProgress(new Integer[] { (int) (100.0 * total / contentLength) });
            }
            outputStream.flush();
            outputStream.close();
            // A file that fails the check is deleted and null is returned, so nothing is
            // installed.
            if (!matchesInstalledPackage(file)) {
                file.delete();
                return null;
            }
            return file;
        } catch (Exception exception) {
            return null;
        } finally {
            // both streams are closed on every path; closing the response stream frees the
            // connection
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception e) {
            }
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Accepts the archive only if it parses, names this app's package, and carries a non-empty
     * signature set equal, in order, to the installed package's.
     */
    private boolean matchesInstalledPackage(File file) throws PackageManager.NameNotFoundException {
        PackageManager pm = PokerStarsApp.getInstance().getPackageManager();
        String packageName = PokerStarsApp.getInstance().getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !packageName.equals(archive.packageName))
            return false;
        Signature installed[] = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        return archive.signatures != null && archive.signatures.length > 0
                && Arrays.equals(installed, archive.signatures);
    }

    protected void installDownloadedApk(File file) {
        owner.progressDialog.dismiss();
        owner.progressDialog = null;
        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            PokerStarsApp.getInstance().startActivity(intent);
        }
        // Runs whether or not a file was installed, so a failed download still lets the listener
        // exit or continue.
        owner.notifyListener(!owner.isVersionAllowed(owner.versionCode));
    }

    protected void updateProgress(Integer progress[]) {
        // An update still queued when the dialog was cancelled finds no dialog.
        if (owner.progressDialog != null)
            owner.progressDialog.setProgress(progress[0]);
    }

    @Override
    protected File doInBackground(Void... params) {
        return downloadApk(params);
    }

    @Override
    protected void onCancelled() {
        // the task calls this again after a cancel from the dialog
        if (owner.progressDialog == null)
            return;
        owner.progressDialog.dismiss();
        owner.progressDialog = null;
        owner.notifyListener(!owner.isVersionAllowed(owner.versionCode));
    }

    @Override
    public void onDialogCancel(GenericDialog dialog) {
        cancel(true);
        // Called directly so the dialog closes and the listener hears at once, without waiting for
        // the background thread to stop.
        onCancelled();
    }

    @Override
    protected void onPostExecute(File file) {
        installDownloadedApk(file);
    }

    @Override
    protected void onPreExecute() {
        owner.progressDialog = (ProgressDialog) owner.activity.openDialog(2);
        // Registers this task as the dialog's cancel listener, so a user cancel reaches
        // onDialogCancel.
        owner.progressDialog.setOnDialogCancelListener(this);
    }

    @Override
    protected void onProgressUpdate(Integer progress[]) {
        updateProgress(progress);
    }
}
