/*
 * Builds a dialog that links a PSTORE account to another app's account, with account and password
 * fields filled in from fragment arguments. newInstance stores the access token, account, password
 * and app name as arguments, and onCreateDialog reads them back. Both fields share one TextWatcher
 * that calls syncPositiveButton, so the confirm button is enabled only while both fields are
 * non-empty. Confirming passes the token and the current texts to the host activity through
 * AccountMapping. Cancelling finishes the host activity.
 */
package cn.com.obmenix.pdk.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import cn.com.obmenix.pdk.utils.DisplayUtil;
import cn.com.obmenix.pdk.utils.LogUtil;

public class AccountMappingDialogFragment extends DialogFragment {
    private EditText mAccountEdt = null;
    private EditText mPwdEdt = null;

    /**
     * Fires on every edit, including the setText prefills in onCreateDialog; getDialog() is still
     * null then, so the sync does nothing before the dialog exists.
     */
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            syncPositiveButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The host activity must implement this, because the positive button casts getActivity() to
     * it.
     */
    public interface AccountMapping {
        void doMapping(String accessToken, CharSequence account,
                CharSequence pwd);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.e("", "onCreateDialog");

        // Keys match those written by newInstance; creating the fragment without arguments makes
        // getArguments() null here.
        final String fAccessToken = getArguments().getString("access_token");
        final String fAppName = getArguments().getString("app_name");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtil.dip2px(getActivity(), 10f);
        root.setPadding(padding, padding, padding, padding);

        mAccountEdt = new EditText(getActivity());
        mAccountEdt.setHint(fAppName + " 账号");
        mAccountEdt.addTextChangedListener(mWatcher);
        // The watcher is attached before the prefill; the sync it triggers is a no-op at this
        // point, so onStart repeats it.
        mAccountEdt.setText(getArguments().getString("account"));

        mPwdEdt = new EditText(getActivity());
        mPwdEdt.setHint(fAppName + " 密码");
        mPwdEdt.addTextChangedListener(mWatcher);
        mPwdEdt.setText(getArguments().getString("pwd"));

        root.addView(mAccountEdt);
        root.addView(mPwdEdt);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("将PSTORE账号关联到" + fAppName + "账号：").setView(root)
                .setCancelable(false)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode,
                            KeyEvent event) {
                        // Consumes the Search key so it is not handled further; all other keys
                        // return false and keep their normal handling.
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        }
                        return false;
                    }
                })
                .setPositiveButton("绑定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((AccountMapping) getActivity()).doMapping(
                                fAccessToken, mAccountEdt.getText(),
                                mPwdEdt.getText());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling ends the whole host activity, not just the dialog.
                        getActivity().finish();
                    }
                });

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // AlertDialog buttons exist only after the dialog is shown, so the first real
        // enable/disable happens here.
        syncPositiveButton();
    }

    public static AccountMappingDialogFragment newInstance(String accessToken,
            String account, String pwd, String appName) {
        AccountMappingDialogFragment f = new AccountMappingDialogFragment();
        // Set together with the builder's setCancelable(false), so Back and outside touches cannot
        // dismiss the dialog.
        f.setCancelable(false);
        Bundle args = new Bundle();
        args.putString("access_token", accessToken);
        args.putString("account", account);
        args.putString("pwd", pwd);
        args.putString("app_name", appName);
        f.setArguments(args);
        return f;
    }

    /**
     * For example, account "a" and password "" leave the button disabled; once both are non-empty
     * it is enabled.
     */
    private void syncPositiveButton() {
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setEnabled(!TextUtils.isEmpty(mAccountEdt.getText())
                        && !TextUtils.isEmpty(mPwdEdt.getText()));
            }
        }
    }
}
