/*
 * Wraps another request body so that each chunk written to the network is counted and reported to
 * a TypedCallback as bytes written and total bytes. Content type and length come straight from the
 * wrapped body. writeTo routes the output through a counting sink and then flushes it.
 */
package com.evvenix.net.request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import com.evvenix.net.callback.TypedCallback;

public class ProgressRequestBody extends RequestBody {

    private TypedCallback progressListener;
    private RequestBody requestBody;

    public ProgressRequestBody(RequestBody requestBody, TypedCallback progressListener) {
        this.progressListener = progressListener;
        this.requestBody = requestBody;
    }

    private Sink wrapWithProgress(final Sink sink) {
        return new ForwardingSink(sink) {

            // 当前写入字节数
            long bytesWritten = 0L;
            // 总字节长度
            long totalBytes = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws java.io.IOException {
                super.write(source, byteCount);
                // The total is fetched on the first write; a -1 for an unknown length stays, while
                // a 0 is fetched again on each write.
                if (totalBytes == 0) totalBytes = ProgressRequestBody.this.contentLength();

                bytesWritten += byteCount;
                // Runs on the thread writing the body, once per chunk after the chunk has been
                // passed on, so with a known length the last call has bytesWritten equal to
                // totalBytes.
                progressListener.onProgress(bytesWritten, totalBytes);
            }
        };
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws java.io.IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws java.io.IOException {
        // Each write, a retry or a followed redirect too, gets its own wrapping sink over the
        // sink it is given, so its count starts from 0.
        BufferedSink bufferedSink = Okio.buffer(wrapWithProgress(sink));
        requestBody.writeTo(bufferedSink);
        // 必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }
}
