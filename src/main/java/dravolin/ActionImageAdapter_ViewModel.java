/*
 * Wraps a RecyclerView view holder so that a managed peer can own it. It binds no native methods,
 * and the constructor hands the item view to the superclass before activating the peer with that
 * same view.
 */
package dravolin;

public class ActionImageAdapter_ViewModel
	extends androidx.recyclerview.widget.RecyclerView.ViewHolder
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Adapters.ActionImageAdapter+ViewModel, GarraVan.Mobile.UI.Droid", ActionImageAdapter_ViewModel.class, __md_methods);
	}
	
	
	public ActionImageAdapter_ViewModel (android.view.View view)
	{
		super (view);
		if (getClass () == ActionImageAdapter_ViewModel.class) {
			// The view is named by its managed type and also passed in the argument array, so the
			// managed constructor receives it.
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Adapters.ActionImageAdapter+ViewModel, GarraVan.Mobile.UI.Droid", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { view });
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
	
	private java.util.ArrayList refList;
}
