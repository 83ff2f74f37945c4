package org.jocean.http;

import java.io.File;

/**
 * Stand-in for jocean-http's org.jocean.http.MessageBody (library not served): a message body with
 * its content type, held either as bytes (JSON requests, responses) or as a file (uploads).
 */
public class MessageBody {
    private final String contentType;
    private final byte[] content;
    private final File file;

    public MessageBody(String contentType, byte[] content) {
        this(contentType, content, null);
    }

    public MessageBody(String contentType, File file) {
        this(contentType, null, file);
    }

    private MessageBody(String contentType, byte[] content, File file) {
        this.contentType = contentType;
        this.content = content;
        this.file = file;
    }

    public String contentType() {
        return contentType;
    }

    /** The bytes of the body, or null when it is a file. */
    public byte[] content() {
        return content;
    }

    /** The file of the body, or null when it is held as bytes. */
    public File file() {
        return file;
    }
}
