// Stand-in for the platform's file item: a file to store, its name, the path to store it at and
// its content.
package kd.bos.service.attachment;

import java.io.InputStream;

public class FileItemExt {

    private final String fileName;
    private final String path;
    private final InputStream inputStream;
    private FileSource source;

    public FileItemExt(String fileName, String path, InputStream inputStream) {
        this.fileName = fileName;
        this.path = path;
        this.inputStream = inputStream;
    }

    public String getPath() {
        return path;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setSource(FileSource source) {
        this.source = source;
    }
}
