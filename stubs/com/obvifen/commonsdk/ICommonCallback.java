// Stand-in for the channel sign-in/pay SDK's callback interface.
package com.obvifen.commonsdk;

import android.os.Bundle;

public interface ICommonCallback {
    void commonCallFunc(int type, int status, String des, Bundle params);
}
