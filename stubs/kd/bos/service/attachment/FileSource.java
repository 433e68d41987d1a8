// Stand-in for the platform's attachment sources.
package kd.bos.service.attachment;

public enum FileSource {
    ATTACHMENT_BOTP
}
