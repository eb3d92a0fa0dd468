/*
 * Downloads a URL to a file on disk through an OkHttpClient obtained from OkHttpObejct, streaming
 * the body in 2048-byte chunks. Progress, success and failure go to an OnDownloadListener. The
 * call is asynchronous, so every listener method runs on OkHttp's callback thread, not the
 * caller's. fileOpenType is not read here; it is only handed back with the finished file.
 */
package com.cylanex.mobile.module;

import android.content.Context;

import com.cylanex.mobile.SSL.OkHttpObejct;
import com.cylanex.mobile.callback.OnDownloadListener;
import com.cylanex.mobile.enumm.FileOpenType;
import com.cylanex.mobile.log.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadModule {

    private String TAG = DownLoadModule.class.getSimpleName();
    private OkHttpClient client;
    private Context context;

    public DownLoadModule(Context context) {
        this.context = context;
        client = OkHttpObejct.getInstance().InitClient();
    }

    /**
     * @param url             下载连接
     * @param destFileDir     下载的文件储存目录
     * @param destFileName    下载文件名称
     * @param listener        下载监听
     * @param fileOpenType    文件打开类型，下载成功后回传
     */
    public void download(final String url, final String destFileDir, final String destFileName, final OnDownloadListener listener,
                         FileOpenType fileOpenType) {

        MyLog.v(TAG,"download",url);
        // 创建下载请求
        final Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue returns at once, so download itself never throws for network errors; they arrive
        // in onFailure.
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // 下载失败
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                // 储存下载文件的目录
                File dir = new File(destFileDir);
                if (!dir.exists()) {
                    // The result of mkdirs is not checked; if the directory is missing, opening
                    // the FileOutputStream fails and the catch reports it.
                    dir.mkdirs();
                }

                File file = new File(dir, destFileName);
                if (file.exists()) {
                    // The old file is deleted before the status check, so even an HTTP error
                    // leaves no previous copy.
                    file.delete();
                }

                try {
                    // An error status is a failed download, not a file.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    // The file is created only after a successful status, so error responses
                    // produce no file.
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of contentLength read so far, e.g. 1024 of 4096 bytes gives 25;
                        // onDownloading fires once per read of up to 2048 bytes.
                        // Without a content length (-1) there is no percentage to report.
                        if (total > 0) {
                            listener.onDownloading((int) (sum * 1.0f / total * 100));
                        }

                    }
                    // The stream is still open when onDownloadSuccess runs; it is closed only in
                    // the finally block.
                    fos.flush();
                    MyLog.v(TAG,"download",file.getAbsolutePath());
                    listener.onDownloadSuccess(file,fileOpenType);
                } catch (Exception e) {
                    // Any exception in the try reaches the listener here, including a null body or
                    // one thrown by the listener's own onDownloading or onDownloadSuccess.
                    listener.onDownloadFailed(e);
                } finally {

                    // Each close is guarded on its own, so a failure closing the input still lets
                    // the output close.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }


}
