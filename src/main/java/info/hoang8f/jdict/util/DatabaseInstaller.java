/*
 * Picks the folder where the dictionary databases live and fills it from zipped assets that ship
 * with the app. installDatabases first copies over any legacy /jdict folder. It skips the install
 * when the "ver2" flag is set and both databases answer a probe search. Otherwise it creates the
 * folders, unzips the asset over them, stores the outcome in the flag and makes both dictionary
 * singletons reopen their files. installKanjiDatabase follows the same check, unzip, flag and
 * reopen steps with its own flag and folder. The recursive copy and delete helpers serve only the
 * legacy migration.
 */
package info.hoang8f.jdict.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class DatabaseInstaller {
    /** The folder that holds the dictionaries on this SDK; downloaded ones go there too. */
    public static String databasesPath(Context context) {
        String databasesPath;
        // Shared storage is used only when it is mounted and the SDK is below R. Otherwise the
        // path is in app-private storage, and getDataDir is used on N and newer.
        Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDPresent && Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            databasesPath = Environment.getExternalStorageDirectory().toString() + "/Android/obb/info.hoang8f.jdict";
        else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                databasesPath = context.getFilesDir().getPath() + "data/info.hoang8f.jdict/databases";
            else
                databasesPath = context.getDataDir().getPath() + "/databases";
        }
        return databasesPath;
    }

    public static void installDatabases(Context context, String filename) {

        String databasesPath = databasesPath(context);

        // The legacy folder is migrated only when both flags are false, which means no install has
        // yet been recorded as successful.
        boolean versionOne = Preferences.getBoolean("ver1");
        boolean versionTwo = Preferences.getBoolean("ver2");
        File oldPath = new File(databasesPath);

        // v1
        if (!versionOne && !versionTwo) {
            File exDir = new File(Environment.getExternalStorageDirectory().toString() + "/jdict");
            if (exDir.exists()) {
                try {
                    // The copy leaves out the .db files and zips (see copyRecursively), so only
                    // the other content is carried over. If an IOException occurs part-way, the
                    // delete is skipped and the legacy folder stays.
                    copyRecursively(new File(exDir.getAbsolutePath() + "/databases"), oldPath);
                    deleteRecursively(exDir);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        File viDatabaseFile = new File(databasesPath + "/vietnamese_japanese/vietnamese_japanese.db");
        File jaViDatabaseFile = new File(databasesPath + "/japanese_vietnamese/japanese_vietnamese.db");

        // v2
        if (versionTwo && viDatabaseFile.exists() && jaViDatabaseFile.exists()) {
            // Both probe searches must return rows for the install to be skipped. An empty result
            // from either one falls through to a fresh unzip over the existing files.
            ArrayList japaneseResults = JapaneseVietnameseDbManager.getInstance(context).searchByRomaji("学");
            ArrayList vietnameseResults = VietJapaneseDictionary.getInstance(context).searchWords("hoc");
            if (japaneseResults.size() > 0 && vietnameseResults.size() > 0)
                return;
        }

        File viFile = new File(databasesPath + "/vietnamese_japanese");
        File jaViFile = new File(databasesPath + "/japanese_vietnamese");

        if (!oldPath.exists()) oldPath.mkdirs();
        else oldPath.delete();

        // unzipAsset creates folders only for directory entries, so the two folders are made here
        // to give nested file entries an existing parent.
        if (!viFile.exists()) viFile.mkdirs();
        if (!jaViFile.exists()) jaViFile.mkdirs();

        boolean success = unzipAsset(context, filename, databasesPath);
        // A failed unzip stores false, so the next call repeats the whole install and does not
        // trust partly written files.
        Preferences.setBoolean("ver2", success);

        if (success) {
            // The singletons may still hold handles on the replaced files, so they reopen only
            // after a successful unzip.
            JapaneseVietnameseDbManager.getInstance(context).reopen(context);
            VietJapaneseDictionary.getInstance(context).reload(context);
        }
    }

    /**
     * Depth-first: children are deleted before their directory, because a directory that is not
     * empty cannot be deleted.
     */
    private static void deleteRecursively(File f) {
        if (f.isDirectory()) {
            for (File sf : f.listFiles()) {
                deleteRecursively(sf);
            }
        }
        f.delete();
    }

    /**
     * Mirrors source into target, creating directories as needed and throwing IOException when one
     * cannot be made. At every level it skips names containing DS_Store or .zip, and the three
     * dictionary .db file names. Files are streamed in 1024-byte chunks and overwrite any existing
     * target file.
     */
    private static void copyRecursively(File source, File target) throws IOException {

        if (source.isDirectory()) {
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("Cannot create dir " + target.getAbsolutePath());
            }

            String[] childs = source.list();
            for (String child : childs) {

                if (child.contains("DS_Store") ||
                        child.equals("japanese_vietnamese.db") ||
                        child.equals("vietnamese_japanese.db") ||
                        child.equals("japanese_english.db") ||
                        child.contains(".zip")) {
                    continue;
                }
                copyRecursively(new File(source, child), new File(target, child));
            }
        } else {
            File parent = target.getParentFile();

            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Cannot create dir " + parent.getAbsolutePath());
            }

            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(target);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
    }

    /**
     * Streams the zip asset one entry at a time into folder, with each entry name appended to
     * folder. Any IOException stops the loop, is logged to Crashlytics and makes the method return
     * false. Entries already written stay on disk.
     */
    private static boolean unzipAsset(Context context, String path, String folder) {
        FileOutputStream fileOutputStream;
        ZipEntry zipentry;
        boolean success = true;
        try {
            AssetManager assetManager = context.getAssets();
            ZipInputStream zipinputstream;
            InputStream is = assetManager.open(path);
            zipinputstream = new ZipInputStream(is);

            while ((zipentry = zipinputstream.getNextEntry()) != null) {
                String zipEntryName = zipentry.getName();
                String pathToDB = folder + File.separator + zipEntryName;

                File file = new File(pathToDB);
                // A file already at the entry's path is deleted first, so the entry replaces it
                // and is not appended to it.
                if (file.exists()) {
                    file.delete();
                }
                if (zipentry.isDirectory()) {
                    file.mkdirs();
                } else {// for files
                    fileOutputStream = new FileOutputStream(pathToDB);
                    BufferedOutputStream out = new BufferedOutputStream(fileOutputStream, 2048);

                    byte buffer[] = new byte[2048];
                    int count;

                    // ZipInputStream.read returns -1 at the end of the current entry, not of the
                    // whole archive, so this loop copies exactly one entry.
                    while ((count = zipinputstream.read(buffer, 0, buffer.length)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    out.flush();
                    out.close();
                }
                zipinputstream.closeEntry();
            }
            zipinputstream.close();
        } catch (IOException e) {
            success = false;
            Crashlytics.getInstance().core.logException(e);
        }
        return success;
    }

    /**
     * Kanji counterpart of installDatabases. It always uses the files-dir path, not databasesPath,
     * and keeps its own kanji_ver1 flag. If the flag is set and NhatHan.db exists, it runs one
     * probe search and returns whatever that search yields.
     */
    public static void installKanjiDatabase(Context context, String filename) {

        String databasesPath = context.getFilesDir().getPath() + "data/info.hoang8f.jdict/databases";

        File oldPath = new File(databasesPath);
        File dir = new File(databasesPath + "/NhatHan");

        boolean version = Preferences.getBoolean("kanji_ver1");
        File databaseFile = new File(databasesPath + "/NhatHan/NhatHan.db");

        if (version && databaseFile.exists()) {
            KanjiDbManager.getInstance(context).searchKanji("日").size();
            return;
        }

        if (!oldPath.exists()) oldPath.mkdirs();
        if (!dir.exists()) dir.mkdirs();

        boolean success = unzipAsset(context, filename, databasesPath);
        Preferences.setBoolean("kanji_ver1", success);

        if (success) KanjiDbManager.getInstance(context).reopen(context);

    }

}
