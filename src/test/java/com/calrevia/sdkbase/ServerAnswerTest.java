/*
 * Checks how HttpDataEntity and CalreviaAccountInfo read literal server answers, running under
 * Robolectric so that Android's org.json is present. It covers a body that is not JSON, which
 * codes count as token errors, how object data is handed back, and where account parsing stops.
 */
package com.calrevia.sdkbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calrevia.sdkbase.define.CalreviaAccountInfo;
import com.calrevia.sdkbase.define.HttpDataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How the SDK reads the server's answers: the rules the login and payment paths branch on.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerAnswerTest {

    @Test
    public void anAnswerThatIsNotJsonReadsAsANetworkError() {
        // Not JSON, so the entity takes the NETWORK_ERROR code instead of a server code, and that
        // code is not a token error.
        HttpDataEntity entity = new HttpDataEntity("<html>gateway timeout</html>");

        assertTrue(entity.isNetworkError());
        assertEquals(HttpDataEntity.NETWORK_ERROR, entity.getCode());
        assertFalse(entity.isTokenError());
    }

    @Test
    public void tokenErrorsAreTheLoginCodesAndTheServersRejection() {
        for (int code : new int[]{HttpDataEntity.NOT_LOGGED_IN, HttpDataEntity.TOKEN_EXPIRED,
                HttpDataEntity.TOKEN_EMPTY, HttpDataEntity.TOKEN_PARSE, HttpDataEntity.ACCESS_DENIED,
                HttpDataEntity.SERVER_REJECTED}) {
            assertTrue(String.valueOf(code), answer(code).isTokenError());
        }
        for (int code : new int[]{HttpDataEntity.SUCCESS, HttpDataEntity.PARMETERS,
                HttpDataEntity.ACCOUNT_HAS_BIND, HttpDataEntity.ACCOUNT_OR_PWD}) {
            assertFalse(String.valueOf(code), answer(code).isTokenError());
        }
    }

    @Test
    public void objectDataIsHandedOnAsJsonText() {
        // The trailing CRLF is tolerated, and an object under data comes back from getData as
        // compact JSON text.
        HttpDataEntity entity = new HttpDataEntity("{\"code\":200,\"message\":\"success\",\"data\":{\"token\":\"t\"}}\r\n");

        assertEquals(200, entity.getCode());
        assertEquals("{\"token\":\"t\"}", entity.getData());
    }

    @Test
    public void accountInfoStopsAtTheFirstMissingField() {
        // There is no channels key: the fields before it are read, and the channel list stays
        // null.
        CalreviaAccountInfo info = new CalreviaAccountInfo("{\"account_id\":1,\"account_name\":\"a\",\"email\":\"\","
                + "\"channel_id\":3,\"is_guest\":true}");

        assertEquals("a", info.getAccountName());
        assertTrue(info.isGuest());
        assertNull(info.getChannelList());
    }

    /**
     * A well-formed answer with the given code and empty data.
     */
    private static HttpDataEntity answer(int code) {
        return new HttpDataEntity("{\"code\":" + code + ",\"message\":\"m\",\"data\":\"\"}");
    }
}
