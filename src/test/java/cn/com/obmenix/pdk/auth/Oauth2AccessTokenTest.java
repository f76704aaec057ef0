/*
 * Checks how Oauth2AccessToken is built from a JSON string, copied through Bundles with and
 * without a key prefix, and stored in and read back from AccountManager user data on a Robolectric
 * shadow account. Each test parses the same JSON (uid, access_token, refresh_token, expires_in
 * 7200) and compares the copies' fields with the original.
 */
package cn.com.obmenix.pdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.obmenix.pdk.constant.PSConstants;

@RunWith(RobolectricTestRunner.class)
public class Oauth2AccessTokenTest {

    @Test
    public void parseFromJsonExpiresOneHourEarly() {
        // Reading the clock before and after the parse bounds an expiry computed from the current
        // time. 7200 s less one hour gives an expiry between before + 3,600,000 ms and now +
        // 3,600,000 ms.
        long before = System.currentTimeMillis();
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(
                "{\"uid\":\"zhangsan\",\"access_token\":\"t1\",\"refresh_token\":\"r1\",\"expires_in\":\"7200\"}");
        assertTrue(token.isSessionValid());
        assertEquals("r1", token.getRefreshToken());
        assertTrue(token.getExpiresTime() >= before + 3_600_000L && token.getExpiresTime() <= System.currentTimeMillis() + 3_600_000L);

        // With expires_in 3600 and an hour taken off, the expiry is no later than now, so the
        // session is expected to be invalid already.
        assertFalse(Oauth2AccessToken.parseAccessToken("{\"access_token\":\"t1\",\"expires_in\":\"3600\"}").isSessionValid());
        // Input that is not a JSON object, whether form-encoded or cut short, is expected to give
        // null rather than throw.
        assertNull(Oauth2AccessToken.parseAccessToken("access_token=t1"));
        assertNull(Oauth2AccessToken.parseAccessToken("{broken"));
    }

    @Test
    public void bundlesWithAndWithoutTheTypePrefix() {
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(
                "{\"uid\":\"zhangsan\",\"access_token\":\"t1\",\"refresh_token\":\"r1\",\"expires_in\":\"7200\"}");
        // toBundle() without a type writes keys that the one-argument parseAccessToken reads back,
        // expiry time included.
        Oauth2AccessToken plain = Oauth2AccessToken.parseAccessToken(token.toBundle());
        assertEquals("t1", plain.getToken());
        assertEquals("zhangsan", plain.getUid());
        assertEquals(token.getExpiresTime(), plain.getExpiresTime());

        // With a type, keys are expected to be written as type + "-" + key, as "sso-access_token"
        // here.
        Bundle typed = token.toBundle("sso");
        assertEquals("t1", typed.getString("sso-access_token"));
        Oauth2AccessToken back = Oauth2AccessToken.parseAccessToken(typed, "sso");
        assertEquals("zhangsan", back.getUid());
        assertTrue(back.isSessionValid());
        // Reading with another prefix finds none of the keys, yet a token object is still
        // expected, holding an empty token rather than null.
        assertEquals("", Oauth2AccessToken.parseAccessToken(typed, "other").getToken());
    }

    @Test
    public void accountUserData() {
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account("zhangsan", PSConstants.ACCOUNT_TYPE);
        // Registers the account with Robolectric's shadow AccountManager so that setUserData has
        // an account to store against.
        shadowOf(am).addAccount(account);
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(
                "{\"uid\":\"zhangsan\",\"access_token\":\"t1\",\"refresh_token\":\"r1\",\"expires_in\":\"7200\"}");

        token.setUserData(am, account, "sso");
        // This overload looks the account up by name and type, for callers that hold no Account
        // object.
        Oauth2AccessToken read = Oauth2AccessToken.readFromUserData(am, "zhangsan", PSConstants.ACCOUNT_TYPE, "sso");
        assertEquals("t1", read.getToken());
        assertEquals(token.getExpiresTime(), read.getExpiresTime());
        assertTrue(read.isSessionValid());
        // An empty account name is expected to find no account and give null.
        assertNull(Oauth2AccessToken.readFromUserData(am, "", PSConstants.ACCOUNT_TYPE, "sso"));

        Oauth2AccessToken.clearUserData(am, account, "sso");
        // After clearUserData the Account overload still returns an object, but with a null token
        // and an invalid session. The name overload, by contrast, gives null for a missing
        // account.
        Oauth2AccessToken cleared = Oauth2AccessToken.readFromUserData(am, account, "sso");
        assertNull(cleared.getToken());
        assertFalse(cleared.isSessionValid());
    }
}
