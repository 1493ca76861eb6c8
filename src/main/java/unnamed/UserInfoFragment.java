/*
 * Shows the signed-in user's profile and lets them change phone, password, ID and security, and
 * link or unlink Google and Facebook accounts. onCreateView wires the read-only fields to
 * onFieldClick, which picks an action from the field id and the field's current action icon.
 * refreshUserInfo reloads profile data and the avatar; it runs from setupValidators, on each
 * LoginEvent from the EventBus, and after a successful Facebook link. Tapping the avatar opens a
 * camera or gallery chooser. That result, like Facebook login results, arrives in
 * onActivityResult, and the image is uploaded as Base64 text.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;
import com.valraren.gamesdk.AddIDActivity;
import com.valraren.gamesdk.AddPhoneActivity;
import com.valraren.gamesdk.AdvanceSecurityActivity;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.UpdatePassActivity;
import com.valraren.gamesdk.UpdatePhoneActivity;
import com.valraren.gamesdk.widgets.CircularImageView;
import com.valraren.gamesdk.widgets.ScoinActionEditText;
import com.valraren.gamesdk.widgets.ScoinTextView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class UserInfoFragment extends BaseFragment implements View.OnClickListener, Refreshable {
  String                   accountEmail;
  /**
   * Set in initAccountManager and read whenever Google accounts are listed for the picker.
   */
  AccountManager           accountManager;
  ScoinActionEditText      fbField;
  CircularImageView        avatarView;
  ScoinActionEditText      ggField;
  private ImageButton      closeButton;
  /**
   * Created in onCreateView. onActivityResult forwards every result to it so the Facebook SDK can
   * finish its login.
   */
  private CallbackManager  facebookCallbackManager;
  /**
   * onFieldClick clicks this in code when the Facebook field shows the next icon.
   */
  private LoginButton      facebookLoginButton;
  ScoinActionEditText      idField;
  private LengthValidator  lengthValidator;
  ScoinActionEditText      passwordField;
  ScoinActionEditText      phoneField;
  private PasswordRuleValidator      passwordRuleValidator;
  private FieldValidator             passwordValidator;
  private FieldValidator             phoneValidator;
  /**
   * Holds the id, phone and password field validators; onClick clears the error on each of their
   * fields.
   */
  private FormValidator              validators;
  ScoinActionEditText      securityField;
  /**
   * Null until assigned; onFieldClick checks it before acting on any field.
   */
  UserInfo userInfo;
  private FieldValidator             idValidator;
  ScoinTextView usernameText;
  /**
   * Output file for a camera capture. It is chosen in onClick and read back in onActivityResult
   * when the result came from the camera.
   */
  private Uri                        imageUri;
  private ImageButton                backButton;

  static {
    Arrays.asList("public_profile", "email");
  }

  /**
   * Checked before listing Google accounts; index 0 is its only entry.
   */
  private static String[] PERMISSIONS = new String[] {"android.permission.GET_ACCOUNTS"};

  /**
   * onClick starts the chooser with the capture code, while onActivityResult accepts either code.
   */
  private static int REQUEST_CAPTURE_CODE = 101;
  private static int REQUEST_GALLERY_CODE = 102;

  /**
   * Runs for the first load and again after Facebook linking and on each LoginEvent. Every call
   * shows progress and queues both requests again.
   */
  final void refreshUserInfo() {
    this.showProgress("", false);
    this.apiClient.getUserInfo(this.requestTag, this.sessionManager.getToken(), new LoadInfoSuccessListener(this),
            new LoadInfoErrorListener(this));

    // The avatar URL depends only on the user id and is saved in the session before the image is
    // fetched.
    String avatarUrl = ScoinApiClient.getAvatarUrl(this.sessionManager.getUserId());
    this.sessionManager.setAvatarUrl(avatarUrl);
    // A zero max width and height tell Volley to decode the image at full size, with no scaling.
    ImageRequest imageRequest = new ImageRequest(avatarUrl, new
            AvatarLoadSuccessListener(this),
            0, 0, null, new AvatarLoadErrorListener(this));
    RequestQueueHolder.getQueue().add(imageRequest);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
          savedInstanceState) {
    // Inflates the form. The back, close, username and avatar views are looked up in the host
    // activity instead, so that layout must contain them.
    view = inflater.inflate(R.layout.fragment_user_info, container, false);
    this.idField = ((ScoinActionEditText) view.findViewById(R.id.edt_id));
    this.phoneField = ((ScoinActionEditText) view.findViewById(R.id.edt_phone));
    this.passwordField = ((ScoinActionEditText) view.findViewById(R.id.edt_password));
    this.ggField = ((ScoinActionEditText) view.findViewById(R.id.edt_gg));
    this.fbField = ((ScoinActionEditText) view.findViewById(R.id.edt_fb));
    this.securityField = ((ScoinActionEditText) view.findViewById(R.id.edt_security));

    this.backButton = ((ImageButton) getActivity().findViewById(R.id.btn_back));
    this.closeButton = ((ImageButton) getActivity().findViewById(R.id.btn_close));
    // Back stays invisible on this screen; only close is wired to act.
    this.backButton.setVisibility(View.INVISIBLE);

    this.usernameText = ((ScoinTextView) getActivity().findViewById(R.id.txt_username));
    this.avatarView = ((CircularImageView) getActivity().findViewById(R.id.avatar));

    this.closeButton.setOnClickListener(this);
    this.avatarView.setOnClickListener(this);

    // Each field reports taps on its action to this fragment's onFieldClick.
    this.idField.setListener(this);
    this.phoneField.setListener(this);
    this.passwordField.setListener(this);
    this.ggField.setListener(this);
    this.fbField.setListener(this);
    this.securityField.setListener(this);

    // The fields are not focusable but clickable, so they cannot be typed into and behave as
    // buttons.
    this.idField.setFocusable(false);
    this.idField.setClickable(true);
    this.phoneField.setFocusable(false);
    this.phoneField.setClickable(true);
    this.passwordField.setFocusable(false);
    this.passwordField.setClickable(true);
    this.ggField.setFocusable(false);
    this.ggField.setClickable(true);
    this.fbField.setFocusable(false);
    this.fbField.setClickable(true);
    this.securityField.setFocusable(false);
    this.securityField.setClickable(true);

    facebookLoginButton = (LoginButton) view.findViewById(R.id.login_button);
    // Setting the fragment routes the login activity result to this fragment's onActivityResult
    // instead of the activity's.
    facebookLoginButton.setFragment(UserInfoFragment.this);
    // This same manager must receive results in onActivityResult, or FacebookLoginCallback3 never
    // fires.
    facebookCallbackManager = CallbackManager.Factory.create();
    facebookLoginButton.registerCallback(facebookCallbackManager, new
            FacebookLoginCallback3(UserInfoFragment.this));

    return view;
  }

  @Override
  protected final void initAccountManager() {
    // Google account listing in onFieldClick and onRequestPermissionsResult reads this manager.
    this.accountManager = AccountManager.get(this.context);
    EventLogger.logScreen("USER_INFO");
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // onCreate runs before onCreateView, so the SDK is initialized before the login button and
    // callback manager are built.
    FacebookSdk.sdkInitialize(this.context.getApplicationContext());
  }

  @Override
  protected final void setupValidators() {
    // Builds validators around the field views from onCreateView, so it relies on those fields
    // already being assigned.
    this.validators = new FormValidator();
    this.idValidator = new FieldValidator(this.idField);
    this.idValidator.addValidator(new RequiredValidator(this.context));
    // The ID field is required and must also pass the email check.
    this.idValidator.addValidator(new EmailValidator(this.context, R.string.validator_email));

    this.phoneValidator = new FieldValidator(this.phoneField);
    this.phoneValidator.addValidator(new RequiredValidator(this.context));

    this.passwordValidator = new FieldValidator(this.passwordField);
    this.passwordValidator.addValidator(new RequiredValidator(this.context));

    this.lengthValidator = new LengthValidator(this.context, R.string.validator_string_length);
    // The password must be 6 to 16 characters of any kind: 'abc12' (5) fails and 'abc123' (6)
    // passes.
    this.lengthValidator.setPattern("^.{6,16}$");
    this.passwordValidator.addValidator(this.lengthValidator);

    this.passwordRuleValidator = new PasswordRuleValidator(this.context);
    // This is the third password validator, after the required and length checks.
    this.passwordValidator.addValidator(this.passwordRuleValidator);
    this.validators.add(this.idValidator);
    this.validators.add(this.phoneValidator);
    this.validators.add(this.passwordValidator);

    // The first profile load starts only once the validators exist.
    refreshUserInfo();
  }

  @Override
  public final void onClick(View view) {
    int viewId = view.getId();

    // Clears any error shown on the id, phone and password fields before the tap is handled.
    for (FieldValidator it : UserInfoFragment.this.validators.fieldValidators) {
      it.editText.setError(null);
    }


    // Close finishes the whole host activity.
    if (viewId == R.id.btn_close) {
      getActivity().finish();
    } else if (viewId == R.id.avatar) {
      // Builds a fresh output file under the Avatar folder for a camera shot; mkdirs does nothing
      // when the folder already exists.
      File file = new File(AppUtils.rootDir + "Avatar" + File.separator);
      file.mkdirs();
      String fileName = AppUtils.newFileName();
      this.imageUri = Uri.fromFile(new File(file, fileName));

      List<Intent> cameraIntents = new ArrayList();
      // Finds every activity that handles image capture and makes one explicit intent per app,
      // each told to write to imageUri.
      Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
      List resInfo = this.context.getPackageManager().queryIntentActivities(intent, 0);
      Iterator itr = resInfo.iterator();
      while (itr.hasNext()) {
        ResolveInfo res = (ResolveInfo) itr.next();
        String packageName = res.activityInfo.packageName;
        Intent cameraIntent = new Intent(intent);
        cameraIntent.setComponent(new ComponentName(res.activityInfo.packageName,
                res.activityInfo.name));
        cameraIntent.setPackage(packageName);
        cameraIntent.putExtra("output", imageUri);
        cameraIntents.add(cameraIntent);
      }

      Intent galleryIntent = new Intent();
      galleryIntent.setType("image/*");
      galleryIntent.setAction("android.intent.action.GET_CONTENT");

      // The gallery pick is the chooser's main intent and the camera apps are added as extra
      // initial choices, so one dialog offers both.
      Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
      chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS",
              cameraIntents.toArray(new Parcelable[0]));

      // Both sources come back under the capture code.
      startActivityForResult(chooserIntent, REQUEST_CAPTURE_CODE);
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    try {
      // Every result goes to the Facebook callback manager first. A failure there is ignored so
      // the avatar handling below still runs.
      facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    } catch (Exception exp) {

    }

    // Only successful avatar results go further; cancelled picks and other request codes stop
    // here.
    if ((resultCode == Activity.RESULT_OK) && ((requestCode == REQUEST_CAPTURE_CODE) ||
            (requestCode == REQUEST_GALLERY_CODE))) {
      // Decides the source. No data means camera, and no action means camera only when no data URI
      // came back. Otherwise the action must be image capture, so a gallery result with a data URI
      // and no action gives false.
      boolean isCamera = true;
      if (data != null) {
        String action = data.getAction();
        if (action == null) {
          isCamera = data.getData() == null;
        } else {
          isCamera = action.equals("android.media.action.IMAGE_CAPTURE");
        }
      }

      Uri selectedImageUri = null;
      if (isCamera) {
        // A camera shot is read from the file chosen in onClick; a null imageUri uploads nothing.
        selectedImageUri = this.imageUri;
      } else {
        if (data != null) {
          selectedImageUri = data.getData();
        }
      }

      // A null source, such as a gallery result without data, uploads nothing and shows no
      // message.
      if (selectedImageUri != null) {
        try {
          // Loads the image within a 512 by 512 bound. A null result shows the retry toast instead
          // of uploading.
          if (AppUtils.loadResizedImage(this.context, selectedImageUri, 512, 512) != null) {
            String encodedImage = Base64.encodeToString(AppUtils.loadResizedImage(this.context,
                    selectedImageUri, 512, 512), Base64.NO_WRAP);

            showProgress(this.context.getString(R.string.uploading), true);
            // The session token and the encoded image go to the avatar update call, whose
            // listeners handle the outcome.
            this.apiClient.updateAvatar(this.sessionManager.getToken(), encodedImage, new UploadAvatarSuccessListener
                    (UserInfoFragment.this), new UploadAvatarErrorListener(UserInfoFragment.this));
          } else {
            Toast.makeText(this.context, "Có lỗi xảy ra. Vui lòng thử lại sau !",
                    Toast.LENGTH_SHORT).show();
          }
        } catch (FileNotFoundException e) {
          // Read failures show the same generic retry toast as a null image.
          Toast.makeText(this.context, "Có lỗi xảy ra. Vui lòng thử lại sau !",
                  Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
          Toast.makeText(this.context, "Có lỗi xảy ra. Vui lòng thử lại sau !",
                  Toast.LENGTH_SHORT).show();
        }
      }

    }
  }

  @Override
  public final void onFieldClick(View view) {
    int id = view.getId();
    // The action is chosen from the view id together with the icon the field currently shows.
    int currentDrawable = ((ScoinActionEditText) view).actionIcon;
    if (id == R.id.edt_phone) {
      // Phone edits need loaded, unlocked info. The pencil icon opens the update screen with the
      // user, and next opens the add screen for a profile update.
      if ((this.userInfo != null) && !this.userInfo.isLocked) {
        if (currentDrawable == R.drawable.ic_pencil) {
          Intent intent = new Intent(this.context, UpdatePhoneActivity.class);
          intent.putExtra("com.valraren.gamesdk.user", this.userInfo);
          startActivity(intent);
        } else if (currentDrawable == R.drawable.ic_next) {
          Intent intent = new Intent(this.context, AddPhoneActivity.class);
          intent.putExtra("com.valraren.gamesdk.update_type", UpdateType.PROFILE);
          startActivity(intent);
        }
      } else {
        // Null or locked info shows this locked-update toast; the password, Google, Facebook and
        // ID branches apply the same rule.
        Toast.makeText(this.context, "Tài khoản đang bật chức năng khóa cập nhật thông tin",
                Toast.LENGTH_SHORT)
                .show();
      }
    } else if (id == R.id.edt_password) {
      if ((this.userInfo != null) && !this.userInfo.isLocked) {
        Intent intent = new Intent(this.context, UpdatePassActivity.class);
        startActivity(intent);
      } else {
        Toast.makeText(this.context, "Tài khoản đang bật chức năng khóa cập nhật thông tin",
                Toast.LENGTH_SHORT)
                .show();
      }
    } else if (id == R.id.edt_gg) {
      if ((this.userInfo != null) && !this.userInfo.isLocked) {
        if (currentDrawable == R.drawable.ic_next) {
          boolean hasPermission = false;

          // Without GET_ACCOUNTS this asks for it with code 108 and stops.
          // onRequestPermissionsResult then shows the same account picker if the permission is
          // granted.
          if (ActivityCompat.checkSelfPermission(this.getActivity(), PERMISSIONS[0]) !=
                  PackageManager.PERMISSION_GRANTED) {
            requestPermissions(PERMISSIONS, 108);
          } else {
            hasPermission = true;
          }
          if (hasPermission) {
            // Names and accounts are passed together to the pick listener that handles the choice.
            Account[] availableAccounts = AppUtils.getAccounts(this.accountManager);
            String[] accountNames = AppUtils.getAccountNames(availableAccounts);

            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(this.context.getString(R.string.title_gg_dialog));
            builder.setItems(accountNames, new AccountPickListener(UserInfoFragment.this,
                    availableAccounts, false));
            builder.show();
          }
        } else if (currentDrawable == R.drawable.ic_close_x) {
          // An empty ggId shows a styled notice instead of the removal confirmation. ggName must
          // be non-null, since its length sets the bold ranges.
          if ((this.userInfo.ggId == null) || TextUtils.isEmpty(this.userInfo.ggId)) {
            String msg = String.format(this.context.getString(R.string
                    .warn_dialog_remove_openid_acc), this.userInfo.ggName);
            Spannable source = new SpannableString(msg);
            // The bold ranges sit at fixed offsets shifted by the name length; for a 4-character
            // name they are 64 to 68, 92 to 105 and 109 to 125. The formatted text must reach the
            // last end, or setSpan throws.
            source.setSpan(new StyleSpan(Typeface.BOLD), 64, 64 + this.userInfo.ggName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            source.setSpan(new StyleSpan(Typeface.BOLD), 88 + this.userInfo.ggName.length(), 88 +
                            this.userInfo.ggName.length() + 13,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            source.setSpan(new StyleSpan(Typeface.BOLD), 88 + this.userInfo.ggName.length() + 17,
                    88 + this.userInfo.ggName.length() + 33,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            DialogHelper.showNotice(this.context, "Thông báo", source, new RemoveGgDismissListener(
                    UserInfoFragment.this));
          } else {
            // When confirmed, the positive button leads to the removal screens with the Google
            // account type.
            DialogHelper.showConfirm(this.context, R.string.confirm_remove_gg_acc, new
                    RemoveFbClickListener(UserInfoFragment.this, AccountType.GOOGLE));
          }
        }
      } else {
        Toast.makeText(this.context, "Tài khoản đang bật chức năng khóa cập nhật thông tin",
                Toast.LENGTH_SHORT)
                .show();
      }
    } else if (id == R.id.edt_fb) {
      if ((this.userInfo != null) && !this.userInfo.isLocked) {
        if (currentDrawable == R.drawable.ic_next) {
          try {
            // Clicks the login button in code; its result reaches FacebookLoginCallback3, and any
            // exception here is dropped.
            AppUtils.prepareFacebookLogin(this.context);
            facebookLoginButton.performClick();
          } catch (Exception exp) {

          }

        } else if (currentDrawable == R.drawable.ic_close_x) {
          // Same notice layout as the Google branch, built around fbName, which must be non-null
          // for the span lengths.
          if ((this.userInfo.ggId == null) || TextUtils.isEmpty(this.userInfo.ggId)) {
            String msg = String.format(this.context.getString(R.string
                    .warn_dialog_remove_openid_acc), this.userInfo.fbName);
            Spannable source = new SpannableString(msg);
            source.setSpan(new StyleSpan(Typeface.BOLD), 64, 64 + this.userInfo.fbName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            source.setSpan(new StyleSpan(Typeface.BOLD), 88 + this.userInfo.fbName.length(), 88 +
                            this.userInfo.fbName.length() + 13,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            source.setSpan(new StyleSpan(Typeface.BOLD), 88 + this.userInfo.fbName.length() + 17,
                    88 + this.userInfo.fbName.length() + 33,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            DialogHelper.showNotice(this.context, "Thông báo", source, new RemoveFbDismissListener(
                    this));
          } else {
            // When confirmed, this leads to the removal screens with the Facebook account type.
            DialogHelper.showConfirm(this.context, R.string.confirm_remove_fb_acc, new
                    RemoveFbClickListener(this, AccountType.FACEBOOK));
          }

        } else {
          // Any icon other than next or close shows the same styled notice, closed by
          // LinkFbDismissListener.
          String msg = String.format(this.context.getString(R.string
                  .warn_dialog_remove_openid_acc), this.userInfo.fbName);
          Spannable source = new SpannableString(msg);
          source.setSpan(new StyleSpan(Typeface.BOLD), 64, 64 + this.userInfo.fbName.length(),
                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          source.setSpan(new StyleSpan(Typeface.BOLD), 88 + this.userInfo.fbName.length(), 88 +
                          this.userInfo.fbName.length() + 13,
                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          source.setSpan(new StyleSpan(Typeface.BOLD), 88 + this.userInfo.fbName.length() + 17,
                  88 + this.userInfo.fbName.length() + 33,
                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          DialogHelper.showNotice(this.context, "Thông báo", source, new LinkFbDismissListener(
                  this));
        }

      } else {
        Toast.makeText(this.context, "Tài khoản đang bật chức năng khóa cập nhật thông tin",
                Toast.LENGTH_SHORT)
                .show();
      }
    } else if (id == R.id.edt_id) {
      if ((this.userInfo != null) && !this.userInfo.isLocked) {
        // ID updates need a phone plus a linked Facebook or Google name. For example, a phone set
        // with both names empty shows the notice below.
        if ((this.userInfo != null) && (!TextUtils.isEmpty(this.userInfo.phone)) && ((!TextUtils
                .isEmpty(this.userInfo.fbName)) || (!TextUtils.isEmpty(this.userInfo.ggName)))) {
          if (currentDrawable == R.drawable.ic_next) {
            Intent intent = new Intent(this.context, AddIDActivity.class);
            // False opens the screen to add an ID; the pencil branch passes true to change an
            // existing one.
            intent.putExtra("is_update_id", false);
            this.context.startActivity(intent);
          } else if (currentDrawable == R.drawable.ic_pencil) {
            Intent intent = new Intent(this.context, AddIDActivity.class);
            intent.putExtra("is_update_id", true);
            this.context.startActivity(intent);
          }
        } else {
          DialogHelper.showNotice(this.context, "Thông báo",
                  "Cập nhật số điện thoại và tài khoản kết nối trước khi cập " +
                          "nhật chứng minh thư/ hộ chiếu ", new
                          IdUpdateDismissListener(this));
        }
      } else {
        Toast.makeText(this.context, "Tài khoản đang bật chức năng khóa cập nhật thông tin",
                Toast.LENGTH_SHORT)
                .show();
      }
    } else if (id == R.id.edt_security) {
      // Security needs only a phone, not an unlocked account. A missing phone or null info shows
      // the lock notice.
      if ((this.userInfo != null) && (!TextUtils.isEmpty(this.userInfo.phone))) {
        // Only the next icon acts here; any other icon does nothing.
        if (currentDrawable == R.drawable.ic_next) {
          // A locked account must confirm unlocking first; UnlockAccountClickListener then opens
          // the same security screen.
          if ((this.userInfo != null) && (this.userInfo.isLocked)) {
            DialogHelper.showConfirmDialog(this.context, "Cảnh báo", context.getString(R.string.confirm_unlock_acc),
                    new UnlockAccountClickListener(
                            UserInfoFragment.this));
          } else {
            Intent intent = new Intent(this.context, AdvanceSecurityActivity.class);
            intent.putExtra("is_foreigner", this.userInfo.isForeigner);
            intent.putExtra("com.valraren.gamesdk.user", this.userInfo);
            this.context.startActivity(intent);
          }
        }
      } else {
        DialogHelper.showNotice(this.context, "Thông báo", this.context.getString(R.string.dialog_lock_acc),
                new LockedAccountDismissListener(
                        this));
      }
    }
  }

  /**
   * Builds the reply listener that FacebookMeCallback2 attaches to the Facebook link request.
   */
  static Response.Listener createFbConnectListener(UserInfoFragment fragment) {
    return new FacebookConnectResponseListener(fragment);
  }

  /**
   * Error side of the same request. It returns an FbUnlinkErrorListener, which is also called
   * directly when the request cannot be built.
   */
  static Response.ErrorListener createFbConnectErrorListener(UserInfoFragment fragment) {
    return new FbUnlinkErrorListener(fragment);
  }

  /**
   * The removing flag is passed unchanged to the Google reply listener.
   */
  static Response.Listener createConnectListener(UserInfoFragment fragment, Boolean removing) {
    return new GoogleLinkResponseListener(fragment, removing);
  }

  /**
   * Both Google error factories return the same listener type.
   */
  static Response.ErrorListener createConnectErrorListener(UserInfoFragment fragment) {
    return new GoogleConnectErrorListener(fragment);
  }

  // The value argument is not passed on to the listener.
  static Response.Listener createLinkListener(UserInfoFragment fragment, String value, Boolean removing) {
    return new GoogleLinkResponseListener(fragment, removing);
  }

  static Response.ErrorListener createLinkErrorListener(UserInfoFragment fragment) {
    return new GoogleConnectErrorListener(fragment);
  }

  /**
   * EventBus calls this on the main thread for each LoginEvent while the fragment is registered,
   * reloading the profile.
   */
  public final void onEventMainThread(LoginEvent event) {
    refreshUserInfo();
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    // Registration lasts from attach to detach; onDetach must unregister, or the bus keeps this
    // fragment reachable.
    EventBus.getDefault().register(this);
  }

  @Override
  public final void onDetach() {
    EventBus.getDefault().unregister(this);
    super.onDetach();
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults) {
    switch (requestCode) {
      // Code 108 matches the request made when the Google field is tapped without the accounts
      // permission.
      case 108:
        // An empty result array counts as denied, just like an explicit refusal.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
          EventLogger.logEvent("LOGIN_GG", "START", "");

          Account[] availableAccounts = AppUtils.getAccounts(this.accountManager);
          String[] accountNames = AppUtils.getAccountNames(availableAccounts);

          AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
          builder.setTitle(this.context.getString(R.string.title_gg_dialog));
          builder.setItems(accountNames, new AccountPickListener(this,
                  availableAccounts, false));
          builder.show();
        } else {
          // On denial the account picker does not open; a notice with PermissionRationaleListener
          // is shown instead.
          DialogHelper.showConfirmDialog(getActivity(), "Thông báo", "Xin vui lòng cấp quyền cho ứng dụng", new
                  PermissionRationaleListener(UserInfoFragment.this, false));
        }
        break;
    }
  }
}
