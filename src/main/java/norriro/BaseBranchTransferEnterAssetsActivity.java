/*
 * Abstract activity peer shared by the branch-transfer asset-entry screens. It overrides no
 * methods of its own; the constructors activate the managed object only for an exact instance.
 */
package norriro;

public abstract class BaseBranchTransferEnterAssetsActivity
	extends norriro.BaseEnterAssetsActivity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// The method list is empty, so registering binds the class to its managed type and nothing
		// else; registration runs once, on first class initialization, before any constructor.
		__md_methods = 
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.BaseBranchTransferEnterAssetsActivity, GarraVan.Mobile.UI.Droid", BaseBranchTransferEnterAssetsActivity.class, __md_methods);
	}


	public BaseBranchTransferEnterAssetsActivity ()
	{
		super ();
		// Activation is tied to the exact class, so an instance of a subclass skips it here.
		if (getClass () == BaseBranchTransferEnterAssetsActivity.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseBranchTransferEnterAssetsActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public BaseBranchTransferEnterAssetsActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BaseBranchTransferEnterAssetsActivity.class) {
			// The second argument names the managed parameter type, so the runtime picks the
			// managed constructor taking an int; contentLayoutId goes along in the argument array.
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseBranchTransferEnterAssetsActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}

	/**
	 * Keeps objects handed over by the managed side reachable from this peer until
	 * monodroidClearReferences empties the list.
	 */
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first add, so a peer that never gets a reference holds none,
		// and clearing before any add does nothing because of the null check.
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
