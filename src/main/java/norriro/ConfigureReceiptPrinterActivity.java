/*
 * Java peer of a modal activity implemented in managed code. The static initializer registers the
 * native onCreate before any instance exists, each constructor activates the managed counterpart
 * for this exact class, and refList keeps Java objects reachable on the runtime's behalf.
 */
package norriro;


public class ConfigureReceiptPrinterActivity
	extends norriro.BaseModalActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// The entry reads as native name, JNI signature (Bundle in, void out) and handler; the
		// empty string only ends the concatenation.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.ConfigureReceiptPrinterActivity, GarraVan.Mobile.UI.Droid", ConfigureReceiptPrinterActivity.class, __md_methods);
	}


	public ConfigureReceiptPrinterActivity ()
	{
		super ();
		// Activation happens only when this is the exact class being built; a subclass's
		// constructor activates its own managed type.
		if (getClass () == ConfigureReceiptPrinterActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.ConfigureReceiptPrinterActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}


	public ConfigureReceiptPrinterActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		// The boxed int matches the "System.Int32, mscorlib" parameter list, so the managed
		// constructor that takes a layout id is chosen.
		if (getClass () == ConfigureReceiptPrinterActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.ConfigureReceiptPrinterActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	public void onCreate (android.os.Bundle bundle)
	{
		// The Java override only forwards the call, so it adds no behaviour of its own.
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first use, and repeated adds of the same object store it again.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// The null check makes clearing a no-op when nothing was ever added.
		if (refList != null)
			refList.clear ();
	}
}
