/*
 * Abstract activity peer that routes onCreate to a managed handler and otherwise only ties itself
 * to its managed type. Registration in the static block must come before any native call, and the
 * class initializer guarantees this because it runs before the first constructor.
 */
package norriro;

public abstract class BaseItemsNotMatchingActivity
	extends norriro.BaseActionActivity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.BaseItemsNotMatchingActivity, GarraVan.Mobile.UI.Droid", BaseItemsNotMatchingActivity.class, __md_methods);
	}


	public BaseItemsNotMatchingActivity ()
	{
		super ();
		if (getClass () == BaseItemsNotMatchingActivity.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseItemsNotMatchingActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public BaseItemsNotMatchingActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		// Only an instance created as exactly this class triggers activation with the Int32
		// constructor signature.
		if (getClass () == BaseItemsNotMatchingActivity.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseItemsNotMatchingActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);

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
		// Clearing empties the list but keeps it allocated, and when nothing was ever added the
		// call does nothing.
		if (refList != null)
			refList.clear ();
	}
}
