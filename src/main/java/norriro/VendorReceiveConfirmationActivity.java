/*
 * Stands as the Java peer of a managed vendor-receive confirmation activity on BaseActionActivity.
 * The static block binds n_onCreate at class load, and constructors activate the managed object
 * after the superclass is built. onCreate is handed to managed code, and refList pins objects
 * until they are cleared.
 */
package norriro;

public class VendorReceiveConfirmationActivity
	extends norriro.BaseActionActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		// Registration happens once per class load, before any instance exists, so n_onCreate is
		// resolvable by the time Android calls onCreate.
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.VendorReceiveConfirmationActivity, GarraVan.Mobile.UI.Droid", VendorReceiveConfirmationActivity.class, __md_methods);
	}


	public VendorReceiveConfirmationActivity ()
	{
		super ();
		// The exact-class test leaves activation to a subclass's constructor if there is one, so
		// the peer is activated only once.
		if (getClass () == VendorReceiveConfirmationActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.VendorReceiveConfirmationActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public VendorReceiveConfirmationActivity (int i)
	{
		super (i);
		if (getClass () == VendorReceiveConfirmationActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.VendorReceiveConfirmationActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { i });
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
		// Lazy creation means an instance with no references never allocates the list.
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
