// Stand-in for the platform's file service: files under the folder that the system property
// report.attachment.dir names (reportattachment under user.home by default).
package kd.bos.fileservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import kd.bos.service.attachment.FileItemExt;

public class FileService {

    /**
     * Stores the item at its path, replacing an older file there, and returns that path.
     */
    public String upload(FileItemExt item) {
        try {
            Path file = locate(item.getPath());
            Files.createDirectories(file.getParent());
            Files.copy(item.getInputStream(), file, StandardCopyOption.REPLACE_EXISTING);
            return item.getPath();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void delete(String path) {
        try {
            Files.deleteIfExists(locate(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public InputStream getInputStream(String path) {
        try {
            return Files.newInputStream(locate(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Where the file stored at path lies on this machine.
     */
    public Path locate(String path) {
        String root = System.getProperty("report.attachment.dir", System.getProperty("user.home") + "/reportattachment");
        return Paths.get(root, path);
    }
}
