/*
 * Wraps one GIF file as a single entry in the image list.
 */
package jp.co.weltatia.android.bobblehead;

import java.io.File;

public class ImageListInfo {
	private File file;

	public ImageListInfo(File file) {
		this.file = file;
	}

	/**
	 * @return file
	 */
	public File getFile() {
		return file;
	}
}
