/*
 * Abstract activity peer bound to a generic managed type. It forwards onCreate to a managed
 * handler and creates the managed counterpart only when constructed as exactly this class.
 */
package norriro;

public abstract class BaseReviewAssetDetailsActivity_2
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
		// The backtick suffix is the .NET notation for a generic type's parameter count, and the
		// same name string appears in both Activate calls, which must stay identical to it.
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.BaseReviewAssetDetailsActivity`2, GarraVan.Mobile.UI.Droid", BaseReviewAssetDetailsActivity_2.class, __md_methods);
	}


	public BaseReviewAssetDetailsActivity_2 ()
	{
		super ();
		if (getClass () == BaseReviewAssetDetailsActivity_2.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseReviewAssetDetailsActivity`2, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public BaseReviewAssetDetailsActivity_2 (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BaseReviewAssetDetailsActivity_2.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseReviewAssetDetailsActivity`2, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		// The call goes straight to the native twin, so the managed handler alone decides whether
		// the framework's onCreate runs and when the layout is set.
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
