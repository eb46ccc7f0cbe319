/*
 * Encrypts string values with the key from CryptoUtil and decrypts them again, kept either through
 * SecureFileStore under a store name or as entries of a JSON object read with ConfigFile. The
 * Context-based pair writes one encrypted entry and reads it back. Both return null, or do
 * nothing, on empty names, missing values or any failure. The Context-free pair is synchronized on
 * the class: the writer merges an encrypted entry into the parsed config JSON, clears the
 * same-named system property and deletes a matching file under .SystemConfig on external storage,
 * while the reader decrypts one key from that config.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ConfigFile;
import unnamed.CryptoUtil;
import unnamed.SecureFileStore;
import unnamed.StorageUtil;
import unnamed.StringUtil;

/**
 * 敏感数据存储工具类
 */
public class a_2 {
	/**
	 * 加密后存储敏感数据
	 */
	public static void a(Context ctx, String storeName, String key, String str) {
		// An empty store name or key makes the write a no-op; a null str is still handed to
		// encrypt.
		if (StringUtil.isEmpty(storeName) || StringUtil.isEmpty(key)) {
			return;
		}
		if (ctx == null) {
			return;
		}
		try {
			String encryptedVal = CryptoUtil.encrypt(CryptoUtil.getKey(), str);
			Map<String, String> properties = new HashMap<String, String>();
			properties.put(key, encryptedVal);
			SecureFileStore.putValues(ctx, storeName, properties);
		} catch (Throwable t) {
		}
	}

	/**
	 * 读取并解密敏感数据
	 */
	public static String a(Context ctx, String storeName, String key) {
		if (ctx == null || StringUtil.isEmpty(storeName) || StringUtil.isEmpty(key)) {
			return null;
		}
		String encryptedVal = null;
		try {
			// With the empty-string default, a missing key and an empty stored value both lead to
			// null.
			encryptedVal = SecureFileStore.getValue(ctx, storeName, key, "");
			if (StringUtil.isEmpty(encryptedVal)) {
				return null;
			}
			return CryptoUtil.decrypt(CryptoUtil.getKey(), encryptedVal);
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * 构造加密后的配置 JSON，并清除同名系统属性与外部存储中的配置文件
	 */
	public static synchronized void a(String storeName, String key, String str) {
		if (StringUtil.isEmpty(storeName) || StringUtil.isEmpty(key)) {
			return;
		}
		try {
			String fileStr = ConfigFile.read(storeName);
			JSONObject jsonObject = new JSONObject();
			if (StringUtil.isNotEmpty(fileStr)) {
				try {
					// Content that is not valid JSON is replaced by an empty object, so only the
					// new entry remains.
					jsonObject = new JSONObject(fileStr);
				} catch (Exception e) {
					jsonObject = new JSONObject();
				}
			}
			String encryptedVal = CryptoUtil.encrypt(CryptoUtil.getKey(), str);
			jsonObject.put(key, encryptedVal);
			String historyStr = jsonObject.toString();
			try {
				System.clearProperty(storeName);
			} catch (Throwable t) {
			}
			if (StorageUtil.hasExternalStorage()) {
				String filePath = ".SystemConfig" + File.separator + storeName;
				try {
					if (StorageUtil.hasExternalStorage()) {
						File confFile = new File(Environment.getExternalStorageDirectory(), filePath);
						if (confFile.exists() && confFile.isFile()) {
							confFile.delete();
						}
					}
				} catch (Exception e) {
				}
			}
		} catch (Throwable t) {
		}
	}

	/**
	 * 从配置文件中读取指定键的值并解密
	 */
	public static synchronized String a(String storeName, String key) {
		if (StringUtil.isEmpty(storeName) || StringUtil.isEmpty(key)) {
			return null;
		}
		try {
			String retStr = ConfigFile.read(storeName);
			if (!StringUtil.isEmpty(retStr)) {
				JSONObject jsonObj = new JSONObject(retStr);
				// getString throws when the key is absent; the catch below turns that into null.
				String valueStr = jsonObj.getString(key);
				if (StringUtil.isEmpty(valueStr)) {
					return null;
				}
				return CryptoUtil.decrypt(CryptoUtil.getKey(), valueStr);
			}
		} catch (Throwable e) {
			return null;
		}
		return null;
	}
}
