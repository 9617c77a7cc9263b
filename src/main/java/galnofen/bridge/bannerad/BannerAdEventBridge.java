/*
 * Exposes the getters and setters of a BannerAdEvent to code that holds only a long handle. Each
 * static method resolves the handle through ObjectManager.getObject and casts the result to
 * BannerAdEvent. Values cross the boundary through SerializationHelper: getters serialize to an
 * int or a String, and setters deserialize an incoming int or String with a Gson TypeToken before
 * applying it. Every failure is caught and logged, so getters then return their default (0 or
 * null) and setters return without reporting an error.
 */
package galnofen.bridge.bannerad;

public class BannerAdEventBridge {
    public BannerAdEventBridge() { super(); }
    
    // getBannerAdSize
    public static int getBannerAdSize___BannerAdSize(long _this)
    {
        // 0 is returned if the lookup, cast or serialization throws, and a size that serializes to
        // 0 looks the same to the caller.
        int ret = 0;
        try
        {
            // A handle that maps to an object other than a BannerAdEvent throws ClassCastException
            // here, and the catch logs it.
            galnofen.android.bannerad.BannerAdEvent instance = (galnofen.android.bannerad.BannerAdEvent)galnofen.bridgehelper.ObjectManager.getObject(_this);
            
            // The assert runs only when assertions are enabled; otherwise a null instance throws
            // NullPointerException on the next call and the default is returned.
            assert instance != null;
            
            ret = galnofen.bridgehelper.SerializationHelper.serialize(instance.getBannerAdSize(), int.class);
        }
        catch (Exception e)
        {
            galnofen.bridgehelper.LogUtil.e("Exception:", e);
        }
        
        return ret;
    }
    
    // getBannerSizeDimension
    public static String getBannerSizeDimension___Dimension(long _this)
    {
        // String getters start from null, so a failure returns null instead of a serialized value.
        String ret = null;
        try
        {
            galnofen.android.bannerad.BannerAdEvent instance = (galnofen.android.bannerad.BannerAdEvent)galnofen.bridgehelper.ObjectManager.getObject(_this);
            
            assert instance != null;
            
            ret = galnofen.bridgehelper.SerializationHelper.serialize(instance.getBannerSizeDimension(), String.class);
        }
        catch (Exception e)
        {
            galnofen.bridgehelper.LogUtil.e("Exception:", e);
        }
        
        return ret;
    }
    
    // getCallback
    public static int getCallback___BannerAdCallback(long _this)
    {
        int ret = 0;
        try
        {
            galnofen.android.bannerad.BannerAdEvent instance = (galnofen.android.bannerad.BannerAdEvent)galnofen.bridgehelper.ObjectManager.getObject(_this);
            
            assert instance != null;
            
            // Like getBannerAdSize, this value comes back as an int rather than a String.
            ret = galnofen.bridgehelper.SerializationHelper.serialize(instance.getCallback(), int.class);
        }
        catch (Exception e)
        {
            galnofen.bridgehelper.LogUtil.e("Exception:", e);
        }
        
        return ret;
    }
    
    // getCargo
    public static String getCargo___JSONObject(long _this)
    {
        String ret = null;
        try
        {
            galnofen.android.bannerad.BannerAdEvent instance = (galnofen.android.bannerad.BannerAdEvent)galnofen.bridgehelper.ObjectManager.getObject(_this);
            
            assert instance != null;
            
            // The JSONObject cargo is passed across as a single serialized String.
            ret = galnofen.bridgehelper.SerializationHelper.serialize(instance.getCargo(), String.class);
        }
        catch (Exception e)
        {
            galnofen.bridgehelper.LogUtil.e("Exception:", e);
        }
        
        return ret;
    }
    
    // getEvent
    public static String getEvent___String(long _this)
    {
        String ret = null;
        try
        {
            galnofen.android.bannerad.BannerAdEvent instance = (galnofen.android.bannerad.BannerAdEvent)galnofen.bridgehelper.ObjectManager.getObject(_this);
            
            assert instance != null;
            
            // getEvent already returns a String, so it is passed back with no serialization step,
            // and a null event name comes through as null.
            ret = instance.getEvent();
        }
        catch (Exception e)
        {
            galnofen.bridgehelper.LogUtil.e("Exception:", e);
        }
        
        return ret;
    }
    
    // getExceptions
    public static String getExceptions___List(long _this)
    {
        String ret = null;
        try
        {
            galnofen.android.bannerad.BannerAdEvent instance = (galnofen.android.bannerad.BannerAdEvent)galnofen.bridgehelper.ObjectManager.getObject(_this);
            
            assert instance != null;
            
            // The whole exception list is serialized into one String, not handed over item by
            // item.
            ret = galnofen.bridgehelper.SerializationHelper.serialize(instance.getExceptions(), String.class);
        }
        catch (Exception e)
        {
            galnofen.bridgehelper.LogUtil.e("Exception:", e);
        }
        
        return ret;
    }
    
    // setBannerAdSize
    public static void setBannerAdSize___void_BannerAdSize(long _this, int bannerAdSize)
    {
        try
        {
            // The value is deserialized before the handle is resolved, so a bad size fails before
            // the event is touched; the anonymous TypeToken subclass carries the target type to
            // SerializationHelper.
            galnofen.android.bannerad.BannerAdSize size = galnofen.bridgehelper.SerializationHelper.deserialize(bannerAdSize, new com.google.gson.reflect.TypeToken<galnofen.android.bannerad.BannerAdSize>() {});
           
            galnofen.android.bannerad.BannerAdEvent instance = (galnofen.android.bannerad.BannerAdEvent)galnofen.bridgehelper.ObjectManager.getObject(_this);
            
            assert instance != null;
            
            instance.setBannerAdSize(size);
        }
        catch (Exception e)
        {
            galnofen.bridgehelper.LogUtil.e("Exception:", e);
        }
    }
    
    // setBannerSize
    public static void setBannerSize___void_Dimension(long _this, String serializedDimension)
    {
        try
        {
            // Same order as setBannerAdSize: the dimension string is parsed first, then the event
            // is looked up.
            galnofen.android.core.ui.Dimension dimension = galnofen.bridgehelper.SerializationHelper.deserialize(serializedDimension, new com.google.gson.reflect.TypeToken<galnofen.android.core.ui.Dimension>() {});
           
            galnofen.android.bannerad.BannerAdEvent instance = (galnofen.android.bannerad.BannerAdEvent)galnofen.bridgehelper.ObjectManager.getObject(_this);
            
            assert instance != null;
            
            // This setter is named setBannerSize, while the matching getter above is
            // getBannerSizeDimension.
            instance.setBannerSize(dimension);
        }
        catch (Exception e)
        {
            galnofen.bridgehelper.LogUtil.e("Exception:", e);
        }
    }
}
