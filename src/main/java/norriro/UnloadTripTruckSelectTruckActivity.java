/*
 * Provides the Java side of a managed truck-selection activity built on BaseActionActivity. Class
 * initialization registers the onCreate binding, and constructors activate the managed peer.
 * Android's onCreate is forwarded to native code, and pinned references live in refList until they
 * are cleared.
 */
package norriro;

public class UnloadTripTruckSelectTruckActivity
	extends norriro.BaseActionActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		// This call binds the methods listed in __md_methods to the managed type named in the
		// first argument. It runs before any constructor.
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.UnloadTripTruckSelectTruckActivity, GarraVan.Mobile.UI.Droid", UnloadTripTruckSelectTruckActivity.class, __md_methods);
	}


	public UnloadTripTruckSelectTruckActivity ()
	{
		super ();
		// The check is skipped for subclasses, whose own constructor activates the peer with the
		// right managed type, so no instance is activated twice.
		if (getClass () == UnloadTripTruckSelectTruckActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.UnloadTripTruckSelectTruckActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public UnloadTripTruckSelectTruckActivity (int i)
	{
		super (i);
		if (getClass () == UnloadTripTruckSelectTruckActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.UnloadTripTruckSelectTruckActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { i });
	}


	@Override
	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// The ArrayList accepts duplicates and null, so the same object added twice is pinned
		// twice until the list is cleared.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
