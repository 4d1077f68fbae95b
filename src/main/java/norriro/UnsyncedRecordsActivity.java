/*
 * Connects a managed modal activity for unsynced records to Android. Besides onCreate, it forwards
 * the options-menu callbacks. Registration at class load binds all three native methods.
 * Constructors activate the managed peer, each Android callback returns whatever the managed
 * handler decides, and refList keeps managed-held objects reachable.
 */
package norriro;

public class UnsyncedRecordsActivity
	extends norriro.BaseModalActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Three entries are listed, one per overridden callback. The Z at the end of a signature
		// marks a boolean return.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onCreateOptionsMenu:(Landroid/view/Menu;)Z:GetOnCreateOptionsMenu_Landroid_view_Menu_Handler\n" +
			"n_onOptionsItemSelected:(Landroid/view/MenuItem;)Z:GetOnOptionsItemSelected_Landroid_view_MenuItem_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.UnsyncedRecordsActivity, GarraVan.Mobile.UI.Droid", UnsyncedRecordsActivity.class, __md_methods);
	}


	public UnsyncedRecordsActivity ()
	{
		super ();
		if (getClass () == UnsyncedRecordsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.UnsyncedRecordsActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public UnsyncedRecordsActivity (int i)
	{
		super (i);
		// The int is boxed into the argument array, and "System.Int32, mscorlib" tells the managed
		// side which constructor overload to use.
		if (getClass () == UnsyncedRecordsActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.UnsyncedRecordsActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { i });
	}


	@Override
	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);


	@Override
	public boolean onCreateOptionsMenu (android.view.Menu menu)
	{
		// The result comes from the managed handler. A true result lets Android display the menu,
		// and false suppresses it.
		return n_onCreateOptionsMenu (menu);
	}

	private native boolean n_onCreateOptionsMenu (android.view.Menu menu);


	@Override
	public boolean onOptionsItemSelected (android.view.MenuItem item)
	{
		// A true result tells Android the item was handled, which stops further dispatch. False
		// lets normal processing continue.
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
		// Clearing releases every pinned object but keeps the list allocated.
		if (refList != null)
			refList.clear ();
	}
}
