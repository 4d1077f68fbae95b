/*
 * Hands Android's JobIntentService callbacks to a managed peer. The static block registers the
 * peer type with its method table, the constructor activates the peer, and onHandleWork and
 * onDestroy each pass straight through to a native method. JobIntentService calls onHandleWork off
 * the main thread, so the managed handler runs there too.
 */
package com.garravan.mono;

import androidx.core.app.JobIntentService;

import mono.android.IGCUserPeer;

public class BackgroundSaveService extends JobIntentService
    implements IGCUserPeer
{
    public static final String __md_methods;
    private native void n_onHandleWork (android.content.Intent intent);

    private native void n_onDestroy ();


    @Override
    public void onHandleWork (android.content.Intent intent)
    {
        n_onHandleWork (intent);
    }

    @Override
    public void onDestroy ()
    {
        n_onDestroy ();
    }

    /**
     * Keeps each object passed to monodroidAddReference strongly reachable for as long as this
     * service is reachable; the list is created on the first add.
     */
    private java.util.ArrayList refList;
    @Override
    public void monodroidAddReference (java.lang.Object obj)
    {
        if (refList == null)
            refList = new java.util.ArrayList ();
        refList.add (obj);
    }

    @Override
    public void monodroidClearReferences ()
    {
        // Empties the list but keeps it allocated; before any add this does nothing.
        if (refList != null)
            refList.clear ();
    }

    // Binds the native methods to their managed handlers
    static {
        __md_methods = 
            "n_onHandleWork:(Landroid/content/Intent;)V:GetOnHandleWork_Landroid_content_Intent_Handler\n" +
            "n_onDestroy:()V:GetOnDestroyHandler\n" +
            "";
        mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Services.BackgroundSaveService, GarraVan.Mobile.UI.Droid", BackgroundSaveService.class, __md_methods);
    }


    public BackgroundSaveService ()
    {
        super ();
        // Subclasses activate their own managed peer
        if (getClass () == BackgroundSaveService.class)
            mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Services.BackgroundSaveService, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
    }

}
