/*
 * Stands in for the challenge/response and password cipher that the RACE access-control database
 * and the exchange (the CPE) share; the same algorithm as race_answer and race_crypt of the RACE
 * stand-in database (stubs/race/schema.sql), for the stand-in device's side.
 */
package standin.race;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class RaceCipher
{
	private RaceCipher()
	{
	}

	/** The answer to a challenge: SHA-256 of the key's UTF-8 bytes followed by the data. */
	public static byte[] answer(String key, byte[] data)
	{
		MessageDigest sha = sha256();
		sha.update(key.getBytes(StandardCharsets.UTF_8));
		return sha.digest(data);
	}

	/** Enciphers or deciphers: the data XOR SHA-256 of the key's UTF-8 bytes, repeated. */
	public static byte[] crypt(String key, byte[] data)
	{
		byte[] k = sha256().digest(key.getBytes(StandardCharsets.UTF_8));
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++)
		{
			result[i] = (byte) (data[i] ^ k[i % k.length]);
		}
		return result;
	}

	private static MessageDigest sha256()
	{
		try
		{
			return MessageDigest.getInstance("SHA-256");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
