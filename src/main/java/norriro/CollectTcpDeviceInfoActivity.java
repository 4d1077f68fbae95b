/*
 * Connects a modal activity to a managed implementation of onCreate. When the class loads, the
 * static block registers the one native method; the constructors activate the managed object, and
 * refList pins Java objects that runtime asks to keep.
 */
package norriro;


public class CollectTcpDeviceInfoActivity
	extends norriro.BaseModalActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		// The first argument names the managed type and its assembly; the runtime uses it with
		// __md_methods to bind n_onCreate.
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.CollectTcpDeviceInfoActivity, GarraVan.Mobile.UI.Droid", CollectTcpDeviceInfoActivity.class, __md_methods);
	}


	public CollectTcpDeviceInfoActivity ()
	{
		super ();
		// Checking the exact class lets a subclass constructor perform the activation for its own
		// managed type without this one also activating it.
		if (getClass () == CollectTcpDeviceInfoActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.CollectTcpDeviceInfoActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}


	public CollectTcpDeviceInfoActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == CollectTcpDeviceInfoActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.CollectTcpDeviceInfoActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	public void onCreate (android.os.Bundle bundle)
	{
		// No other Java work happens here; the managed side decides what onCreate does with the
		// Bundle.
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
		// Clearing keeps the list object for reuse and drops every reference it held, which lets
		// those objects be collected.
		if (refList != null)
			refList.clear ();
	}
}
