/*
 * Decorates a ResponseBody so each read counts bytes and reports percentage progress to the
 * listener captured at construction. Type and length come from the wrapped body. source() wraps
 * the delegate once, so repeated calls share one counted stream.
 */
package com.common.business.imageload.okhttp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private static final String  TAG = "ProgressResponseBody";

    private ResponseBody responseBody;
    private ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(String url, ResponseBody responseBody) {
        this.responseBody = responseBody;
        // The listener is looked up once here, so a listener registered after the response arrives
        // is never called.
        listener = ProgressInterceptor.LISTENER_MAP.get(url);
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private class ProgressSource extends ForwardingSource {

        long totalBytesRead = 0L;

        ProgressSource(Source delegate) {
            super(delegate);

        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long bytesRead = super.read(sink, byteCount);
            long fullLength = responseBody.contentLength();
            // At end of stream the total is forced to the full length, which marks the load as
            // done. With an unknown length of -1, the total becomes -1 and equals fullLength.
            if (bytesRead == -1) {
                totalBytesRead = fullLength;
            } else {
                totalBytesRead += bytesRead;
            }
            // Worked case: fullLength 2000 with 500 bytes read gives 100*500/2000 = 25. An unknown
            // length while data still arrives gives 0. At end of stream with length -1, the result
            // is 100*(-1)/(-1) = 100.
            int progress = fullLength < 0 && bytesRead != -1 ? 0 : (int) (100f * totalBytesRead / fullLength);
            if (listener != null) {
                listener.onProgress(progress, totalBytesRead == fullLength);
            }
            // Dropping the listener after completion stops repeat callbacks on later reads.
            if (listener != null && totalBytesRead == fullLength) {
                listener = null;
            }
            return bytesRead;
        }
    }
}
