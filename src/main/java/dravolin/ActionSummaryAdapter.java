/*
 * Connects a list adapter to its managed counterpart. Its method table is empty, so it overrides
 * nothing itself: getCount, getItem, getItemId and getView all run through BaseListAdapter_2,
 * which passes each call to native code.
 */
package dravolin;

public class ActionSummaryAdapter
	extends dravolin.BaseListAdapter_2
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Adapters.ActionSummaryAdapter, GarraVan.Mobile.UI.Droid", ActionSummaryAdapter.class, __md_methods);
	}
	
	
	public ActionSummaryAdapter ()
	{
		super ();
		if (getClass () == ActionSummaryAdapter.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Adapters.ActionSummaryAdapter, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}
	
	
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
	
	/**
	 * Objects added here stay reachable until monodroidClearReferences empties the list.
	 */
	private java.util.ArrayList refList;
}
