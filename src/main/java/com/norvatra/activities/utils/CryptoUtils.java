/*
 * Three independent string encodings: a reversed split of shifted character codes, a position-wise
 * XOR against the key's decimal digits shown as hex, and DES with a fixed key wrapped in Base64.
 * None keeps state, so calls can run in any order, and the DES pair builds a new key and cipher on
 * each call. On any caught crypto or encoding error, the DES methods return their input unchanged
 * instead of throwing.
 */
package com.norvatra.activities.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class CryptoUtils
{
    /**
     * Upper-cases the input, writes each character as a padded decimal code, then reverses each
     * half of that digit string around a computed split point.
     */
    public static String encodeText(String password)
    {
        String decodedChar = "";
        String hex = "";
        String decodedText = "";

        String str = password.toUpperCase();
        int strLen = str.length();

        for (int i = 0; i < strLen; i++)
        {
            char currentChar = str.charAt(i);
            // Each character becomes its code plus 7. Uppercase letters give two digits, so A
            // gives 72 and a star pads it to three characters. Codes of 93 and above already give
            // three digits and get no star.
            decodedChar = String.valueOf((int) currentChar + 7);
            // Prints each shifted code to standard output.
            System.out.println("hex: " + decodedChar);
            hex += decodedChar;

            if (decodedChar.length() < 3)
                hex += "*";
        }

        // A length of 6 gives mid 3 and then 2. For 7, mid is 3, is bumped to 4 because both 7 and
        // 3 are odd, then drops back to 3. An empty password leaves mid at -1, and substring then
        // throws.
        int len = hex.length();
        int mid = len / 2;
        if (len % 2 != 0 && mid % 2 != 0)
            mid++;
        mid--;

        String s1 = hex.substring(0, Math.min(mid, hex.length()));
        String r1 = new StringBuilder(s1).reverse().toString();
        String s2 = hex.substring(mid, hex.length());
        String r2 = new StringBuilder(s2).reverse().toString();
        // The halves are reversed but kept in order, so AB gives 72*73*, halves 72 and *73*, and
        // the result 27*37*.
        decodedText = r1 + r2;

        return decodedText;
    }

    /**
     * Upper-cases the text, XORs it byte by byte with the ASCII digits of the key's decimal byte
     * values, and returns two upper-case hex digits per character. Any failure returns null.
     */
    public static String xorEncode(String textString, String keyString)
    {
        try
        {
            textString = textString.toUpperCase();
            Charset ascii = Charset.forName("US-ASCII");
            byte[] b = keyString.getBytes(ascii);

            // Expands the key into decimal digits, so AB gives 6566, whose ASCII bytes then serve
            // as the XOR key.
            String key = "";
            for (Byte c : b)
                key += Byte.toString(c);

            b = key.getBytes(ascii);
            byte[] t = textString.getBytes(ascii);
            String result = "";
            // Indexes the expanded key with the text position. Text longer than the expanded key
            // runs off its end, and the catch below then returns null.
            for (int cc = 0; cc < t.length; cc++)
            {
                // Both sides are ASCII values from 0 to 127. For text A (65) against key digit 6
                // (54), the XOR is 119, written as 77.
                int j = Integer.parseInt(Byte.toString(b[cc])) ^ Integer.parseInt(Byte.toString(t[cc]));
                String foo = Integer.toHexString(j);
                // Pads values below 16 so every character takes exactly two hex digits.
                if (foo.length() < 2)
                    foo = "0" + foo;
                result += foo;
            }
            return result.toUpperCase();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encrypts the UTF-8 bytes of the text with DES under a fixed key and returns the result as
     * Base64.
     */
    public static String encryptDes(String textToEncrypt)
    {
        try
        {
            String key = "DES_KEY_PLACEHOLDER";
            // DESKeySpec reads only the first 8 bytes of the key, and throws InvalidKeyException
            // if fewer are given.
            DESKeySpec desKey = new DESKeySpec(key.getBytes("UTF8"));

            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKey);

            byte[] text = textToEncrypt.getBytes("UTF8");

            // With no mode or padding named, the provider's defaults are used, and decryptDes must
            // use the same ones to reverse the result.
            Cipher cipher = Cipher.getInstance("DES");              // cipher is not thread safe
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // Base64.DEFAULT inserts line breaks, including a trailing newline, so callers
            // comparing strings must allow for them.
            String encryptedText = Base64.encodeToString(cipher.doFinal(text), Base64.DEFAULT);
            return encryptedText;

        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (InvalidKeySpecException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (BadPaddingException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        }

        // Reached only after a caught exception. The plaintext comes back as is, so the return
        // value alone does not show whether encryption ran.
        return textToEncrypt;
    }

    /**
     * Reverses encryptDes with the same fixed key, returning the input unchanged on any caught
     * crypto or encoding error.
     */
    public static String decryptDes(String encryptedText)
    {
        try
        {
            String key = "DES_KEY_PLACEHOLDER";

            DESKeySpec desKey = new DESKeySpec(key.getBytes("UTF8"));

            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKey);

            // Malformed Base64 throws IllegalArgumentException, which is not among the caught
            // types and so reaches the caller.
            byte[] text = Base64.decode(encryptedText, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("DES");              // cipher is not thread safe
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // Decodes with the platform default charset, which on Android is UTF-8, matching the
            // encoding used by encryptDes.
            String decryptedText = new String(cipher.doFinal(text));
            return decryptedText;
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (InvalidKeySpecException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (BadPaddingException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        }

        return encryptedText;
    }
}
