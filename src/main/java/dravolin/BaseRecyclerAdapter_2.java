/*
 * Provides a RecyclerView.Adapter whose item count, item ids, view holder creation and binding are
 * all answered by managed handlers through native methods registered in the static block.
 * RecyclerView calls getItemCount to size the list and onCreateViewHolder when it needs a new
 * holder for a view type. It calls onBindViewHolder to fill a holder for a position below that
 * count. The class is abstract, so only subclasses such as ActionImageAdapter reach these calls.
 */
package dravolin;

public abstract class BaseRecyclerAdapter_2
	extends androidx.recyclerview.widget.RecyclerView.Adapter
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getItemId:(I)J:GetGetItemId_IHandler\n" +
			"n_onCreateViewHolder:(Landroid/view/ViewGroup;I)Landroidx/recyclerview/widget/RecyclerView$ViewHolder;:GetOnCreateViewHolder_Landroid_view_ViewGroup_IHandler\n" +
			"n_onBindViewHolder:(Landroidx/recyclerview/widget/RecyclerView$ViewHolder;I)V:GetOnBindViewHolder_Landroidx_recyclerview_widget_RecyclerView_ViewHolder_IHandler\n" +
			"n_getItemCount:()I:GetGetItemCountHandler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Adapters.BaseRecyclerAdapter`2, GarraVan.Mobile.UI.Droid", BaseRecyclerAdapter_2.class, __md_methods);
	}
	
	
	public BaseRecyclerAdapter_2 ()
	{
		super ();
		if (getClass () == BaseRecyclerAdapter_2.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Adapters.BaseRecyclerAdapter`2, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}
	
	
	@Override
	public long getItemId (int i)
	{
		return n_getItemId (i);
	}
	
	private native long n_getItemId (int i);
	
	
	@Override
	public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder (android.view.ViewGroup group, int i)
	{
		// The int here is a view type, not a position, and RecyclerView later passes the returned
		// holder to onBindViewHolder when it reuses it.
		return n_onCreateViewHolder (group, i);
	}
	
	private native androidx.recyclerview.widget.RecyclerView.ViewHolder n_onCreateViewHolder (android.view.ViewGroup group, int i);
	
	
	@Override
	public void onBindViewHolder (androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int i)
	{
		n_onBindViewHolder (holder, i);
	}
	
	private native void n_onBindViewHolder (androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int i);
	
	
	@Override
	public int getItemCount ()
	{
		return n_getItemCount ();
	}
	
	private native int n_getItemCount ();
	
	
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
