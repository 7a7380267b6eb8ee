/*
 * Writes a string to a file as UTF-8 and creates the parent folders first. It reports success as a
 * boolean instead of throwing.
 */
package com.miladex.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File writing.
 */
public class FileHelper {
    /** Writes content (UTF-8) to path, creating missing folders; false on failure. */
    public static boolean writeToFile(Context context, String path, String content) {
        File file = new File(path);
        File dir = file.getParentFile();
        // A bare file name has no parent, so no folder is made. The result of mkdirs is not
        // checked, so a folder that cannot be made shows up as the open below failing.
        if (dir != null) {
            dir.mkdirs();
        }
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            w.write(content);
            return true;
        } catch (IOException e) {
            VLog.e("writeToFile %s: %s", path, e);
            return false;
        }
    }
}
