/*
 * Handles DES decryption of bundled raw resources, and DES encryption or decryption of files. The
 * constructor derives the instance key from a string through a seeded KeyGenerator. encrypt and
 * decrypt use that key, while jiemi and jiemi_catch ignore it and build their own key from UtilB
 * values. A failed decryption is reported by a null return, with the exception text left in
 * HomeGroupActivity.JIEMI_EXCEPTION_STR.
 */
package com.privetia.listenhigh.query;

import android.content.Context;

import com.privetia.listenhigh.HomeGroupActivity;
import com.privetia.listenhigh.common.UtilB;
import com.privetia.listenhigh.update.SecureRamdon;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class QueryTestActivity {

    Key key;

    public QueryTestActivity(String strKey) {
        getKey(strKey);// 生成密匙
    }

    /**
     * Tries the default DES transformation, then explicit ECB with PKCS5 padding, then the default
     * again, stopping at the first non-null result. The resource is reopened for every attempt
     * because jiemi_catch closes the stream after reading it.
     */
    public byte[] jiemi(int resId, Context cc) {
        byte[] r = jiemi_catch(cc.getResources().openRawResource(resId), cc, 0);
        if (r != null) {
            return r;
        }
        r = jiemi_catch(cc.getResources().openRawResource(resId), cc, 1);
        if (r != null) {
            return r;
        }
        r = jiemi_catch(cc.getResources().openRawResource(resId), cc, 0);
        return r;
    }

    /**
     * 解密输入流,失败时返回null
     */
    public byte[] jiemi_catch(InputStream file, Context cc, int offSet) {
        try {
            SecureRamdon sr = new SecureRamdon(cc);
            UtilB utilB = new UtilB();
            // 基本加密方式
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            // Each of the eight DES key bytes adds a fixed offset to a UtilB result; the cast
            // keeps only the low eight bits, so sums outside -128..127 wrap around.
            byte[] bt = {(byte) (112 + utilB.combineFirstSeventh()),
                    (byte) (-89 + utilB.ninthMinusFourth()),
                    (byte) (54 + utilB.thirdMinusSixth()),
                    (byte) (5 + utilB.firstMinusEighthPlusFirst()),
                    (byte) (-134 + utilB.eighthPlusFourthMinusSix()),
                    (byte) (9 + utilB.firstMinusSecond()),
                    (byte) (58 + utilB.diffThirdFifth()), (byte) (179 + utilB.fifthMinusSixth())};
            SecretKey desKey = secretKeyFactory.generateSecret(new DESKeySpec(bt));
            Cipher cipher;
            // offSet selects the cipher transformation, not a position in the data: 0 uses the
            // provider's default for "DES", and any other value names ECB with PKCS5 padding
            // explicitly.
            if (offSet == 0) {
                cipher = Cipher.getInstance("DES");
            } else {
                cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            }
            cipher.init(Cipher.DECRYPT_MODE, desKey, sr);
            // The whole input is read into one buffer sized by available() and decrypted in a
            // single doFinal call, so both ciphertext and plaintext are held in memory at once.
            byte[] buffer = new byte[file.available()];
            file.read(buffer);
            file.close();
            byte[] cipherByte = cipher.doFinal(buffer);
            return cipherByte;
        } catch (Exception e) {
            // Only the most recent failure's text is kept; a later failure overwrites it.
            HomeGroupActivity.JIEMI_EXCEPTION_STR = e.toString();
            return null;
        }
    }

    public void getKey(String strKey) {
        try {
            KeyGenerator _generator = KeyGenerator.getInstance("DES");
            // The string's bytes seed the SecureRandom that the KeyGenerator draws from. Any
            // failure, including a null strKey, surfaces as a RuntimeException from the
            // constructor.
            _generator.init(new SecureRandom(strKey.getBytes()));
            this.key = _generator.generateKey();
            System.out.println(key);
        } catch (Exception e) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }

    /**
     * 加密文件
     *
     * @param src 源文件
     * @param dst 目标文件
     */
    public void encrypt(String src, String dst) throws Exception {
        // 生成一个cipher对象
        Cipher _cipher = Cipher.getInstance("DES");
        _cipher.init(Cipher.ENCRYPT_MODE, this.key);

        InputStream _in = new FileInputStream(src);
        OutputStream _out = new FileOutputStream(dst);
        CipherInputStream _cin = new CipherInputStream(_in, _cipher);
        byte[] _buffer = new byte[1024];
        int _len;
        // Encrypted bytes are pulled through CipherInputStream in chunks of up to 1024; the loop
        // ends when read returns 0 or -1.
        while ((_len = _cin.read(_buffer)) > 0) {
            _out.write(_buffer, 0, _len);
        }
        _cin.close();
        _in.close();
        _out.close();
    }

    /**
     * 解密文件到目的文件
     */
    public void decrypt(String src, String dst) throws Exception {
        Cipher _cipher = Cipher.getInstance("DES");
        _cipher.init(Cipher.DECRYPT_MODE, this.key);

        InputStream _in = new FileInputStream(src);
        OutputStream _out = new FileOutputStream(dst);
        CipherOutputStream _cout = new CipherOutputStream(_out, _cipher);
        byte[] _buffer = new byte[1024];
        int _len;
        while ((_len = _in.read(_buffer)) >= 0) {
            System.out.println();
            _cout.write(_buffer, 0, _len);
        }
        // Closing the CipherOutputStream runs the final cipher step and writes the last block, so
        // the output is incomplete until this call; it also closes _out.
        _cout.close();
        _out.close();
        _in.close();
    }

}
