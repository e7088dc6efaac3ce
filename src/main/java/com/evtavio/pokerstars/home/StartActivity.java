/*
 * Runs the start screen that gates entry to HomeActivity. If notifications are already on at
 * creation, it forwards at once. Otherwise each resume checks that the screen is at least 800x480
 * and then runs a fresh UpdateChecker, which onPause releases. When the checker says to continue,
 * the SHA-1 of the bundled FileAssets.zip contents is compared with the digest saved in a marker
 * file named _ in the external files directory. The archive is extracted again if they differ, and
 * SetupResultTask is then posted to the UI thread. Progress changes go through showProgress, which
 * posts ProgressUpdateTask to the UI thread.
 */
package com.evtavio.pokerstars.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evtavio.pokerstars.DeviceInfoAndroid;
import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.UpdateChecker;
import com.evtavio.pokerstars.UpdateCheckerListener;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.advanced.ErrorMessageDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StartActivity extends PokerStarsActivity implements UpdateCheckerListener {

  /**
   * Handle for the native facade; 0 means none, and each native pause, resume and destroy call in
   * this class is skipped while it is 0.
   */
  long cppFacade;
  /**
   * Non-null only between onResume creating a checker and onPause or a checker callback releasing
   * it.
   */
  UpdateChecker updateChecker;
  /**
   * Ends true when the assets were already current or were extracted without error, and false when
   * extraction failed.
   */
  boolean updateStarted;
  /**
   * Shared copy buffer for the digest and extraction loops; both read at most 8192 bytes into it,
   * matching its length.
   */
  byte[] buffer = new byte[8192];
  /**
   * Passed to showProgress whenever initView rebuilds the layout; it starts at -1, the same value
   * sent once setup has finished.
   */
  int progress = -1;

  final native long createCPPFacade();

  private native void destroyCPPFacade(long appFacade);

  final native boolean isInternalBuild();

  private native void pauseCPPFacade(long appFacade);

  final native void resumeCPPFacade(long appFacade);

  private void launchHomeActivity() {
    // The application context is used, so FLAG_ACTIVITY_NEW_TASK is needed to start an activity
    // from outside an activity context.
    Intent intent = new Intent(PokerStarsApp.getInstance(), HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // A VIEW intent that opened this screen is passed on with its data, so a link received here
    // reaches HomeActivity.
    if(Intent.ACTION_VIEW.equals(getIntent().getAction())) {
      intent.setAction(Intent.ACTION_VIEW);
      intent.setData(getIntent().getData());
    }
    PokerStarsApp.getInstance().startActivity(intent);
  }

  private void initView() {
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.startactivity, null);
    PokerStarsApp.getInstance().localizeView(view);
    setContentView(view);
    showProgress(progress);
  }

  private boolean checkScreenResolution() {
    boolean supported = false;

    int[] resolution = DeviceInfoAndroid.getInstance()._getScreenResolution();
    // The first value must be at least 800 and the second at least 480. For example, 800x400 fails
    // on 400 < 480 and opens dialog 4 showing the found and required sizes, and the false result
    // stops onResume from starting the update check.
    if(resolution[0] < 800 || resolution[1] < 480) {
      ((ErrorMessageDialog) openDialog(4)).getMessageView().setText(getResources().getString(R.string.TXTMOB_We_have_identified_your_device_ELL, resolution[0] + "x" + resolution[1], "800x480"));
    } else {
      supported = true;
    }

    return supported;
  }

  /**
   * Returns true only if the external files directory exists and the marker file holds exactly the
   * SHA-1 of the archive's file contents; any I/O error, including a missing marker, gives false.
   */
  private boolean isAssetsUpToDate() {
    boolean upToDate = false;
    InputStream markerStream = null;

    File assetsDir = getExternalFilesDir(null);
    if(assetsDir != null && assetsDir.exists() && assetsDir.isDirectory()) {
      ZipEntry fileAssetsEntry = null;
      ZipInputStream fileAssetsStream = null;
      try {
        fileAssetsStream = new ZipInputStream(new BufferedInputStream(getAssets().open("FileAssets.zip"), 8192));
        MessageDigest md = MessageDigest.getInstance("SHA1");

        // The digest covers the bytes of each file entry in archive order, without names or
        // directory entries, which is the same order extractAssets feeds its digest.
        for(fileAssetsEntry = fileAssetsStream.getNextEntry(); fileAssetsEntry != null; fileAssetsEntry = fileAssetsStream.getNextEntry()) {
          if(!fileAssetsEntry.isDirectory()) {
            int count;

            while((count = fileAssetsStream.read(buffer, 0, 8192)) != -1) {
              md.update(buffer, 0, count);
            }
          }

          fileAssetsStream.closeEntry();
        }

        fileAssetsStream.close();
        // Nulling the stream after a normal close keeps the finally block from closing it a second
        // time; the same holds for markerStream.
        fileAssetsStream = null;

        // Compare the digest of the bundled assets with the one stored when they were extracted
        byte[] assetsDigest = md.digest();
        markerStream = new FileInputStream(getExternalFilesDir(null) + File.separator + "_");
        byte[] storedDigest = new byte[assetsDigest.length];
        int read = markerStream.read(storedDigest);
        markerStream.close();
        markerStream = null;

        // A marker shorter than the 20-byte SHA-1 digest reads fewer bytes and counts as out of
        // date, as does an empty one, where read returns -1.
        if(read == storedDigest.length && Arrays.equals(assetsDigest, storedDigest)) {
          upToDate = true;
        }
      } catch(NoSuchAlgorithmException e) {
        // Treated as not up to date
      } catch(IOException e) {
        // Treated as not up to date
      } finally {
        // These streams are still open here only when an exception skipped the normal closes;
        // close failures are ignored so the result stays false.
        if(fileAssetsStream != null) {
          if(fileAssetsEntry != null) {
            try {
              fileAssetsStream.closeEntry();
            } catch(IOException e) {
            }
          }

          try {
            fileAssetsStream.close();
          } catch(IOException e) {
          }
        }

        if(markerStream != null) {
          try {
            markerStream.close();
          } catch(IOException e) {
          }
        }
      }
    }

    return upToDate;
  }

  /**
   * Clears the external files directory, unpacks FileAssets.zip into it and writes the content
   * digest to the marker file _; returns true only if all of this finished without an IOException.
   */
  private boolean extractAssets() {
    boolean extracted = false;
    OutputStream markerStream = null;
    showProgress(0);

    File assetsDir = getExternalFilesDir(null);
    if(assetsDir != null) {
      // A plain file sitting where the directory should be is removed so mkdirs can create the
      // directory.
      if(assetsDir.exists() && !assetsDir.isDirectory()) {
        assetsDir.delete();
      }

      assetsDir.mkdirs();
      // Every old file and folder is deleted first, the marker included, so a failed extraction
      // leaves no marker and the next isAssetsUpToDate call returns false.
      for(File file : assetsDir.listFiles()) {
        deleteRecursive(file);
      }

      ZipEntry entry = null;
      BufferedOutputStream bos = null;
      ZipInputStream zis = null;
      try {
        // The length of the archive among the app's assets is the denominator for progress.
        long totalSize = getAssets().openFd("FileAssets.zip").getLength();
        long writtenSize = 0L;
        zis = new ZipInputStream(new BufferedInputStream(getAssets().open("FileAssets.zip"), 8192));
        MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
        entry = zis.getNextEntry();

        while(entry != null) {
          File file = new File(getExternalFilesDir(null), entry.getName());
          if(file.exists() && !file.isDirectory()) {
            file.delete();
          }

          if(entry.isDirectory()) {
            // Only directory entries create folders, so a file entry inside a subfolder needs that
            // folder from an earlier directory entry; otherwise FileOutputStream throws and
            // extraction returns false.
            file.mkdirs();
          } else {
            bos = new BufferedOutputStream(new FileOutputStream(file), 8192);
            int count;

            while((count = zis.read(buffer, 0, 8192)) != -1) {
              bos.write(buffer, 0, count);
              // The digest is fed the same bytes, in the same order, that isAssetsUpToDate reads,
              // so the two digests match for an unchanged archive.
              messageDigest.update(buffer, 0, count);
            }

            bos.close();
            bos = null;
          }

          // Progress is the sum of compressed entry sizes over the archive length; for example,
          // 300000 of 1000000 bytes shows 30. Zip headers count in the length but not in the entry
          // sizes, so the value stays below 100.
          writtenSize += entry.getCompressedSize();
          zis.closeEntry();
          showProgress((int)(100L * writtenSize / totalSize));
          entry = zis.getNextEntry();
        }

        zis.close();
        zis = null;

        // Store the digest of the extracted assets for later up-to-date checks
        byte[] digest = messageDigest.digest();
        // The marker is written last, so it exists only after every entry has been unpacked.
        markerStream = new FileOutputStream(getExternalFilesDir(null) + File.separator + "_");
        markerStream.write(digest);
        markerStream.close();
        markerStream = null;
        extracted = true;
      } catch(IOException e) {
        // Extraction failed
      } catch(NoSuchAlgorithmException e) {
        // Extraction failed
      } finally {
        if(zis != null) {
          if(entry != null) {
            try {
              zis.closeEntry();
            } catch(IOException e) {
            }
          }

          try {
            zis.close();
          } catch(IOException e) {
          }
        }

        if(bos != null) {
          try {
            bos.close();
          } catch(IOException e) {
          }
        }

        if(markerStream != null) {
          try {
            markerStream.close();
          } catch(IOException e) {
          }
        }
      }
    }

    return extracted;
  }

  private void deleteRecursive(File fileOrDirectory) {
    // Children go first because File.delete does not remove a directory that still has contents.
    if(fileOrDirectory.isDirectory()) {
      for(File child : fileOrDirectory.listFiles()) {
        deleteRecursive(child);
      }
    }

    fileOrDirectory.delete();
  }

  private void showProgress(int progress) {
    runOnUiThread(new ProgressUpdateTask(this, progress));
  }

  @Override
  public void onBackPressed() {
    // Back calls PokerStarsApp._kill(0) in place of the default back handling.
    PokerStarsApp.getInstance()._kill(0);
  }

  @Override
  protected void onActivityStart() {
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The layout is inflated again so resources for the new configuration apply, and initView
    // shows the progress field again.
    initView();
  }

  @Override
  public void onCreateActivity(Bundle savedInstanceState) {
    // With notifications already running, the start screen is skipped and HomeActivity opens at
    // once.
    if(PokerStarsApp.getInstance().isNotificationsEnabled()) {
      //Avoid any transitions.
      overridePendingTransition(0, 0);
      launchHomeActivity();
      finish();
    } else {
      initView();
    }
  }

  @Override
  protected void onDestroy() {
    if(cppFacade != 0L) {
      destroyCPPFacade(cppFacade);
    }

    super.onDestroy();
  }

  private void _connected() {
    // When notifications are off, this starts them, opens HomeActivity and closes this screen;
    // otherwise it does nothing.
    if(!PokerStarsApp.getInstance().isNotificationsEnabled()) {
      PokerStarsApp.getInstance().startNotifications();
      launchHomeActivity();
      finish();
    }

  }

  @Override
  protected void onPause() {
    // The checker is released on pause, and onResume builds a new one, so every return to this
    // screen repeats the check.
    if(updateChecker != null) {
      updateChecker.release();
      updateChecker = null;
    }

    if(cppFacade != 0L) {
      pauseCPPFacade(cppFacade);
    }

    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if(cppFacade != 0L) {
      resumeCPPFacade(cppFacade);
    }

    if(checkScreenResolution()) {
      updateChecker = new UpdateChecker(this, this, true);
      updateChecker.checkForUpdate();
    }
  }

  @Override
  public boolean onSearchRequested() {
    // Returning false keeps the search key from opening search on this screen.
    return false;
  }

  @Override
  public void onUpdateCheckerContinue() {
    // The checker is released before the asset work. updateStarted starts true and is replaced by
    // the extraction result only when the assets are out of date.
    updateChecker.release();
    updateChecker = null;
    updateStarted = true;

    if(!isAssetsUpToDate()) {
      updateStarted = extractAssets();
    }

    // Progress is reset to -1, and SetupResultTask is posted to the UI thread with this activity.
    showProgress(-1);
    runOnUiThread(new SetupResultTask(this));
  }

  @Override
  public void onUpdateCheckerExit() {
    updateChecker.release();
    updateChecker = null;
    // Exiting the update check releases the checker and ends the app through _kill(0).
    PokerStarsApp.getInstance()._kill(0);
  }
}
