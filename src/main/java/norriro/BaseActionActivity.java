/*
 * Activity peer for the managed base of the app's action screens. It overrides no methods of its
 * own; the constructors activate the managed object only for an exact instance.
 */
package norriro;

public class BaseActionActivity
	extends norriro.BaseActivity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.BaseActionActivity, GarraVan.Mobile.UI.Droid", BaseActionActivity.class, __md_methods);
	}


	public BaseActionActivity ()
	{
		super ();
		if (getClass () == BaseActionActivity.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseActionActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public BaseActionActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BaseActionActivity.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseActionActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
