/*
 * Abstract activity peer whose only overridden callback is onCreate, which it hands to a managed
 * handler bound during class registration. The remaining members create the managed counterpart
 * and hold references the runtime asks it to keep.
 */
package norriro;

public abstract class BaseEnterContainerActivity
	extends norriro.BaseActionActivity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// The single entry pairs n_onCreate with the JNI signature that takes a Bundle and returns
		// void, and its name and signature must match the native declaration below.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.BaseEnterContainerActivity, GarraVan.Mobile.UI.Droid", BaseEnterContainerActivity.class, __md_methods);
	}


	public BaseEnterContainerActivity ()
	{
		super ();
		if (getClass () == BaseEnterContainerActivity.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseEnterContainerActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public BaseEnterContainerActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BaseEnterContainerActivity.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseEnterContainerActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		// The saved-state bundle is passed as is, null on a first launch, and the Java
		// super.onCreate is not called from here.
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
		if (refList != null)
			refList.clear ();
	}
}
