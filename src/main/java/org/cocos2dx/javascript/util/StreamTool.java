/*
 * Collects a whole input stream into a byte array, used to copy picked images.
 */
package org.cocos2dx.javascript.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamTool {
    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] read(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inStream.read(buffer)) != -1) {
            // Only len bytes are copied, so a short read adds no stale buffer bytes.
            outStream.write(buffer, 0, len);
        }
        inStream.close();
        return outStream.toByteArray();
    }
}
