/*
 * Routes the onOffProtocolByteReceived callback, which carries one byte, from Java to a managed
 * listener. Static registration binds the native method and the constructor activates the managed
 * peer. The callback then forwards both arguments.
 */
package mono.com.solvilio.dataman.sdk;

public class DataManSystem_OnOffProtocolByteReceivedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.dataman.sdk.DataManSystem.OnOffProtocolByteReceivedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The B in the signature is a signed Java byte, so a received 0xFF is passed as -1, within
		// Java's range of -128 to 127.
		__md_methods = 
			"n_onOffProtocolByteReceived:(Lcom/solvilio/dataman/sdk/DataManSystem;B)V:GetOnOffProtocolByteReceived_Lcom_solvilio_dataman_sdk_DataManSystem_BHandler:Com.Solvilio.Dataman.Sdk.DataManSystem/IOnOffProtocolByteReceivedListenerInvoker, XamarinDataManLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnOffProtocolByteReceivedListenerImplementor, XamarinDataManLibrary", DataManSystem_OnOffProtocolByteReceivedListenerImplementor.class, __md_methods);
	}


	public DataManSystem_OnOffProtocolByteReceivedListenerImplementor ()
	{
		super ();
		// Without this check, a subclass would also run activation here using this class's managed
		// type name.
		if (getClass () == DataManSystem_OnOffProtocolByteReceivedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnOffProtocolByteReceivedListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onOffProtocolByteReceived (com.solvilio.dataman.sdk.DataManSystem p0, byte p1)
	{
		n_onOffProtocolByteReceived (p0, p1);
	}

	private native void n_onOffProtocolByteReceived (com.solvilio.dataman.sdk.DataManSystem p0, byte p1);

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
