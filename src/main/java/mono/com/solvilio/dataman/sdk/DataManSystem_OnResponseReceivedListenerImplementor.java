/*
 * Hands response objects received on the Java side to a managed listener running on Mono. The
 * static block registers the native bridge, and the constructor activates a managed peer for this
 * exact class. onResponseReceived forwards both objects unchanged.
 */
package mono.com.solvilio.dataman.sdk;

public class DataManSystem_OnResponseReceivedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.dataman.sdk.DataManSystem.OnResponseReceivedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The signature names two reference types, the sender and the response object, with a void
		// return, matching n_onResponseReceived below.
		__md_methods = 
			"n_onResponseReceived:(Lcom/solvilio/dataman/sdk/DataManSystem;Lcom/solvilio/dataman/sdk/DmccResponse;)V:GetOnResponseReceived_Lcom_solvilio_dataman_sdk_DataManSystem_Lcom_solvilio_dataman_sdk_DmccResponse_Handler:Com.Solvilio.Dataman.Sdk.DataManSystem/IOnResponseReceivedListenerInvoker, XamarinDataManLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnResponseReceivedListenerImplementor, XamarinDataManLibrary", DataManSystem_OnResponseReceivedListenerImplementor.class, __md_methods);
	}


	public DataManSystem_OnResponseReceivedListenerImplementor ()
	{
		super ();
		if (getClass () == DataManSystem_OnResponseReceivedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnResponseReceivedListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onResponseReceived (com.solvilio.dataman.sdk.DataManSystem p0, com.solvilio.dataman.sdk.DmccResponse p1)
	{
		n_onResponseReceived (p0, p1);
	}

	private native void n_onResponseReceived (com.solvilio.dataman.sdk.DataManSystem p0, com.solvilio.dataman.sdk.DmccResponse p1);

	/**
	 * Stays null until the first monodroidAddReference call, which is why both methods test it
	 * before use.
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
