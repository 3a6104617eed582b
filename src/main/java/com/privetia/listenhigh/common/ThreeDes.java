/*
 * Wraps the platform's DESede cipher for one-shot encryption and decryption of whole byte arrays,
 * plus a hex formatter; main runs a round trip and prints each stage. Any failure is printed and
 * turned into a null return, so callers must check for null.
 */
package com.privetia.listenhigh.common;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class ThreeDes {
    private static final String Algorithm = "DESede"; //定义 加密算法,可用 DES,DESede,Blowfish

    //keybyte为加密密钥，长度为24字节
    //src为被加密的数据缓冲区（源）
    public static byte[] encryptMode(byte[] keybyte, byte[] src){
        try {
            SecretKey  deskey = new SecretKeySpec(keybyte, Algorithm); //生成密钥
            // Only the algorithm name is given, so mode and padding are the provider's defaults,
            // and both sides must use the same ones.
            Cipher cipher = Cipher.getInstance(Algorithm);  //实例化负责 加密/解密 的Cipher 工具类
            cipher.init(Cipher.ENCRYPT_MODE, deskey); //初始化为 加密模式
            // doFinal processes all of src at once and returns a new array rather than filling a
            // caller's buffer.
            return cipher.doFinal(src); //在单一方面的加密或解密
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }catch(NoSuchPaddingException e2){
            e2.printStackTrace();
        }catch(Exception e3){
            e3.printStackTrace();
        }
        return null;
    }

    //keybyte为加密密钥，长度为24字节
    //src为加密后的缓冲区
    public static byte[] decryptMode(byte[] keybyte, byte[] src){
        try {
            SecretKey deskey = new SecretKeySpec(keybyte, Algorithm);
            Cipher cipher = Cipher.getInstance(Algorithm);
            cipher.init(Cipher.DECRYPT_MODE, deskey);
            // Failures, such as a key of invalid DESede length rejected by init, give null here
            // rather than an exception.
            return cipher.doFinal(src);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }catch(NoSuchPaddingException e2){
            e2.printStackTrace();
        }catch(Exception e3){
            e3.printStackTrace();
        }
        return null;
    }

    //转换成十六进制字符串
    public static String byte2Hex(byte[] b){
        String result = "";
        String tmp = "";
        for (int n = 0; n < b.length; n++){
            // Masking with 0xFF turns a negative byte like -1 into 255, and single digits get a
            // leading zero, so {10, -1} becomes "0A:FF". An empty array gives an empty string.
            tmp = Integer.toHexString(b[n] & 0xFF);
            result += ((tmp.length() == 1) ? ("0" + tmp) : tmp);
            if (n < b.length - 1)
                result += ":";
        }
        return result.toUpperCase();
    }


    public static void main(String[] args){
        final byte[] KEY = "000000000000000000000000".getBytes();  //24字节的密钥
        System.out.println("加密前的字符串:" + "This is a 3DES test. 测试");
        byte[] src = ("This is a 3DES test. 测试").getBytes();
        // The ciphertext is printed through CryptHelper.HEX_2_DSP rather than byte2Hex. The
        // decrypted bytes are rebuilt into text with the platform default charset, the same one
        // getBytes used.
        byte[] str = ThreeDes.encryptMode(KEY, src); //加密
        System.out.println("加密后的字符串:" + new String(CryptHelper.HEX_2_DSP(str,str.length)));  //输出加密后的字符串
        byte[] str2 =ThreeDes.decryptMode(KEY, str); //解密
        System.out.println("解密后的字符串:" + (new String(str2))); //输出解密后的字符串
    }
}
