/*
 * Abstract activity peer that overrides no methods of its own. The empty method list means
 * registration binds only the class to its managed type, and the constructors do nothing beyond
 * creating the managed counterpart for an exact instance.
 */
package norriro;

public abstract class BaseEnterAssetsActivity
	extends norriro.BaseActionActivity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.BaseEnterAssetsActivity, GarraVan.Mobile.UI.Droid", BaseEnterAssetsActivity.class, __md_methods);
	}


	public BaseEnterAssetsActivity ()
	{
		super ();
		if (getClass () == BaseEnterAssetsActivity.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseEnterAssetsActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public BaseEnterAssetsActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		// The layout id reaches both the Java superclass and, through the argument array, the
		// managed constructor whose signature is a single Int32.
		if (getClass () == BaseEnterAssetsActivity.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseEnterAssetsActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
