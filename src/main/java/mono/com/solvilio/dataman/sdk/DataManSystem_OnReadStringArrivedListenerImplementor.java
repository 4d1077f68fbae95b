/*
 * Forwards read-string notifications, an int plus a String, from Java to a managed listener via
 * Mono. Loading the class registers the native method, and constructing it creates the managed
 * peer. The callback relays its arguments unchanged.
 */
package mono.com.solvilio.dataman.sdk;

public class DataManSystem_OnReadStringArrivedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.dataman.sdk.DataManSystem.OnReadStringArrivedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onReadStringArrived:(Lcom/solvilio/dataman/sdk/DataManSystem;ILjava/lang/String;)V:GetOnReadStringArrived_Lcom_solvilio_dataman_sdk_DataManSystem_ILjava_lang_String_Handler:Com.Solvilio.Dataman.Sdk.DataManSystem/IOnReadStringArrivedListenerInvoker, XamarinDataManLibrary\n" +
			"";
		// Binds this Java class to its managed implementor type. The newline ends the single
		// method entry, so only one native method is registered.
		mono.android.Runtime.register ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnReadStringArrivedListenerImplementor, XamarinDataManLibrary", DataManSystem_OnReadStringArrivedListenerImplementor.class, __md_methods);
	}


	public DataManSystem_OnReadStringArrivedListenerImplementor ()
	{
		super ();
		if (getClass () == DataManSystem_OnReadStringArrivedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnReadStringArrivedListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onReadStringArrived (com.solvilio.dataman.sdk.DataManSystem p0, int p1, java.lang.String p2)
	{
		n_onReadStringArrived (p0, p1, p2);
	}

	private native void n_onReadStringArrived (com.solvilio.dataman.sdk.DataManSystem p0, int p1, java.lang.String p2);

	/**
	 * Objects listed here are held only to keep them reachable from Java; nothing in this class
	 * reads them back.
	 */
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
