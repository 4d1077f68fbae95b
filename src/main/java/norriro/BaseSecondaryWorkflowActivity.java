/*
 * Exposes an Android activity whose onCreate, options-menu, back-key and activity-result callbacks
 * are carried out by a managed Mono type. Each override passes its arguments straight to a native
 * method that is bound when the class loads. Each constructor activates the managed peer, and the
 * refList members keep Java objects reachable on that peer's behalf.
 */
package norriro;

public class BaseSecondaryWorkflowActivity
	extends norriro.BaseActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Each line holds a native method name, its JNI signature and a handler getter. For
		// example, the onActivityResult entry (IILandroid/content/Intent;)V takes two ints and an
		// Intent and returns void. The final empty piece lets every entry keep its trailing
		// newline.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onCreateOptionsMenu:(Landroid/view/Menu;)Z:GetOnCreateOptionsMenu_Landroid_view_Menu_Handler\n" +
			"n_onOptionsItemSelected:(Landroid/view/MenuItem;)Z:GetOnOptionsItemSelected_Landroid_view_MenuItem_Handler\n" +
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"n_onActivityResult:(IILandroid/content/Intent;)V:GetOnActivityResult_IILandroid_content_Intent_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.BaseSecondaryWorkflowActivity, GarraVan.Mobile.UI.Droid", BaseSecondaryWorkflowActivity.class, __md_methods);
	}

	public BaseSecondaryWorkflowActivity ()
	{
		super ();
		// When a subclass runs this constructor, the check fails and that subclass's own
		// constructor does the activation, so the managed object is activated only once.
		if (getClass () == BaseSecondaryWorkflowActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseSecondaryWorkflowActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
	}

	public BaseSecondaryWorkflowActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BaseSecondaryWorkflowActivity.class)
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseSecondaryWorkflowActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);


	public boolean onCreateOptionsMenu (android.view.Menu menu)
	{
		return n_onCreateOptionsMenu (menu);
	}

	private native boolean n_onCreateOptionsMenu (android.view.Menu menu);


	public boolean onOptionsItemSelected (android.view.MenuItem item)
	{
		return n_onOptionsItemSelected (item);
	}

	private native boolean n_onOptionsItemSelected (android.view.MenuItem item);


	public void onBackPressed ()
	{
		n_onBackPressed ();
	}

	private native void n_onBackPressed ();


	public void onActivityResult (int requestCode, int resultCode, android.content.Intent data)
	{
		n_onActivityResult (requestCode, resultCode, data);
	}

	private native void n_onActivityResult (int requestCode, int resultCode, android.content.Intent data);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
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
