package info.hoang8f.jdict.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Utility class to care about saving, loading and deleting a bitmap in internal
 * or external storage
 * 
 */
public final class ImageStore {

	/** directory to place the image in **/
	private String directoryName = "images";
	/** the filename **/
	private String fileName = "image.png";
	/** Use internal storage by default **/
	private boolean useExternalStorage = false;

	/**
	 * Parent of the internal "images" directory; used only while useExternalStorage is false.
	 */
	private File baseDir;

	public ImageStore(File baseDir) {
		this.baseDir = baseDir;
	}

	/**
	 * Resolve a file instance according to this preference settings
	 * 
	 * @return a file instance
	 */
	private File resolveFile() {
		File result = null;

		// External mode stores under the public Pictures directory, so the file outlives the app's
		// own storage.
		if (useExternalStorage) {
			String dirName = this.directoryName;
			File file = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), dirName);
			// mkdirs also returns false when the directory already exists, so this log line alone
			// does not mean the directory is missing.
			if (!file.mkdirs()) {
				Log.e("ImageSaver", "Directory not created");
			}
			if (!file.exists()) {
				file.mkdir();
			}
			result = new File(file, this.fileName);
		} else {
			// Only the last level is created; if baseDir itself is missing, mkdir fails and the
			// stream opened on the result throws.
			File file = new File(baseDir+"/"+this.directoryName);

			if (!file.exists()) {
				file.mkdir();
			}

			result = new File(file, this.fileName);
		}
		return result;
	}

	/**
	 * Use the app internal storage
	 * 
	 * @return this
	 */
	public ImageStore useInternalStorage() {
		this.useExternalStorage = false;
		return this;
	}


	/**
	 * Downloads the bitmap from the given URL when none is given and saves it
	 * as "avatar.jpg" in the internal images directory
	 * 
	 * @return the given or downloaded bitmap, null if the download failed
	 */
	public static Bitmap downloadAndSave ( File baseDir,Bitmap bitmap, String url){
		// Only downloads when bitmap is null; a given bitmap is returned unchanged and nothing is
		// written.
		URL imageUrl = null;
		try {
			if(bitmap==null) {
				imageUrl = new URL(url);
				URLConnection connection = imageUrl.openConnection();
				InputStream input = connection.getInputStream();
				// This is null when the response is not a decodable image; compress then throws
				// inside the inner catch, and null is returned.
				bitmap = BitmapFactory.decodeStream(input);
				input.close();
				ImageStore internalStore = new ImageStore(baseDir);
				internalStore.setFileName("avatar.jpg");
				internalStore.useInternalStorage();
				internalStore.setDirectoryName("images");

				FileOutputStream fileOutputStream = null;
				try {

					fileOutputStream = new FileOutputStream(internalStore.resolveFile());

					// PNG is lossless, so the quality value 100 has no effect here.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

				} catch (Exception ex) {

					// Write failures are only printed; the downloaded bitmap is still returned.
					ex.printStackTrace();

				} finally {
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		} catch (Exception e) {
			// Any failure to open or read the URL gives null.
			bitmap = null;
		}

		return bitmap;

		}

	/**
	 * Sets the filename. Make sure to specify the correct ending. PNG, JPG,
	 * TXT,...
	 * 
	 * @param fileName
	 *            : the image's filename (without directory)
	 * @return this
	 */
	public ImageStore setFileName(String fileName) {
		this.fileName = fileName;
		return this;
	}

	/**
	 * Try to load an image
	 * 
	 * @return the loaded bitmap, null if it could not be read
	 */
	public Bitmap loadBitmap() {
		Bitmap result = null;

		FileInputStream fileInputStream = null;
		try {
			// A missing file throws here, is caught, and yields null.
			fileInputStream = new FileInputStream(resolveFile());

			result = BitmapFactory.decodeStream(fileInputStream);

		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
		} finally {
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Sets the directory name
	 * 
	 * @param directoryName
	 *            : the directory (without parent folders)
	 * 
	 * @return this
	 */
	public ImageStore setDirectoryName(String directoryName) {
		this.directoryName = directoryName;
		return this;
	}



	/**
	 * Attempts to delete the file from its storage
	 * 
	 * @return true if the file was deleted
	 */
	public boolean delete() {
		// resolveFile creates the directory if absent, so this can leave an empty directory
		// behind.
		File f = resolveFile();
		return f.delete();
	}
}
