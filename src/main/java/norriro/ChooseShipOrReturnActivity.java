/*
 * Registers with the Mono runtime an activity built on norriro.BaseModalActivity and routes its
 * onCreate to a native method, so the managed type decides what happens when the screen is
 * created. Its constructors pass through to the base class before activating the peer.
 */
package norriro;

public class ChooseShipOrReturnActivity
	extends norriro.BaseModalActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Lists n_onCreate with signature (Landroid/os/Bundle;)V, which is why onCreate below is
		// the only override.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.ChooseShipOrReturnActivity, GarraVan.Mobile.UI.Droid", ChooseShipOrReturnActivity.class, __md_methods);
	}

	public ChooseShipOrReturnActivity ()
	{
		super ();
		if (getClass () == ChooseShipOrReturnActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.ChooseShipOrReturnActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public ChooseShipOrReturnActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == ChooseShipOrReturnActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.ChooseShipOrReturnActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	/**
	 * Has no Java body; the runtime binds it through the handler named in __md_methods.
	 */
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
