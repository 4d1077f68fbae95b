/*
 * Provides the Java-side peer of a managed activity built on BaseActionActivity. The static block
 * registers the native onCreate binding before any instance exists. Constructors activate the
 * managed counterpart, and the reference list pins objects handed over from managed code.
 */
package norriro;

public class SortTripEnterAssetsActivity
	extends norriro.BaseActionActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		// Registration runs once, when the class is initialized, so the binding for n_onCreate is
		// in place before any instance can receive onCreate.
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.SortTripEnterAssetsActivity, GarraVan.Mobile.UI.Droid", SortTripEnterAssetsActivity.class, __md_methods);
	}


	public SortTripEnterAssetsActivity ()
	{
		super ();
		// The exact-class check means a subclass's constructor does its own activation instead, so
		// the managed peer is created once rather than once per inheritance level.
		if (getClass () == SortTripEnterAssetsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.SortTripEnterAssetsActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public SortTripEnterAssetsActivity (int i)
	{
		super (i);
		if (getClass () == SortTripEnterAssetsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.SortTripEnterAssetsActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { i });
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
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
