/*
 * Screen for unlinking a Facebook or Google login from the user's account after confirming
 * identity. onCreateView reads the user and account type from the arguments and adds a radio
 * choice for each available confirmation: phone, and Facebook or Google depending on the type. On
 * confirm, the typed ID number must match the user's. The chosen option then either clicks the
 * Facebook login button, opens a Google account picker, or replaces the container with a phone
 * removal fragment picked by whether the user is a foreigner. The Facebook and Google routes end
 * in listener chains that call the link API with removal set.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.valraren.gamesdk.R;
import com.valraren.gamesdk.widgets.ScoinButton;
import com.valraren.gamesdk.widgets.ScoinEditText;
import com.valraren.gamesdk.widgets.ScoinTextView;

public final class RemoveOpenIdFragment extends BaseFragment implements View.OnClickListener {

    private ScoinButton confirmButton;

    private ScoinEditText idEditText;

    private ScoinTextView headerText;

    private android.widget.ImageButton backButton;

    private android.widget.ImageButton closeButton;

    private android.widget.RadioGroup choiceGroup;

    private com.facebook.login.widget.LoginButton loginButton;

    /**
     * Built in setupValidators, and onClick calls validate on it, so that setup must run before
     * the first click.
     */
    private unnamed.FormValidator validator;

    /**
     * Receives forwarded activity results in onActivityResult so the Facebook SDK can complete the
     * login started by loginButton.
     */
    private com.facebook.CallbackManager callbackManager;

    /**
     * Null if the arguments lack the user key, but onClick dereferences it, so the screen needs
     * that argument.
     */
    private unnamed.UserInfo userInfo;

    /**
     * Decides whether a Facebook or a Google radio button may appear. With no type in the
     * arguments, neither appears.
     */
    private unnamed.AccountType accountType;

    String authToken;

    /**
     * Shared with PermittedAccountPickListener, which requests tokens through it.
     */
    android.accounts.AccountManager accountManager;

    /**
     * Kept so the same bundle can be handed on to the phone removal fragment.
     */
    private android.os.Bundle arguments;

    @Override
    public final android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_remove_openid_acc, container, false);
        this.confirmButton = (ScoinButton) this.view.findViewById(R.id.btn_complete);
        this.backButton = (android.widget.ImageButton) this.view.findViewById(R.id.btn_back);
        this.closeButton = (android.widget.ImageButton) this.view.findViewById(R.id.btn_close);
        this.headerText = (ScoinTextView) this.view.findViewById(R.id.tv_header);
        this.headerText.setText("Tài khoản kết nối");
        // Invisible, the close button keeps its layout space but cannot be tapped.
        this.closeButton.setVisibility(View.INVISIBLE);
        this.idEditText = (ScoinEditText) this.view.findViewById(R.id.edt_new_id);
        this.choiceGroup = (android.widget.RadioGroup) this.view.findViewById(R.id.rd_choice);
        if (this.getArguments() != null) {
            this.arguments = this.getArguments();
            // A missing key leaves the matching field null.
            if (this.arguments.containsKey("com.valraren.gamesdk.user")) {
                this.userInfo = (unnamed.UserInfo) this.arguments.get("com.valraren.gamesdk.user");
            }

            if (this.arguments.containsKey("com.valraren.openid.acc.type")) {
                this.accountType = (unnamed.AccountType) this.getArguments().get("com.valraren.openid.acc.type");
            }
        }

        if (this.userInfo != null) {
            // Each radio button is created only when its data is present, so the group may end up
            // empty. In that case no button can be checked, and onClick rejects the confirm with a
            // toast.
            if (!TextUtils.isEmpty(this.userInfo.phone)) {
                android.widget.RadioButton phoneRadio = new android.widget.RadioButton(this.context);
                phoneRadio.setText("Qua số điện thoại " + unnamed.AppUtils.maskPhone(this.userInfo.phone));
                phoneRadio.setId(R.id.rd_phone);
                this.choiceGroup.addView(phoneRadio);
            }

            // Only the button for the account type being removed is added, so at most one of
            // Facebook and Google appears.
            if (this.accountType == unnamed.AccountType.FACEBOOK && !TextUtils.isEmpty(this.userInfo.facebookEmail)) {
                android.widget.RadioButton fbRadio = new android.widget.RadioButton(this.context);
                fbRadio.setText("Đăng nhập Facebook với email " + this.userInfo.facebookEmail);
                fbRadio.setId(R.id.rd_facebook);
                this.choiceGroup.addView(fbRadio);
            }

            if (this.accountType == unnamed.AccountType.GOOGLE && !TextUtils.isEmpty(this.userInfo.googleEmail)) {
                android.widget.RadioButton ggRadio = new android.widget.RadioButton(this.context);
                ggRadio.setText("Đăng nhập Google với email " + this.userInfo.googleEmail);
                ggRadio.setId(R.id.rd_google);
                this.choiceGroup.addView(ggRadio);
            }
        }

        // onClick drives this button through performClick. setFragment routes the SDK's login
        // result back to this fragment, which forwards it in onActivityResult.
        this.loginButton = (com.facebook.login.widget.LoginButton) this.view.findViewById(R.id.login_button);
        this.loginButton.setReadPermissions("email", "public_profile");
        this.loginButton.setFragment(this);
        this.callbackManager = com.facebook.CallbackManager.Factory.create();
        this.loginButton.registerCallback(this.callbackManager, new unnamed.FacebookLoginCallback2(this));
        this.confirmButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        return this.view;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the Facebook callback manager, whatever its request code.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void initAccountManager() {
        this.accountManager = android.accounts.AccountManager.get(this.context);
    }

    @Override
    protected final void setupValidators() {
        this.validator = new unnamed.FormValidator();
        unnamed.FieldValidator idValidator = new unnamed.FieldValidator(this.idEditText);
        // Only the ID field is checked, and it is required, so an empty entry stops the confirm at
        // validate.
        idValidator.addValidator(new unnamed.RequiredValidator(super.context));
        this.validator.add(idValidator);
        unnamed.EventLogger.logScreen("REMOVE_ID_PASSPORT");
    }

    @Override
    public final void onClick(android.view.View v) {
        int id = v.getId();
        // Only the confirm and back buttons are handled. Back closes the whole activity rather
        // than popping a fragment.
        if (id != R.id.btn_complete) {
            if (id != R.id.btn_back) return;
            this.getActivity().finish();
            return;
        }
        // Checks run in order: the required-field validator, then a chosen radio button, then the
        // ID match. Each failure returns before any request is made.
        if (!this.validator.validate()) return;
        int selectedId = this.choiceGroup.getCheckedRadioButtonId();
        if (selectedId == -1) {
            android.widget.Toast.makeText(this.context, "Bạn phải chọn một hình thức xác nhận", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        // The entered ID/passport number must match the one on the account
        if (!TextUtils.equals(this.idEditText.getText().toString(), this.userInfo.idNumber)) {
            android.widget.Toast.makeText(this.context, "Số chứng minh thư/ Hộ chiếu hiện tại không chính xác", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedId == R.id.rd_facebook) {
            // The Facebook callbacks close this progress dialog on cancel, on error or when the
            // server replies.
            this.showProgress("", true);
            unnamed.AppUtils.prepareFacebookLogin(this.context);
            this.loginButton.performClick();
            return;
        }
        if (selectedId == R.id.rd_google) {
            // If the permission check fails, the click returns before any progress dialog is
            // shown.
            if (!unnamed.AppUtils.checkAccountsPermission(this.getActivity())) return;
            this.showProgress("", true);
            android.accounts.Account[] accounts = unnamed.AppUtils.getAccounts(this.accountManager);
            String[] accountNames = unnamed.AppUtils.getAccountNames(accounts);
            android.app.AlertDialog.Builder accountPrompt = new android.app.AlertDialog.Builder(this.context);
            accountPrompt.setTitle(this.context.getString(R.string.title_gg_dialog));
            accountPrompt.setItems(accountNames, new unnamed.AccountPickListener(this, accounts));
            accountPrompt.show();
            return;
        }
        // Reaching here with any id other than rd_phone does nothing.
        if (selectedId != R.id.rd_phone) return;
        // Foreign and native users get different phone removal screens. A fragment already present
        // under the tag blocks a second copy, so repeated taps add nothing.
        if (this.userInfo.isForeigner) {
            android.support.v4.app.Fragment existingForeignFragment = this.getFragmentManager().findFragmentByTag("remove_acc_phone_foreigner");
            if (existingForeignFragment != null) return;
            unnamed.RemovePhoneForeignerFragment phoneForeignFragment = new unnamed.RemovePhoneForeignerFragment();
            android.support.v4.app.FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
            // setArguments runs before commit in both branches, so the new fragment receives the
            // same user and type.
            phoneForeignFragment.setArguments(this.arguments);
            transaction.replace(R.id.container, phoneForeignFragment, "remove_acc_phone_foreigner");
            transaction.addToBackStack(null);
            transaction.commit();
            return;
        }
        android.support.v4.app.Fragment existingNativeFragment = this.getFragmentManager().findFragmentByTag("remove_acc_phone_native");
        if (existingNativeFragment != null) return;
        unnamed.RemovePhoneNativeFragment phoneNativeFragment = new unnamed.RemovePhoneNativeFragment();
        android.support.v4.app.FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, phoneNativeFragment, "remove_acc_phone_native");
        transaction.addToBackStack(null);
        phoneNativeFragment.setArguments(this.arguments);
        transaction.commit();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 108 is handled, and other codes do nothing.
        switch (requestCode) {
            case 108:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial and shows the rationale dialog.
                if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    unnamed.EventLogger.logEvent("REMOVE_GG", "START", "");
                    android.accounts.Account[] accounts = unnamed.AppUtils.getAccounts(this.accountManager);
                    String[] accountNames = unnamed.AppUtils.getAccountNames(accounts);
                    android.app.AlertDialog.Builder accountPrompt = new android.app.AlertDialog.Builder(this.context);
                    accountPrompt.setTitle(this.context.getString(R.string.title_gg_dialog));
                    // PermittedAccountPickListener requests the token with removal fixed to true.
                    accountPrompt.setItems(accountNames, new unnamed.PermittedAccountPickListener(this, accounts));
                    accountPrompt.show();
                } else {
                    // The rationale dialog's listener defaults to removal and, on the positive
                    // button, checks the permission again before listing accounts.
                    unnamed.DialogHelper.showConfirmDialog(this.context, "Thông báo", "Xin vui lòng cấp quyền cho ứng dụng", new unnamed.PermissionRationaleListener(this));
                }
                break;
            default:
        }
    }
}
