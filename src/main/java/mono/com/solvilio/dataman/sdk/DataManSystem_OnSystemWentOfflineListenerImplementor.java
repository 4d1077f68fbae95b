/*
 * Lets a managed .NET object act as a DataManSystem offline listener. Loading the class registers
 * the native method with the Mono runtime, and construction creates the paired managed object.
 * Each onSystemWentOffline call then reaches that object through n_onSystemWentOffline.
 */
package mono.com.solvilio.dataman.sdk;


public class DataManSystem_OnSystemWentOfflineListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.dataman.sdk.DataManSystem.OnSystemWentOfflineListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onSystemWentOffline:(Lcom/solvilio/dataman/sdk/DataManSystem;)V:GetOnSystemWentOffline_Lcom_solvilio_dataman_sdk_DataManSystem_Handler:Com.Solvilio.Dataman.Sdk.DataManSystem/IOnSystemWentOfflineListenerInvoker, XamarinDataManLibrary\n" +
			"";
		// Registration runs once, during class initialization, so the native method is bound
		// before any instance can call it.
		mono.android.Runtime.register ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnSystemWentOfflineListenerImplementor, XamarinDataManLibrary", DataManSystem_OnSystemWentOfflineListenerImplementor.class, __md_methods);
	}


	public DataManSystem_OnSystemWentOfflineListenerImplementor ()
	{
		super ();
		// Only a direct instance of this class activates the managed implementor here, with no
		// constructor arguments; for a subclass this step is skipped.
		if (getClass () == DataManSystem_OnSystemWentOfflineListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnSystemWentOfflineListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onSystemWentOffline (com.solvilio.dataman.sdk.DataManSystem p0)
	{
		n_onSystemWentOffline (p0);
	}

	private native void n_onSystemWentOffline (com.solvilio.dataman.sdk.DataManSystem p0);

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
