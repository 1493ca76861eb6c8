package unnamed;

import android.content.Context;

final class LoginHtmlInterface {


    LoginHtmlInterface(VtcIdLoginFragment vtcIdLoginFragment, Context context) {

    }
}
