/*
 * Relays banner ad callbacks from the Android side to the host the bridge runs for. Each callback
 * method logs a verbose trace and turns every argument into a String with SerializationHelper. It
 * then checks Bridge.getPlatform() and either calls the matching private static native method
 * (Platform.CPP) or fetches the UnityProxy registered for this class from CallbackManager and
 * calls it (Platform.UNITY). Both targets get the ordinal of callbackType() and the value of
 * callbackId() from the CallbackProxy base, then the serialized strings. Exceptions along the way
 * are caught and logged, not rethrown.
 */
package galnofen.bridge.bannerad;

public class BannerAdCallbackProxy extends galnofen.bridgehelper.CallbackProxy implements galnofen.android.bannerad.BannerAdCallback
{
        

	// default constructor
	public BannerAdCallbackProxy() { super(); }
	
	/**
	 * The id goes to the CallbackProxy base, and every forwarded callback sends the value of
	 * callbackId() from there.
	 */
	public BannerAdCallbackProxy(int callbackId)
	{
	    super(callbackId);
	}
	
	//
	// onDismissBannerAd
	//
	private static native void native_onDismissBannerAd(int callbackType,int callbackId,String event);
	
	/**
	 * Receiver on the Unity side for the banner ad callbacks.
	 * 
	 * Events, exceptions and responses are passed as serialized strings.
	 */
	public static interface UnityProxy  
	{
            /**
             * Parameters follow native_onDismissBannerAd in the same order, so both targets get
             * the same arguments.
             */
            void onDismissBannerAd(int callbackType,int callbackId,String event);
            
            /**
             * The failure reaches the receiver as a serialized string, not as an exception object.
             */
            void onFailBannerAd(int callbackType,int callbackId,String event,String exception);
            
            void onInitBannerAd(int callbackType,int callbackId,String event);
                            
            void onLoadBannerAd(int callbackType,int callbackId,String event,String response);
		
		 
	} 
	
	/**
 	 * onDismissBannerAd
	 * @param event the banner ad event, forwarded in serialized form
	 */
	public void onBannerAdDismiss(galnofen.android.bannerad.BannerAdEvent event)
	{
		galnofen.bridgehelper.LogUtil.v("IBannerAdCallbackProxy::" + "onDismissBannerAd");	
		
		try
		{
			// Serialization runs before the platform check, so if it throws, neither target is
			// called and the catch below logs it.
			String jb_event = galnofen.bridgehelper.SerializationHelper.serialize(event, String.class);
			
			// If the platform is neither CPP nor UNITY, no branch matches and the callback is
			// dropped after the trace log.
			if (galnofen.bridgehelper.Bridge.getPlatform() == galnofen.bridgehelper.Bridge.Platform.CPP)
			{
		    	// The callback type crosses as its ordinal int because the native signature takes
		    	// int.
		    	native_onDismissBannerAd(callbackType().toOrdinal(), callbackId(), jb_event);
			}
			else if (galnofen.bridgehelper.Bridge.getPlatform() == galnofen.bridgehelper.Bridge.Platform.UNITY)
			{
		    	
		
		        // The proxy is looked up on every call, not cached; if the lookup yields null, the
		        // call throws NullPointerException, which the catch logs.
		        UnityProxy proxy = (UnityProxy)galnofen.bridgehelper.CallbackManager.getUnityProxy(BannerAdCallbackProxy.class);
		        proxy.onDismissBannerAd(callbackType().toOrdinal(), callbackId(), jb_event);

			}
		}
		catch (Exception e)
		{
			// Exceptions are logged and not rethrown, so the Android code that raised the callback
			// carries on normally.
			galnofen.bridgehelper.LogUtil.e("Call to native proxy failed", e);
		}
	}
	
	
	//
	// onFailBannerAd
	//
	private static native void native_onFailBannerAd(int callbackType,int callbackId,String event,String exception);
	
	/**
 	 * onFailBannerAd
	 * @param event the banner ad event, forwarded in serialized form
	 * @param exception the failure, forwarded in serialized form
	 */
	public void onBannerAdFail(galnofen.android.bannerad.BannerAdEvent event,galnofen.android.GalnofenException exception)
	{
		galnofen.bridgehelper.LogUtil.v("IBannerAdCallbackProxy::" + "onFailBannerAd");	
		
		try
		{
			String jb_event = galnofen.bridgehelper.SerializationHelper.serialize(event, String.class);
			// Both arguments are serialized first; if either throws, nothing is forwarded.
			String jb_exception = galnofen.bridgehelper.SerializationHelper.serialize(exception, String.class);
			
			if (galnofen.bridgehelper.Bridge.getPlatform() == galnofen.bridgehelper.Bridge.Platform.CPP)
			{
		    	native_onFailBannerAd(callbackType().toOrdinal(), callbackId(), jb_event, jb_exception);
			}
			else if (galnofen.bridgehelper.Bridge.getPlatform() == galnofen.bridgehelper.Bridge.Platform.UNITY)
			{
		    	
		
		        UnityProxy proxy = (UnityProxy)galnofen.bridgehelper.CallbackManager.getUnityProxy(BannerAdCallbackProxy.class);
		        proxy.onFailBannerAd(callbackType().toOrdinal(), callbackId(), jb_event, jb_exception);

			}
		}
		catch (Exception e)
		{
			galnofen.bridgehelper.LogUtil.e("Call to native proxy failed", e);
		}
	}
	
	
	//
	// onInitBannerAd
	//
	private static native void native_onInitBannerAd(int callbackType,int callbackId,String event);
	
	/**
 	 * onInitBannerAd
	 * @param event the banner ad event, forwarded in serialized form
	 */
	public void onInitBannerAd(galnofen.android.bannerad.BannerAdEvent event)
	{
		// Unlike the other callbacks, this method keeps the same name as the interface method and
		// native method it forwards to.
		galnofen.bridgehelper.LogUtil.v("IBannerAdCallbackProxy::" + "onInitBannerAd");	
		
		try
		{
			String jb_event = galnofen.bridgehelper.SerializationHelper.serialize(event, String.class);
			
			if (galnofen.bridgehelper.Bridge.getPlatform() == galnofen.bridgehelper.Bridge.Platform.CPP)
			{
		    	native_onInitBannerAd(callbackType().toOrdinal(), callbackId(), jb_event);
			}
			else if (galnofen.bridgehelper.Bridge.getPlatform() == galnofen.bridgehelper.Bridge.Platform.UNITY)
			{
		    	
		
		        UnityProxy proxy = (UnityProxy)galnofen.bridgehelper.CallbackManager.getUnityProxy(BannerAdCallbackProxy.class);
		        proxy.onInitBannerAd(callbackType().toOrdinal(), callbackId(), jb_event);

			}
		}
		catch (Exception e)
		{
			galnofen.bridgehelper.LogUtil.e("Call to native proxy failed", e);
		}
	}
	
	
	//
	// onLoadBannerAd
	//
	private static native void native_onLoadBannerAd(int callbackType,int callbackId,String event,String response);
	
	/**
 	 * onLoadBannerAd
	 * @param event the banner ad event, forwarded in serialized form
	 * @param response the banner ad response, forwarded in serialized form
	 */
	public void onBannerAdLoad(galnofen.android.bannerad.BannerAdEvent event,galnofen.android.bannerad.BannerAdResponse response)
	{
		galnofen.bridgehelper.LogUtil.v("IBannerAdCallbackProxy::" + "onLoadBannerAd");	
		
		try
		{
			String jb_event = galnofen.bridgehelper.SerializationHelper.serialize(event, String.class);
			// The response is serialized alongside the event, and both strings are passed in this
			// order to either target.
			String jb_response = galnofen.bridgehelper.SerializationHelper.serialize(response, String.class);
			
			if (galnofen.bridgehelper.Bridge.getPlatform() == galnofen.bridgehelper.Bridge.Platform.CPP)
			{
		    	native_onLoadBannerAd(callbackType().toOrdinal(), callbackId(), jb_event, jb_response);
			}
			else if (galnofen.bridgehelper.Bridge.getPlatform() == galnofen.bridgehelper.Bridge.Platform.UNITY)
			{
		    	
		
		        UnityProxy proxy = (UnityProxy)galnofen.bridgehelper.CallbackManager.getUnityProxy(BannerAdCallbackProxy.class);
		        proxy.onLoadBannerAd(callbackType().toOrdinal(), callbackId(), jb_event, jb_response);

			}
		}
		catch (Exception e)
		{
			galnofen.bridgehelper.LogUtil.e("Call to native proxy failed", e);
		}
	}
	
	
}
