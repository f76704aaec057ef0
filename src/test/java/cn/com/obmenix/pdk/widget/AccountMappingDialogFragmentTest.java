/*
 * Checks AccountMappingDialogFragment shown in a host activity that implements its AccountMapping
 * callback. It covers the title and hints built from the app name given to newInstance, and a bind
 * button that is enabled only while both fields hold text. Bind must hand the token, account and
 * password to doMapping, and cancel must finish the activity. show() builds a new activity on each
 * call and runs pending transactions and the main looper, so the dialog exists before the test
 * reads it.
 */
package cn.com.obmenix.pdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The account binding dialog, shown by an app's activity that does the mapping. */
@RunWith(RobolectricTestRunner.class)
public class AccountMappingDialogFragmentTest {
    /**
     * The dialog reaches doMapping through its host activity, so this activity implements
     * AccountMapping. Each call is recorded as "token/account/password".
     */
    public static class HostActivity extends FragmentActivity
            implements AccountMappingDialogFragment.AccountMapping {
        final List<String> mappings = new ArrayList<>();

        @Override
        public void doMapping(String accessToken, CharSequence account, CharSequence pwd) {
            mappings.add(accessToken + "/" + account + "/" + pwd);
        }
    }

    private HostActivity activity;

    private AlertDialog show(String account, String pwd) {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        AccountMappingDialogFragment dialog = AccountMappingDialogFragment.newInstance("tok", account, pwd, "警务通");
        dialog.show(activity.getSupportFragmentManager(), "mapping");
        // Running pending transactions and idling the main looper get the dialog created and
        // shown, so getDialog() is not null when it is returned.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) dialog.getDialog();
    }

    private static EditText field(AlertDialog dialog, int index) {
        // The dialog's view is a LinearLayout with the account field at index 0 and the password
        // field at index 1.
        return (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(index);
    }

    @Test
    public void bindIsEnabledOnlyWithBothFieldsAndCallsDoMapping() {
        AlertDialog dialog = show("", "");
        assertEquals("将PSTORE账号关联到警务通账号：", shadowOf(dialog).getTitle().toString());
        // Each hint is the app name "警务通", a space, then the field label.
        assertEquals("警务通 账号", field(dialog, 0).getHint().toString());
        assertEquals("警务通 密码", field(dialog, 1).getHint().toString());
        Button bind = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("绑定", bind.getText().toString());
        // With both fields empty, bind starts disabled; filling only one field is not enough to
        // enable it.
        assertFalse(bind.isEnabled());

        field(dialog, 0).setText("zhang");
        assertFalse(bind.isEnabled());
        field(dialog, 1).setText("secret");
        assertTrue(bind.isEnabled());

        bind.performClick();
        // Idling lets the click's work finish before the recorded mapping is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tok/zhang/secret", activity.mappings.get(0));
    }

    @Test
    public void prefilledFieldsAndCancel() {
        AlertDialog dialog = show("zhang", "secret");
        assertEquals("zhang", field(dialog, 0).getText().toString());
        // A prefilled account and password enable bind at once, with no typing.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel is expected to finish the host activity without calling doMapping.
        assertTrue(activity.isFinishing());
        assertTrue(activity.mappings.isEmpty());
    }
}
