/*
 * Java peer for a modal activity that forwards five callbacks to managed code: creation, saving
 * and restoring instance state, building the options menu and handling a menu choice. All five are
 * registered together when the class loads, and each Java override just calls its native
 * counterpart and returns that result unchanged.
 */
package norriro;


public class CollectSignatureActivity
	extends norriro.BaseModalActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Each entry's name and JNI signature must match a native declaration below; for example,
		// n_onCreateOptionsMenu with (Landroid/view/Menu;)Z takes a Menu and returns a boolean
		// (Z).
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onRestoreInstanceState:(Landroid/os/Bundle;)V:GetOnRestoreInstanceState_Landroid_os_Bundle_Handler\n" +
			"n_onSaveInstanceState:(Landroid/os/Bundle;)V:GetOnSaveInstanceState_Landroid_os_Bundle_Handler\n" +
			"n_onCreateOptionsMenu:(Landroid/view/Menu;)Z:GetOnCreateOptionsMenu_Landroid_view_Menu_Handler\n" +
			"n_onOptionsItemSelected:(Landroid/view/MenuItem;)Z:GetOnOptionsItemSelected_Landroid_view_MenuItem_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.CollectSignatureActivity, GarraVan.Mobile.UI.Droid", CollectSignatureActivity.class, __md_methods);
	}


	public CollectSignatureActivity ()
	{
		super ();
		if (getClass () == CollectSignatureActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.CollectSignatureActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}


	public CollectSignatureActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		// With the int constructor, the layout id reaches both the superclass and, through the
		// "System.Int32, mscorlib" signature, the managed constructor.
		if (getClass () == CollectSignatureActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.CollectSignatureActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);


	public void onRestoreInstanceState (android.os.Bundle bundle)
	{
		// Android hands this method the Bundle that onSaveInstanceState filled, so the two managed
		// handlers must read and write the same keys.
		n_onRestoreInstanceState (bundle);
	}

	private native void n_onRestoreInstanceState (android.os.Bundle bundle);


	public void onSaveInstanceState (android.os.Bundle bundle)
	{
		// Whatever the managed handler puts into this Bundle is what a recreated activity gets
		// back in onCreate and onRestoreInstanceState.
		n_onSaveInstanceState (bundle);
	}

	private native void n_onSaveInstanceState (android.os.Bundle bundle);


	public boolean onCreateOptionsMenu (android.view.Menu menu)
	{
		// The boolean comes straight from managed code, and Android shows the menu only when it is
		// true.
		return n_onCreateOptionsMenu (menu);
	}

	private native boolean n_onCreateOptionsMenu (android.view.Menu menu);


	public boolean onOptionsItemSelected (android.view.MenuItem item)
	{
		// A true result tells Android the item was handled; false lets the framework keep
		// dispatching the selection.
		return n_onOptionsItemSelected (item);
	}

	private native boolean n_onOptionsItemSelected (android.view.MenuItem item);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created only on the first reference the runtime adds.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
