/*
 * Forwards a missed heartbeat response notification from Java to a managed listener under Mono.
 * Loading the class registers its one native method, and construction ties the instance to a
 * managed object. The callback then calls that native method with its argument unchanged.
 */
package mono.com.solvilio.dataman.sdk;

public class DataManSystem_OnHeartbeatResponseMissedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.dataman.sdk.DataManSystem.OnHeartbeatResponseMissedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onHeartbeatResponseMissed:(Lcom/solvilio/dataman/sdk/DataManSystem;)V:GetOnHeartbeatResponseMissed_Lcom_solvilio_dataman_sdk_DataManSystem_Handler:Com.Solvilio.Dataman.Sdk.DataManSystem/IOnHeartbeatResponseMissedListenerInvoker, XamarinDataManLibrary\n" +
			"";
		// Registration must happen before any n_onHeartbeatResponseMissed call, because the
		// runtime binds that native method here. The static block runs once per class load.
		mono.android.Runtime.register ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnHeartbeatResponseMissedListenerImplementor, XamarinDataManLibrary", DataManSystem_OnHeartbeatResponseMissedListenerImplementor.class, __md_methods);
	}


	public DataManSystem_OnHeartbeatResponseMissedListenerImplementor ()
	{
		super ();
		// Activation runs only for this exact class, so an instance of a subclass skips it.
		if (getClass () == DataManSystem_OnHeartbeatResponseMissedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnHeartbeatResponseMissedListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onHeartbeatResponseMissed (com.solvilio.dataman.sdk.DataManSystem p0)
	{
		n_onHeartbeatResponseMissed (p0);
	}

	private native void n_onHeartbeatResponseMissed (com.solvilio.dataman.sdk.DataManSystem p0);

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
