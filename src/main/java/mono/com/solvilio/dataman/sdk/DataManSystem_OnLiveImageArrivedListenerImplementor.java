/*
 * Passes live image frames from Java to a managed listener under Mono. The class registers its
 * native method when it loads. Each new instance of exactly this class is bound to a managed
 * object before callbacks arrive.
 */
package mono.com.solvilio.dataman.sdk;

public class DataManSystem_OnLiveImageArrivedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.dataman.sdk.DataManSystem.OnLiveImageArrivedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The signature (object, Bitmap) returning void must match n_onLiveImageArrived exactly,
		// or JNI cannot bind the native method.
		__md_methods = 
			"n_onLiveImageArrived:(Lcom/solvilio/dataman/sdk/DataManSystem;Landroid/graphics/Bitmap;)V:GetOnLiveImageArrived_Lcom_solvilio_dataman_sdk_DataManSystem_Landroid_graphics_Bitmap_Handler:Com.Solvilio.Dataman.Sdk.DataManSystem/IOnLiveImageArrivedListenerInvoker, XamarinDataManLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnLiveImageArrivedListenerImplementor, XamarinDataManLibrary", DataManSystem_OnLiveImageArrivedListenerImplementor.class, __md_methods);
	}


	public DataManSystem_OnLiveImageArrivedListenerImplementor ()
	{
		super ();
		if (getClass () == DataManSystem_OnLiveImageArrivedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnLiveImageArrivedListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onLiveImageArrived (com.solvilio.dataman.sdk.DataManSystem p0, android.graphics.Bitmap p1)
	{
		n_onLiveImageArrived (p0, p1);
	}

	private native void n_onLiveImageArrived (com.solvilio.dataman.sdk.DataManSystem p0, android.graphics.Bitmap p1);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list but keeps it allocated; it does nothing if no reference was ever added.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
