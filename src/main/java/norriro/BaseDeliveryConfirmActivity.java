/*
 * Java peer for an abstract activity whose behavior lives in a managed type. The static block
 * registers that type with the runtime before any instance exists. Each constructor asks the
 * runtime to build the managed counterpart, and the reference list keeps Java objects the runtime
 * hands it reachable until the runtime clears them.
 */
package norriro;

public abstract class BaseDeliveryConfirmActivity
	extends norriro.BaseActionActivity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.BaseDeliveryConfirmActivity, GarraVan.Mobile.UI.Droid", BaseDeliveryConfirmActivity.class, __md_methods);
	}


	public BaseDeliveryConfirmActivity ()
	{
		super ();
		// Activation runs only when the exact runtime class is this one, never for an instance of
		// a subclass.
		if (getClass () == BaseDeliveryConfirmActivity.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseDeliveryConfirmActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public BaseDeliveryConfirmActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BaseDeliveryConfirmActivity.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseDeliveryConfirmActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}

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
