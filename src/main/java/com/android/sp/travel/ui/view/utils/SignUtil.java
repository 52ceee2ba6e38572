package com.android.sp.travel.ui.view.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：RSA (SHA1withRSA) over the UTF-8 order text, with the PKCS#8 private key given in
 * Base64; the signature comes back in Base64 (the caller URL-encodes it). A key that cannot be
 * read gives "" (the payment then fails at the payer), so that the callers' URL encoding never
 * meets null.
 */
public class SignUtil {

	private SignUtil() {
	}

	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Logg.e(e, "sign");
			return "";
		}
	}
}
