/*
 * Downloads a zip archive over HTTP into a folder, extracts it into a subfolder named after the
 * archive, and reports each stage through one notification whose id is the dictionary id.
 * doInBackground takes three parameters (URL, destination folder, file name) and runs download
 * then unzip, both of which send text to onProgressUpdate through publishProgress. A shared
 * preference flag, handwriting_downloading, is set true in onPreExecute and cleared when the task
 * ends or is cancelled. When the download of dictionary 104 fails, handleResult chains a new task
 * against another URL.
 */
package info.hoang8f.jdict.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.models.Dictionary;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HandwritingDownloadTask extends AsyncTask<String, String, Boolean> {

  /**
   * Size reported by the server, set in download; onProgressUpdate divides by it to get a
   * percentage.
   */
  int contentLength;
  /**
   * A twenty-fifth of contentLength: the byte gap that triggers a progress report.
   */
  int progressStep;
  int notificationId;
  int progress = 0;
  /**
   * Byte total at the last report, starting at 0; the gap since it is compared with progressStep.
   */
  int lastProgress;

  /**
   * Built once in onPreExecute and reused, so each update reposts the same notification with
   * changed text or icon.
   */
  NotificationCompat.Builder builder;
  Context context;

  final DownloadManagerActivity activity;
  Dictionary dictionary;

  CharSequence progressText;
  CharSequence title;
  CharSequence subtitle;
  int icon;

  public HandwritingDownloadTask(DownloadManagerActivity downloadManagerActivity, Dictionary dictionary) {
    this.activity = downloadManagerActivity;
    this.dictionary = dictionary;
    // The dictionary id doubles as the notification id, so every later notify or cancel from this
    // task targets the same entry.
    notificationId = dictionary.getId();
  }

  /**
   * Draws a text bar of one leading '=' plus one '=' for each i from 0 up to progress*20/100, so
   * even 0 shows two. Example: 50 gives dis 10, eleven loop marks, twelve '=' in all, then >】50%;
   * 100 gives twenty-one.
   */
  private static String buildProgressBar(int progress) {
    int times = 20;
    StringBuilder pb = new StringBuilder();
    int dis = progress * times / 100;
    pb.append("【=");

    for (int i = 0; i < times; i++) {
      if (i <= dis) {
        pb.append("=");
      }
    }

    pb.append(">");
    pb.append("】");
    pb.append(progress).append("%");
    Log.i("progress", String.valueOf(pb));

    return pb.toString();
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();

    // Runs on the UI thread before doInBackground, so the notification and channel exist before
    // any progress is published.
    context = this.activity.getApplicationContext();
    progressText = buildProgressBar(progress);
    title = this.activity.getString(R.string.dictionary_downloading, this.dictionary.getName());
    icon = android.R.drawable.stat_sys_download;
    subtitle = this.activity.getString(R.string.dictionary_downloading, this.dictionary.getName());

    builder = new NotificationCompat.Builder(context, "DOWNLOAD_CHANNEL");

    builder.setOngoing(false);
    builder.setSmallIcon(icon);
    builder.setContentTitle(title);
    builder.setContentText(progressText);
    builder.setSubText(subtitle);
    builder.setWhen(System.currentTimeMillis() + 100);

    // The content intent wraps an empty Intent with no target component.
    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
    builder.setContentIntent(pendingIntent);

    this.activity.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // Channels are needed from Android O on; this one is created only when no channel with this id
    // exists yet.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (this.activity.notificationManager.getNotificationChannel("DOWNLOAD_CHANNEL") == null) {
        NotificationChannel notificationChannel = new NotificationChannel("DOWNLOAD_CHANNEL", "Download", NotificationManager.IMPORTANCE_HIGH);
        this.activity.notificationManager.createNotificationChannel(notificationChannel);
      }
    }
    this.activity.notification = builder.build();
    this.activity.notificationManager.notify(notificationId, this.activity.notification);

    // Marks a download as running; handleResult and onCancelled reset it.
    PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("handwriting_downloading", true).apply();
  }

  /**
   * Values are positional and the first non-empty one wins: index 0 is a byte count, 1 an error
   * text shown with an error icon, 2 a completion subtitle shown with a done icon, 3 a status
   * text. A caller filling index k must pass at least k+1 values, since later indexes are read
   * only when earlier ones are empty; each call in this class does so, such as the three-value
   * call for completion.
   */
  @Override
  protected void onProgressUpdate(String... values) {
    super.onProgressUpdate(values);
    if (!"".equals(values[0])) {
      int current = Integer.parseInt(values[0]);
      // This assumes a positive contentLength. Example: 512,000 of 1,024,000 bytes gives 50.
      // The product is taken in long, so sizes past 21,474,836 bytes do not overflow.
      int percent = (int) (current * 100L / contentLength);

      progressText = buildProgressBar(percent);
      builder.setContentText(progressText);
      Log.i("value0", values[0]);
      this.activity.notificationManager.notify(notificationId, builder.build());
    } else if (!"".equals(values[1])) {
      progressText = values[1];
      builder.setContentText(progressText);
      Log.i("value1", values[1]);
      builder.setSmallIcon(android.R.drawable.stat_notify_error);
      this.activity.notificationManager.notify(notificationId, builder.build());
    } else if (!"".equals(values[2])) {
      Log.i("value2", values[2]);
      this.activity.notificationManager.cancel(notificationId);

      title = values[2];
      builder.setSubText(title);
      builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
      this.activity.notificationManager.notify(notificationId, builder.build());
    } else if (!"".equals(values[3])) {
      progressText = values[3];
      builder.setContentText(progressText);
      Log.i("value3", values[3]);
      this.activity.notificationManager.notify(notificationId, builder.build());
    }
  }

  @Override
  protected Boolean doInBackground(String... params) {
    // params holds the URL, the destination folder and the file name, in that order; unzip reads
    // the same array.
    if (download(params)) {
      if (unzip(params)) {
        // The archive is removed only after a successful extraction.
        File file = new File(params[1] + "/" + params[2]);
        if (file.exists()) {
          file.delete();
        }

        return true;
      }

      // A failed extraction still returns true, so handleResult takes the success branch and
      // starts no retry; only a failed download returns false.
      Crashlytics.logException(new Exception("Can not unzip:" + params[0]));
      publishProgress("", this.activity.getString(R.string.can_not_unzip));
      return true;
    }

    Crashlytics.logException(new Exception("Download Failed:" + params[0]));
    return false;
  }

  private boolean download(String... params) {
    try {
      URL url = new URL(params[0]);
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setRequestMethod("GET");
      connection.setDoOutput(false);

      connection.connect();

      // The destination folder is created if absent, before the file is opened inside it.
      File file = new File(params[1]);
      if (!file.exists()) {
        file.mkdirs();
      }

      File dictionary = new File(params[1] + "/", params[2]);
      FileOutputStream fileOutputStream = new FileOutputStream(dictionary);
      InputStream inputStream = connection.getInputStream();

      // HttpURLConnection gives -1 here when the server sends no length.
      contentLength = connection.getContentLength();
      // Example: 1,000,000 bytes gives a step of 40,000, so about 25 reports over the transfer.
      progressStep = contentLength / 25;

      byte[] buffer = new byte[1024];
      int len;
      int total = 0;

      while ((len = inputStream.read(buffer)) > 0) {
        fileOutputStream.write(buffer, 0, len);
        total += len;

        // A report is sent when more than progressStep bytes arrived since the last one, or when
        // total reaches contentLength; other chunks continue past the update of lastProgress, so
        // the gap keeps growing until a report goes out.
        if (total - lastProgress > progressStep) {
          publishProgress(String.valueOf(total), "");
        } else {
          // Only the last chunk is reported when the step has not been reached
          if (total != contentLength) {
            continue;
          }
          publishProgress(String.valueOf(total), "");
        }

        lastProgress = total;
      }

      fileOutputStream.close();
      inputStream.close();
      connection.disconnect();
      return true;
    } catch (MalformedURLException exc) {
      Crashlytics.logException(exc);
      publishProgress("", this.activity.getString(R.string.error_url));
      return false;
    } catch (IOException e) {
      Crashlytics.logException(e);
      publishProgress("", this.activity.getString(R.string.error_connection));
      return false;
    }
  }

  private boolean unzip(String... params) {
    // The folder name is the file name up to its first dot: handwriting-ja.zip extracts into
    // destination/handwriting-ja.
    String folder = params[2].split("\\.")[0];
    String zipDir = params[1] + "/" + folder;
    int bufferSize = 2048;
    FileOutputStream fileOutputStream;
    // Four values, so the status text lands in index 3 of onProgressUpdate.
    publishProgress("", "", "", this.activity.getString(R.string.unzip_starting));
    File file = new File(zipDir);
    if (!file.exists()) {
      file.mkdirs();
    }

    try {
      ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(new File(params[1] + "/" + params[2])));
      ZipEntry entry;
      while ((entry = zipInputStream.getNextEntry()) != null) {
        String name = entry.getName();

        String path = zipDir + File.separator + name;
        File f = new File(path);
        // Entries whose canonical path falls outside the extraction folder, such as a name
        // starting with ../, are skipped rather than written.
        if (!isInsideFolder(file, f)) {
          zipInputStream.closeEntry();
          continue;
        }

        // Whatever already sits at the entry's path is deleted before the entry is written.
        if (f.exists()) {
          f.delete();
        }

        if (!entry.isDirectory()) {
          fileOutputStream = new FileOutputStream(path);
          BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, bufferSize);

          byte[] bytesArray = new byte[bufferSize];
          int readByte;
          // read returns -1 at the end of the current entry, not of the archive; getNextEntry then
          // moves to the next one.
          while ((readByte = zipInputStream.read(bytesArray, 0, bufferSize)) != -1) {
            bufferedOutputStream.write(bytesArray, 0, readByte);
          }

          bufferedOutputStream.flush();
          bufferedOutputStream.close();
        } else {
          f.mkdirs();
          // Toasts must be shown from the UI thread
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Toast.makeText(activity, "is directory", Toast.LENGTH_LONG).show();
            }
          });
        }

        zipInputStream.closeEntry();
      }

      zipInputStream.close();
      // Two updates in order: a status text at index 3, then the completion subtitle at index 2,
      // which also swaps the icon to done.
      publishProgress("", "", "", this.activity.getString(R.string.unzip_completed, dictionary.getName()));
      publishProgress("",  "", this.activity.getString(R.string.downloading_completed));
      return true;
    } catch (IOException ex) {
      Crashlytics.logException(ex);
      publishProgress("", "", "", this.activity.getString(R.string.unzip_error));
      return false;
    }
  }

  /**
   * Canonical paths resolve .. and symbolic links before comparing. The separator is appended so a
   * sibling sharing a prefix is not matched: with base /a/b, /a/b/c passes but /a/bc does not.
   */
  private static boolean isInsideFolder(File folder, File target) throws IOException {
    String base = folder.getCanonicalPath();
    String candidate = target.getCanonicalPath();
    return candidate.equals(base) || candidate.startsWith(base + File.separator);
  }

  protected void handleResult(Boolean result) {
    super.onPostExecute(result);
    // The downloading flag is cleared first on both branches, so a retry started below sets it
    // again in its onPreExecute. onCancelled also clears it.
    PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("handwriting_downloading", false).apply();
    if (result) {
      this.activity.notificationManager.cancel(notificationId);
      this.activity.dictionaries = this.activity.refreshInstalledStatus(this.activity.dictionaries);
      this.activity.dictionaryAdapter.notifyDataSetChanged();
    } else {
      // Every failed download is logged here, but only the id check below decides whether a retry
      // follows.
      Crashlytics.logException(new Exception("Can't not download link 1 (primary): " + dictionary.getPath()));
      // The retry is started only for the dictionary whose id is 104.
      if (dictionary.getId() != 104) {
        return;
      }
      String url = "https://files-primary.example/handwriting-ja.zip";
      String destination = Environment.getExternalStorageDirectory().toString() + "/Android/obb/info.hoang8f.jdict";
      // Index 30 is where the file name starts in this URL, giving handwriting-ja.zip; the index
      // must move with the URL.
      String filename = url.substring(30);

      // The retry writes to the same folder under the same name, and on its own failure chains one
      // step further.
      FallbackDownloadTask fallbackDownloadTask = new FallbackDownloadTask(activity, dictionary);
      fallbackDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, destination, filename);
    }
  }

  @Override
  protected void onPostExecute(Boolean result) {
    // Outcome handling lives in handleResult, which FallbackDownloadTask overrides.
    handleResult(result);
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();
    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("handwriting_downloading", false).apply();
  }
}
