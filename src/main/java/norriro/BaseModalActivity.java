/*
 * Abstract modal activity peer that sends onCreate, back presses, and options-menu creation and
 * selection to managed handlers. Each override simply performs or returns what its native twin
 * does. The static block binds all four twins by name and JNI signature when the class is first
 * loaded.
 */
package norriro;

public abstract class BaseModalActivity
	extends norriro.BaseActivity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"n_onCreateOptionsMenu:(Landroid/view/Menu;)Z:GetOnCreateOptionsMenu_Landroid_view_Menu_Handler\n" +
			"n_onOptionsItemSelected:(Landroid/view/MenuItem;)Z:GetOnOptionsItemSelected_Landroid_view_MenuItem_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.BaseModalActivity, GarraVan.Mobile.UI.Droid", BaseModalActivity.class, __md_methods);
	}


	public BaseModalActivity ()
	{
		super ();
		if (getClass () == BaseModalActivity.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseModalActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public BaseModalActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BaseModalActivity.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseModalActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);


	@Override
	public void onBackPressed ()
	{
		// Back handling is left wholly to the managed side, so the framework's default of
		// finishing the activity happens only if that handler invokes it.
		n_onBackPressed ();
	}

	private native void n_onBackPressed ();


	@Override
	public boolean onCreateOptionsMenu (android.view.Menu menu)
	{
		// The returned boolean is what the framework sees: true lets the menu show and false keeps
		// it hidden.
		return n_onCreateOptionsMenu (menu);
	}

	private native boolean n_onCreateOptionsMenu (android.view.Menu menu);


	@Override
	public boolean onOptionsItemSelected (android.view.MenuItem item)
	{
		// A true result tells the framework the item was handled, so it stops looking for another
		// handler.
		return n_onOptionsItemSelected (item);
	}

	private native boolean n_onOptionsItemSelected (android.view.MenuItem item);

	private java.util.ArrayList refList;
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
}
