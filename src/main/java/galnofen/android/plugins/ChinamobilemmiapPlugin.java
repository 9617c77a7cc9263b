/*
 * Connects the virtual store's in-app purchase interface to the Purchase singleton of the
 * mm.purchasesdk library. init reads appId and appKey from the envars and initializes Purchase on
 * the UI thread. It then reports the channel id read from mmiap.xml, once per checklist task.
 * requestPurchase places an order and maps the billing result code to the purchase listener.
 * restorePurchase and checkSubscriptions build a queue of store SKUs and chain one query at a time
 * through a single listener until the queue is empty. Timeouts from the envars are applied when
 * the envars load and whenever they update.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import galnofen.android.appevent.AppEvents;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.core.services.CheckList;
import galnofen.android.util.Logger;
import galnofen.android.virtualstore.AppStoreInfo;
import galnofen.android.virtualstore.ProductPackage;
import galnofen.android.virtualstore.ProductPackageBundle;
import galnofen.android.virtualstore.ProductType;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.exception.VirtualStoreProductPackageNotFoundException;
import galnofen.android.virtualstore.impl.data.IapPurchase;
import galnofen.android.virtualstore.impl.data.IapRestore;
import galnofen.android.virtualstore.impl.data.IapSubscriptionCheck;
import galnofen.android.virtualstore.impl.plugin.BaseIapPlugin;
import galnofen.android.virtualstore.impl.plugin.interfaces.IapPlugin;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@Plugin(preload = true, version = "1.0")
public class ChinamobilemmiapPlugin extends BaseIapPlugin implements
		IapPlugin, galnofen.android.core.plugin.interfaces.Plugin,EnvarsLifecycleCallback {

	/**
	 * Name of a classpath resource that LoadChannelID reads through the context's class loader.
	 */
	private final static String CHANNEL_FILE = "mmiap.xml";
	/**
	 * Start value that restorePurchase and checkSubscriptions pass to their own onQueryFinish; it
	 * differs from 101, so it adds no SKU and skips the log line.
	 */
	private static final int CODE_START_QUERY = -1;

	/**
	 * Static, so it is shared by every instance; onInitFinish of the init listener sets it to
	 * true.
	 */
	private static AtomicBoolean isInitFinished = new AtomicBoolean(false);

	private static Logger logger = new Logger(ChinamobilemmiapPlugin.class);

	/**
	 * Cache for LoadChannelID: once it is non-null, later calls return it without reading the file
	 * again, and a parse or IO error resets it to null.
	 */
	private static String channelID = null;

	@Override
	protected void updateSkuDetails() {
		// No store-side product details are fetched, so the update callback always receives null.
		this.getVirtualStorePackagesUpdateCallback().onPackagesUpdate(null);
	}

	@Override
	public void login(Activity activity) {
	}

	@Override
	public void logout(Activity activity) {
	}

	@Override
	public void init() {
		// Both keys must be present, otherwise a RuntimeException is thrown before any SDK call is
		// made.
		final String appId = getEnvars().optString("appId", null);
		final String appKey = getEnvars().optString("appKey", null);
		if (appId == null || appKey == null) {
			throw new RuntimeException("appId or appKey is missing.");
		}
		// Purchase.init is only posted to the UI thread here, so the channel report below can run
		// before initialization finishes.
		getGalnofenServices().getActivityLifecycleHandler()
				.getCurrentActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						Purchase purchase = Purchase.getInstance();

						purchase.setAppInfo(appId, appKey);

						purchase.init(getGalnofenContext().getContext(),
								new OnPurchaseListener() {

									@Override
									public void onBeforeApply() {
										logger.d("onBeforeApply");
									}

									@Override
									public void onAfterApply() {
										logger.d("onAfterApply");
									}

									@Override
									public void onBeforeDownload() {
										logger.d("onBeforeDownload");
									}

									@Override
									public void onAfterDownload() {
										logger.d("onAfterDownload");
									}

									@SuppressWarnings("rawtypes")
									@Override
									public void onQueryFinish(int code,
											HashMap arg1) {
										// do nothing
									}

									@SuppressWarnings("rawtypes")
									@Override
									public void onBillingFinish(int code,
											HashMap arg1) {
										// do nothing
									}

									@Override
									public void onUnsubscribeFinish(int code) {
										// do nothing
									}

									@Override
									public void onInitFinish(int code) {
										logger.d("onInitFinish, code = " + code
												+ " reason = "
												+ Purchase.getReason(code)
												+ " desc:"
												+ Purchase.getDescription(code));
										isInitFinished.set(true);
									}
								});
					}
				});

		CheckList checklist = getGalnofenServices().getCheckList();
		// The task is marked finished only after AppEvents.report returns, so a failed report
		// leaves the task open and it is tried again on the next init.
		if (!checklist.isTaskFinish("reportChinaMobileMMChannel")) {
			try {
				AppEvents.report(
						"galnofen:chinaMobileMM:channel",
						new HashMap<String,String>() {
							{
								// If the resource is missing or cannot be parsed, LoadChannelID
								// returns null and "id" maps to null.
								put("id", LoadChannelID(getGalnofenContext()
										.getContext()));
							}
						},
						getGalnofenServices().getActivityLifecycleHandler()
								.getCurrentActivity());
				checklist.finishTask("reportChinaMobileMMChannel");
			} catch (Exception e) {
				// Exceptions are only logged, so a failed channel report never stops init.
				logger.d(e);
			}
		}

	}

	@Override
	public void onEnvarsUpdate() {
		// Missing keys default to 0; for example, connectionTimeout 5000 with no dataTimeout
		// leaves the SDK timeouts unchanged, because both values must be non-zero.
		int connectionTimeout=getEnvars().optInt("connectionTimeout",0);
		int dataTimeout=getEnvars().optInt("dataTimeout",0);
		if (connectionTimeout!=0 && dataTimeout!=0) {
			Purchase purchase = Purchase.getInstance();
			purchase.setTimeout(connectionTimeout, dataTimeout);
		}
	}

	@Override
	public void onEnvarsLoad() {
		// Applies the same timeout rule when the envars first load as when they update.
		onEnvarsUpdate();
	}

    @Override
	public void requestPurchase(final IapPurchase iapPurchase)
			throws VirtualStoreException {
		// The base class runs its handling before this plugin builds the listener and places the
		// order.
		super.requestPurchase(iapPurchase);

		final OnPurchaseListener listener = new OnPurchaseListener() {

			@Override
			public void onBeforeApply() {
				// do nothing
			}

			@Override
			public void onAfterApply() {
				// do nothing
			}

			@Override
			public void onBeforeDownload() {
				// do nothing
			}

			@Override
			public void onAfterDownload() {
				// do nothing
			}

			@SuppressWarnings("rawtypes")
			@Override
			public void onQueryFinish(int code, HashMap arg1) {
				// do nothing
			}

			@SuppressWarnings("rawtypes")
			@Override
			public void onBillingFinish(int code, HashMap args) {

				logger.d("onBillingFinish, code = " + code + " reason = "
						+ Purchase.getReason(code) + " desc:"
						+ Purchase.getDescription(code));
				// The raw result map is saved as JSON on the transaction before any listener call,
				// so the success, cancel and failure handlers can all read it.
				JSONObject transactionJSON = new JSONObject(args);
				iapPurchase.getIapTransaction().setPurchaseResponse(
						transactionJSON.toString());

				// Codes 102 and 104 lead to onIapSuccess, and 401, 222 and 710 lead to
				// onIapCanceled. Any other code leads to onIapFailed with an exception that
				// carries Purchase.getReason(code).
				switch (code) {
				case 102:
				case 104:
					iapPurchase.getIapPurchaseListener().onIapSuccess(
							iapPurchase);
					break;
				case 401:
				case 222:
				case 710:
					iapPurchase.getIapPurchaseListener().onIapCanceled(
							iapPurchase);
					break;
				default:
					iapPurchase.getIapPurchaseListener().onIapFailed(
							iapPurchase, new VirtualStoreException(
									Purchase.getReason(code)));
					break;
				}
			}

			@Override
			public void onUnsubscribeFinish(int code) {
				// do nothing
			}

			@Override
			public void onInitFinish(int code) {
				// do nothing
			}
		};

		// A missing package, or one with no bundles, makes this method throw
		// VirtualStoreProductPackageNotFoundException synchronously, and no order is placed.
		ProductPackage productPackage = getProductPackage(iapPurchase
				.getIapTransaction().getAppSku());
		if (productPackage != null
				&& productPackage.getProductPackageBundles().size() > 0) {
			// Only the first bundle's product type decides which order overload is used, and both
			// overloads order a quantity of 1.
			if (productPackage.getProductPackageBundles().get(0).getProduct()
					.getType().equals(ProductType.Consumable)
					|| productPackage.getProductPackageBundles().get(0)
							.getProduct().getType()
							.equals(ProductType.NonConsumable)) {
				// The order runs on the UI thread of the purchase's activity, and its result
				// arrives later in listener.onBillingFinish.
				iapPurchase.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Purchase.getInstance().order(
								getGalnofenContext().getContext(),
								iapPurchase.getIapTransaction()
										.getAppStoreSku(), 1, listener);
					}
				});
			} else {
				// Types other than Consumable and NonConsumable use the overload that takes an
				// extra false argument.
				iapPurchase.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Purchase.getInstance().order(
								getGalnofenContext().getContext(),
								iapPurchase.getIapTransaction()
										.getAppStoreSku(), 1, false, listener);
					}
				});
			}
		} else {
			throw new VirtualStoreProductPackageNotFoundException(String.format(
					"Package %s not found", iapPurchase.getIapTransaction()
							.getAppSku()));
		}
	}

	@Override
	public void restorePurchase(final IapRestore iapRestore) {

		// Store SKUs of every package whose first bundle is NonConsumable; onQueryFinish takes
		// them off this queue one by one.
		final ConcurrentLinkedQueue<String> nonconsumableSkus = new ConcurrentLinkedQueue<String>();
		for (ProductPackage p : getAllProductPackages()) {
			if (p.getProductPackageBundles().size() > 0
					&& p.getProductPackageBundles().get(0).getProduct()
							.getType() == ProductType.NonConsumable) {
				nonconsumableSkus.offer(getAppStoreSku(p.getPackageId()));
			}
		}

		OnPurchaseListener listener = new OnPurchaseListener() {

			@SuppressWarnings("rawtypes")
			@Override
			public void onQueryFinish(int code, HashMap args) {

				if (code != CODE_START_QUERY) {
					logger.d("onQueryFinish, code = " + code + " reason = "
							+ Purchase.getReason(code) + " desc:"
							+ Purchase.getDescription(code));
				}

				if (101 == code) {
					// The result map's "Paycode" is the store SKU, and getAppSku maps it back to
					// the app SKU for the restore entry.
					String sku = (String) args.get("Paycode");
					if (sku != null) {
						iapRestore.addSku(new IapRestore.Sku(getAppSku(sku),
								sku, new JSONObject(args)));
					}
				}

				// Each result starts the next query with this same listener, so queries run
				// strictly one after another. With SKUs A and B, the start call queries A, A's
				// result queries B, and B's result finds the queue empty and reports success. With
				// no non-consumables, the start call reports success at once.
				if (nonconsumableSkus.size() > 0) {
					Purchase.getInstance().query(getGalnofenContext().getContext(),
							nonconsumableSkus.poll(), this);
				} else {
					iapRestore.getIapRestoreListener().onIapRestoreSuccess(
							iapRestore);
				}
			}

			@Override
			public void onInitFinish(int code) {
				// do nothing
			}

			@Override
			public void onBillingFinish(int arg0, HashMap arg1) {
				// do nothing
			}

			@Override
			public void onUnsubscribeFinish(int code) {
				// do nothing
			}

			@Override
			public void onAfterApply() {
				// do nothing
			}

			@Override
			public void onAfterDownload() {
				// do nothing
			}

			@Override
			public void onBeforeApply() {
				// do nothing
			}

			@Override
			public void onBeforeDownload() {
				// do nothing
			}
		};

		// Passing null args is harmless here because the start code never enters the 101 branch.
		listener.onQueryFinish(CODE_START_QUERY, null);
	}

	@Override
	public void consumePackages() {
	}


	/**
	 * get resource file string
	 */
	public static String getResFileContent(String filename, Context context) {
		// The file is looked up as a classpath resource, and null is returned when it is not found
		// or reading it fails.
		InputStream is = context.getClass().getClassLoader()
				.getResourceAsStream(filename);
		if (is == null)
			return null;
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		try {
			String s = null;

			// The loop stops at the end of the stream, and line breaks are dropped, so lines are
			// joined with no separator.
			while ((s = br.readLine()) != null) {
				// readLine 方法： 返回包含此缓冲的文本字符文本行，排除任何行终结符字符；如果已到达流的末尾，则返回
				// null
				sb.append(s);
			}
			br.close();
		} catch (IOException e) {
			return null;
		}
		return sb.toString();
	}

	/**
	 * get channel id
	 */
	public static String LoadChannelID(Context context) {
		// Only a successful earlier parse is cached, so a null result makes the next call try
		// again.
		if (channelID != null)
			return channelID;
		String channelStr = getResFileContent(CHANNEL_FILE, context);
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			byte[] data = channelStr.getBytes();
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			parser.setInput(bais, "utf-8");
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				// Every <channel> start tag overwrites channelID with its text, so with several
				// tags the last one wins; a file without the tag yields null.
				case XmlPullParser.START_TAG:

					String name = parser.getName();
					if ("channel".equals(name)) {
						channelID = parser.nextText();
					}
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			// A parse or IO failure clears the cache and returns null.
			channelID = null;
			return null;
		} catch (IOException e) {
			channelID = null;
			return null;
		}

		return channelID;
	}

	@Override
	public AppStoreInfo getIapAppStoreInfo(String packageId) {
		// DO NOTHING
		return null;
	}

	@Override
	public void checkSubscriptions(
			final IapSubscriptionCheck iapSubscriptionCheck) {
		// Same query chain as restorePurchase, but it collects packages whose first bundle is a
		// Subscription.
		final ConcurrentLinkedQueue<String> subscriptionSkus = new ConcurrentLinkedQueue<String>();
		for (ProductPackage p : getAllProductPackages()) {
			if (p.getProductPackageBundles().size() > 0
					&& p.getProductPackageBundles().get(0).getProduct()
							.getType() == ProductType.Subscription) {
				subscriptionSkus.offer(getAppStoreSku(p.getPackageId()));
			}
		}

		OnPurchaseListener listener = new OnPurchaseListener() {

			@SuppressWarnings("rawtypes")
			@Override
			public void onQueryFinish(int code, HashMap args) {

				if (code != CODE_START_QUERY) {
					logger.d("onQueryFinish, code = " + code + " reason = "
							+ Purchase.getReason(code) + " desc:"
							+ Purchase.getDescription(code));
				}

				if (101 == code) {
					String sku = (String) args.get("Paycode");
					if (sku != null) {
						iapSubscriptionCheck.addSku(new IapSubscriptionCheck.Sku(getAppSku(sku),
								sku, new JSONObject(args)));
					}

				}

				if (subscriptionSkus.size() > 0) {
					Purchase.getInstance().query(getGalnofenContext().getContext(),
							subscriptionSkus.poll(), this);
				} else {
					// After the last query the subscription callback receives the collected check
					// and null as its second argument.
					getSubscriptionCallback().onCheck(iapSubscriptionCheck,
							null);
				}
			}

			@Override
			public void onInitFinish(int code) {
				// do nothing
			}

			@Override
			public void onBillingFinish(int arg0, HashMap arg1) {
				// do nothing
			}

			@Override
			public void onUnsubscribeFinish(int code) {
				// do nothing
			}

			@Override
			public void onAfterApply() {
				// do nothing
			}

			@Override
			public void onAfterDownload() {
				// do nothing
			}

			@Override
			public void onBeforeApply() {
				// do nothing
			}

			@Override
			public void onBeforeDownload() {
				// do nothing
			}
		};

		// Starts the chain; with no subscription packages, onCheck is called immediately.
		listener.onQueryFinish(CODE_START_QUERY, null);
	}
}
