/*
 * Registers with the Mono runtime a Java class for a managed activity built on
 * norriro.BaseBranchTransferEnterAssetsActivity. It has no overrides of its own and adds only
 * constructors that activate the peer and a list that keeps Java objects reachable.
 */
package norriro;

public class BranchTransferSendEnterAssetsActivity
	extends norriro.BaseBranchTransferEnterAssetsActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.BranchTransferSendEnterAssetsActivity, GarraVan.Mobile.UI.Droid", BranchTransferSendEnterAssetsActivity.class, __md_methods);
	}

	public BranchTransferSendEnterAssetsActivity ()
	{
		super ();
		if (getClass () == BranchTransferSendEnterAssetsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BranchTransferSendEnterAssetsActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public BranchTransferSendEnterAssetsActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		// contentLayoutId goes to the base constructor first and is then handed unchanged to the
		// managed constructor typed System.Int32.
		if (getClass () == BranchTransferSendEnterAssetsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BranchTransferSendEnterAssetsActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}

	private java.util.ArrayList refList;
	/**
	 * The list is allocated lazily, so a peer that never adds references never creates one.
	 */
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
