/*
 * Checks that launching through AppStart.launch with no stored account ends on the login screen.
 */
package com.zt.zoa;

import static org.junit.Assert.assertEquals;

import com.zt.zoa.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsToLoginWithNoStoredAccount() throws Exception {
        assertEquals(LoginActivity.class, AppStart.launch().getClass());
    }
}
