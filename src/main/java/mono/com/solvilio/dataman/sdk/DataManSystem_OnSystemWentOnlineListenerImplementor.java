/*
 * Does the same bridging for the online notification. A DataManSystem calls onSystemWentOnline,
 * which passes the system straight to the native n_onSystemWentOnline and so to the managed
 * listener bound when the class loads.
 */
package mono.com.solvilio.dataman.sdk;


public class DataManSystem_OnSystemWentOnlineListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.dataman.sdk.DataManSystem.OnSystemWentOnlineListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each line gives the Java native method, its JNI signature (one DataManSystem argument,
		// void result), the managed handler getter and the invoker type. The trailing newline ends
		// the entry.
		__md_methods = 
			"n_onSystemWentOnline:(Lcom/solvilio/dataman/sdk/DataManSystem;)V:GetOnSystemWentOnline_Lcom_solvilio_dataman_sdk_DataManSystem_Handler:Com.Solvilio.Dataman.Sdk.DataManSystem/IOnSystemWentOnlineListenerInvoker, XamarinDataManLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnSystemWentOnlineListenerImplementor, XamarinDataManLibrary", DataManSystem_OnSystemWentOnlineListenerImplementor.class, __md_methods);
	}


	public DataManSystem_OnSystemWentOnlineListenerImplementor ()
	{
		super ();
		if (getClass () == DataManSystem_OnSystemWentOnlineListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnSystemWentOnlineListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onSystemWentOnline (com.solvilio.dataman.sdk.DataManSystem p0)
	{
		n_onSystemWentOnline (p0);
	}

	private native void n_onSystemWentOnline (com.solvilio.dataman.sdk.DataManSystem p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily on the first add, so an instance that never keeps references
		// allocates nothing. The same object may be added more than once.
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
