/*
 * Reads whole text files into UTF-8 strings, either from the app's assets or from a file path, and
 * returns null when reading fails.
 */
package photoalbum;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextFiles {

    /**
     * Joins lines without separators, since readLine strips line terminators, so multi-line text
     * comes back as one line. Returns null if the asset cannot be opened or read.
     */
    public static String readAsset(Context context, String fileName) {
        String result = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder sr = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sr.append(line);
            }
            br.close();
            isr.close();
            result = sr.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for a missing file or any read error; unlike readAsset, it keeps line breaks.
     */
    public static String readFile(String FullfileName) {
        String EncodingName = "UTF-8";
        String result = null;
        try {
            File mFile = new File(FullfileName);
            if (!mFile.exists()) {
                return null;
            }
            long filelength = mFile.length();
            // The buffer is sized from the file length cast to int, and the loop reads until the
            // buffer is full or read returns no more bytes; only the offset bytes actually read
            // are decoded.
            byte[] filecontent = new byte[(int) filelength];
            InputStream is = new FileInputStream(mFile);
            int offset = 0;
            int count;
            while (offset < filecontent.length
                    && (count = is.read(filecontent, offset, filecontent.length - offset)) > 0) {
                offset += count;
            }
            is.close();
            result = new String(filecontent, 0, offset, EncodingName);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("NvUtil", "Failed to read file: " + FullfileName);
        }
        return result;
    }
}
