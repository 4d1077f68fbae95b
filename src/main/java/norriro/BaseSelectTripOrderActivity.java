/*
 * Java face of a managed activity that routes only onCreate to native code. The static block
 * registers the class with the Mono runtime before any instance exists, and the constructors
 * activate the managed peer.
 */
package norriro;

public class BaseSelectTripOrderActivity
	extends norriro.BaseActionActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.BaseSelectTripOrderActivity, GarraVan.Mobile.UI.Droid", BaseSelectTripOrderActivity.class, __md_methods);
	}

	public BaseSelectTripOrderActivity ()
	{
		super ();
		// BranchTransferSelectTripOrderActivity extends this class, so when it is the one being
		// built this check fails and its own constructor does the activation instead.
		if (getClass () == BaseSelectTripOrderActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseSelectTripOrderActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public BaseSelectTripOrderActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BaseSelectTripOrderActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseSelectTripOrderActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);

	/**
	 * Holds strong references added through monodroidAddReference. The list is created on the
	 * first add, and monodroidClearReferences clears it but keeps it.
	 */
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
