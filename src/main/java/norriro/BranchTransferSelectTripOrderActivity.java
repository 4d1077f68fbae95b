/*
 * Extends BaseSelectTripOrderActivity from this package and again routes onCreate to native code,
 * so onCreate lands in this class's n_onCreate rather than the parent's. Construction runs the
 * parent's constructor first, whose activation check fails for this class, and then activates this
 * class's own managed peer.
 */
package norriro;

public class BranchTransferSelectTripOrderActivity
	extends norriro.BaseSelectTripOrderActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.BranchTransferSelectTripOrderActivity, GarraVan.Mobile.UI.Droid", BranchTransferSelectTripOrderActivity.class, __md_methods);
	}

	public BranchTransferSelectTripOrderActivity ()
	{
		super ();
		// Because getClass() returns this class here, activation happens in this constructor and
		// not in BaseSelectTripOrderActivity's.
		if (getClass () == BranchTransferSelectTripOrderActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BranchTransferSelectTripOrderActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public BranchTransferSelectTripOrderActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BranchTransferSelectTripOrderActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BranchTransferSelectTripOrderActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);

	/**
	 * This list is separate from the parent's private refList, and references added through this
	 * class are stored here.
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
