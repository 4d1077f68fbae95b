/*
 * Exposes a managed activity for validating key fields to Android, built on BaseActionActivity.
 * Loading the class registers the onCreate binding. Constructors activate the managed peer for
 * this exact class only, and onCreate runs entirely in managed code, with refList keeping passed
 * Java objects alive.
 */
package norriro;

public class ValidateKeyFieldsActivity
	extends norriro.BaseActionActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.ValidateKeyFieldsActivity, GarraVan.Mobile.UI.Droid", ValidateKeyFieldsActivity.class, __md_methods);
	}


	public ValidateKeyFieldsActivity ()
	{
		super ();
		if (getClass () == ValidateKeyFieldsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.ValidateKeyFieldsActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public ValidateKeyFieldsActivity (int i)
	{
		super (i);
		// The parameter-type string must match the values in the array. Here that is one Int32
		// carrying i.
		if (getClass () == ValidateKeyFieldsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.ValidateKeyFieldsActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { i });
	}


	@Override
	public void onCreate (android.os.Bundle bundle)
	{
		// This is the only Java-side work onCreate does; the bundle goes to the managed handler
		// unchanged.
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first add and is never set back to null.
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
