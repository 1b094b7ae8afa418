/*
 * Loads the open trading list for a uid, preferring network data and falling back to a local JSON
 * copy. loadOpenTrading first reads the local entity, trying a file in the cache folder and then a
 * bundled asset with the same name. After a successful reply it writes the entity back to the
 * cache folder. File names are an MD5 hex digest of the uid, the language code and a fixed suffix,
 * so each uid and language pair has its own file. The class is a lazily built singleton whose
 * constructor sets the static folder paths and creates the cache folder.
 */
package com.lanrabex.tradeapp.data;

import android.content.Context;

import com.lanrabex.tradeapp.config.AppConfig;
import com.lanrabex.tradeapp.data.bean.local.BaseLocalEntity;
import com.lanrabex.tradeapp.data.bean.local.GetOpenTradingBean;
import com.lanrabex.tradeapp.data.bean.local.OpenTradingLocalEntity;
import com.lanrabex.tradeapp.data.callback.TradingCallback;
import com.lanrabex.tradeapp.language.locale.LanguageSelector;
import com.lanrabex.tradeapp.market.bean.Trading;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.network.ServerErrorTypes;
import com.lanrabex.tradeapp.utils.JsonUtils;
import com.lanrabex.tradeapp.utils.NetworkUtils;
import com.q3600.app.networks.base.bean.ResponseData;
import com.q3600.app.networks.http.observer.RequestObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.List;

public class MarketDataCache {
	
	private static final String TAG = MarketDataCache.class.getSimpleName();

	protected static MarketDataCache instance;

	public static String cacheDir;
	public static String assetDir;


	/**
	 * Subscribes on the IO scheduler and delivers on the main thread, so the RequestObserver
	 * callbacks and the TradingCallback calls they make run on the main thread.
	 */
	public <T> ObservableTransformer<T, T> applySchedulers() {
		return new ObservableTransformer<T, T>() {
			@Override
			public ObservableSource<T> apply(Observable<T> observable) {
				return observable.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread());
			}
		};
	}
	private MarketDataCache(Context context) {
		initPaths();
		ensureCacheDir();
	}

	public void initPaths() {
		// The cache path is plain concatenation, so AppConfig.filesDir must end with a separator.
		// assetDir keeps a trailing slash because readEntity appends the file name to it directly,
		// while the cache folder is joined through File.
		cacheDir = AppConfig.filesDir + "datas/market";
		assetDir = "datas/market/";
	}

	public void ensureCacheDir() {
		File dirFile = new File(cacheDir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
	}

	/**
	 * The outer test skips the lock once the instance exists. The inner test stops two threads
	 * that both saw null from building two instances.
	 */
	public static MarketDataCache getInstance(Context context) {
		if (instance == null) {
			synchronized (MarketDataCache.class) {
				if (instance == null) {
					instance = new MarketDataCache(context);
				}
			}
		}
		return instance;
	}

	/**
	 * @param context
	 * @param uid 用于本地标识的id
	 * @param fromNet 是否可以从网络获取新数据, 如果否， 则有本地缓存或者assets文件时直接返回其数据
	 * @param fromCache 当前未使用
	 * @param callback
	 */
	public void loadOpenTrading(Context context, final int uid, boolean fromNet, boolean fromCache, final TradingCallback callback) {

		// Read before the network check so that every branch can fall back to it. It is null when
		// neither the cache file nor the asset yields an entity.
		final OpenTradingLocalEntity localEntity = (OpenTradingLocalEntity) loadLocal(OpenTradingLocalEntity.class, context, uid);

		if (!NetworkUtils.isNetworkAvailable(context)) {

			// 无网络
			if (localEntity == null) {
				// 本地无缓存
				callback.onError(new Throwable(), ServerErrorTypes.ERROR_NO_NETWORK);
			} else {
				// 本地有缓存
				callback.onSuccess(localEntity.serverBean.list, false);
			}

		} else {

			// 有网络

			if (!fromNet && localEntity != null) {
				// Any local entity, even one read from assets, skips the request here and reports
				// no version change.
				callback.onSuccess(localEntity.serverBean.list, false);
				return;
			}


			ApiManager.getInstance().getApiService().getOpenTrading()
					.compose(this.<ResponseData<List<Trading>>>applySchedulers())
					.subscribe(new RequestObserver<List<Trading>>(context) {
						@Override
						protected void onResponse(ResponseData<List<Trading>> responseData) throws Exception {

							if (!responseData.isSuccess()) {

								// 失败
								if (localEntity == null || !(localEntity.serverBean instanceof GetOpenTradingBean)) {
									// 无本地缓存， 直接提示异常
									callback.onError(new Throwable(), ServerErrorTypes.ERROR_DATA);
								} else {
									// 有本地缓存， 返回本地缓存
									callback.onSuccess(localEntity.serverBean.list, false);
								}

								return;
							}

							// 成功

							OpenTradingLocalEntity entity = localEntity;

							if (entity == null) {
								entity = new OpenTradingLocalEntity();
								entity.uid = uid;
							}

							GetOpenTradingBean serverBean = new GetOpenTradingBean();
							serverBean.list = responseData.getData();

							// When the versions are equal and a serverBean is already cached, the
							// fresh list is not stored, and the cached list is what gets saved and
							// returned.
							boolean isVersionChanged = serverBean.serviceVersion != entity.localVersion;
							if (isVersionChanged || entity.serverBean == null) {
								// 版本变化了才更新缓存数据  或者 没有缓存才更新缓存数据
								entity.serverBean = serverBean;
							}
							// Saved even when nothing changed, so an entity first read from assets
							// ends up copied into the cache folder.
							saveLocal(entity);

							// 请求回调
							if (!(entity.serverBean instanceof GetOpenTradingBean)) {
								callback.onError(new Throwable(), ServerErrorTypes.ERROR_DATA);
							} else {
								callback.onSuccess(entity.serverBean.list, isVersionChanged);
							}
						}

						@Override
						protected void onFailure(Throwable e, boolean isNetwork) throws Exception {
							// A transport failure passes its throwable on with ERROR_OTHER. An
							// unsuccessful reply above uses ERROR_DATA with a new Throwable
							// instead.
							if (localEntity == null || !(localEntity.serverBean instanceof GetOpenTradingBean)) {
								// 无本地缓存，直接提示异常
								callback.onError(e, ServerErrorTypes.ERROR_OTHER);
							} else {
								// 有本地缓存，返回本地缓存
								callback.onSuccess(localEntity.serverBean.list, false);
							}
						}
					});

		}
	}



	private BaseLocalEntity loadLocal(Class<? extends BaseLocalEntity> clazz, Context context, int uid) {

		return readEntity(clazz, assetDir, cacheDir, context, uid);
	}

	private void saveLocal(BaseLocalEntity entity) {

		writeEntity(entity, cacheDir);
	}




	/**
	 *
	 * @param clazz
	 * @param assetFolder
	 * @param cacheFolder
	 * @param context
	 * @param uid
	 *             文件名标识
	 * @return
	 */
	private BaseLocalEntity readEntity(Class<? extends BaseLocalEntity> clazz, String assetFolder, String cacheFolder, Context context, int uid) {

		String language = LanguageSelector.getCurrentLanguageCode();

		// For example, uid 7 with language "en" gives "7_en", which is suffixed and hashed into a
		// 32-character lowercase hex name. After a language switch, the earlier file is no longer
		// found.
		String fileName = buildCacheFileName(String.valueOf(uid) + "_" + language);

		BaseLocalEntity localEntity = null;

		// 优先从缓存文件获取
		File file = new File(cacheFolder, fileName);

		// A cache file that fails to parse, or parses to null, is left in place, and the read
		// moves on to the asset copy.
		if (file.exists()) {

			try {
				InputStream inputStream = new FileInputStream(file);

				localEntity = JsonUtils.fromJson(inputStream, clazz);

				inputStream.close();

				if (localEntity != null) {
					return localEntity;
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 缓存文件不存在， 或者读取到数据为空，则从assets目录获取

		try {

			// Assets must be stored under the same hashed names. A missing asset returns null
			// quietly; other read or parse errors are printed and also end in null.
			InputStream inputStream = context.getAssets().open(assetFolder + fileName);

			localEntity = JsonUtils.fromJson(inputStream, clazz);

			inputStream.close();

			return localEntity;

		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}


	private void writeEntity(BaseLocalEntity entity, String cacheFolder) {

		String language = LanguageSelector.getCurrentLanguageCode();

		String fileName = buildCacheFileName(String.valueOf(entity.uid) + "_" + language);

		File file = new File(cacheFolder, fileName);

		// The old file is removed first, so if the write fails no cache file remains and the next
		// read falls back to the asset.
		if (file.exists()) {
			file.delete();
		}

		try {
			String json = JsonUtils.toJson(entity);
			byte[] bytes = json.getBytes();
			OutputStream outputStream = new FileOutputStream(file);
			outputStream.write(bytes);
			outputStream.flush();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}





	/**
	 * 将文件名做MD5摘要
	 * @param fileName
	 * @return
	 */
	public static String buildCacheFileName(String fileName) {
		fileName += "btc98_class_data";
		return md5(fileName);
	}

	/**
	 * Returns 32 lowercase hex characters for the UTF-8 bytes of the input. If the digest step
	 * throws, resultString still holds the earlier copy, so the input comes back unchanged. A null
	 * input makes the copy throw, and null is returned.
	 */
	public static String md5(String string) {

		String resultString = null;

		try {
			resultString = new String(string);
			MessageDigest md = MessageDigest.getInstance("MD5");
			resultString = toHex(md.digest(resultString.getBytes("UTF-8")));
		} catch (Exception e) {

		}
		return resultString;
	}

	private static String toHex(byte[] bytes) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			resultSb.append(byteToHex(bytes[i]));
		}
		return resultSb.toString();
	}

	private static String byteToHex(byte b) {
		// Java bytes are signed, so negative values are shifted into 0..255. For example, -1
		// becomes 255, which splits into 15 and 15 and gives "ff"; 10 gives "0a". Each byte always
		// yields two characters.
		int n = b;
		if (n < 0) {
			n += 256;
		}
		int d1 = n / 16;
		int d2 = n % 16;
		return HEX_DIGITS[d1] + HEX_DIGITS[d2];
	}

	/**
	 * 十六进制字符表，用于将MD5摘要转换为小写十六进制字符串
	 */
	private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
}
