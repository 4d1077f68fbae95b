/*
 * Makes a managed asset-entry activity with product-code generation available to Android, built on
 * BaseEnterAssetsActivity rather than BaseActionActivity. Class initialization registers the
 * onCreate binding. Constructors activate the managed peer only when this exact class is being
 * built, Android's onCreate goes to managed code, and refList keeps managed-held Java objects
 * reachable.
 */
package norriro;

public class VendorReceiveEnterAssetsWithProductCodeGenerationActivity
	extends norriro.BaseEnterAssetsActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// There is one entry, for onCreate, giving its native name, its JNI signature taking a
		// Bundle and returning void, and its handler getter.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.VendorReceiveEnterAssetsWithProductCodeGenerationActivity, GarraVan.Mobile.UI.Droid", VendorReceiveEnterAssetsWithProductCodeGenerationActivity.class, __md_methods);
	}


	public VendorReceiveEnterAssetsWithProductCodeGenerationActivity ()
	{
		super ();
		// Subclasses skip this call, because their own constructor activates the peer with their
		// managed type.
		if (getClass () == VendorReceiveEnterAssetsWithProductCodeGenerationActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.VendorReceiveEnterAssetsWithProductCodeGenerationActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public VendorReceiveEnterAssetsWithProductCodeGenerationActivity (int i)
	{
		super (i);
		if (getClass () == VendorReceiveEnterAssetsWithProductCodeGenerationActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.VendorReceiveEnterAssetsWithProductCodeGenerationActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { i });
	}


	@Override
	public void onCreate (android.os.Bundle bundle)
	{
		// The bundle is forwarded as given, and is null when Android starts the activity fresh.
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first use and keeps every added object, duplicates included,
		// until monodroidClearReferences runs.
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
