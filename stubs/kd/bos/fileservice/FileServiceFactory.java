// Stand-in for the platform's file service factory.
package kd.bos.fileservice;

public class FileServiceFactory {

    private static final FileService ATTACHMENT = new FileService();

    public static FileService getAttachmentFileService() {
        return ATTACHMENT;
    }
}
