/*
 * Java peer for a secondary-workflow activity whose onCreate runs in managed code. The static
 * initializer registers the native method, each constructor activates the managed instance for
 * this exact class, and refList holds Java references on behalf of the runtime.
 */
package norriro;


public class CollectValveDetailsActivity
	extends norriro.BaseSecondaryWorkflowActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		// Because this runs once per class load, registration is finished before the first
		// instance is constructed.
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.CollectValveDetailsActivity, GarraVan.Mobile.UI.Droid", CollectValveDetailsActivity.class, __md_methods);
	}


	public CollectValveDetailsActivity ()
	{
		super ();
		if (getClass () == CollectValveDetailsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.CollectValveDetailsActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}


	public CollectValveDetailsActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		// The boxed contentLayoutId is matched against "System.Int32, mscorlib", so the managed
		// side receives the same int that was passed to super.
		if (getClass () == CollectValveDetailsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.CollectValveDetailsActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	public void onCreate (android.os.Bundle bundle)
	{
		// The whole body of onCreate is the hand-off to managed code.
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily, so a peer that never receives a reference allocates nothing.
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
