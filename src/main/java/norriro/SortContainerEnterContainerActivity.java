/*
 * Exposes an activity implemented in managed .NET code to Android as a Java class, with a managed
 * peer object doing the real work. Loading the class registers the native onCreate binding. Each
 * constructor builds the Java superclass first and then activates the managed peer. onCreate goes
 * straight to managed code, and refList keeps Java objects reachable while the peer still needs
 * them.
 */
package norriro;

public class SortContainerEnterContainerActivity
	extends norriro.BaseEnterContainerActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Each entry gives the native method name, its JNI signature and the managed handler
		// getter, joined by colons and ended by a newline. The trailing empty string only closes
		// the concatenation.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.SortContainerEnterContainerActivity, GarraVan.Mobile.UI.Droid", SortContainerEnterContainerActivity.class, __md_methods);
	}


	public SortContainerEnterContainerActivity ()
	{
		super ();
		if (getClass () == SortContainerEnterContainerActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.SortContainerEnterContainerActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public SortContainerEnterContainerActivity (int i)
	{
		super (i);
		if (getClass () == SortContainerEnterContainerActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.SortContainerEnterContainerActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { i });
	}


	@Override
	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);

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
