/*
 * Java peer for a modal activity whose onCreate logic lives in a managed .NET type. The static
 * block registers that type once when the class loads, each constructor activates the matching
 * managed instance, and onCreate hands its Bundle across through a native method.
 */
package norriro;


public class CollectBulkDeliveryDetailsActivity
	extends norriro.BaseModalActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Each entry has three colon-separated parts: the native method name, its JNI signature
		// and the managed handler; here n_onCreate takes a Bundle and returns void (V), and the
		// empty final string only ends the concatenation.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.CollectBulkDeliveryDetailsActivity, GarraVan.Mobile.UI.Droid", CollectBulkDeliveryDetailsActivity.class, __md_methods);
	}


	public CollectBulkDeliveryDetailsActivity ()
	{
		super ();
		// The exact-class check means a subclass skips this activation, so only the subclass's own
		// constructor activates a managed peer.
		if (getClass () == CollectBulkDeliveryDetailsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.CollectBulkDeliveryDetailsActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}


	public CollectBulkDeliveryDetailsActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == CollectBulkDeliveryDetailsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.CollectBulkDeliveryDetailsActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
