package com.dortavel.security.register;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The telephone and identity-number checks that self-registration rests on. */
public class UserRegisterUtilsTest
{
    @Test
    public void telephoneNumbers()
    {
        assertTrue(UserRegisterUtils.isValidatedTel("13812345678"));
        assertTrue(UserRegisterUtils.isValidatedTel("0755-83000000"));
        assertFalse(UserRegisterUtils.isValidatedTel("1381234567"));
        assertFalse(UserRegisterUtils.isValidatedTel("abc"));
    }

    @Test
    public void identityNumbersNeedTheirCheckDigit()
    {
        assertTrue(UserRegisterUtils.isValidatedIdNo("11010519491231002X"));
        assertFalse(UserRegisterUtils.isValidatedIdNo("110105194912310021"));
        assertFalse(UserRegisterUtils.isValidatedIdNo("11010519491331002X"));
    }
}
