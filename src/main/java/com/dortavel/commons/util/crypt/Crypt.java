/*
 * Contract for turning a password text into its stored form; CryptFactory supplies the instance.
 */
package com.dortavel.commons.util.crypt;

/**
 * 口令加密。
 */
public interface Crypt
{
    String encrypt(String text);
}
