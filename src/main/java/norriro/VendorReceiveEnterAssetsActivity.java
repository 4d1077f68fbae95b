/*
 * Gives a managed vendor-receive asset-entry activity a Java face on BaseActionActivity. The
 * onCreate binding is registered when the class loads. Each constructor activates the managed
 * peer, onCreate forwards directly to it, and refList holds Java objects the peer references.
 */
package norriro;

public class VendorReceiveEnterAssetsActivity
	extends norriro.BaseActionActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		// The first argument names the managed type and assembly that this class is bound to, and
		// the last argument supplies the methods to bind.
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.VendorReceiveEnterAssetsActivity, GarraVan.Mobile.UI.Droid", VendorReceiveEnterAssetsActivity.class, __md_methods);
	}


	public VendorReceiveEnterAssetsActivity ()
	{
		super ();
		if (getClass () == VendorReceiveEnterAssetsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.VendorReceiveEnterAssetsActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public VendorReceiveEnterAssetsActivity (int i)
	{
		super (i);
		// The array carries i boxed as an Integer, matching the single Int32 named in the
		// signature string.
		if (getClass () == VendorReceiveEnterAssetsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.VendorReceiveEnterAssetsActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { i });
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
		// Clearing leaves the list in place for reuse. Before the first add there is nothing to
		// clear.
		if (refList != null)
			refList.clear ();
	}
}
