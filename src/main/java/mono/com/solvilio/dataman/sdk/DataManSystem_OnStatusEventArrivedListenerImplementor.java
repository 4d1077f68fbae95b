/*
 * Passes status event strings from Java to a managed listener under Mono. Registration on class
 * load binds the native method, and construction links the instance to a managed object. Each
 * event is relayed as a sender plus a String.
 */
package mono.com.solvilio.dataman.sdk;

public class DataManSystem_OnStatusEventArrivedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.dataman.sdk.DataManSystem.OnStatusEventArrivedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onStatusEventArrived:(Lcom/solvilio/dataman/sdk/DataManSystem;Ljava/lang/String;)V:GetOnStatusEventArrived_Lcom_solvilio_dataman_sdk_DataManSystem_Ljava_lang_String_Handler:Com.Solvilio.Dataman.Sdk.DataManSystem/IOnStatusEventArrivedListenerInvoker, XamarinDataManLibrary\n" +
			"";
		// Runs once when the class loads, so the native method is bound before the constructor or
		// any callback can run.
		mono.android.Runtime.register ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnStatusEventArrivedListenerImplementor, XamarinDataManLibrary", DataManSystem_OnStatusEventArrivedListenerImplementor.class, __md_methods);
	}


	public DataManSystem_OnStatusEventArrivedListenerImplementor ()
	{
		super ();
		if (getClass () == DataManSystem_OnStatusEventArrivedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnStatusEventArrivedListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onStatusEventArrived (com.solvilio.dataman.sdk.DataManSystem p0, java.lang.String p1)
	{
		// A null or empty String is forwarded as is, and any handling of it is left to the managed
		// side.
		n_onStatusEventArrived (p0, p1);
	}

	private native void n_onStatusEventArrived (com.solvilio.dataman.sdk.DataManSystem p0, java.lang.String p1);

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
