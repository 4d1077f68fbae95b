/*
 * Java side of an action activity implemented in managed code. Loading the class binds the native
 * onCreate, construction creates the managed counterpart, and refList lets the runtime keep Java
 * objects reachable for as long as this peer needs them.
 */
package norriro;


public class CollectBulkTankInfoActivity
	extends norriro.BaseActionActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.CollectBulkTankInfoActivity, GarraVan.Mobile.UI.Droid", CollectBulkTankInfoActivity.class, __md_methods);
	}


	public CollectBulkTankInfoActivity ()
	{
		super ();
		if (getClass () == CollectBulkTankInfoActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.CollectBulkTankInfoActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}


	public CollectBulkTankInfoActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		// contentLayoutId is boxed as an Integer to match the one "System.Int32, mscorlib"
		// parameter type, which selects the managed constructor that takes a single int.
		if (getClass () == CollectBulkTankInfoActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.CollectBulkTankInfoActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);

	/**
	 * Created on first add; each object it holds stays reachable for the Java collector until
	 * monodroidClearReferences empties the list.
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
