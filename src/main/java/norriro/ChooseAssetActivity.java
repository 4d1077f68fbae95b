/*
 * Java class for a managed activity on norriro.BaseActionActivity whose onCreate is carried out
 * by the native code registered for it. Construction activates the managed peer, and the reference
 * list keeps objects alive on its behalf.
 */
package norriro;

public class ChooseAssetActivity
	extends norriro.BaseActionActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.ChooseAssetActivity, GarraVan.Mobile.UI.Droid", ChooseAssetActivity.class, __md_methods);
	}

	public ChooseAssetActivity ()
	{
		super ();
		if (getClass () == ChooseAssetActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.ChooseAssetActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public ChooseAssetActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == ChooseAssetActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.ChooseAssetActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	/**
	 * All behaviour of this override lives in n_onCreate, and the Bundle, null or not, is passed
	 * through untouched.
	 */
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
		// Duplicates are allowed: adding the same object twice stores it twice until the list is
		// cleared.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
