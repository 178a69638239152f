/*
 * Turns a Serializable object into a string using Java serialization plus a letter encoding of
 * each byte, and turns it back. Each byte becomes two letters from a to p, one per 4-bit half, so
 * the output is twice the byte count and is not standard hex. serialize(null) gives an empty
 * string, which deserialize turns back into null; other failures surface as IOException.
 */
package net.dradebex.android.forumrunner.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class SerializationUtil
{
	public static Object deserialize(String encoded) throws IOException
	{
		Object obj = null;
		if (encoded == null || encoded.length() == 0) return null;

		try
		{
			byte raw[] = fromHex(encoded);
			ByteArrayInputStream byteArrayInputStream =
			new ByteArrayInputStream(raw);
			ObjectInputStream objectInputStream =
			new ObjectInputStream(byteArrayInputStream);
			obj = objectInputStream.readObject();
		}
		catch (Exception ex)
		{
			throw new IOException("Deserialization error: " + ex.getMessage());
		}
		return obj;
	}
	public static String serialize(Serializable obj) throws IOException
	{
		String encoded = "";
		if (obj == null) return encoded;
		try {
			ByteArrayOutputStream byteArrayOutputStream =
			new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream =
			new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(obj);
			objectOutputStream.close();
			byte[] raw =
			byteArrayOutputStream.toByteArray();
			encoded = toHex(raw);
		}
		catch (Exception ex)
		{
			throw new IOException("Serialization error: " +
			ex.toString());
		}
		return encoded;
	}
	private static String toHex(byte[] data)
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < data.length; i++)
		{
			int h = (data[i] >> 4 & 0x0f);
			int l = (data[i] & 0x0f);
			// Adding 97 maps nibble 0 to a and 15 to p, so byte 0x3C gives "dm". Masking with 0x0f
			// drops sign bits, so 0xF0 gives "pa".
			buf.append((char) (97 + h));
			buf.append((char) (97 + l));
		}
		return buf.toString();
	}
	private static byte[] fromHex(String raw)
	{
		byte[] encoded = new byte[raw.length() / 2];
		// The high nibble is shifted back and the low one added, so "pa" gives 240, stored as byte
		// -16. An odd-length string makes charAt(i + 1) throw, which deserialize reports as
		// IOException.
		for (int i = 0; i < raw.length(); i+= 2)
		{
			char c = raw.charAt(i);
			encoded[i/2] = (byte) ( ((int)c - 97) << 4);
			c = raw.charAt(i + 1);
			encoded[i/2] += (byte) ( (int)c - 97);
		}
		return encoded;
	}
}
