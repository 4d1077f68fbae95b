/*
 * Bridges the Java disconnection callback to managed .NET code running on Mono. The runtime
 * registers the class once when it loads, and the constructor links each instance to a managed
 * peer. Each callback goes straight to a native method, which the runtime routes to the managed
 * handler.
 */
package mono.com.solvilio.dataman.sdk;

public class DataManSystem_OnDisconnectedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.dataman.sdk.DataManSystem.OnDisconnectedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry gives the native method name, its JNI signature, the managed handler getter,
		// then the invoker type and assembly. The signature here takes one object and returns
		// void.
		__md_methods = 
			"n_onDisconnected:(Lcom/solvilio/dataman/sdk/DataManSystem;)V:GetOnDisconnected_Lcom_solvilio_dataman_sdk_DataManSystem_Handler:Com.Solvilio.Dataman.Sdk.DataManSystem/IOnDisconnectedListenerInvoker, XamarinDataManLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnDisconnectedListenerImplementor, XamarinDataManLibrary", DataManSystem_OnDisconnectedListenerImplementor.class, __md_methods);
	}


	public DataManSystem_OnDisconnectedListenerImplementor ()
	{
		super ();
		if (getClass () == DataManSystem_OnDisconnectedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnDisconnectedListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onDisconnected (com.solvilio.dataman.sdk.DataManSystem p0)
	{
		n_onDisconnected (p0);
	}

	private native void n_onDisconnected (com.solvilio.dataman.sdk.DataManSystem p0);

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
