/*
 * Registers a list adapter subclass with its managed type and activates the peer when an instance
 * is built. Its method table is empty, so every adapter call reaches managed code through the
 * native methods it inherits from BaseListAdapter_2.
 */
package dravolin;

public class AddNewViewDetailsRowAdapter
	extends dravolin.BaseListAdapter_2
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Adapters.AddNewViewDetailsRowAdapter, GarraVan.Mobile.UI.Droid", AddNewViewDetailsRowAdapter.class, __md_methods);
	}
	
	
	public AddNewViewDetailsRowAdapter ()
	{
		super ();
		if (getClass () == AddNewViewDetailsRowAdapter.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Adapters.AddNewViewDetailsRowAdapter, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}
	
	
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Duplicates are kept; each add appends one more strong reference.
		refList.add (obj);
	}
	
	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
	
	private java.util.ArrayList refList;
}
