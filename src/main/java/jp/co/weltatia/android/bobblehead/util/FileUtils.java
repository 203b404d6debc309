/*
 * Static helpers that build paths under the external storage root and read or write whole files in
 * one call. Each writer first creates any missing parent directories and then opens the
 * destination. An open or write failure is logged and rethrown. The stream is closed in a finally
 * block, where a close failure is logged but not thrown, so it cannot replace the first exception.
 * The reader builds its string in the same guarded way.
 */
package jp.co.weltatia.android.bobblehead.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
	
    /**
     * Private constructor, so the class is only used through its static methods.
     */
    private FileUtils() {
    }
    
    public static File getSDCardDir(String dirName) {
    	// The path is only built here and nothing is created on disk.
    	return new File(Environment.getExternalStorageDirectory(), dirName);
    }
    
    public static File getSDCardFile(String dirName, String fileName) {
    	return new File(getSDCardDir(dirName), fileName);
    }

    public static void saveTextFile(File dest, String text) throws IOException {
        File dir = dest.getParentFile();
        // The result of mkdirs is not checked. If the directories cannot be made, the FileWriter
        // below fails and its IOException reaches the caller.
        if (dir.exists() == false) {
        	dir.mkdirs();
        }

        FileWriter writer = null;
        try {
            try {
            	// FileWriter truncates an existing file, so the text replaces the old content.
            	// Characters are encoded with the platform default charset.
            	writer = new FileWriter(dest);
                writer.append(text);
                writer.flush();
            } catch (IOException e) {
                Log.e(FileUtils.class.getName(),e.getMessage(), e);
                throw e;
            }
        } finally {
            // writer is still null when the constructor threw, and in that case there is nothing
            // to close.
            if (writer != null) {
                try {
                	writer.close();
                } catch (IOException e) {
                   Log.e(FileUtils.class.getName(), e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Uses the same create-directories, write and close sequence as saveTextFile, but writes raw
     * bytes and replaces any existing file.
     */
    public static void save(byte[] data, File dest) throws IOException {
        if (dest.getParentFile().exists() == false) {
            dest.getParentFile().mkdirs();
        }

        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(dest);
                fos.write(data);
            } catch (IOException e) {
                Log.e(FileUtils.class.getName(),e.getMessage(), e);
                throw e;
            }
        } finally {
            if (fos != null) {
                try {
                	fos.close();
                } catch (IOException e) {
                   Log.e(FileUtils.class.getName(), e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Reads the file one char at a time through the buffered reader and decodes it with the
     * default charset. An empty file yields an empty string.
     */
    public static String readTextFile(File src) throws IOException {
        StringBuffer buffer = new StringBuffer();
        FileReader reader = null;
        BufferedReader br = null;
        try {
            try {
                reader = new FileReader(src);
                br = new BufferedReader(reader);
                int c;
                while ((c = br.read()) != -1) {
                    buffer.append((char) c);
                }
            } catch (IOException e) {
                Log.e(FileUtils.class.getName(),e.getMessage(), e);
                throw e;
            }
        } finally {
            try {
                // Closing br also closes the wrapped reader, so the second close has no further
                // effect.
                if (br != null) {
                    br.close();
                }
                if (reader != null) {
                	reader.close();
                }
            } catch (IOException e) {
               // When reading succeeded, a close failure is only logged and the text is still
               // returned.
               Log.e(FileUtils.class.getName(), e.getMessage(), e);
            }
        }
        return buffer.toString();
    }

}
