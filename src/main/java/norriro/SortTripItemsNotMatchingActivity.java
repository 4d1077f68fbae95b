/*
 * Makes a managed activity built on BaseItemsNotMatchingActivity available to Android. It
 * registers its onCreate binding when the class loads, and its constructors activate the managed
 * peer. Its lifecycle call goes directly to native code, and the reference list keeps managed-held
 * Java objects alive.
 */
package norriro;

public class SortTripItemsNotMatchingActivity
	extends norriro.BaseItemsNotMatchingActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.SortTripItemsNotMatchingActivity, GarraVan.Mobile.UI.Droid", SortTripItemsNotMatchingActivity.class, __md_methods);
	}


	public SortTripItemsNotMatchingActivity ()
	{
		super ();
		if (getClass () == SortTripItemsNotMatchingActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.SortTripItemsNotMatchingActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public SortTripItemsNotMatchingActivity (int i)
	{
		super (i);
		// The second argument names the managed parameter type and must match the array. Here that
		// is one Int32 holding the boxed i, while the no-argument constructor passes an empty
		// signature and an empty array.
		if (getClass () == SortTripItemsNotMatchingActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.SortTripItemsNotMatchingActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { i });
	}


	@Override
	public void onCreate (android.os.Bundle bundle)
	{
		// In Java, onCreate only makes this call. The bundle is passed through unchanged,
		// including null, which Android supplies on a first launch.
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);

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
