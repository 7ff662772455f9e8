package com.game.sdk;

import static org.junit.Assert.assertEquals;

import com.game.sdk.util.CryptoHelper;
import com.game.sdk.util.JSUtils;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignTest {

    @Test
    public void signIsMd5OfSortedParamsAndKey() {
        String expected = CryptoHelper.encryptMD5(
                "attach=a&money=6&roleId=r1&serverId=s1&uId=u1&secret".getBytes());
        assertEquals(expected, JSUtils.sign("u1", "r1", "6", "a", "s1", "secret"));
    }

    @Test(expected = RuntimeException.class)
    public void emptyParamsAreRefused() {
        JSUtils.signParamsByMD5(new HashMap<>(), "secret");
    }
}
