/*
 * Provides an android.widget.BaseAdapter whose four core methods, getCount, getItem, getItemId and
 * getView, each call a native method that the static block binds to a managed handler. The class
 * is abstract, so it is only instantiated through subclasses such as ActionSummaryAdapter, which
 * register with empty tables and inherit these bindings.
 */
package dravolin;

public abstract class BaseListAdapter_2
	extends android.widget.BaseAdapter
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getItemId:(I)J:GetGetItemId_IHandler\n" +
			"n_getView:(ILandroid/view/View;Landroid/view/ViewGroup;)Landroid/view/View;:GetGetView_ILandroid_view_View_Landroid_view_ViewGroup_Handler\n" +
			"n_getCount:()I:GetGetCountHandler\n" +
			"n_getItem:(I)Ljava/lang/Object;:GetGetItem_IHandler\n" +
			"";
		// The backtick 2 in the type name marks a managed generic type with two type parameters.
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Adapters.BaseListAdapter`2, GarraVan.Mobile.UI.Droid", BaseListAdapter_2.class, __md_methods);
	}
	
	
	public BaseListAdapter_2 ()
	{
		super ();
		if (getClass () == BaseListAdapter_2.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Adapters.BaseListAdapter`2, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}
	
	
	@Override
	public long getItemId (int i)
	{
		return n_getItemId (i);
	}
	
	private native long n_getItemId (int i);
	
	
	@Override
	public android.view.View getView (int i, android.view.View view, android.view.ViewGroup group)
	{
		// The recycled view and the parent group pass through unchanged; the managed handler alone
		// decides whether to reuse the view or inflate a new one.
		return n_getView (i, view, group);
	}
	
	private native android.view.View n_getView (int i, android.view.View view, android.view.ViewGroup group);
	
	
	@Override
	public int getCount ()
	{
		return n_getCount ();
	}
	
	private native int n_getCount ();
	
	
	@Override
	public java.lang.Object getItem (int i)
	{
		return n_getItem (i);
	}
	
	private native java.lang.Object n_getItem (int i);
	
	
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
