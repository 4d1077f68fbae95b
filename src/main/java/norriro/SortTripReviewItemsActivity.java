/*
 * Serves as a Java peer of a managed activity that overrides no Android callbacks. It only
 * registers itself, activates its managed peer from the constructors, and pins references. Every
 * lifecycle call, onCreate included, runs the inherited BaseReviewItemsActivity code.
 */
package norriro;

public class SortTripReviewItemsActivity
	extends norriro.BaseReviewItemsActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// The method list is empty, so registration binds no native methods for this class.
		__md_methods = 
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.SortTripReviewItemsActivity, GarraVan.Mobile.UI.Droid", SortTripReviewItemsActivity.class, __md_methods);
	}


	public SortTripReviewItemsActivity ()
	{
		super ();
		if (getClass () == SortTripReviewItemsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.SortTripReviewItemsActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public SortTripReviewItemsActivity (int i)
	{
		super (i);
		if (getClass () == SortTripReviewItemsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.SortTripReviewItemsActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { i });
	}


	/**
	 * Holds strong references on behalf of the managed peer, so those Java objects are not
	 * collected while it uses them.
	 */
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
		if (refList != null)
			refList.clear ();
	}
}
