/*
 * A multipart entity that reports upload progress. writeTo wraps the target stream in
 * ProgressOutputStream, which forwards each write and then passes the running byte total to the
 * listener. The callback runs on whichever thread writes the entity.
 */
package com.draravex.o2o.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity  {
    // 写参数到entity的监听接口
    public interface ProgressListener {
        void onProgress(long progress);
    }
    private final ProgressListener listener;

    public ProgressMultipartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }
    public ProgressMultipartEntity(final HttpMultipartMode mode,final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }
    public ProgressMultipartEntity(HttpMultipartMode mode, final String boundary, final Charset charset,final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }
    /** 将entity写入输出流*/
    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // A new wrapper is made per call, so each writeTo counts from zero again.
        super.writeTo(new ProgressOutputStream(outstream, this.listener));
    }
    /** FilterOutputStream采用了装饰模式，其子类在创建实例的时候会接受一个OutputStream参数，
     * 并根据自己的方式进行处理
     */
    public static class ProgressOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long bytesWritten;
        public ProgressOutputStream(final OutputStream out,final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.bytesWritten = 0;
        }
        @Override
        public void write(final byte[] buffer, final int offset, final int length) throws IOException {
            // The inherited FilterOutputStream array write sends bytes one at a time through
            // write(int). This override passes the block through whole and reports once per block.
            out.write(buffer, offset, length);
            this.bytesWritten += length;
            // The listener gets the cumulative count, not the size of this write; a null listener
            // makes this throw.
            this.listener.onProgress(this.bytesWritten);
        }
        @Override
        public void write(final int oneByte) throws IOException {
            out.write(oneByte);
            this.bytesWritten++;
            this.listener.onProgress(this.bytesWritten);
        }
    }
}
