/*
 * Backs a fragment pager whose page count, titles and fragments all come from managed code.
 * getCount, getPageTitle and getItem each return whatever their native method returns. The static
 * block registers these three bindings. The two constructors pass the FragmentManager, and in one
 * case an int, to FragmentStatePagerAdapter, then activate the managed peer with matching type
 * names.
 */
package dravolin;

public class AssetSearchResultPagerAdapter
	extends androidx.fragment.app.FragmentStatePagerAdapter
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getPageTitle:(I)Ljava/lang/CharSequence;:GetGetPageTitle_IHandler\n" +
			"n_getCount:()I:GetGetCountHandler\n" +
			"n_getItem:(I)Landroidx/fragment/app/Fragment;:GetGetItem_IHandler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Adapters.AssetSearchResultPagerAdapter, GarraVan.Mobile.UI.Droid", AssetSearchResultPagerAdapter.class, __md_methods);
	}
	
	
	public AssetSearchResultPagerAdapter (androidx.fragment.app.FragmentManager manager)
	{
		super (manager);
		if (getClass () == AssetSearchResultPagerAdapter.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Adapters.AssetSearchResultPagerAdapter, GarraVan.Mobile.UI.Droid", "AndroidX.Fragment.App.FragmentManager, Xamarin.AndroidX.Fragment", this, new java.lang.Object[] { manager });
		}
	}
	
	public AssetSearchResultPagerAdapter (androidx.fragment.app.FragmentManager manager, int i)
	{
		super (manager, i);
		if (getClass () == AssetSearchResultPagerAdapter.class) {
			// The managed parameter types are joined by a colon in the same order as the object
			// array, manager first and then i.
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Adapters.AssetSearchResultPagerAdapter, GarraVan.Mobile.UI.Droid", "AndroidX.Fragment.App.FragmentManager, Xamarin.AndroidX.Fragment:System.Int32, mscorlib", this, new java.lang.Object[] { manager, i });
		}
	}
	
	
	@Override
	public java.lang.CharSequence getPageTitle (int i)
	{
		return n_getPageTitle (i);
	}
	
	private native java.lang.CharSequence n_getPageTitle (int i);
	
	
	@Override
	public int getCount ()
	{
		// The pager takes its page range from this count, so the indexes later given to getItem
		// and getPageTitle are below it.
		return n_getCount ();
	}
	
	private native int n_getCount ();
	
	
	@Override
	public androidx.fragment.app.Fragment getItem (int i)
	{
		return n_getItem (i);
	}
	
	private native androidx.fragment.app.Fragment n_getItem (int i);
	
	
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
	 * Strong references held for the runtime; monodroidClearReferences empties the list but does
	 * not release it.
	 */
	private java.util.ArrayList refList;
}
