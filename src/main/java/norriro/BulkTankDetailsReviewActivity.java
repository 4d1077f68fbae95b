/*
 * Registers an activity that extends norriro.BaseReviewAssetDetailsActivity_2 with the Mono
 * runtime and creates its managed peer on construction. It forwards no callbacks, so lifecycle
 * calls stay with the base class.
 */
package norriro;

public class BulkTankDetailsReviewActivity
	extends norriro.BaseReviewAssetDetailsActivity_2
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		// Runs once when the class is first loaded, so the mapping exists before either
		// constructor can call TypeManager.Activate.
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.BulkTankDetailsReviewActivity, GarraVan.Mobile.UI.Droid", BulkTankDetailsReviewActivity.class, __md_methods);
	}

	public BulkTankDetailsReviewActivity ()
	{
		super ();
		if (getClass () == BulkTankDetailsReviewActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BulkTankDetailsReviewActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public BulkTankDetailsReviewActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BulkTankDetailsReviewActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BulkTankDetailsReviewActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}

	/**
	 * Anything added stays strongly reachable from this activity until monodroidClearReferences
	 * runs.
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
