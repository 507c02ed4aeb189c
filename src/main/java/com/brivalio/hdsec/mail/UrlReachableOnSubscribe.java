/*
 * Checks that a URL answers a GET with a non-empty first line; if so it emits the URL and
 * completes. Any failure, including timeouts and I/O errors, is reported as an error with an empty
 * message.
 */
package com.brivalio.hdsec.mail;

import rx.Observable;
import rx.Subscriber;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;


class UrlReachableOnSubscribe implements Observable.OnSubscribe<String> {

    final String url;

    UrlReachableOnSubscribe(MailDetailActivity activity, String url) {
        this.url = url;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        try {
            URL url = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            BufferedReader reader = null;
            String line;
            try {
            // Connect and read timeouts are 50000 ms, that is 50 seconds each.
            conn.setConnectTimeout(50000);
            conn.setReadTimeout(50000);
            conn.setRequestMethod("GET");
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            line = reader.readLine();
            } finally {
                // Closes the reader and disconnects whether or not reading succeeded, before the
                // line is judged.
                if (reader != null) reader.close();
                conn.disconnect();
            }

            // An empty body makes readLine return null, and the resulting exception is caught
            // below and reported as an error.
            if (line.length() > 0) {
                subscriber.onNext(this.url);
                subscriber.onCompleted();
            } else subscriber.onError(new Throwable(""));

        } catch (Exception e) {
            subscriber.onError(new Throwable(""));
        }
    }
}
