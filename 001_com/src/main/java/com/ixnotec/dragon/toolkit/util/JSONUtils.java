package com.ixnotec.dragon.toolkit.util;

import com.ixnotec.dragon.toolkit.util.internal.Checks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for io json objects.
 */
public class JSONUtils {

    // ///////////////////////////////////////
    // save a JSONObject to file
    // ///////////////////////////////////////

    /**
     * Saves a json object instance to the file system.
     * 
     * @param jsonObj
     *            The {@link JSONObject} to be saved.
     * @param f
     *            The {@link File} where {@code jsonObj} will be saved.
     * @throws IOException
     *             If there's I/O error.
     * @throws JSONException
     *             If there's JSON error.
     */
    public static void saveToFile(final JSONObject jsonObj, File f) throws IOException, JSONException {
        Checks.requireNotNull("file", f);
        // saveToStream closes this stream, including on error.
        saveToStream(jsonObj, new FileOutputStream(f));
    }

    /**
     * Saves a json object instance to a stream and close it.
     * 
     * @param jsonObj
     *            The {@link JSONObject} to be saved.
     * @param os
     *            The {@link OutputStream} where {@code jsonObj} will be saved.
     * @throws IOException
     *             If there's I/O error.
     * @throws JSONException
     *             If there's JSON error.
     */
    public static void saveToStream(final JSONObject jsonObj, OutputStream os) throws IOException, JSONException {
        Checks.requireNotNull("json", (Object) jsonObj);
        Checks.requireNotNull("os", os);
        OutputStreamWriter osw = null;
        try {
            // The writer uses the platform default charset, the same one readFromStream reads
            // with.
            osw = new OutputStreamWriter(os);
            osw.write(jsonObj.toString());
        } finally {
            if (osw != null) {
                // Closing the writer flushes the buffered characters and also closes os. os is
                // closed directly only if the writer was never created.
                osw.close();
            } else if (os != null) {
                os.close();
            }
        }
    }

    // ///////////////////////////////////////
    // read a json object from file
    // ///////////////////////////////////////

    /**
     * Reads a json object instance from file.
     * 
     * @param f
     *            The {@link File} from which json will be read.
     * @return The restored json object.
     * @throws IOException
     *             If there's I/O error.
     * @throws JSONException
     *             If there's JSON error.
     */
    public static JSONObject readFromFile(File f) throws IOException, JSONException {
        Checks.requireNotNull("file", f);
        // readFromStream closes this stream.
        return readFromStream(new FileInputStream(f));
    }

    /**
     * Reads a json object instance from stream.
     * 
     * @param is
     *            The {@link InputStream} from which json will be read.
     * @return The restored json object.
     * @throws IOException
     *             If there's I/O error.
     * @throws JSONException
     *             If there's JSON error.
     */
    public static JSONObject readFromStream(InputStream is) throws IOException, JSONException {
        Checks.requireNotNull("is", is);

        StringBuffer sb = new StringBuffer();
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is);
            char[] buf = new char[1024];
            int readed;
            // read returns -1 at end of stream, which ends the loop.
            while ((readed = isr.read(buf)) > 0) {
                sb.append(buf, 0, readed);
            }
        } finally {
            if (isr != null) {
                // Closing the reader also closes is. is is closed directly only if the reader was
                // never created.
                isr.close();
            } else if (is != null) {
                is.close();
            }
        }
        // Parsing happens after the stream is closed. Empty input makes JSONObject throw
        // JSONException.
        return new JSONObject(sb.toString());
    }

}
