/*
 * Relays a Java packet-arrival callback into managed code. The static block registers this class
 * and its single native method with the Mono runtime. The constructor activates a managed peer,
 * and each onCogNamerPacketArrived call is handed unchanged to that native method. The refList
 * field holds Java objects on the peer's behalf until they are cleared.
 */
package mono.com.solvilio.dataman.sdk.cognamer;

public class CogNamerListener_OnCogNamerPacketArrivedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.dataman.sdk.cognamer.CogNamerListener.OnCogNamerPacketArrivedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry gives the native method name, its JNI signature, the handler getter, and the
		// invoker type with its assembly, separated by colons; a newline ends each entry.
		__md_methods = 
			"n_onCogNamerPacketArrived:(Lcom/solvilio/dataman/sdk/cognamer/packets/CogNamerPacket;Ljava/net/InetSocketAddress;)V:GetOnCogNamerPacketArrived_Lcom_solvilio_dataman_sdk_cognamer_packets_CogNamerPacket_Ljava_net_InetSocketAddress_Handler:Com.Solvilio.Dataman.Sdk.Cognamer.CogNamerListener/IOnCogNamerPacketArrivedListenerInvoker, XamarinDataManLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Solvilio.Dataman.Sdk.Cognamer.CogNamerListener+IOnCogNamerPacketArrivedListenerImplementor, XamarinDataManLibrary", CogNamerListener_OnCogNamerPacketArrivedListenerImplementor.class, __md_methods);
	}


	public CogNamerListener_OnCogNamerPacketArrivedListenerImplementor ()
	{
		super ();
		if (getClass () == CogNamerListener_OnCogNamerPacketArrivedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Dataman.Sdk.Cognamer.CogNamerListener+IOnCogNamerPacketArrivedListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onCogNamerPacketArrived (com.solvilio.dataman.sdk.cognamer.packets.CogNamerPacket packet, java.net.InetSocketAddress address)
	{
		// Packet and address pass through with no checks, so nulls reach the managed handler as
		// they are.
		n_onCogNamerPacketArrived (packet, address);
	}

	private native void n_onCogNamerPacketArrived (com.solvilio.dataman.sdk.cognamer.packets.CogNamerPacket p0, java.net.InetSocketAddress p1);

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
