/*
 * Java counterpart of a managed activity on norriro.BaseActionActivity. Class loading registers
 * it with the Mono runtime, each constructor creates the managed peer for the exact class being
 * built, and onCreate is forwarded to native code.
 */
package norriro;

public class CollectBarcodeAndSerialActivity
	extends norriro.BaseActionActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.CollectBarcodeAndSerialActivity, GarraVan.Mobile.UI.Droid", CollectBarcodeAndSerialActivity.class, __md_methods);
	}

	public CollectBarcodeAndSerialActivity ()
	{
		super ();
		if (getClass () == CollectBarcodeAndSerialActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.CollectBarcodeAndSerialActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	/**
	 * Mirrors the base class's layout-id constructor: the id goes to super first and then, as the
	 * only argument, to the managed constructor.
	 */
	public CollectBarcodeAndSerialActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == CollectBarcodeAndSerialActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.CollectBarcodeAndSerialActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Drops every held reference at once, leaving the list empty rather than setting it to null.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
