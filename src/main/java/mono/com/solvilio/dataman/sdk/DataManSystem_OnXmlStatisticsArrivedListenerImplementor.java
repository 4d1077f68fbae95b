/*
 * Relays XML statistics from a DataManSystem to managed code. onXmlStatisticsArrived hands the
 * system and the statistics string to the native n_onXmlStatisticsArrived, which is registered
 * with the Mono runtime when the class loads. refList keeps the Java objects it receives
 * reachable.
 */
package mono.com.solvilio.dataman.sdk;


public class DataManSystem_OnXmlStatisticsArrivedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.dataman.sdk.DataManSystem.OnXmlStatisticsArrivedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onXmlStatisticsArrived:(Lcom/solvilio/dataman/sdk/DataManSystem;Ljava/lang/String;)V:GetOnXmlStatisticsArrived_Lcom_solvilio_dataman_sdk_DataManSystem_Ljava_lang_String_Handler:Com.Solvilio.Dataman.Sdk.DataManSystem/IOnXmlStatisticsArrivedListenerInvoker, XamarinDataManLibrary\n" +
			"";
		// The first argument names the managed type and its assembly, paired with this Java class.
		// The runtime uses that name together with the descriptor to route native calls to the
		// managed handler.
		mono.android.Runtime.register ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnXmlStatisticsArrivedListenerImplementor, XamarinDataManLibrary", DataManSystem_OnXmlStatisticsArrivedListenerImplementor.class, __md_methods);
	}


	public DataManSystem_OnXmlStatisticsArrivedListenerImplementor ()
	{
		super ();
		if (getClass () == DataManSystem_OnXmlStatisticsArrivedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnXmlStatisticsArrivedListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onXmlStatisticsArrived (com.solvilio.dataman.sdk.DataManSystem p0, java.lang.String p1)
	{
		// The native call is synchronous, so this method returns only after the managed handler
		// has finished.
		n_onXmlStatisticsArrived (p0, p1);
	}

	private native void n_onXmlStatisticsArrived (com.solvilio.dataman.sdk.DataManSystem p0, java.lang.String p1);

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
