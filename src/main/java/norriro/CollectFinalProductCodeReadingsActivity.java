/*
 * Bridges a modal activity to the managed type named in the registration string. Class loading
 * registers one native callback, each constructor activates a managed object for this exact class,
 * and every Android onCreate call is passed straight to that object.
 */
package norriro;


public class CollectFinalProductCodeReadingsActivity
	extends norriro.BaseModalActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.CollectFinalProductCodeReadingsActivity, GarraVan.Mobile.UI.Droid", CollectFinalProductCodeReadingsActivity.class, __md_methods);
	}


	public CollectFinalProductCodeReadingsActivity ()
	{
		super ();
		// The empty signature string selects the managed parameterless constructor, and the empty
		// argument array must match it.
		if (getClass () == CollectFinalProductCodeReadingsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.CollectFinalProductCodeReadingsActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}


	public CollectFinalProductCodeReadingsActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == CollectFinalProductCodeReadingsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.CollectFinalProductCodeReadingsActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	public void onCreate (android.os.Bundle bundle)
	{
		// The Java body does nothing except the native call, so any base-class onCreate work has
		// to be started by the managed implementation.
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is built on demand, so a peer that never receives a reference never allocates
		// one.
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
