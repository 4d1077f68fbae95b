/*
 * Passes the activity's onCreate to a managed handler through a native method. The static block
 * must register the class before any instance is built, and each constructor activates the managed
 * peer with its own argument signature.
 */
package daldaro;

import norriro.BaseActionActivity;

public class SelectFotHolderActivity
	extends BaseActionActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	// Binds the native methods to their managed handlers
	static {
		// Each bound method takes one newline-ended entry of the form name:JNI signature:handler
		// getter.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.FOT.SelectFotHolderActivity, GarraVan.Mobile.UI.Droid", SelectFotHolderActivity.class, __md_methods);
	}
	
	
	public SelectFotHolderActivity ()
	{
		super ();
		if (getClass () == SelectFotHolderActivity.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.FOT.SelectFotHolderActivity, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}
	
	public SelectFotHolderActivity (int i)
	{
		super (i);
		if (getClass () == SelectFotHolderActivity.class) {
			// The second argument lists the managed parameter types, here the single int, in the
			// same order as the object array.
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.FOT.SelectFotHolderActivity, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { i });
		}
	}
	
	
	@Override
	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}
	
	private native void n_onCreate (android.os.Bundle bundle);
	
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Created lazily, so an instance that never receives a reference allocates no list.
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
