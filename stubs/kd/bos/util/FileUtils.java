// Stand-in for the platform's file helpers: a path is taken as it is written.
package kd.bos.util;

public class FileUtils {

    public static String cleanString(String path) {
        return path;
    }
}
