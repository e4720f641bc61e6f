/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, under a fixed key and IV,
 * and carries the ciphertext as Base64 text. It also maps each meter mode to a two-character
 * command code.
 */
package com.norribex.meterbox.ildm.util;

import com.norribex.client.blue.MeterMode;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
	 private final static String DEFAULTKEY = "CHANGEME";

    /**
     * Description 根据键值进行加密
     */
    public static String encrypt(String encryptString) throws Exception {
        String encryptKEY = DEFAULTKEY;
        // Decryption only works if it uses the same IV bytes as encryption, so both methods build
        // this same array.
        byte[] iv = {1,2,3,4,5,6,7,8};  
        IvParameterSpec zeroIv = new IvParameterSpec(iv);  
        SecretKeySpec key = new SecretKeySpec(encryptKEY.getBytes(), "DES");  
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");  
        cipher.init(Cipher.ENCRYPT_MODE, key,zeroIv);
        // getBytes() here and new String() in decrypt both use the platform's default charset, so
        // a value round-trips only while that charset stays the same.
        byte[] encryptedData = cipher.doFinal(encryptString.getBytes());
        return Base64.encode(encryptedData);
    }

    /**
     * Description 根据键值进行解密
     */
    public static String decrypt(String decryptString) throws Exception {
        String decryptKEY = DEFAULTKEY;
        Base64 base64=new Base64();
        // Decoding the Base64 text gives back the raw ciphertext bytes, ready for the cipher.
        byte[] byteMi = Base64.decode(decryptString);
        byte[] iv = {1,2,3,4,5,6,7,8};

        IvParameterSpec zeroIv = new IvParameterSpec(iv);  
        SecretKeySpec key = new SecretKeySpec(decryptKEY.getBytes(), "DES");  
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");  
        cipher.init(Cipher.DECRYPT_MODE, key,zeroIv);  
        byte decryptedData[] = cipher.doFinal(byteMi); 
        
        return new String(decryptedData);
    }
    
    /**
     * Returns a code from "E1" to "EF" in declaration order, plus "E0" for AutoThreeTriangle2; any
     * mode not listed gives an empty string, and a null mode makes the switch throw
     * NullPointerException.
     */
    public static String SendMsg(MeterMode mode) {
		String msg = "";
		switch (mode) {
			case Single:
				msg = "E1";
				break;
			case Continuous:
				msg = "E2";
				break;
			case Area:
				msg = "E3";
				break;
			case Volume:
				msg = "E4";
				break;
			case TwoTriangle:
				msg = "E5";
				break;
			case ThreeTriangle1:
				msg = "E6";
				break;
			case ThreeTriangle2:
				msg = "E7";
				break;
			case DipDistance:
				msg = "E8";
				break;
			case Addition:
				msg = "E9";
				break;
			case subtraction:
				msg = "EA";
				break;
			case Timing:
				msg = "EB";
				break;
			case Stakeout:
				msg = "EC";
				break;
			case AutoHorizontal:
				msg = "ED";
				break;
			case AutoVertical:
				msg = "EE";
				break;
			case AutoThreeTriangle1:
				msg = "EF";
				break;
			case AutoThreeTriangle2:
				msg = "E0";
				break;
		}
		return msg;
	}
}
