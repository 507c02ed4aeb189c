// Stand-in for Luban (top.zibin.luban), the image compressor: the listener told of each result.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
