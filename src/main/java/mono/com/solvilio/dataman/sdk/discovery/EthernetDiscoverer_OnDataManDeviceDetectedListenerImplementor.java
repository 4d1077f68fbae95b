/*
 * Forwards each device-detected callback to a managed peer through one registered native method,
 * and keeps a list of Java references alive for that peer.
 */
package mono.com.solvilio.dataman.sdk.discovery;

public class EthernetDiscoverer_OnDataManDeviceDetectedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.dataman.sdk.discovery.EthernetDiscoverer.OnDataManDeviceDetectedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onDataManDeviceDetected:(Lcom/solvilio/dataman/sdk/cognamer/CogNamerDevice;)V:GetOnDataManDeviceDetected_Lcom_solvilio_dataman_sdk_cognamer_CogNamerDevice_Handler:Com.Solvilio.Dataman.Sdk.Discovery.EthernetDiscoverer/IOnDataManDeviceDetectedListenerInvoker, XamarinDataManLibrary\n" +
			"";
		// Registration runs once, when the class is first initialized, so the native method is
		// bound before any instance can receive a callback.
		mono.android.Runtime.register ("Com.Solvilio.Dataman.Sdk.Discovery.EthernetDiscoverer+IOnDataManDeviceDetectedListenerImplementor, XamarinDataManLibrary", EthernetDiscoverer_OnDataManDeviceDetectedListenerImplementor.class, __md_methods);
	}


	public EthernetDiscoverer_OnDataManDeviceDetectedListenerImplementor ()
	{
		super ();
		// The exact-class check limits activation to direct instances; when a subclass is
		// instantiated, this call is skipped.
		if (getClass () == EthernetDiscoverer_OnDataManDeviceDetectedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Dataman.Sdk.Discovery.EthernetDiscoverer+IOnDataManDeviceDetectedListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onDataManDeviceDetected (com.solvilio.dataman.sdk.cognamer.CogNamerDevice device)
	{
		n_onDataManDeviceDetected (device);
	}

	private native void n_onDataManDeviceDetected (com.solvilio.dataman.sdk.cognamer.CogNamerDevice p0);

	private java.util.ArrayList refList;
	/**
	 * The list is created on the first add and accepts duplicates, so adding the same object twice
	 * stores it twice.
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
