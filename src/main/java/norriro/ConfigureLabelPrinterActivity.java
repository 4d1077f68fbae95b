/*
 * Mirrors a managed modal activity on the Java side. The static block registers one native
 * callback, the constructors activate the managed instance, and every onCreate call is handed
 * across with its Bundle.
 */
package norriro;


public class ConfigureLabelPrinterActivity
	extends norriro.BaseModalActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Only n_onCreate is listed, so onCreate is the only callback this class routes to managed
		// code.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.ConfigureLabelPrinterActivity, GarraVan.Mobile.UI.Droid", ConfigureLabelPrinterActivity.class, __md_methods);
	}


	public ConfigureLabelPrinterActivity ()
	{
		super ();
		// The empty signature and empty argument array select the managed parameterless
		// constructor.
		if (getClass () == ConfigureLabelPrinterActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.ConfigureLabelPrinterActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}


	public ConfigureLabelPrinterActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		// The layout id goes to super and then, boxed, to the managed constructor with one int
		// parameter.
		if (getClass () == ConfigureLabelPrinterActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.ConfigureLabelPrinterActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	public void onCreate (android.os.Bundle bundle)
	{
		// Nothing else runs in the Java body; all onCreate behaviour is on the managed side.
		n_onCreate (bundle);
	}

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
		// Clearing keeps the list but releases every object it held to the Java collector.
		if (refList != null)
			refList.clear ();
	}
}
