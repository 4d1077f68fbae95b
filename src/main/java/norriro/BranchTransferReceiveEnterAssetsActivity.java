/*
 * Gives the Mono runtime a Java class for an activity built on
 * norriro.BaseBranchTransferEnterAssetsActivity. It overrides no callbacks, so every callback
 * goes to the base class's version.
 */
package norriro;

public class BranchTransferReceiveEnterAssetsActivity
	extends norriro.BaseBranchTransferEnterAssetsActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// The table is empty: registration still binds the class to its managed type, but no
		// native methods are listed for it.
		__md_methods = 
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.BranchTransferReceiveEnterAssetsActivity, GarraVan.Mobile.UI.Droid", BranchTransferReceiveEnterAssetsActivity.class, __md_methods);
	}

	public BranchTransferReceiveEnterAssetsActivity ()
	{
		super ();
		// The empty type-signature string selects the managed peer's parameterless constructor,
		// paired with an empty argument array.
		if (getClass () == BranchTransferReceiveEnterAssetsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BranchTransferReceiveEnterAssetsActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public BranchTransferReceiveEnterAssetsActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BranchTransferReceiveEnterAssetsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BranchTransferReceiveEnterAssetsActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}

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
