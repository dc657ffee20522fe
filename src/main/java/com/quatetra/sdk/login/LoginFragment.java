/*
 * Dialog fragment offering phone-and-captcha login and account-and-password login as two tabs.
 * onViewCreated finds the views, builds one view holder and presenter per mode, wires the
 * listeners and picks the starting tab from the "initial_ui" argument. The holders hold the inputs
 * and act as their presenters' views, while standalone listener classes reach back through each
 * holder's fragment field. Input watchers call the static updateSubmitButton, which reads
 * isPhoneLogin to decide which fields count. Saved login data is put into empty fields on start
 * and whenever the fragment is shown again.
 */
package com.quatetra.sdk.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetra.common.util.CaptchaCountdownTimer;
import com.quatetra.common.util.EditTextPwdVisibilityMediator;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.common.util.TouchUtils;
import com.quatetra.sdk.account.BaseDialogFragment;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.loading.LoadingHelper;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;

/**
 * 包含手机号和帐号登录的界面.
 */
public class LoginFragment extends BaseDialogFragment {

    /**
     * Static, so every LoginFragment instance shares one timer; each PhoneViewHolder.initViews
     * points it at its own send button and text size, so it follows the holder wired most
     * recently.
     */
    public static final CaptchaCountdownTimer countdownTimer = new CaptchaCountdownTimer(60L);

    /**
     * Picks which mode's inputs updateSubmitButton checks; it starts in phone mode and is set
     * through setPhoneLogin.
     */
    public boolean isPhoneLogin = true;

    /**
     * Host callback from getComponent in onViewCreated; the holders' listeners reach it as
     * fragment.loginCallback at click time.
     */
    public LoginCallback loginCallback;

    public RadioGroup loginModeGroup; // 手机号登录 / 帐号登录
    public RadioButton phoneLoginRadio; // 手机号登录
    public RadioButton accountLoginRadio; // 帐号登录

    public ViewGroup phoneLayout; // 手机号登录出现的位置
    public ViewGroup accountLayout; // 帐号登录出现的位置

    /**
     * Both holders are created in onViewCreated, so onStart, onHiddenChanged and
     * updateSubmitButton rely on the view having been created first.
     */
    public PhoneViewHolder phoneHolder;
    public AccountViewHolder accountHolder;

    public Button submitButton; // 提交按钮

    /**
     * Bar that IndicatorUpdater resizes and moves beneath the selected tab.
     */
    public View indicatorView;
    public ImageView customerServiceIcon; // 客服按钮

    /**
     * 按资源名称取字符串.
     */
    public static String getStringByName(LoginFragment fragment, String name) {
        // Needs the fragment's view, so this works only while the view exists; getView returns
        // null before onCreateView and after the view is destroyed.
        Context context = fragment.getView().getContext();
        return context.getString(ResourceUtils.getString(context, name));
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_login";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loginCallback = getComponent(LoginCallback.class);
        // Requires an arguments Bundle; a Bundle without "initial_ui" reads as 0, the phone tab.
        int initialUi = getArguments().getInt("initial_ui");

        loginModeGroup = findViewByName("rg");
        phoneLoginRadio = findViewByName("phone_login");
        accountLoginRadio = findViewByName("account_login");
        phoneLayout = findViewByName("layout_phone_login");
        accountLayout = findViewByName("layout_account_login");
        submitButton = findViewByName("btn_submit");
        indicatorView = findViewByName("indicator_active");
        customerServiceIcon = findViewByName("iv_customer_service");

        // Each presenter is built with its holder as the view and assigned before initViews wires
        // that holder's listeners.
        phoneHolder = new PhoneViewHolder(phoneLayout);
        phoneHolder.presenter = new PhoneLoginPresenter(phoneHolder);
        phoneHolder.initViews();
        accountHolder = new AccountViewHolder(accountLayout);
        accountHolder.accountPresenter = new AccountLoginPresenter(accountHolder);
        accountHolder.initViews();

        // Registered before the starting tab is chosen, so the setChecked call on the account
        // radio below is delivered to this listener.
        loginModeGroup.setOnCheckedChangeListener(new LoginTabChangeListener(this));
        submitButton.setOnClickListener(new LoginClickListener(this, 2000L));
        customerServiceIcon.setOnClickListener(new CustomerServiceListener(this));

        // 0：手机号登录，1：帐号登录
        if (initialUi == 0) {
            // Phone tab: only the indicator is placed; no radio is checked here.
            showIndicatorUnder(phoneLoginRadio);
        } else if (initialUi == 1) {
            // Account tab: the indicator moves and the radio is checked. Any value other than 0 or
            // 1 places no indicator.
            showIndicatorUnder(accountLoginRadio);
            accountLoginRadio.setChecked(true);
        }
    }

    /**
     * Posts rather than runs the update, so the anchor's width and left are read after layout;
     * during onViewCreated they are still 0.
     */
    public final void showIndicatorUnder(View view) {
        indicatorView.post(new IndicatorUpdater(this, view));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Coming back into view refills saved data; the fill methods skip fields that already hold
        // text, so user input stays.
        if (!hidden) {
            phoneHolder.fillSavedPhoneNumber();
            accountHolder.fillSavedAccount();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Same fill as in onHiddenChanged; because only empty fields are filled, running it on
        // both paths overwrites nothing.
        phoneHolder.fillSavedPhoneNumber();
        accountHolder.fillSavedAccount();
    }


    /**
     * Implemented by the host and obtained through getComponent; the fragment only forwards these
     * events to it.
     */
    public interface LoginCallback {

        /**
         * 用户登录成功.
         * @param isPhoneLogin 是否通过手机号码登录。
         * @param account 登录使用的手机号码。
         * @param user 登录返回的用户，包含令牌。
         * @param userInfo 用户详细信息。
         */
        void onLoginSuccess(boolean isPhoneLogin, String account, User user, UserInfo userInfo);

        /**
         * 用户点击忘记密码.
         */
        void onForgotPasswordClick();

        /**
         * 用户点击用户协议.
         */
        void onUserAgreementClick();

        /**
         * 用户点击隐私政策.
         */
        void onPrivacyPolicyClick();

        /**
         * 用户点击注册.
         */
        void onRegisterClick();

        /**
         * 用户点击客服按钮.
         */
        void onCustomerServiceClick();
    }

    /**
     * Views and state for phone and captcha login, also the LoginListener its presenter reports to.
     */
    public class PhoneViewHolder implements LoginListener {

        /**
         * Root of the phone layout: the phone views are looked up under it, and its context serves
         * resources, prefs and error toasts.
         */
        public final ViewGroup rootView;
        /**
         * Gives the standalone listener classes a path back to the fragment, its callback and its
         * submit button.
         */
        public final LoginFragment fragment = LoginFragment.this;

        public EditText phoneInput;
        public EditText captchaInput;
        public Button sendCaptchaButton;
        public CheckBox policyCheckBox;
        public TextView policyText;

        public PhoneLoginPresenter presenter;

        /**
         * Read by PhoneUserInfoListener on success and saved as the logged-in phone, so it must
         * hold the number that was submitted.
         */
        public String phoneNumber;

        public PhoneViewHolder(ViewGroup rootView) {
            this.rootView = rootView;
        }

        /**
         * Meant to run once per holder; each call adds another set of text watchers and re-points
         * the shared timer.
         */
        private void initViews() {
            phoneInput = rootView.findViewById(ResourceUtils.getId(rootView.getContext(), "et_phone")); // 用户输入手机号码
            CheckBox phoneClearBox = rootView.findViewById(ResourceUtils.getId(rootView.getContext(), "cb_phone_clear"));
            captchaInput = rootView.findViewById(ResourceUtils.getId(rootView.getContext(), "et_captcha"));
            sendCaptchaButton = rootView.findViewById(ResourceUtils.getId(rootView.getContext(), "btn_send_captcha"));
            policyCheckBox = rootView.findViewById(ResourceUtils.getId(rootView.getContext(), "cb_policy"));
            policyText = rootView.findViewById(ResourceUtils.getId(rootView.getContext(), "tv_policy"));

            SpannableString clickablePolicyText = convertToPolicyText(rootView.getContext());
            // LinkMovementMethod lets the TextView pass taps on to the spans in the text it is
            // given.
            policyText.setMovementMethod(LinkMovementMethod.getInstance()); // 使可以点击
            policyText.setText(clickablePolicyText);

            phoneInput.addTextChangedListener(new ClearVisibilityWatcher(this, phoneClearBox));
            captchaInput.addTextChangedListener(new CaptchaInputWatcher(this));
            phoneClearBox.setOnClickListener(new ClearFieldClickListener(this));
            policyCheckBox.setOnCheckedChangeListener(new PolicyCheckListener(this));

            Context context = rootView.getContext();
            // Re-points the shared static timer at this holder's send button.
            countdownTimer.setTextView(sendCaptchaButton);
            // getDimension returns the size already converted to pixels; the resource is found by
            // name at run time.
            float textSize = context.getResources().getDimension(ResourceUtils.getDimen(context, "qy2_sp_16"));
            countdownTimer.setCountdownTextSize(textSize);
            sendCaptchaButton.setOnClickListener(new SendCodeClickListener(this, 3000L, context));

            TouchUtils.expandTouchableArea(policyCheckBox, new TouchUtils.SimpleTouchableAreaCallback());
        }

        /**
         * 将协议文本中的两段文字设为可点击。
         * 点击第一段后，回调会调用{@link LoginCallback#onUserAgreementClick()}。
         * @return 带有两段可点击文字的协议文本。
         */
        private SpannableString convertToPolicyText(Context context) {
            String seg1 = context.getString(ResourceUtils.getString(context, "qy2_policy_login_phone_clickable_seg1"));
            String seg2 = context.getString(ResourceUtils.getString(context, "qy2_policy_login_phone_clickable_seg2"));
            String text = context.getString(ResourceUtils.getString(context, "qy2_policy_login_phone"));
            // Each segment must appear in the full policy text, because indexOf returns -1
            // otherwise and setSpan rejects the negative range. Only the first occurrence of each
            // segment gets a span.
            int pos1 = text.indexOf(seg1);
            int pos2 = text.indexOf(seg2);

            SpannableString string = new SpannableString(text);
            ClickSpanBase span1 = new AgreementSpan(this);
            ClickSpanBase span2 = new PrivacyPolicySpan(this);
            string.setSpan(span1, pos1, pos1 + seg1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            string.setSpan(span2, pos2, pos2 + seg2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            return string;
        }

        /**
         * Only an empty field is filled, so a number already typed survives onStart and
         * re-showing; the stored phone is the one PhoneUserInfoListener saves after a phone login.
         */
        private void fillSavedPhoneNumber() {
            Context context = rootView.getContext();
            if (TextUtils.isEmpty(phoneInput.getText())) {
                String phone = QiyuPrefs.getLoggedInPhone(context);
                phoneInput.setText(phone);
            }
        }

        @Override
        public void showError(String error) {
            Context context = rootView.getContext();
            // Hides the shared loading view before the toast, so a failed request also ends the
            // loading state.
            LoadingHelper.hide();

            // A null, empty or whitespace-only error, such as "\n", becomes "登录失败".
            String content = (TextUtils.isEmpty(error) || error.matches("\\s*")) ? "登录失败" : error;
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Views and state for account-and-password login, also the LoginListener its
     * AccountLoginPresenter is built with.
     */
    public class AccountViewHolder implements LoginListener {

        public final ViewGroup rootView;
        public final LoginFragment fragment = LoginFragment.this;

        public EditText accountInput; // 帐号输入框
        public EditText passwordInput; // 密码输入框
        public TextView registerLink; // 注册帐号的链接
        public TextView forgotPasswordLink; // 重设密码的链接

        public AccountLoginPresenter accountPresenter;
        public String accountName;
        public String accountPassword;

        public AccountViewHolder(ViewGroup rootView) {
            this.rootView = rootView;
        }

        private void initViews() {
            accountInput = rootView.findViewById(ResourceUtils.getId(rootView.getContext(), "et_account")); // 帐号输入框
            CheckBox accountClearBox = rootView.findViewById(ResourceUtils.getId(rootView.getContext(), "cb_account_clear"));
            passwordInput = rootView.findViewById(ResourceUtils.getId(rootView.getContext(), "et_password")); // 密码输入框
            CheckBox passwordVisibilityBox = rootView.findViewById(ResourceUtils.getId(rootView.getContext(), "cb_pwd_visibility"));
            registerLink = rootView.findViewById(ResourceUtils.getId(rootView.getContext(), "tv_register")); // 注册帐号的链接
            forgotPasswordLink = rootView.findViewById(ResourceUtils.getId(rootView.getContext(), "tv_retrieve_password")); // 重设密码的链接

            EditTextPwdVisibilityMediator.mediate(passwordInput, passwordVisibilityBox);

            accountInput.addTextChangedListener(new AccountInputWatcher(this, accountClearBox));
            passwordInput.addTextChangedListener(new PasswordInputWatcher(this));
            accountClearBox.setOnClickListener(new ClearTextClickListener(this));
            registerLink.setOnClickListener(new AccountRegisterListener(this));
            forgotPasswordLink.setOnClickListener(new ForgotPasswordClickListener(this));
        }

        public void fillSavedAccount() {
            // Element 0 is read as the account and element 1 as the password, as the guards and
            // fills below show.
            String[] accountPwd = QiyuPrefs.getLoggedInAccountPwd(rootView.getContext());
            // 数组应该是2个元素的
            if ((accountPwd == null) || (accountPwd.length < 2)) {
                // A missing array or one with fewer than two elements means nothing usable was
                // saved, and both fields stay as they are.
                return;
            }
            // 如果帐号输入框有内容了，就不用填充上次登录的帐号
            if (!TextUtils.isEmpty(accountInput.getText())) { return; }
            // 如果密码输入框有内容了，就不用填充上次登录的密码
            if (!TextUtils.isEmpty(passwordInput.getText())) { return; }

            // Reached only when both fields are empty. Logins keep no password (element 1 is saved
            // empty), so only the account is filled; a token serves auto-login.
            accountInput.setText(accountPwd[0]);
            // Element 1 is written into the password field exactly as stored.
            passwordInput.setText(accountPwd[1]);
        }

        @Override
        public void showError(String content) {
            Context context = rootView.getContext();
            // Works like the phone holder's showError: it hides loading and toasts, with "登录失败" in
            // place of a blank message.
            LoadingHelper.hide();
            String error = (TextUtils.isEmpty(content) || content.matches("\\s*")) ? "登录失败" : content;
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }
    }


    ////// utilities //////



    public static void updateSubmitButton(LoginFragment fragment) {
        // Only the opacity changes: 1 when the current mode's inputs are complete, 0.5 otherwise.
        // Phone mode needs the policy box checked and non-empty phone and captcha; account mode
        // needs non-empty account and password. Example: phone mode, box checked, a phone typed,
        // captcha empty gives false, so alpha is 0.5.
        boolean enabled;

        if (fragment.isPhoneLogin) {
            enabled = fragment.phoneHolder.policyCheckBox.isChecked() &&
                    fragment.phoneHolder.phoneInput.getText().length() > 0 &&
                    fragment.phoneHolder.captchaInput.getText().length() > 0;
        } else {
            enabled = (fragment.accountHolder.accountInput.length() > 0) &&
                    (fragment.accountHolder.passwordInput.length() > 0);
        }

        fragment.submitButton.setAlpha(enabled ? 1 : 0.5f);
    }

    public static boolean setPhoneLogin(LoginFragment fragment, boolean isPhoneLogin) {
        // Stores the mode and returns it unchanged so a caller can set and test it in one
        // expression; it does not refresh the submit button by itself.
        fragment.isPhoneLogin = isPhoneLogin;
        return isPhoneLogin;
    }

}
