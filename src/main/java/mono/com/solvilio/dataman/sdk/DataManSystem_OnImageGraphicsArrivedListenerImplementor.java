/*
 * Carries image graphics notifications from Java into managed code running on Mono. Loading the
 * class binds the native method, and constructing this exact class activates a managed
 * counterpart. Each callback passes the object, the int and the String through unchanged.
 */
package mono.com.solvilio.dataman.sdk;

public class DataManSystem_OnImageGraphicsArrivedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.dataman.sdk.DataManSystem.OnImageGraphicsArrivedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onImageGraphicsArrived:(Lcom/solvilio/dataman/sdk/DataManSystem;ILjava/lang/String;)V:GetOnImageGraphicsArrived_Lcom_solvilio_dataman_sdk_DataManSystem_ILjava_lang_String_Handler:Com.Solvilio.Dataman.Sdk.DataManSystem/IOnImageGraphicsArrivedListenerInvoker, XamarinDataManLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnImageGraphicsArrivedListenerImplementor, XamarinDataManLibrary", DataManSystem_OnImageGraphicsArrivedListenerImplementor.class, __md_methods);
	}


	public DataManSystem_OnImageGraphicsArrivedListenerImplementor ()
	{
		super ();
		if (getClass () == DataManSystem_OnImageGraphicsArrivedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnImageGraphicsArrivedListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onImageGraphicsArrived (com.solvilio.dataman.sdk.DataManSystem p0, int p1, java.lang.String p2)
	{
		// No argument is checked here, so a null String or sender reaches the managed handler as
		// is.
		n_onImageGraphicsArrived (p0, p1, p2);
	}

	private native void n_onImageGraphicsArrived (com.solvilio.dataman.sdk.DataManSystem p0, int p1, java.lang.String p2);

	private java.util.ArrayList refList;
	/**
	 * Called by the runtime through IGCUserPeer. The list is allocated lazily and keeps
	 * duplicates, since add never checks for them.
	 */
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
