/*
 * Relays the Android onCreate of a modal activity to managed code. The static block registers one
 * native method, both constructors activate a managed instance only when this class is the one
 * being built, and refList holds references for the runtime.
 */
package norriro;


public class CollectMeasurementActivity
	extends norriro.BaseModalActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		// Registration runs inside the static initializer, so n_onCreate is bound before any
		// constructor or onCreate call can reach it.
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.CollectMeasurementActivity, GarraVan.Mobile.UI.Droid", CollectMeasurementActivity.class, __md_methods);
	}


	public CollectMeasurementActivity ()
	{
		super ();
		if (getClass () == CollectMeasurementActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.CollectMeasurementActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}


	public CollectMeasurementActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		// The layout id passes through super first and then, as the single boxed argument, to the
		// managed int constructor.
		if (getClass () == CollectMeasurementActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.CollectMeasurementActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	public void onCreate (android.os.Bundle bundle)
	{
		// The native call takes the same Bundle that Android passed in; it is null on a first
		// launch and holds the saved state when the activity is recreated.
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
