package com.evvenix.net.request;

import b.ab;
import b.v;

import c.g;
import c.l;
import c.r;

import com.evvenix.net.callback.TypedCallback;

/**
 * Wraps another body, delegating type and length to it, and reports the running byte count to
 * progressListener as data is written.
 */
public class ProgressRequestBody extends ab {

    private TypedCallback progressListener;
    private ab requestBody;
    private c.d_2 bufferedSink;

    public ProgressRequestBody(ab requestBody, TypedCallback progressListener) {
        this.progressListener = progressListener;
        this.requestBody = requestBody;
    }

    private r wrapWithProgress(final r sink) {
        return new g(sink) {

            // 当前写入字节数
            long bytesWritten = 0L;
            // 总字节长度
            long totalBytes = 0L;

            @Override
            public void a_(c.c_2 source, long byteCount) {
                super.a_(source, byteCount);
                // The total is read on the first write and read again while it is still 0.
                if (totalBytes == 0) totalBytes = ProgressRequestBody.this.b();

                bytesWritten += byteCount;
                // progressListener must not be null. It is called on the writing thread with
                // cumulative counts, for example 4096 of 10000.
                progressListener.onProgress(bytesWritten, totalBytes);
            }
        };
    }

    @Override
    public v a() {
        return requestBody.a();
    }

    @Override
    public long b() {
        return requestBody.b();
    }

    @Override
    public void a(c.d_2 sink) {
        // The wrapping sink is built on the first write and reused after that, so bytesWritten is
        // never reset.
        if (bufferedSink == null) {
            bufferedSink = l.a(wrapWithProgress(sink));
        }
        requestBody.a(bufferedSink);
        // 必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }
}
