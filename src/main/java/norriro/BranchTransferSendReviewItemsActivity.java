/*
 * Java class for a managed activity derived from norriro.BaseReviewItemsActivity. The static
 * block registers it with an empty method table, so none of its callbacks are redirected to native
 * code here.
 */
package norriro;

public class BranchTransferSendReviewItemsActivity
	extends norriro.BaseReviewItemsActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.BranchTransferSendReviewItemsActivity, GarraVan.Mobile.UI.Droid", BranchTransferSendReviewItemsActivity.class, __md_methods);
	}

	public BranchTransferSendReviewItemsActivity ()
	{
		super ();
		// Skipped when a subclass is constructed, which leaves activation to that subclass's own
		// constructor.
		if (getClass () == BranchTransferSendReviewItemsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BranchTransferSendReviewItemsActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public BranchTransferSendReviewItemsActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BranchTransferSendReviewItemsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BranchTransferSendReviewItemsActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list without releasing it, so later adds reuse the same ArrayList, and does
	 * nothing if no reference was ever added.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
