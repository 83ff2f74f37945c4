package org.jocean.http;

import com.alibaba.fastjson.JSON;

import java.io.File;

/**
 * Stand-in for jocean-http's org.jocean.http.ContentUtil (library not served). TOJSON writes the
 * bean as JSON with fastjson (UTF-8, Content-Type application/json); tobody sends a file as the
 * whole body under the given content type.
 */
public class ContentUtil {

    public static final ContentEncoder TOJSON = new ContentEncoder() {
        @Override
        public MessageBody encode(Object bean) {
            return new MessageBody("application/json", JSON.toJSONBytes(bean));
        }
    };

    public static MessageBody tobody(String contentType, File file) {
        return new MessageBody(contentType, file);
    }
}
