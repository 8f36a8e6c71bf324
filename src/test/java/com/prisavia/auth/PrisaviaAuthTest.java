package com.prisavia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.prisavia.auth.core.sms.SMSAuth;
import com.prisavia.central.PrisaviaCentral;
import com.prisavia.logging.PrisaviaLog;
import com.prisavia.stubs.server.StandInServer;
import com.prisavia.testing.Looping;
import com.prisavia.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrisaviaAuthTest {

    /**
     * CopyOnWriteArrayList lets callbacks add entries from other threads while the test thread
     * reads and removes them.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private PrisaviaAuth.AuthCallback authCallback() {
        return new PrisaviaAuth.AuthCallback() {
            @Override
            public void onResult(AuthResult result) {
                events.add("login=" + result.isLogin() + " " + result.getToken());
            }

            @Override
            public void onError(AuthException e) {
                events.add("error " + e.code);
            }
        };
    }

    private SMSAuth.SendSMSCallback sendCallback() {
        return new SMSAuth.SendSMSCallback() {
            @Override
            public void onSendSuccess() {
                events.add("sent");
            }

            @Override
            public void onSendFailed(SMSAuth.SendSMSError error) {
                events.add("send failed " + error.code);
            }
        };
    }

    /**
     * Waits until some callback has fired, then pops the head. One unexpected extra event would
     * shift every later assertion.
     */
    private String next() {
        Looping.until(() -> !events.isEmpty());
        return events.remove(0);
    }

    @Test
    public void smsLoginThenLogoutAndDeprecateEachGetAFreshToken() throws Exception {
        StandInServer server = StandIn.startCentral();
        // Logging is turned on so the final scan over ShadowLog has real output to check for
        // tokens.
        PrisaviaLog.logEnable(true);
        try {
            // a one-shot listener, which leaves on the first token, lets the next one hear it too
            PrisaviaAuth.addAuthTokenChangedListener(new PrisaviaAuth.AuthTokenChangedListener() {
                @Override
                public void onTokenChanged(String token) {
                    PrisaviaAuth.removeAuthTokenChangedListener(this);
                }
            });
            List<String> tokens = new CopyOnWriteArrayList<>();
            PrisaviaAuth.addAuthTokenChangedListener(tokens::add);
            PrisaviaCentral.onPolicyGrant(true);
            Looping.until(() -> !tokens.isEmpty());
            // The first announced token is the anonymous one, and checkAuthStatus must report it
            // with login=false.
            String anonymous = tokens.get(0);
            PrisaviaAuth.checkAuthStatus(authCallback());
            assertEquals("login=false " + anonymous, next());

            SMSAuth sms = PrisaviaAuth.createSMSAuth();
            sms.sendSMS("13800000000", sendCallback());
            assertEquals("sent", next());
            // a second send within the minute is refused on the device
            sms.sendSMS("13800000000", sendCallback());
            assertEquals("send failed -1", next());
            assertTrue(sms.getSendSMSCooldown() > 0);

            sms.requestAuth("13800000000", "wrong", authCallback());
            // A wrong code comes back through onError with code -500, not through onResult.
            assertEquals("error -500", next());
            String code = server.smsCode("13800000000");
            sms.requestAuth("13800000000", code, authCallback());
            String login = next();
            assertTrue(login, login.startsWith("login=true "));
            // Stripping the prefix leaves the user token: "login=true abc" gives "abc".
            String userToken = login.substring("login=true ".length());
            assertEquals(userToken, PrisaviaAuth.getToken());
            PrisaviaAuth.checkAuthStatus(authCallback());
            assertEquals("login=true " + userToken, next());

            // Clearing the list means the wait below sees only the token issued by logout.
            tokens.clear();
            PrisaviaAuth.logout(new PrisaviaAuth.LogoutCallback() {
                @Override
                public void onLogout() {
                    events.add("logout");
                }

                @Override
                public void onError(AuthException e) {
                    events.add("error " + e.code);
                }
            });
            assertEquals("logout", next());
            Looping.until(() -> !tokens.isEmpty());
            String afterLogout = tokens.get(0);
            assertNotEquals(anonymous, afterLogout);
            assertNotEquals(userToken, afterLogout);

            tokens.clear();
            PrisaviaAuth.deprecate(new PrisaviaAuth.DeprecateCallback() {
                @Override
                public void onDeprecate() {
                    events.add("deprecate");
                }

                @Override
                public void onError(AuthException e) {
                    events.add("error " + e.code);
                }
            });
            assertEquals("deprecate", next());
            Looping.until(() -> !tokens.isEmpty());
            assertNotEquals(afterLogout, tokens.get(0));
            PrisaviaAuth.checkAuthStatus(authCallback());
            // After deprecate the session must no longer be logged in.
            assertFalse(next().startsWith("login=true"));
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // tokens.get(0) is now the token issued by deprecate. Neither it nor the user
                // token may appear in any log message.
                assertFalse(item.msg, item.msg.contains(userToken) || item.msg.contains(tokens.get(0)));
            }
        } finally {
            server.stop();
        }
    }
}
