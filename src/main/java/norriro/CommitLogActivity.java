/*
 * Java side of a modal activity whose creation logic lives in managed code. Class loading
 * registers the native onCreate, construction activates the managed object, and Android's onCreate
 * calls then go straight across to it.
 */
package norriro;


public class CommitLogActivity
	extends norriro.BaseModalActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		// The single entry binds n_onCreate, which takes a Bundle and returns void, to the managed
		// handler named after the last colon.
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.CommitLogActivity, GarraVan.Mobile.UI.Droid", CommitLogActivity.class, __md_methods);
	}


	public CommitLogActivity ()
	{
		super ();
		// Subclasses fail this test, so they activate their own managed type without creating a
		// second peer here.
		if (getClass () == CommitLogActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.CommitLogActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}


	public CommitLogActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == CommitLogActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.CommitLogActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	public void onCreate (android.os.Bundle bundle)
	{
		// The Bundle passes through untouched: null on a first launch, saved state on recreation.
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is allocated only once the runtime first adds an object.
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
