/*
 * Turns a string into the lowercase 32-character hex MD5 digest that CacheFiles uses as a file
 * name.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 该类负责在保存资源时，根据资源的地址生成对应的文件名。
 * 
 */
public class MD5 {
	
	private static final String TAG = MD5.class.getName();

	public static String md5Hex(String target) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(target.getBytes());
			byte[] m = md5.digest();
			StringBuilder sb = new StringBuilder();
			for (byte i : m) {
				String s = Integer.toHexString(0xff & i);
				// Pads single-digit bytes, e.g. 0x0a gives "a" then "0a", so each byte contributes
				// exactly two characters.
				if (s.length() == 1) {
					s = "0" + s;
				}
				sb.append(s);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return "";
	}
}
