/*
 * Converts bytes to and from their two-digit uppercase hex text and XORs byte arrays; each method
 * handles the first length bytes, and DSP_2_HEX reads 2×length characters.
 */
package com.privetia.listenhigh.common;

public final class CryptHelper
{
	public static byte[] XOR(byte[] main, byte[] mask, int length)
	{
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++)
		{
			result[i] = (byte) (main[i] ^ mask[i]);
		}
		return result;
	}

	public static byte[] DSP_2_HEX(byte[] asciiBytes, int length)
	{
		byte[] rawHexBytes = new byte[length];
		for (int i = 0; i < length; i++)
		{
			String twoDigitsHex = new String(asciiBytes, i * 2, 2);
			rawHexBytes[i] = (byte) Integer.valueOf(twoDigitsHex, 16).intValue();
		}
		return rawHexBytes;
	}

	public static byte[] HEX_2_DSP(byte[] rawHexBytes, int length)
	{
		String s = "";
		for (int i = 0; i < length; i++)
		{
			// Adding the two nibbles gives the byte as 0–255; for example, −1 gives 255, which is
			// written as "FF".
			int v = (rawHexBytes[i] & 0xF0) + (rawHexBytes[i] & 0x0F);
			s = s + Integer.toHexString(v / 16) + Integer.toHexString(v % 16);
		}
		return s.toUpperCase().getBytes();
	}
}
