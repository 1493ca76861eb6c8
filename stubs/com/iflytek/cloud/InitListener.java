// Stand-in for iFlytek's recogniser init callback.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
