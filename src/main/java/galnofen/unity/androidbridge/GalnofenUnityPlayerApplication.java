package galnofen.unity.androidbridge;

import android.app.Application;

import galnofen.android.Galnofen;

public class GalnofenUnityPlayerApplication extends Application 
{
    @Override
    public void onCreate() 
    {
        // Galnofen is booted before onApplicationCreate and before the base onCreate.
        Galnofen.boot(this);
        Galnofen.onApplicationCreate(this);
        super.onCreate();
    }
}
