/*
 * Builds an MD5 signature from name/value pairs and a key. Pairs with a null or empty value are
 * skipped, the rest are joined as name=value with &, then &key= and the key are appended, and the
 * string is UTF-8 encoded, digested and returned as uppercase hex.
 */
package unnamed;

import com.mellario.pay.sdk.SkyPayLogger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名工具类
 */
public final class PaySigner {
    /**
     * 将成对的参数拼接后加上 key 做 MD5 签名，返回大写十六进制
     */
    public static String sign(String key, Object... params) {
        // An odd count would leave a name without a value, so it is rejected before the loop reads
        // params[i + 1].
        if (params == null || params.length % 2 != 0) {
            throw new RuntimeException("params参数不能为空，并且必须成对，2的倍数个");
        }
        String queryParis = "";
        for (int i = 0; i < params.length; i++) {
            // params[i] is a name and params[i + 1] its value; the extra i++ plus the loop's own
            // i++ jump to the next name.
            if (params[i + 1] == null||"".equals(params[i + 1])) {
                i++;
                continue;
            }
            if(!queryParis.equals("")){
            	queryParis=queryParis+"&";
            }
            // Example: params ("a","1","b",null,"c","2") build a=1&c=2, and the digested text is
            // a=1&c=2&key= followed by the key.
            queryParis = String.format("%s%s=%s", queryParis, params[i], params[++i]);
        }
        byte[] byteP2Signature = toUtf8Bytes(queryParis+"&key="+key);
        String signature = toHexString(PaySigner.md5Digest().digest(byteP2Signature)).toUpperCase();
        SkyPayLogger.info("sig：query paris = {" + queryParis + "},sig = {" + signature + "}");
        return signature;
    }

    private static byte[] toUtf8Bytes(String str) {
        byte[] bs;
        try {
            bs = str.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            SkyPayLogger.error("编码转换错误 str={}, currentEncode={}, targetEncode={} "
                    + new Object[]{str, System.getProperty("file.encoding"), "utf-8"});
            bs = str.getBytes();
        }
        return bs;
    }

    private static String toHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (byte b : bytes) {
            // Each byte gives two lowercase hex digits, high nibble first; the mask keeps negative
            // bytes in 0..15.
            sb.append("0123456789abcdef".charAt((b >>> 4) & 0xF));
            sb.append("0123456789abcdef".charAt(b & 0xF));
        }
        return sb.toString();
    }

    private static MessageDigest md5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
