/*
 * Registers an activity that extends norriro.BaseItemsNotMatchingActivity with the Mono runtime
 * and hands its onCreate to a native method, so the managed peer does the work. The Java side adds
 * only construction and reference bookkeeping.
 */
package norriro;

public class BranchTransferItemsNotMatchingActivity
	extends norriro.BaseItemsNotMatchingActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// One entry: the native n_onCreate, a JVM signature that takes a Bundle and returns void,
		// and the handler the runtime looks up for it.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.BranchTransferItemsNotMatchingActivity, GarraVan.Mobile.UI.Droid", BranchTransferItemsNotMatchingActivity.class, __md_methods);
	}

	public BranchTransferItemsNotMatchingActivity ()
	{
		super ();
		if (getClass () == BranchTransferItemsNotMatchingActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BranchTransferItemsNotMatchingActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public BranchTransferItemsNotMatchingActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		// The second argument names the managed constructor's parameter types, here one Int32, to
		// match the one-element array holding contentLayoutId.
		if (getClass () == BranchTransferItemsNotMatchingActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BranchTransferItemsNotMatchingActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);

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
