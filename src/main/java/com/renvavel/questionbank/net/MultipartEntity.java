/*
 * Wraps a browser-compatible MultipartEntityBuilder as an HttpEntity. Callers add text and file
 * parts first; the real entity is built the first time any HttpEntity method is called and is then
 * reused. Because that built entity is cached, parts added after the first call do not appear in
 * the body.
 */
package com.renvavel.questionbank.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * multipart/form-data 请求体：文本和文件依次加入，首次使用时生成
 */
class MultipartEntity implements HttpEntity {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final MultipartEntityBuilder builder = MultipartEntityBuilder.create()
            .setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(UTF_8);
    private HttpEntity entity;

    void addPart(String key, String value) {
        // Text parts are sent as text/plain in UTF-8 so non-ASCII values arrive intact.
        builder.addTextBody(key, value, ContentType.create("text/plain", UTF_8));
    }

    void addFilePart(String key, String fileName, InputStream stream, String contentType, boolean isLast) {
        // The stream is read when the body is written, so it must stay open until the request has
        // been sent.
        builder.addBinaryBody(key, stream, ContentType.create(contentType), fileName);
    }

    void addFilePart(String key, String fileName, InputStream stream, boolean isLast) {
        // Without a given type, the file is sent as application/octet-stream.
        builder.addBinaryBody(key, stream, ContentType.DEFAULT_BINARY, fileName);
    }

    private HttpEntity entity() {
        if (entity == null) {
            entity = builder.build();
        }
        return entity;
    }

    @Override
    public boolean isRepeatable() {
        // A body holding a stream part reports an unknown length and so is not repeatable.
        return entity().isRepeatable();
    }

    @Override
    public boolean isChunked() {
        return entity().isChunked();
    }

    @Override
    public long getContentLength() {
        return entity().getContentLength();
    }

    @Override
    public Header getContentType() {
        return entity().getContentType();
    }

    @Override
    public Header getContentEncoding() {
        return entity().getContentEncoding();
    }

    @Override
    public InputStream getContent() throws IOException {
        return entity().getContent();
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        entity().writeTo(outstream);
    }

    @Override
    public boolean isStreaming() {
        return entity().isStreaming();
    }

    @Override
    @Deprecated
    public void consumeContent() throws IOException {
        entity().consumeContent();
    }
}
