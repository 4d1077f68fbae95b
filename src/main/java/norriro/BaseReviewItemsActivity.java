/*
 * Abstract activity peer that extends the modal activity peer and registers its own onCreate
 * handler. Back, menu and selection calls are inherited from the parent's forwarding overrides,
 * and the parent's static block registers those.
 */
package norriro;

public abstract class BaseReviewItemsActivity
	extends norriro.BaseModalActivity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.BaseReviewItemsActivity, GarraVan.Mobile.UI.Droid", BaseReviewItemsActivity.class, __md_methods);
	}


	public BaseReviewItemsActivity ()
	{
		// The parent constructor runs first and skips its own activation because the runtime class
		// is not the parent, so activation then happens here only for an exact instance.
		super ();
		if (getClass () == BaseReviewItemsActivity.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseReviewItemsActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public BaseReviewItemsActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BaseReviewItemsActivity.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseReviewItemsActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);

	private java.util.ArrayList refList;
	/**
	 * This override replaces the parent's, so references added for instances of this class collect
	 * in this list rather than in the parent's.
	 */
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
