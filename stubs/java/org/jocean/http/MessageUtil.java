package org.jocean.http;

import org.jocean.http.client.impl.DefaultHttpClient;

import java.nio.charset.Charset;

import rx.Observable;
import rx.functions.Func1;

/**
 * Stand-in for jocean-http's org.jocean.http.MessageUtil (library not served): interact(client)
 * starts a request on the client; responseAsString() turns the response into its body, decoded as
 * UTF-8 whatever the status or content type.
 */
public class MessageUtil {

    public static Interact interact(DefaultHttpClient client) {
        return new Interact(client);
    }

    public static Observable.Transformer<MessageBody, String> responseAsString() {
        return new Observable.Transformer<MessageBody, String>() {
            @Override
            public Observable<String> call(Observable<MessageBody> response) {
                return response.map(new Func1<MessageBody, String>() {
                    @Override
                    public String call(MessageBody body) {
                        return new String(body.content(), Charset.forName("UTF-8"));
                    }
                });
            }
        };
    }
}
